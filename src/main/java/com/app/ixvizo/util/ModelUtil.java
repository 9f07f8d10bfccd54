/*
 * Decodes datagrams received from devices and keeps static in-memory lists of discovered devices
 * and music file names, plus the latest music wake-up light data. getResDataFromAcceptDataPacket
 * reads the message type at offset 116, runs EncryptionUtil.DeCode on the buffer and drops the
 * packet if the CRC check fails. It then passes the buffer to a Light or MusicWakeUpLight parser
 * chosen by the type. Parsed results go into the shared lists through add helpers that skip
 * duplicates, and callers read those same lists through the getters.
 */
package com.app.ixvizo.util;

import android.os.Build;

import com.app.ixvizo.dao.Light;
import com.app.ixvizo.dao.MusicWakeUpLight;
import com.app.ixvizo.model.SmartDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ModelUtil {
	private static final int BUILD_VERSION_JELLYBEAN = 17;
	private static List<SmartDevice> smartList = new ArrayList<SmartDevice>();
	private static List<String> musicList = new ArrayList<String>();
	private static MusicWakeUpLight musicWakeUpLight = new MusicWakeUpLight();

	/**
	 * A new formatter is built on each call, so concurrent callers never share one; it gives local
	 * time with 24-hour, zero-padded fields.
	 */
	public static String getDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	public static String removeSSIDQuotes(final String connectedSSID) {
		String result;
		// Quotes are stripped only on SDK 17 or later, and only when both ends are quotes, so
		// "\"home\"" becomes home while home stays home; the argument must be non-null on those
		// versions.
		if (android.os.Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN) {
			if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
				result = connectedSSID.substring(1, (connectedSSID.length() - 1));
			} else {
				result = connectedSSID;
			}
		} else {
			result = connectedSSID;
		}

		return result;
	}

	// ===========MP3文件名列表
	@SuppressWarnings("unused")
	private static List<String> parseMp3FileNameList(String mp3FileNameList) {
		// Entries are separated by ';' and each is split on the USB mount prefix:
		// "/mnt/usb/a.mp3;b.mp3" gives a.mp3, taken from the second piece because the first is
		// empty, then b.mp3 from the first piece.
		List<String> mFileNameList = new ArrayList<String>();
		String[] mFileName = mp3FileNameList.split(";");
		for (int index = 0; index < mFileName.length; index++) {
			String[] strArray = mFileName[index].split("/mnt/usb/");
			if (strArray[0].length() <= 0) {
				mFileNameList.add(strArray[1]);
			} else {
				mFileNameList.add(strArray[0]);
			}

		}
		return mFileNameList;
	}

	// ===========MP3文件名
	@SuppressWarnings("unused")
	private static String parseMp3FileName(String MP3FileName) {
		// Keeps the text after the last '/' and drops the final character, so "/mnt/usb/song.mp3;"
		// gives song.mp3; with no '/' the index is -1 and the copy starts at 0.
		int index = MP3FileName.lastIndexOf("/");
		String mFileName = MP3FileName.substring(index + 1,
				MP3FileName.length() - 1);
		return mFileName;
	}

	public static void getResDataFromAcceptDataPacket(byte[] acceptData) {
		System.out.println("启动发送请求的具体时间=========" + System.currentTimeMillis());
		int mUlMesType;
		Light light = new Light();
		MusicWakeUpLight musicLight = new MusicWakeUpLight();

		// The type is read before DeCode runs, so under cloud control the decoding reader is used
		// and the plain reader otherwise.
		if (UDPUtil.getCURRENT_CONTROL_WAY_FLAG() == UDPUtil.CLOUD_DIRECT_CONTROL_WAY) {
			mUlMesType = ByteUtil.byteToIntDecodingUlMesType(acceptData, 116);
		} else {
			mUlMesType = ByteUtil.byteToIntUlMesType(acceptData, 116);
		}
		// DeCode's return value is ignored, so the CRC check and the parsers below read acceptData
		// itself after this call.
		EncryptionUtil.DeCode(acceptData);
		// 校验CRC的正确性
		if (!EncryptionUtil.checkCRC(acceptData)) {
			return;
		}
		// Any type not listed reaches default and the packet is ignored after the CRC check.
		switch (mUlMesType) {
		// 智能设备相关信息
		case 33685504:
			SmartDevice smartDevice = light.getSmartDeviceFromAcceptData(acceptData);
			// A device whose MAC is already listed is not added again; the listed entry only takes
			// the new IP.
			addSmartDeviceToList(smartDevice);
			break;
		case 51380224:
			SmartDevice.SmartDeviceState mSmartDeviceState = light
					.getSmartDeviceStateFromAcceptData(acceptData);
			// Device state is matched to listed devices by IP, not MAC.
			addSmartDeviceStateToList(mSmartDeviceState);
			break;
		case 33947648:
		case 50987008:
		case 51118080:
		case 51249152:
		case 51511296:
		case 51642368:
		case 51904512:
		case 52166656:
			light.getDeviceOpCode(acceptData);
			break;
		case 50855936:
			light.getDeviceQuerySceneFromAcceptData(acceptData);
			break;
		case 151126016:
			// This replaces the shared object returned by getMusicWakeUpLight; the other music
			// cases use the local musicLight, which is discarded after the call.
			musicWakeUpLight = musicLight.getFunCoptFromAcceptData(acceptData);
			break;

		case 151257088:
		case 151519232:
		case 151781376:
			musicLight.getDeviceOpCode(acceptData);
			break;
		case 151388160:
			// 当前U盘下的歌曲名
			String mFileNameListStr = musicLight.getListMp3FileFromAcceptData(acceptData);
			// The string is parsed twice, the first time only to get the count; names already in
			// musicList are skipped, so a repeated listing adds nothing.
			int pageNo = parseMp3FileNameList(mFileNameListStr).size();
			List<String> list = parseMp3FileNameList(mFileNameListStr);
			for (int i = 0; i < pageNo; i++) {
				addMusicToList(list.get(i));
			}
			break;
		case 151912448:
			musicLight.getDeviceStateFromAcceptData(acceptData);
			break;
			default:
			break;
		}
	}

	// =========根据设备IP辨别(同一设备只能存在一个)
	private static boolean isSameDeviceByIP(SmartDevice smartDevice) {
		// Returns true as soon as any listed device has an equal IP string; an empty list gives
		// false.
		boolean falg = false;
		String mIp = smartDevice.getLocalIP();
		if (smartList != null && smartList.size() > 0) {
			for (SmartDevice sd : smartList) {
				String smIp = sd.getLocalIP();
				if (smIp.equals(mIp)) {
					falg = true;
					break;
				}
			}
		}
		return falg;
	}

	// =========根据设备Mac辨别添加(同一设备只能存在一个)
	private static boolean isSameDeviceByMac(SmartDevice smartDevice) {
		// On a MAC match this also copies the new IP onto the listed device, so the caller gets an
		// IP refresh even when nothing is added.
		boolean falg = false;
		// 辨别规则：物理Mac
		byte[] Mac = smartDevice.getObjectMac();
		if (smartList != null && smartList.size() > 0) {
			for (SmartDevice sd : smartList) {
				byte[] sMac = sd.getObjectMac();
				// Arrays.equals compares the MAC bytes by content, and two null arrays also count
				// as equal.
				if (Arrays.equals(sMac, Mac)) {
					// 只更新ip值
					sd.setLocalIP(smartDevice.getLocalIP());
					falg = true;
					break;
				}
			}
		}
		return falg;
	}

	// =========根据歌曲名辨别添加(同一歌曲只能存在一个)
	private static boolean isSameMusicByName(String musicName) {
		boolean falg = false;
		// A null or empty name is never reported as present, so addMusicToList adds it.
		if (musicName!=null&&musicName.length() > 0 && musicList.size() > 0) {
			for (String mMusic : musicList) {
				if (mMusic.equals(musicName)) {
					falg = true;
					break;
				}
			}
		}
		return falg;
	}

	// =========添加到相应的列表==========
	private static void addSmartDeviceToList(SmartDevice smartDevice) {
		// 判断该设备是否已经存在列表中
		if (!isSameDeviceByMac(smartDevice)) {
			smartList.add(smartDevice);
		}
	}

	private static void addMusicToList(String musicName) {
		// 判断该歌曲是否已经存在列表中
		if (!isSameMusicByName(musicName)) {
			musicList.add(musicName);
		}
	}

	private static void addSmartDeviceStateToList(SmartDevice.SmartDeviceState mSmartDeviceState) {
		// Every listed device with a matching IP gets the same state object; a state whose IP
		// matches none is dropped.
		if (smartList != null && smartList.size() > 0) {
			for (int index = 0; index < smartList.size(); index++) {
				SmartDevice sd = smartList.get(index);
				if (sd.getLocalIP().equals(mSmartDeviceState.getlocalP())) {
					smartList.get(index).setSmartDeviceState(mSmartDeviceState);
				}
			}
		}
	}

	/**
	 * mSrcObjectID needs at least three entries in the order type, IDL, IDH, the same order that
	 * getUlSrcObjectID returns.
	 */
	private static void addSmartDeviceSceneToList(int[] mSrcObjectID, SmartDevice.SmartDeviceState mSmartDeviceScene) {
		if (smartList != null && smartList.size() > 0) {
			for (int index = 0; index < smartList.size(); index++) {
				SmartDevice sd = smartList.get(index);
				// 根据设备的类型和ID相同
				if (sd.getObjectType() == mSrcObjectID[0]
						&& sd.getObjectIDL() == mSrcObjectID[1]
						&& sd.getObjectIDH() == mSrcObjectID[2]) {
					smartList.get(index).setSmartDeviceState(mSmartDeviceScene);
				}
			}
		}
	}

	// ==========运行状态下得到灯具列表
	public static List<SmartDevice> getSmartDeviceList() {
		// The live static list is returned, so callers see later additions and can change it.
		return smartList;
	}

	public static List<String> getMusicList() {
		return musicList;
	}

	public static MusicWakeUpLight getMusicWakeUpLight() {
		return musicWakeUpLight;
	}

	@SuppressWarnings("unused")
	private static int[] getUlSrcObjectID(byte[] acceptData) {
		// Five ints are read from consecutive 4-byte fields at offsets 56, 60, 64, 68 and 72.
		int mType = ByteUtil.byteToInt(acceptData, 56);
		int mIDL = ByteUtil.byteToInt(acceptData, 60);
		int mIDH = ByteUtil.byteToInt(acceptData, 64);
		int mIDHH = ByteUtil.byteToInt(acceptData, 68);
		int mIDHHH = ByteUtil.byteToInt(acceptData, 72);
		return new int[] { mType, mIDL, mIDH, mIDHH, mIDHHH };
	}
}
