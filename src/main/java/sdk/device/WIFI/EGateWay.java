/*
 * A gateway device that sends every operation as one message type, 0x12700ADD, with the first
 * payload byte choosing the sub-command. Replies of that type reach EhomePacketReceiver through
 * ProcessCommonMsg. The receiver switches on the reply byte at offset 124, stores results on the
 * gateway or an RF_IRLight, and completes the transaction. Child devices are the entries in the
 * global device list whose MAC shares the gateway's first six bytes, and a state query rebuilds
 * them from the parsed raw state.
 */
package sdk.device.WIFI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.IEGateway;
import sdk.model.SearchData;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.PackageAnalyzeUtil;
import sdk.util.SKUUtil;

public class EGateWay extends BaseWifiDevice implements IEGateway
{

	/**
	 * 开始OTA
	 */
	@Override
	public void SEND_STARTOTA()
	{
		byte msg[] = new byte[1];
		msg[0] = 0x12;
		FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, null, true, true);
	}

	/**
	 * 查询OTA状态
	 */
	@Override
	public void SEND_CHECKOTA(final IWifiMsgCallback call)
	{
		byte msg[] = new byte[1];
		msg[0] = 0x10;
		FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call, true, true);
	}

	/**
	 * 添加子设备
	 */
	@Override
	public void SEND_ADDDEVICE(short SKU, String DeviceName, String RemoteID, IWifiMsgCallback call)
	{
		// Byte 0 is 0x01, bytes 1 and 2 hold the SKU, bytes 3 to 18 the name and bytes 19 to 82
		// the remote ID. Unused bytes stay zero.
		byte[] msg = new byte[83];
		msg[0] = 0x01;
		msg[1] = ByteUtil.shortToByte(SKU)[0];
		msg[2] = ByteUtil.shortToByte(SKU)[1];
		byte[] byteName = ByteUtil.StringTobyte(DeviceName);
		byte[] byteRemoteID = ByteUtil.StringTobyte(RemoteID);
		// A name longer than 16 bytes is left out entirely rather than truncated, so the name
		// field stays zero.
		if (byteName.length <= 16)
		{
			for (int i = 0; i < byteName.length; i++)
			{
				msg[i + 3] = byteName[i];
			}

		}

		// A remote ID longer than 64 bytes is likewise dropped whole.
		if ((byteRemoteID.length <= 64) && (byteRemoteID != null))
		{
			for (int i = 0; i < byteRemoteID.length; i++)
			{
				msg[i + 19] = byteRemoteID[i];
			}

		}

		FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call, true, true);

	}

	/**
	 * 学习红外码流
	 */
	@Override
	public void SEND_IRSIG(byte[] IRSIG)
	{
		// With a null signal nothing is sent. Otherwise the payload is 0x06 followed by the signal
		// bytes.
		if (IRSIG != null)
		{
			byte msg[] = new byte[IRSIG.length + 1];
			msg[0] = 0x06;
			for (int i = 0; i < IRSIG.length; i++)
			{
				msg[i + 1] = IRSIG[i];
			}
			FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, null, true, true);

		}

	}

	/**
	 * 学习结果获取
	 */
	@Override
	public void SEND_RECIR(final IWifiMsgCallback call)
	{
		byte msg[] = new byte[1];
		msg[0] = 0x07;
		FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call, true, true);
	}

	/**
	 * 查询已添加子设备
	 */
	@Override
	public void SEND_QURYUDDEVICE(IWifiMsgCallback call)
	{
		byte msg[] = new byte[1];
		msg[0] = 0x0E;
		FastPackageUtil.SEND_Common(this, 0x12700ADD, msg, 2, 3000, call, true, true);
	}

	/**
	 * Ehome设备移除
	 */
	@Override
	public void SEND_REMOVEDEVICE(final IWifiMsgCallback callback)
	{
		// Children are removed from the local device list first, whether or not the cloud removal
		// that follows succeeds.
		List<BaseDevice> list = GetChildDevice();
		for (int i = 0; i < list.size(); i++)
		{
			DeviceManger.RemoveDevice(list.get(i).getMac());
		}

		super.SEND_REMOVEDEVICE(callback);
	}

	public List<BaseDevice> GetChildDevice()
	{
		List<BaseDevice> list = new ArrayList<BaseDevice>();
		List<BaseDevice> devlist = DeviceManger.getDeviceList();
		byte[] Mac = getMac();
		// Only the first six bytes are copied, so bytes 6 and 7 stay zero on every iteration. A
		// match therefore needs the gateway MAC to be exactly 8 bytes ending in two zeros.
		byte[] tempMac = new byte[8];
		for (int i = 0; i < devlist.size(); i++)
		{
			for (int j = 0; j < 6; j++)
			{
				tempMac[j] = devlist.get(i).getMac()[j];
			}

			// For example, a gateway MAC ending 00 00 matches a device with the same first six
			// bytes ending 00 01. The gateway itself is excluded because both of its last two
			// bytes are zero. Every listed MAC must be at least 8 bytes long.
			if (Arrays.equals(Mac, tempMac) && (devlist.get(i).getMac()[6] != 0 || devlist.get(i).getMac()[7] != 0))
			{
				list.add(devlist.get(i));
			}

		}

		return list;
	}

	@Override
	public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans)
	{
		// The state body starts at offset 124. A reply shorter than that gives a negative array
		// size and throws.
		byte[] bstate = new byte[acceptdata.length - 124];
		System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
		setIsConnect(true);
		setRawstate(bstate);
		List<BaseDevice> list = PackageAnalyzeUtil.getEhomeListFromAcceptData(getRawstate());
		DeviceManger.RemoveVirDevice(this);
		for (int i = 0; i < list.size(); i++)
		{
			DeviceManger.getDeviceList().add(list.get(i));
		}

		// Without a callback the transaction is left in TransManger. With one, it is removed only
		// when deleteTrans is set.
		if (callback != null)
		{
			if (deleteTrans)
			{
				TransManger.RemoveItem(transNum);
			}

			callback.onSucess();
		}

	}

	@Override
	public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call)
	{
		// Only 0x12700ADD is handled; every other type is ignored.
		switch (msgtype)
		{
		case 0x12700ADD:
			EhomePacketReceiver(this, transNum, acceptData, call);
			break;
		default:
			break;
		}

	}

	// Ehome接收函数
	@SuppressWarnings("unused")
	private static void EhomePacketReceiver(BaseDevice sd, int TransNum, byte[] acceptData, IWifiMsgCallback call)
	{
		// Byte 124 is the reply sub-type, and its data begins at offset 125.
		byte type = acceptData[124];
		switch (type)
		{
		case 0x18:
		{
			int classsku = ByteUtil.byteToInt(acceptData, 125);
			short productsn = ByteUtil.byteToShort(acceptData, 129); // 暂时没用
			byte[] mac = ByteUtil.byteToMacAddr(acceptData, 131);
			int idl = ByteUtil.byteToInt(acceptData, 139);
			// The int at offset 143 is read and discarded. The name takes 14 bytes from offset
			// 147.
			ByteUtil.byteToInt(acceptData, 143);
			String name = ByteUtil.byteToLightName(acceptData, 147, 14);

			byte[] searchdata = SearchData.GetDevSearchData(classsku);
			BaseDevice dev = SKUUtil.getDeviceTypeBySearcgData(searchdata);
			dev.setAucDesc(name);
			dev.setMac(mac);
			dev.setIDL(idl);

			// A device whose IDL is already listed is neither added nor reported, and its
			// transaction is not removed. The device list is written and the callback run only for
			// a new device, and only when a callback exists.
			if (!DeviceManger.isDeviceInlist(dev.getIDL()))
			{
				DeviceManger.getDeviceList().add(dev);
				if (call != null)
				{
					TransManger.RemoveItem(TransNum);
					IxvizoApplication.getSPU().WriteDevList();
					call.onSucess_ByteArray(mac);
				}

			}

		}
			break;

		case 0x11:
		{
			int old_high = ByteUtil.byteToShort(acceptData[125]);
			int old_low = ByteUtil.byteToShort(acceptData[126]);
			int new_high = ByteUtil.byteToShort(acceptData[127]);
			int new_low = ByteUtil.byteToShort(acceptData[128]);
			// For example, old bytes 0x01,0x05 give 261 and new bytes 0x01,0x07 give 263. framenum
			// is then 2, the gateway is marked not latest, and the stored version becomes 261 -
			// 246 = 15.
			int framenum = (new_high * 256 + new_low - old_high * 256 - old_low);
			int version = old_high * 256 + old_low;

			if (version >= 256)
			{
				version = version - 246;
			}

			sd.setVersion(version);// 版本号

			if (framenum > 0)
			{
				sd.setisLatest(false);

			}
			else
			{
				sd.setisLatest(true);
			}

			if (call != null)
			{
				TransManger.RemoveItem(TransNum);
				call.onSucess();
			}
		}
			break;

		case 0x0B:
			if (call != null)
			{
				TransManger.RemoveItem(TransNum);
				call.onSucess();
			}
			break;
		// Sub-type 0x06 is ignored, leaving any transaction and callback pending.
		case 0x06:
			break;

		case 0x08:
		{
			// The length is the int at offset 108 plus 100, minus 125. An int of 133 gives 108
			// bytes, which are copied only if the reply holds at least 233 bytes.
			int len = ByteUtil.byteToInt(acceptData, 108) + 100 - 125;
			// A length of 8 or less, or one longer than the bytes after offset 125, produces no
			// callback.
			if (len > 8 && len <= acceptData.length - 125)
			{
				byte[] tempData = new byte[len];
				for (int i = 0; i < tempData.length; i++)
				{
					tempData[i] = acceptData[i + 125];
				}
				byte[] curIRData = tempData;

				if (call != null)
				{
					TransManger.RemoveItem(TransNum);
					call.onSucess_ByteArray(curIRData);
				}
			}

		}
			break;

		case 0x0F:
		{
			if (!(sd instanceof RF_IRLight))
			{
				break;
			}
			((RF_IRLight) sd).UDDeviceName.clear();

			int keylength = ByteUtil.byteToInt(acceptData[125]);
			// Names are 16 bytes each, starting at offset 126. The loop stops at the declared
			// count or at the first name that would run past the end, so a 190-byte reply yields
			// at most 4 names.
			for (int i = 0; i < keylength && i * 16 + 126 + 16 <= acceptData.length; i++)
			{
				String tempsName = ByteUtil.byteToLightName(acceptData, i * 16 + 126, 16);
				((RF_IRLight) sd).UDDeviceName.add(tempsName);
			}
			if (call != null)
			{
				TransManger.RemoveItem(TransNum);
				call.onSucess();
			}
		}
			break;

		case 0x03:
		{
			// Stores the current key number from byte 125 and a 16-byte key name from offset 126
			// on the device.
			int curNum = ByteUtil.byteToInt(acceptData[125]);
			String curName = ByteUtil.byteToString(acceptData, 126, 16);
			((RF_IRLight) sd).CurKeyNum = curNum;
			((RF_IRLight) sd).CurKeyName = curName;
			if (call != null)
			{
				TransManger.RemoveItem(TransNum);
				call.onSucess();
			}
		}
			break;
		case 0x0D:
		{
			// The 64-byte remote ID is stored, and the callback run, only when the device is an
			// RF_IRLight. Otherwise the reply is dropped.
			String curRemoteID = ByteUtil.byteToString(acceptData, 125, 64);
			if (sd instanceof RF_IRLight)
			{
				((RF_IRLight) sd).RemoteID = curRemoteID;

				if (call != null)
				{
					TransManger.RemoveItem(TransNum);
					call.onSucess();
				}

			}
		}
			break;
		default:
			break;
		}

	}

}
