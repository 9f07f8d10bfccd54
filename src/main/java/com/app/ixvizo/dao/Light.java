/*
 * Turns light commands into send packets and device replies into model objects, through one
 * TransData that must be set by the constructor or setTransData before use. The payload builders
 * here and in the strategy classes return only the bytes after the 124-byte head.
 * getSendTransDataPacket resets the TransData and copies such a payload in from index 124. Replies
 * are read at fixed offsets, with byte 124 as the result code: 0 means success, and any other
 * value leaves the returned object at its defaults. The three strategy fields are only stored and
 * returned in this class.
 */
package com.app.ixvizo.dao;

import com.app.ixvizo.model.SmartDevice;
import com.app.ixvizo.model.TransData;
import com.app.ixvizo.util.ByteUtil;

public class Light {
	public TransData transData;

	public void setTransData(TransData transData) {
		this.transData = transData;
	}

	/**
	 * 调光策略
	 */
	private BrightStrategy brightStrategy;
	/**
	 * 调色温策略
	 */
	private ColorTemperatureStrategy colorTemperatureStrategy;
	/**
	 * 调色策略
	 */
	private ColorStrategy colorStrategy;

	public void setBrightStrategy(BrightStrategy brightStrategy) {
		this.brightStrategy = brightStrategy;
	}

	public BrightStrategy getBrightStrategy() {
		return brightStrategy;
	}

	public ColorTemperatureStrategy getColorTemperatureStrategy() {
		return colorTemperatureStrategy;
	}

	public void setColorTemperatureStrategy(
			ColorTemperatureStrategy colorTemperatureStrategy) {
		this.colorTemperatureStrategy = colorTemperatureStrategy;
	}

	public ColorStrategy getColorStrategy() {
		return colorStrategy;
	}

	public void setColorStrategy(ColorStrategy colorStrategy) {
		this.colorStrategy = colorStrategy;
	}

	public static final int ULMSGTYPE_REQ_SEARCHDEVICE = 0x02010000;// 局域网UPD搜索设备请求消息包
	public static final int ULMSGTYPE_RES_SEARCHDEVICE = 0x02020000;// 局域网UPD搜索设备应答消息包
	/**
	 * A length of 124 is the head alone, so such a request goes through getSendTransDataPacket
	 * with a null or empty payload.
	 */
	public static final int LENGTH_TRANSDATA_SEARCHDEVICE = 124;

	/**
	 * 设备开关灯
	 */
	public static final int ULMSGTYPE_RES_DEVICEOPENCLOSE = 0x03120000;// 设备开关灯应答消息包
	public static final int ULMSGTYPE_REQ_DEVICEOPENCLOSE = 0x03110000;// 设备开关灯请求消息包
	/**
	 * 125 is the head plus the one byte from setOpenCloseDevicePacket.
	 */
	public static final int LENGTH_TRANSDATA_DEVICEOPENCLOSE = 125;

	/**
	 * 设备调色
	 */
	public static final int ULMSGTYPE_REQ_DEVICEPWM = 0x032B0000;// 设备调色请求消息包
	public static final int ULMSGTYPE_RES_DEVICEPWM = 0x032C0000;// 设备调色应答消息包
	/**
	 * 144 = 124 + the 20 bytes from setPWMPacket.
	 */
	public static final int LENGTH_TRANSDATA_DEVICEPWM = 144;
	
	
	/**
	 * 查询设备场景
	 */
	public static final int ULMSGTYPE_REQ_QUERYDEVICESCENE = 0x03070000;// 查询设备场景请求消息包
	public static final int ULMSGTYPE_RES_QUERYDEVICESCENE = 0x03080000;// 查询设备场景应答消息包
	public static final int LENGTH_TRANSDATA_QUERYDEVICESCENE = 124;

	/**
	 * 查询设备状态
	 */
	public static final int ULMSGTYPE_REQ_QUERYDEVICESTATE = 0x030F0000;// 查询设备状态请求消息包
	public static final int ULMSGTYPE_RES_QUERYDEVICESTATE = 0x03100000;// 查询设备状态应答消息包
	public static final int LENGTH_TRANSDATA_QUERYDEVICESTATE = 124;

	/**
	 * 添加或更改设备信息
	 */
	public static final int ULMSGTYPE_RES_ALTERDEVICEINFORMATION = 0x02060000;// 添加设备应答消息包
	public static final int ULMSGTYPE_REQ_ALTERDEVICEINFORMATION = 0x02050000;// 添加设备请求消息包
	/**
	 * 136 = 124 + the 12 bytes from setAlterDeviceInfoPacket.
	 */
	public static final int LENGTH_TRANSDATA_ALTERDEVICEINFORMATION = 136;

	/**
	 * 添加或更新场景信息
	 */
	public static final int ULMSGTYPE_RES_ADDUPDATEDEVICESCENE = 0x030A0000;// 添加或更新场景应答消息包
	public static final int ULMSGTYPE_REQ_ADDUPDATEDEVICESCENE = 0x03090000;// 添加或更新场景请求消息包
	/**
	 * 144 = 124 + the 20 bytes from setAddUpdateDeviceScenePacket.
	 */
	public static final int LENGTH_TRANSDATA_ADDUPDATEDEVICESCENE = 144;

	/**
	 * 删除指定场景
	 */
	public static final int ULMSGTYPE_RES_DELETEDEVICESCENE = 0x030C0000;// 删除场景应答消息包
	public static final int ULMSGTYPE_REQ_DELETEDEVICESCENE = 0x030B0000;// 删除场景请求消息包
	/**
	 * 128 = 124 + the four-byte scene number.
	 */
	public static final int LENGTH_TRANSDATA_DELETEDEVICESCENE = 128;

	/**
	 * 设备带出场景
	 */
	public static final int ULMSGTYPE_RES_DEVICEBRINGUPSCENE = 0x030E0000;// 设备带出场景应答消息包
	public static final int ULMSGTYPE_REQ_DEVICEBRINGUPSCENE = 0x030D0000;// 设备带出场景请求消息包
	public static final int LENGTH_TRANSDATA_DEVICEBRINGUPSCENE = 128;

	public Light() {
		super();
	}

	public Light(TransData transData) {
		setTransData(transData);
	}

	/**
	 * 初始化发送包 31 和 124
	 */
	public void initSendTransDataPacket() {
		transData.initTransData31();
		transData.initTransDataPacket124();
	}

	/**
	 * 获取发送包 31 + 124
	 * 
	 * @param transDataPacket
	 *            从第124字节起写入的数据
	 * @return
	 */
	public byte[] getSendTransDataPacket(byte[] transDataPacket) {
		// Runs both init steps on the shared TransData first, so every packet is built on freshly
		// initialised state rather than on the last payload.
		initSendTransDataPacket();
		// A null or empty payload adds nothing after what the init steps set.
		if (transDataPacket != null && transDataPacket.length > 0) {
			// Payload bytes follow the head directly, and the payload must fit in
			// transData.transDataPacket. For example, a one-byte open/close payload lands at index
			// 124.
			int k = 124;
			for (int i = 0; i < transDataPacket.length; i++) {
				transData.transDataPacket[k++] = transDataPacket[i];
			}
		}
		return transData.getSendTransDataPacket();
	}

	/**
	 * 获取设备返回Opcode
	 * 
	 * @param acceptData
	 * @return
	 */
	public byte getDeviceOpCode(byte[] acceptData) {
		// The reply must be at least 125 bytes for this read.
		return acceptData[124];
	}

	/**
	 * 获取智能开关设备
	 * 
	 * @param acceptData
	 * @return SmartDevice
	 */
	public SmartDevice getSmartDeviceFromAcceptData(byte[] acceptData) {
		SmartDevice smartDevice = new SmartDevice();
		// On a non-zero code the new SmartDevice is returned with no field set.
		if (getDeviceOpCode(acceptData) == 0) {// 成功
			short agentFlag = ByteUtil.byteToShort(acceptData, 125);// 标志位[2]
			short productClass = ByteUtil.byteToShort(acceptData, 127);// 产品类型[2]
			short productSku = ByteUtil.byteToShort(acceptData, 129);// 物料SKU[2]
			short sourceType = ByteUtil.byteToShort(acceptData, 131);// 数据源设备设备类型[2]
																		// 节点类型同
																		// 设备类型
			byte Macbyte[] = ByteUtil.byteToMacAddr(acceptData, 133);// 局域网设备对象的MAC地址[8]
			short objectType = ByteUtil.byteToShort(acceptData, 141);// 对象类型[2]
			int objectIDL = ByteUtil.byteToInt(acceptData, 143);// 对象ID低4字节[4]
			int objectIDH = ByteUtil.byteToInt(acceptData, 147);// 对象ID高4字节[4]
			int version = ByteUtil.byteToInt(acceptData, 151);// 版本号[4]
			// The IP is decoded from the start of the buffer, not from the payload area.
			String localIP = ByteUtil.byteToStringIP(acceptData, 0);// 局域网设备对象的IP地址
			// Bytes 155 to 158 are not read, and the 16-byte name runs from 161 to 176, so a full
			// reply is at least 177 bytes.
			String localPort = ByteUtil.byteToIntPort(acceptData, 159) + "";// 端口
			String aucDesc = ByteUtil.byteToString(acceptData, 161, 16);// 设备命名[16]

			smartDevice.setAgentFlag(agentFlag);
			smartDevice.setProductClass(productClass);
			smartDevice.setProductSku(productSku);
			smartDevice.setSourceType(sourceType);
			smartDevice.setObjectMac(Macbyte);
			smartDevice.setObjectType(objectType);
			smartDevice.setObjectIDL(objectIDL);
			smartDevice.setObjectIDH(objectIDH);

			smartDevice.setVersion(version);
			smartDevice.setLocalIP(localIP);
			smartDevice.setLocalPort(localPort);
			smartDevice.setAucDesc(aucDesc);
		}
		return smartDevice;

	}

	/**
	 * 获取查询场景的设备信息
	 * 
	 * @param acceptData
	 * @return SmartDeviceScene
	 */
	public SmartDevice.SmartDeviceScene getDeviceQuerySceneFromAcceptData(
			byte[] acceptData) {
		SmartDevice.SmartDeviceScene smartDeviceScene = new SmartDevice.SmartDeviceScene();
		if (getDeviceOpCode(acceptData) == 0) {// 成功

			int sceneNum = ByteUtil.byteToInt(acceptData, 125);// 场景个数[4]
			// Caps the count at the number of whole 20-byte records after offset 129. For example,
			// a 189-byte reply holds at most 3, so a claimed 5 becomes 3, and a negative count
			// becomes 0.
			int maxSceneNum = Math.max(0, (acceptData.length - 129) / 20);
			sceneNum = Math.max(0, Math.min(sceneNum, maxSceneNum));
			int[] sceneNo = new int[sceneNum];// 场景号[4]
			String[] sceneName = new String[sceneNum];// 场景名[16]

			if (sceneNum > 0) {
				// Each record is a four-byte scene number followed by a 16-byte name.
				int acceptDataIndex = 129;// 初始位置
				for (int groupIndex = 0; groupIndex < sceneNum; groupIndex++) {

					sceneNo[groupIndex] = ByteUtil.byteToInt(acceptData,
							acceptDataIndex);// 场景号[4]
					sceneName[groupIndex] = ByteUtil.byteToString(acceptData,
							acceptDataIndex + 4, 16);

					acceptDataIndex = acceptDataIndex + 20;
				}
			}

			smartDeviceScene.setSceneNum(sceneNum);
			smartDeviceScene.setSceneNo(sceneNo);
			smartDeviceScene.setSceneName(sceneName);

		}
		return smartDeviceScene;

	}

	/**
	 * 获取设备状态
	 * 
	 * @param acceptData
	 * @return
	 */
	public SmartDevice.SmartDeviceState getSmartDeviceStateFromAcceptData(
			byte[] acceptData) {
		SmartDevice.SmartDeviceState smartDeviceState = new SmartDevice.SmartDeviceState();
		if (getDeviceOpCode(acceptData) == 0) {// 成功

			byte mSwitch = acceptData[125];// 开关状态[1]
			short mBright = ByteUtil.byteToByte(acceptData, 126);// 亮度[1]
			byte mCtrlType = acceptData[127];// 调光控制类型[1]
			short mRedColor = ByteUtil.byteToByte(acceptData, 128);// 红色[1]
			short mGreenColor = ByteUtil.byteToByte(acceptData, 129);// 绿色[1]
			short mBlueColor = ByteUtil.byteToByte(acceptData, 130);// 蓝色[1]
			// Only prints bytes 128 to 130 when any colour is non-zero; it does not change the
			// result.
			for (int i = 0; i < acceptData.length; i++) {

				if (i == 128 || i == 129 || i == 130) {

					if (mRedColor != 0 || mGreenColor != 0 || mBlueColor != 0) {

						System.out.println("启动发送请求的接收时间=="
								+ System.currentTimeMillis());

						System.out.println("byte数组[" + i + "]==" + acceptData[i]);
					}

				}
			}

			// Reads continue up to byte 163, so a full state reply is at least 164 bytes.
			short mCct = ByteUtil.byteToShort(acceptData, 131);// 色温标准化0-5500[2]
			short mHue = ByteUtil.byteToShort(acceptData, 133);// HUE调色的H值0-360[2]
			short mSat = ByteUtil.byteToByte(acceptData, 135);// 饱和度0-100[1]

			float mCx = ByteUtil.byteToFloat(acceptData, 136);// CIE1931 CX[4]
			float mCy = ByteUtil.byteToFloat(acceptData, 140);// CIE1931 CY[4]

			int mPWM_FREQ = ByteUtil.byteToInt(acceptData, 144);// PWM频率[4]
			int mPWM_R = ByteUtil.byteToInt(acceptData, 148);// PWM_R[4]
			int mPWM_G = ByteUtil.byteToInt(acceptData, 152);// PWM_G[4]
			int mPWM_B = ByteUtil.byteToInt(acceptData, 156);// PWM_B[4]
			int mPWM_W = ByteUtil.byteToInt(acceptData, 160);// PWM_W[4]
			
			String localIP = ByteUtil.byteToStringIP(acceptData, 0);// 局域网设备对象的IP地址

			smartDeviceState.setSwitch(mSwitch);
			smartDeviceState.setBright(mBright);
			smartDeviceState.setCtrlType(mCtrlType);
			smartDeviceState.setRedColor(mRedColor);
			smartDeviceState.setGreenColo(mGreenColor);
			smartDeviceState.setBlueColor(mBlueColor);
			

			System.out.println("red == " + mRedColor);
			System.out.println("green == " + mGreenColor);
			System.out.println("blue == " + mBlueColor);

			smartDeviceState.setCct(mCct);
			smartDeviceState.setHue(mHue);
			smartDeviceState.setSat(mSat);

			smartDeviceState.setCx(mCx);
			smartDeviceState.setCy(mCy);

			smartDeviceState.setPWM_FREQ(mPWM_FREQ);
			smartDeviceState.setPWM_R(mPWM_R);
			smartDeviceState.setPWM_G(mPWM_G);
			smartDeviceState.setPWM_B(mPWM_B);
			smartDeviceState.setPWM_W(mPWM_W);
			smartDeviceState.setlocalP(localIP);
			
			// Both returns hand back the same object; on failure its fields keep their defaults.
			return smartDeviceState;

		}
		return smartDeviceState;

	}

	/**
	 * Holder for the time fields that setAlterDeviceInfoPacket writes in sequence; only year takes
	 * two bytes.
	 */
	public static class Ixvizo_Time {

		public short year;
		public byte month;
		public byte day;
		public byte wDay;
		public byte hour;
		public byte minute;
		public byte sencond;

		public Ixvizo_Time(short year, byte month, byte day, byte wDay,
				byte hour, byte minute, byte sencond) {

			this.year = year;
			this.month = month;
			this.day = day;
			this.wDay = wDay;
			this.hour = hour;
			this.minute = minute;
			this.sencond = sencond;

		}
	}

	/**
	 * 设置添加设备信息包
	 * 
	 * @param ixvizoTime
	 * @param aucDesc
	 * @return
	 */
	public byte[] setAlterDeviceInfoPacket(Ixvizo_Time ixvizoTime,
			String aucDesc) {

		// Layout: [0..1] year, [2..7] month, day, wDay, hour, minute, sencond, [8..11] name. The
		// name gets only 4 bytes: a name over 4 bytes in the default charset is cut to its
		// first 4 bytes, and a shorter one leaves zeros.
		byte mAlterDeviceInfo[] = new byte[12];
		byte[] mYear = ByteUtil.shortToByte(ixvizoTime.year, 0);
		mAlterDeviceInfo[0] = mYear[0];
		mAlterDeviceInfo[1] = mYear[1];
		mAlterDeviceInfo[2] = ixvizoTime.month;
		mAlterDeviceInfo[3] = ixvizoTime.day;
		mAlterDeviceInfo[4] = ixvizoTime.wDay;
		mAlterDeviceInfo[5] = ixvizoTime.hour;
		mAlterDeviceInfo[6] = ixvizoTime.minute;
		mAlterDeviceInfo[7] = ixvizoTime.sencond;

		byte[] mAucDesc = aucDesc.getBytes();// 设备命名
		int k = 8;
		for (int i = 0; i < mAucDesc.length && k < mAlterDeviceInfo.length; i++) {
			mAlterDeviceInfo[k++] = mAucDesc[i];

		}
		return mAlterDeviceInfo;

	}

	/**
	 * 生成添加更新场景包
	 * 
	 * @param sceneNo
	 * @param sceneName
	 * @return byte[]
	 */
	public byte[] setAddUpdateDeviceScenePacket(int sceneNo, String sceneName) {

		// 20 bytes: scene number at 0 to 3, name from 4 in the default charset; a name shorter
		// than 16 bytes leaves trailing zeros.
		byte mAddUpdateDeviceScene[] = new byte[20];

		byte[] mSceneNo = ByteUtil.intToByte(sceneNo, 0);
		int j = 0;
		// 场景号[4]
		for (int i = 0; i < 4; i++) {
			mAddUpdateDeviceScene[j] = mSceneNo[i];
			j++;
		}

		// 场景名[16]
		byte[] mSceneName = sceneName.getBytes();
		j = 4;
		for (int i = 0; i < mSceneName.length; i++) {
			mAddUpdateDeviceScene[j++] = mSceneName[i];

		}
		return mAddUpdateDeviceScene;

	}

	/**
	 * 生成删除指定场景包
	 * 
	 * @return byte[]
	 */
	public byte[] setDeleteDeviceScenePacket(int sceneNo) {

		// Four bytes, matching 128; setBringUpDeviceScenePacket builds identical bytes, and only
		// the message type tells the two requests apart.
		return ByteUtil.intToByte(sceneNo, 0);

	}

	/**
	 * 生成带出场景包
	 * 
	 * @return byte[]
	 */
	public byte[] setBringUpDeviceScenePacket(int sceneNo) {
		return ByteUtil.intToByte(sceneNo, 0);
	}

	/**
	 * PC逻辑开关灯
	 * 
	 * @param openOrClose
	 * @return
	 */
	public byte[] setOpenCloseDevicePacket(byte openOrClose) {
		// One byte, the whole payload of the 125-byte open/close request.
		return new byte[] { openOrClose };

	}
	
	  /**
     * PWM调色
     * @return
     */
    public byte[] setPWMPacket(int PWM_FREQ,int PWM_R,int PWM_G,int PWM_B,int PWM_W) {
    	
    	// Five four-byte values in the order frequency, R, G, B, W. This is the same order the
    	// state reply carries them in at bytes 144 to 163.
    	byte mAdjustColor[] = new byte[20];

    	byte[] mFREQ = ByteUtil.intToByte(PWM_FREQ, 0);
    	byte[] mR= ByteUtil.intToByte(PWM_R, 0);
    	byte[] mG= ByteUtil.intToByte(PWM_G, 0);
    	byte[] mB= ByteUtil.intToByte(PWM_B, 0);
    	byte[] mW= ByteUtil.intToByte(PWM_W, 0);
    	
    	for (int i = 0; i < 4; i++) {
    		mAdjustColor[i] = mFREQ[i];
		}
    	
    	for (int i = 4; i < 8; i++) {
    		mAdjustColor[i] = mR[i-4];
		}
    	
    	for (int i = 8; i < 12; i++) {
    		mAdjustColor[i] = mG[i-8];
		}
    	
    	for (int i = 12; i < 16; i++) {
    		mAdjustColor[i] = mB[i-12];
		}
    	
    	for (int i = 16; i < 20; i++) {
    		mAdjustColor[i] = mW[i-16];
		}
    	return mAdjustColor;
    }
	
}
