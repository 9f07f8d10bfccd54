/*
 * Serializable settings for one GATT session: service, send and receive UUIDs, an ACK timeout,
 * choices of write and multi-packet modes, target MAC or short id, text to send, and a group
 * number. It is a plain holder, and the class that extends it adds OTA settings.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

import java.io.Serializable;
import java.util.UUID;

public class OPGattConfig implements Serializable
{
    /**
     * UUID and String are serializable, so all these fields survive serialization.
     */
    private UUID serviceUUID;
    private UUID sendUUID;
    private UUID recUUID;
    private int ackOverTime;
    /**
     * The write-mode flags are set one at a time, and no setter clears the others, so more than
     * one can be true; the code that reads them decides which one applies.
     */
    private boolean isChooseWithResponse;
    private boolean isChooseWaitACK;
    private boolean isChooseWithOutResponse;
    private String backContext;
    private String sendContext;
    /**
     * Multi-packet spacing; the two flags that follow pick between waiting for a response and
     * waiting a fixed time, and both can be true at once.
     */
    private int interMultiPacket;
    private boolean isChooseMultiPacketWaitRes;
    private boolean isChooseMultiPacketWaitTime;
    private String shortId;
    private String mac;
    /**
     * Another set of independent flags for the multi-packet and processing mode; all start false.
     */
    private boolean isChooseMultiPacketTelink;
    private boolean isChooseMultiPacketIxvizo;
    private boolean isChooseProcIxvizo;
    private boolean isChooseProcNo;
    /**
     * Starts at zero, the same value the header's group field holds before it is set.
     */
    private short gpNo = 0;
    /**
     * Starts at 0 and is not tied to any other field.
     */
    private int interTest;

    public String getSendContext() {
        return sendContext;
    }

    public void setSendContext(String sendContext) {
        this.sendContext = sendContext;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getSendUUID() {
        return sendUUID;
    }

    public void setSendUUID(UUID sendUUID) {
        this.sendUUID = sendUUID;
    }

    public UUID getRecUUID() {
        return recUUID;
    }

    public void setRecUUID(UUID recUUID) {
        this.recUUID = recUUID;
    }

    public boolean isChooseWithResponse() {
        return isChooseWithResponse;
    }

    public void setChooseWithResponse(boolean chooseWithResponse) {
        isChooseWithResponse = chooseWithResponse;
    }

    public boolean isChooseWithOutResponse() {
        return isChooseWithOutResponse;
    }

    public void setChooseWithOutResponse(boolean chooseWithOutResponse) {
        isChooseWithOutResponse = chooseWithOutResponse;
    }

    public boolean isChooseWaitACK() {
        return isChooseWaitACK;
    }

    public void setChooseWaitACK(boolean chooseWaitACK) {
        isChooseWaitACK = chooseWaitACK;
    }

    public String getBackContext() {
        return backContext;
    }

    public void setBackContext(String backContext) {
        this.backContext = backContext;
    }

    public int getAckOverTime() {
        return ackOverTime;
    }

    public void setAckOverTime(int ackOverTime) {
        this.ackOverTime = ackOverTime;
    }

    public int getInterTest() {
        return interTest;
    }

    public void setInterTest(int interTest) {
        this.interTest = interTest;
    }

    public int getInterMultiPacket() {
        return interMultiPacket;
    }

    public void setInterMultiPacket(int interMultiPacket) {
        this.interMultiPacket = interMultiPacket;
    }

    public boolean isChooseMultiPacketWaitRes() {
        return isChooseMultiPacketWaitRes;
    }

    public void setChooseMultiPacketWaitRes(boolean chooseMultiPacketWaitRes) {
        isChooseMultiPacketWaitRes = chooseMultiPacketWaitRes;
    }

    public boolean isChooseMultiPacketWaitTime() {
        return isChooseMultiPacketWaitTime;
    }

    public void setChooseMultiPacketWaitTime(boolean chooseMultiPacketWaitTime) {
        isChooseMultiPacketWaitTime = chooseMultiPacketWaitTime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getShortId() {
        return shortId;
    }

    public boolean isChooseMultiPacketIxvizo() {
        return isChooseMultiPacketIxvizo;
    }

    public void setChooseMultiPacketIxvizo(boolean chooseMultiPacketIxvizo) {
        isChooseMultiPacketIxvizo = chooseMultiPacketIxvizo;
    }

    public boolean isChooseMultiPacketTelink() {
        return isChooseMultiPacketTelink;
    }

    public void setChooseMultiPacketTelink(boolean chooseMultiPacketTelink) {
        isChooseMultiPacketTelink = chooseMultiPacketTelink;
    }

    public boolean isChooseProcIxvizo() {
        return isChooseProcIxvizo;
    }

    public void setChooseProcIxvizo(boolean chooseProcIxvizo) {
        isChooseProcIxvizo = chooseProcIxvizo;
    }

    public boolean isChooseProcNo() {
        return isChooseProcNo;
    }

    public void setChooseProcNo(boolean chooseProcNo) {
        isChooseProcNo = chooseProcNo;
    }

    public short getGpNo() {
        return gpNo;
    }

    public void setGpNo(short gpNo) {
        this.gpNo = gpNo;
    }
}
