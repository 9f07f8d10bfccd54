/*
 * Models a mesh repeater: ProcessQueryState strips the 124-byte header from a query reply, keeps
 * the rest as raw state and, for an online device, caches signal strength and indSwitch from fixed
 * offsets. ProcessCommonMsg lets the parent handle a message first, then completes the transaction
 * for one message type; setIndSwitchStatus sends a new indSwitch value behind the class SKU.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.util.FastPackageUtil;

public class BLEMesh_Repeater extends BLEMeshBaseController
{
	private static final int POS_RES_QUERY_STATE_OPCODE = 0;
	private static final int POS_RES_QUERY_STATE_SWITCH = 1;
	private static final int POS_RES_QUERY_STATE_BRIGHT = 2;
	private static final int POS_RES_QUERY_STATE_CTLTYPE = 3;
	private static final int POS_RES_QUERY_STATE_CLASSSKU = 4;
	private static final int POS_RES_QUERY_STATE_SN = 8;
	private static final int POS_RES_QUERY_STATE_STATE = 9;
	private static final int POS_RES_QUERY_STATE_SIG_STRENGTH = 10;
	private static final int POS_RES_QUERY_STATE_IND_SWITCH = 11;
	private int sigStrength;
	private int indSwitch;

	public BLEMesh_Repeater() {
	}
	/**
	 * Needs at least 11 stored bytes; unlike getSigStrength it reads the current raw state, not
	 * the value cached at the last online query.
	 */
	public byte GetStrenth() {
		// Returns the signal strength byte at index 10 of the raw state.
		return getRawstate()[POS_RES_QUERY_STATE_SIG_STRENGTH];
	}
	public int getSigStrength() {
		return sigStrength;
	}
	public void setSigStrength(int sigStrength) {
		this.sigStrength = sigStrength;
	}
	public int getIndSwitch() {
		return indSwitch;
	}
	public void setIndSwitch(int indSwitch) {
		this.indSwitch = indSwitch;
	}
	@Override
	public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum,IWifiMsgCallback call) {
		super.ProcessCommonMsg(msgtype,acceptData,transNum,call);
		switch (msgtype)
		{
			case 54919168: {
				if(call != null) {		    	//注意当call == null时不能移除Trans
					TransManger.RemoveItem(transNum);
					call.onSucess();
				}
			}
			break;
		}
	}
	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback,boolean deleteTrans) {
		if(acceptdata.length <= 124)
			return;
		byte[] bstate = new byte[acceptdata.length - 124];					//124是报文头
		System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
		setRawstate(bstate);

		byte opcode = getRawstate()[POS_RES_QUERY_STATE_OPCODE];
		// Index 11 is read, so at least 12 bytes are needed; shorter payloads take the offline
		// branch.
		if(opcode == 0 && getRawstate().length > POS_RES_QUERY_STATE_IND_SWITCH) {
			byte sn = getRawstate()[POS_RES_QUERY_STATE_SN];
			if(sn == 0) {							//流水号为0表示离线
				setIsConnect(false);
				if(callback != null )
					callback.onTimeout();
			}
			else {
				setIsConnect(true);
				// Bytes are sign-extended, so a strength byte 0xC4 is stored as -60.
				sigStrength = (int)getRawstate()[POS_RES_QUERY_STATE_SIG_STRENGTH];
				indSwitch = (int)getRawstate()[POS_RES_QUERY_STATE_IND_SWITCH];
				if(callback != null )
					callback.onSucess();
			}
			// Here deleteTrans alone decides removal, even with a null callback; the offline
			// branch below removes only when a callback exists.
			if(deleteTrans)
				TransManger.RemoveItem(transNum);
		}
		else {
			setIsConnect(false);
			if(callback != null ) {
				if(deleteTrans)
					TransManger.RemoveItem(transNum);
				callback.onTimeout();
			}
		}
	}
	public void setIndSwitchStatus(int status,IWifiMsgCallback callback) {
		// Body is the class SKU, highest byte first, followed by the low byte of status.
		byte[] bodyData = {(byte) (getClassSKU() >> 24),(byte) (getClassSKU() >> 16),(byte) (getClassSKU() >> 8),(byte) (getClassSKU() >> 0), (byte) (status) };
		FastPackageUtil.SEND_Common(this,54853632,bodyData,2, 3000,callback,true,true);
	}
}
