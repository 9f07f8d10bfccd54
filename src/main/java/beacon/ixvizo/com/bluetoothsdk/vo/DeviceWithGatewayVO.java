/*
 * Holds one device record as plain mutable fields, each with a getter and a setter. No method
 * checks or converts anything, so values pass through unchanged. Until set, the String fields read
 * as null and the int fields as 0.
 */
package beacon.ixvizo.com.bluetoothsdk.vo;

public class DeviceWithGatewayVO {

    /**
     * Field names start with upper-case letters, so each setter can assign its lower-case
     * parameter without qualification.
     */
    private String Mac;
    private String DeviceId;
    private String DeviceName;
    private int LocalVersion;
    private String ClassSku;
    private String ParentVDeviceId;
    private int ProtocolType;
    private String OpSecret;
    private int DeviceType;
    private String VDeviceId;

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public int getLocalVersion() {
		return LocalVersion;
	}

	public void setLocalVersion(int localVersion) {
		LocalVersion = localVersion;
	}

	public String getClassSku() {
		return ClassSku;
	}

	public void setClassSku(String classSku) {
		ClassSku = classSku;
	}

	public String getParentVDeviceId() {
		return ParentVDeviceId;
	}

	public void setParentVDeviceId(String parentVDeviceId) {
		ParentVDeviceId = parentVDeviceId;
	}

	public int getProtocolType() {
		return ProtocolType;
	}

	public void setProtocolType(int protocolType) {
		ProtocolType = protocolType;
	}

	public String getOpSecret() {
		return OpSecret;
	}

	public void setOpSecret(String opSecret) {
		OpSecret = opSecret;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}

	public String getVDeviceId() {
		return VDeviceId;
	}

	/**
	 * Here the parameter has the same name as the field, so this. is required; a bare assignment
	 * would set the parameter to itself.
	 */
	public void setVDeviceId(String VDeviceId) {
		this.VDeviceId = VDeviceId;
	}
}
