/*
 * Parses a mesh controller's query reply: the bytes after a 124-byte header become the raw state,
 * and that state's opcode and serial byte set the connect flag and decide whether the callback
 * gets success or timeout.
 */
package sdk.device.BLEMesh;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;

public class BLEMeshBaseController extends BaseBLEMeshDevice {

	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
		byte[] bstate = new byte[Math.max(0, acceptdata.length - 124)];
		if(bstate.length > 0){
			System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
		}
		setRawstate(bstate);
		// The state needs 9 bytes, with the opcode at 0 and the serial at 8; the connection counts
		// as up only when the opcode is 0 and the serial is nonzero.
		if(isDataLengthOK("ProcessQueryState", getRawstate(), 9)){
			byte opcode=getRawstate()[0];
			if(opcode == 0x0){
				byte sn=getRawstate()[8];
				if(sn == 0){
					setIsConnect(false);
					if(callback!=null){
						callback.onTimeout();
					}
				}else{
					setIsConnect(true);
					if(callback!=null){
						callback.onSucess();
					}
				}
				if(deleteTrans)
					TransManger.RemoveItem(transNum);
			}else{
				setIsConnect(false);
				if(callback!=null){
					if(deleteTrans)
						TransManger.RemoveItem(transNum);
					callback.onTimeout();
				}
			}
		}else{
			// State shorter than 9 bytes still reports success, leaves the connect flag as it was,
			// and frees the transaction.
			if(callback!=null){
				callback.onSucess();
			}
			if(deleteTrans){
				TransManger.RemoveItem(transNum);
			}
		}
	}

}
