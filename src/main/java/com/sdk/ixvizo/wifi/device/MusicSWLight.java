/*
 * Drives a music-capable light: it builds byte payloads for sleep, wake-up timer, playback and
 * query commands, sends them through FastPackageUtil.SEND_Common, and parses replies in
 * ProcessCommonMsg to update the state held here. The song list fills asynchronously.
 * SEND_REFRESHMUSICLIST empties it, and each song reply then goes through addMusic. The
 * function-option reply fills sleepPara and wakePara, and the state reply sets isSWing. Replies
 * that have a callback remove their transaction from TransManger before calling onSucess.
 */
package com.sdk.ixvizo.wifi.device;

import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IMusicSWLight;
import com.sdk.ixvizo.wifi.imethod.IShowOpenClose;
import com.sdk.ixvizo.wifi.model.SleepPara;
import com.sdk.ixvizo.wifi.model.WakeUpTimerPara;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.PackageAnalyzeUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicSWLight extends CommonWifiLight implements IMusicSWLight,
		IShowOpenClose {

	protected SleepPara sleepPara;
	protected WakeUpTimerPara[] wakePara;

	/**
	 * Filled by addMusic from song replies and cleared at the start of SEND_REFRESHMUSICLIST; the
	 * refresh thread reads its size to decide the outcome.
	 */
	protected List<String> musicList = new ArrayList<String>();

	/**
	 * Set from the reply to SEND_QUERYSWSTATE in ProcessCommonMsg and stays 0 until that reply
	 * arrives.
	 */
	public byte isSWing = 0;


	public MusicSWLight() {
	}

	public void setSleepPara(SleepPara slp) {
		sleepPara = slp;
	}

	public SleepPara getSleepPara() {
		return this.sleepPara;
	}

	public void setWakePara(WakeUpTimerPara[] wake) {
		wakePara = wake;
	}

	public WakeUpTimerPara[] getWakePara() {
		return this.wakePara;
	}

	public List<String> getMusicList() {
		return musicList;
	}

	public void setMusicList(List<String> mlist) {
		musicList = mlist;
	}

	@Override
	public void SEND_QUERYFUNCOPT(IWifiMsgCallback call) {
		int type = 151060480;
		FastPackageUtil.SEND_Common(this, type, null,
				2, 6000,
				call);
	}
	
	@Override
	public void SEND_REFRESHMUSICLIST(final IWifiMsgCallback call) {
		// Cleared before the request so the size check in the waiting thread counts only songs
		// reported after this call.
		this.musicList.clear();
		int type = 151322624;
		// Sent with no callback because completion is judged by the timer thread below, not by a
		// single reply.
		FastPackageUtil.SEND_Common(this, type, null,
				1, 3000,
				null);
		if(call!=null){
			// the device reports songs one by one; wait, then check whether any arrived
			new Thread(){
				public void run(){
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Success needs at least one song within the 10 seconds; an empty list,
					// including a device with no songs, ends in onTimeout.
					if(musicList.size()>0){
						call.onSucess();
					}else{
						call.onTimeout();
					}
				}
			}.start();
		}
		
	}

	@Override
	public void SEND_PLAYMP3FILE(byte opType, byte loopFlag, String musicname) {
		// Layout: byte 0 is the operation, byte 1 the loop flag and bytes 2 to 65 the song name; a
		// name longer than 64 bytes is cut to 64, and a shorter one leaves trailing zero bytes.
		byte[] msg = new byte[66];
		byte[] name = ByteUtil.StringTobyte(musicname);
		msg[0] = opType;
		msg[1] = loopFlag; // 循环 否

		for (int i = 0; i < name.length && i + 2 < msg.length; i++) {
			msg[i + 2] = name[i];
		}
		int type = 151453696;
		FastPackageUtil.SEND_Common(this, type, msg,2, 3000,
				null);

	}

	@Override
	public void SEND_SETFUNCOPT(SleepPara sleepPara,
			WakeUpTimerPara[] wakeUpTimerPara, IWifiMsgCallback callback) {
		// 194 bytes: the 41-byte sleep block at offset 0, then the 153-byte block of three wake-up
		// timers at offset 41; a null argument leaves its block as zero bytes.
		byte[] msg = new byte[194];
		byte[] msg1 = getSleepParaPacket(sleepPara);
		byte[] msg2 = getWakeUpTimerParaPacket(wakeUpTimerPara);

		int i = 0;
		for (i = 0; i < 41; i++) {
			msg[i] = msg1[i];
		}
		for (i = 0; i < 153; i++) {
			msg[i + 41] = msg2[i];
		}
		int type = 151191552;
		FastPackageUtil.SEND_Common(this, type, msg,
				2, 5000,
				callback);
	}

	@Override
	public void SEND_PLAYMP3CONTROL(byte volume, short lowChannelVal,
			short midChannelVal, short highChannelVal) {
		// Seven bytes: the volume, then the low, mid and high values, each split into two bytes in
		// the order ByteUtil.shortToByte returns them.
		byte[] msg = new byte[] { volume, ByteUtil.shortToByte(lowChannelVal)[0],
				ByteUtil.shortToByte(lowChannelVal)[1], ByteUtil.shortToByte(midChannelVal)[0],
				ByteUtil.shortToByte(midChannelVal)[1], ByteUtil.shortToByte(highChannelVal)[0],
				ByteUtil.shortToByte(highChannelVal)[1] };
		int type = 151584768;
		FastPackageUtil.SEND_Common(this, type, msg,2, 3000,
				null);
	}

	@Override
	public void SEND_SLEEPBUTTON() {
		int type = 151715840;
		FastPackageUtil.SEND_Common(this, type, null,2, 3000,
				null);
	}

	@Override
	public void SEND_QUERYSWSTATE(IWifiMsgCallback call) {
		FastPackageUtil.SEND_Common(this,
				151846912, null,
				2, 3000,
				call);
	}

	/**
	 * Appends name only when no equal entry is already listed, so a repeated song reply adds
	 * nothing.
	 */
	public void addMusic(String name) {
		boolean isSameMusic = false;
		int length = this.musicList.size();
		if (length <= 0) {
			isSameMusic = false;
		} else {
			for (int i = 0; i < length; i++) {
				if (this.musicList.get(i).equals(name)) {
					isSameMusic = true;
				}
			}
		}
		if (isSameMusic == false)
			this.musicList.add(name);

	}

	/**
	 * 41-byte block: ucLumiFlag at 0, ucLumiRunTime at 1-2, ucLumiFrom and ucLumiTo at 3 and 4,
	 * ucMusicFile from 5, ucVolumeRunTime at 37-38, ucVolumeFrom and ucVolumeTo at 39 and 40.
	 */
	private byte[] getSleepParaPacket(SleepPara sleepPara) {
		byte[] mFunCopt = new byte[41];

		if (null != sleepPara) {
			int index = 0;
			mFunCopt[index] = sleepPara.ucLumiFlag;

			byte[] mRunTime = ByteUtil.shortToByte(sleepPara.ucLumiRunTime);
			mFunCopt[1] = mRunTime[0];
			mFunCopt[2] = mRunTime[1];

			mFunCopt[3] = (byte) sleepPara.ucLumiFrom;
			mFunCopt[4] = (byte) sleepPara.ucLumiTo;

			index += 5;
			// ucMusicFile is copied from offset 5 on; more than 32 bytes would run into the volume
			// fields written after it.
			for(int musicFileIndex = 0; musicFileIndex < sleepPara.ucMusicFile.length; musicFileIndex++) {
				mFunCopt[index] = sleepPara.ucMusicFile[musicFileIndex];
				index += 1;
			}

			mFunCopt[37] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[0];
			mFunCopt[38] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[1];

			mFunCopt[39] = sleepPara.ucVolumeFrom;
			mFunCopt[40] = sleepPara.ucVolumeTo;
		}

		return mFunCopt;
	}

	/**
	 * Writes the getSleepParaPacket layout into an existing array at an offset, so each wake-up
	 * timer slot can carry its own sleep block; nothing is written when sleepPara is null or the
	 * length check fails.
	 */
	private void setSleepParaPacket(byte[] mFunCopt, int index,	SleepPara sleepPara) {
		if (null != sleepPara
				&& mFunCopt.length >= index + 
				40) {
			mFunCopt[index] = sleepPara.ucLumiFlag;

			byte[] mRunTime = ByteUtil.shortToByte(sleepPara.ucLumiRunTime);
			mFunCopt[index + 1] = mRunTime[0];
			mFunCopt[index + 2] = mRunTime[1];

			mFunCopt[index + 3] = (byte) sleepPara.ucLumiFrom;
			mFunCopt[index + 4] = (byte) sleepPara.ucLumiTo;
			
			int packetOffset = index + 5;
			for(int musicFileIndex = 0; musicFileIndex < sleepPara.ucMusicFile.length; musicFileIndex++) {
				mFunCopt[packetOffset] = sleepPara.ucMusicFile[musicFileIndex];
				packetOffset += 1;
			}
			
			mFunCopt[index + 37] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[0];
			mFunCopt[index + 38] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[1];

			mFunCopt[index + 39] = sleepPara.ucVolumeFrom;
			mFunCopt[index + 40] = sleepPara.ucVolumeTo;
		}
	}

	/**
	 * Three 51-byte slots: hour, minute, disable flag, seven ucTimerFlag bytes at 3 to 9, and a
	 * sleep block at 10. For example, the third slot starts at 102 and its sleep block at 112. A
	 * non-null array needs three entries.
	 */
	private byte[] getWakeUpTimerParaPacket(WakeUpTimerPara[] wakeUpTimerPara) {
		byte[] mFunCopt = new byte[153];

		if (null != wakeUpTimerPara) {
			int index = 0, i = 0;
			for (i = 0; i < 3; i++) {
				index = i * 51;
				mFunCopt[index] = wakeUpTimerPara[i].ucHour;
				mFunCopt[index + 1] = wakeUpTimerPara[i].ucMin;
				mFunCopt[index + 2] = wakeUpTimerPara[i].disble;

				mFunCopt[index + 3] = wakeUpTimerPara[i].ucTimerFlag[0];
				mFunCopt[index + 4] = wakeUpTimerPara[i].ucTimerFlag[1];
				mFunCopt[index + 5] = wakeUpTimerPara[i].ucTimerFlag[2];
				mFunCopt[index + 6] = wakeUpTimerPara[i].ucTimerFlag[3];
				mFunCopt[index + 7] = wakeUpTimerPara[i].ucTimerFlag[4];
				mFunCopt[index + 8] = wakeUpTimerPara[i].ucTimerFlag[5];
				mFunCopt[index + 9] = wakeUpTimerPara[i].ucTimerFlag[6];

				setSleepParaPacket(mFunCopt, index + 10,
						wakeUpTimerPara[i].sleepPara);
			}
		}
		return mFunCopt;
	}

	@Override
	public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum,
			IWifiMsgCallback call) {
		switch (msgtype) {
		case 151126016:
			// The sleep block of the reply starts at byte 125.
			SleepPara sp = PackageAnalyzeUtil.getSleepParaFromAcceptData(acceptData,
					125);

			WakeUpTimerPara[] wakeUpTimerPara = new WakeUpTimerPara[3];

			int index = 0, i = 0;
			for (i = 0; i < 3; i++) {
				// Timer i starts at 166 + 51 * i, giving offsets 166, 217 and 268.
				index = i * 51
						+ 166;
				wakeUpTimerPara[i] = PackageAnalyzeUtil.getWakeUpTimerParaFromAcceptData(
						acceptData, index);
				setSleepPara(sp);
				setWakePara(wakeUpTimerPara);
			}

			// The transaction is removed only when a callback is supplied; without one it stays in
			// TransManger.
			if (null != call) {
				TransManger.RemoveItem(transNum);
				call.onSucess();
			}

			break;
		// Each song reply adds one name, and no callback fires, since SEND_REFRESHMUSICLIST
		// reports through its own thread.
		case 151388160:
			String musicName = PackageAnalyzeUtil.getListMp3FileFromAcceptData(acceptData);

			addMusic(musicName);

			break;
		// A reply with no data to parse; it only completes the callback.
		case 151257088:
			if (call != null) {
				TransManger.RemoveItem(transNum);
				call.onSucess();
			}
			break;
		case 151912448:
			isSWing = PackageAnalyzeUtil.getisSWingFromAcceptData(acceptData);
			if (call != null) {
				TransManger.RemoveItem(transNum);
				call.onSucess();
			}
			break;

		default:
			break;
		}
	}
}
