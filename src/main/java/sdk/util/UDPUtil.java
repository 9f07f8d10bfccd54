/*
 * Exchanges UDP datagrams with devices on the local network and with a cloud service, using a
 * single shared socket for both sending and receiving. The static block opens the socket and
 * resolves the cloud host on a pool thread, storing its dotted IP through getSPU(); sendData later
 * reads that stored IP for every cloud send. acceptData blocks on the same socket and copies out
 * the received bytes. It decodes packets that come from the cloud with the cloud password, reads
 * the transaction number and message type from fixed header offsets, and then drops the packet,
 * passes it through unchanged, or decodes it with a per-device key and checks its CRC.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import com.renvinix.znlib.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.manger.TransManger;

public class UDPUtil {

	private static final String CLOUD_SERVICE_ADDRESS = "iotctrl.vendor.example";
	/**
	 * Also used in acceptData to recognise replies that come from the cloud by their source port.
	 */
	private static final int CLOUD_SERVICE_PORT = 65501;
	/**
	 * Destination port for packets sent to a device's LAN address.
	 */
	private static final int NEAR_LAN_PORT = 55001;
	// 报文头中读取的最后一个字段（偏移116，4字节）结束的位置
	private static final int MIN_PACKET_LENGTH = 120;

	private static InetAddress CLOUD_ADD = null;

	/**
	 * Receive buffer shared by every call; a longer datagram is cut to 1024 bytes by
	 * DatagramPacket.
	 */
	private static byte[] acceptData = new byte[1024];
	private static DatagramPacket acceptPacket;

	/**
	 * Because this socket both sends and receives, replies to sent packets come back to its local
	 * port.
	 */
	private static DatagramSocket sendSocket;

	static {
		try {
			sendSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}

		// The lookup runs on a pool thread, so class loading does not wait for DNS; until it
		// finishes, getIPCloud returns whatever value was stored before.
		IxvizoApplication.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				InetAddress cloud;
				try {
					cloud = InetAddress.getByName(CLOUD_SERVICE_ADDRESS);
					byte[] bip = cloud.getAddress();
					// The first four address bytes are read as an int; a zero result leaves the
					// stored cloud IP unchanged.
					int intip = ByteUtil.byteToInt(bip, 0);
					if (intip != 0) {
						String ip = ByteUtil.byteToStringIP(bip, 0);
						IxvizoApplication.getSPU().setIPCloud(ip);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Either packet may be null to skip that destination; the local packet is sent first, and both
	 * go through sendSocket.
	 */
	public static void sendData(final byte[] localPacket,
			final String IP_Local, final byte[] cloudPacket) {
		// 发送到近端
		InetAddress localAdd = null;// 近端地址
		InetAddress cloudAdd = null;// 云端地址
		if (localPacket != null) {
			try {
				localAdd = InetAddress.getByName(IP_Local);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			DatagramPacket datagramSendPacket = new DatagramPacket(localPacket,
					localPacket.length, localAdd, NEAR_LAN_PORT);
			try {
				// A closed socket is replaced by a new one, which binds a new local port, so later
				// replies arrive there.
				if (sendSocket.isClosed()) {
					LogUtils.print("近端socket关闭");
					sendSocket = new DatagramSocket();
				}
				sendSocket.send(datagramSendPacket);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (cloudPacket != null) {
			try {
				// Uses the IP stored by the static block rather than resolving the host name
				// again.
				cloudAdd = InetAddress
						.getByName(IxvizoApplication.getSPU().getIPCloud());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			DatagramPacket datagramSendPacket = new DatagramPacket(cloudPacket,
					cloudPacket.length, cloudAdd, CLOUD_SERVICE_PORT);

			// If the stored IP could not be resolved, the cloud send is skipped.
			if (cloudAdd != null) {
				try {
					if (sendSocket.isClosed()) {
						LogUtils.print("云端socket关闭");
						sendSocket = new DatagramSocket();

					}
					sendSocket.send(datagramSendPacket);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Synchronized because the buffer and packet are shared statics. The method returns null on a
	 * socket error, a short packet, a cloud packet with no stored password, a dropped message type
	 * or a failed CRC.
	 */
	public synchronized static byte[] acceptData() {

		if (acceptData == null) {
			acceptData = new byte[1024];
		}

		// A fresh packet on each call resets the receive length to the full buffer.
		acceptPacket = new DatagramPacket(acceptData, acceptData.length);
		try {
			if (sendSocket.isClosed()) {
				LogUtils.print("接收socket关闭");
				sendSocket = new DatagramSocket();
				Thread.sleep(5000);
			}
			sendSocket.receive(acceptPacket);
		} catch (Exception e) {
			LogUtils.print("   socket catch");
			e.printStackTrace();
			return null;
		}

		// The copy keeps the returned data from being overwritten by the next receive into
		// acceptData.
		byte[] recdata = new byte[acceptPacket.getLength()];
		System.arraycopy(acceptData, 0, recdata, 0, recdata.length);

		// The header reads at offsets 104 and 116 need these bytes; for example, a 100-byte
		// datagram returns null.
		if (recdata.length < MIN_PACKET_LENGTH) {
			LogUtils.print("接收消息 长度不足：" + recdata.length);
			return null;
		}

		LogUtils.print("接收消息 原来recdata：" + ByteUtil.byteToHexStringNoBlank(recdata));

		String ipstr;
		int portstr;
		int portcloud;
		String ipcloud;

		ipstr = IxvizoApplication.getSPU().getIPCloud();
		portstr = CLOUD_SERVICE_PORT;
		portcloud = acceptPacket.getPort();
		ipcloud = acceptPacket.getAddress().getHostAddress();

		LogUtils.print("接收消息 ipcloud：" + ipcloud + " portcloud" + portcloud
				+ " ipstr：" + ipstr + " portstr：" + portstr);

		// A packet counts as a cloud packet only if both its source address equals the stored
		// cloud IP and its source port is 65501; any other packet takes the local path below.
		if (ipcloud.equals(ipstr) && portcloud == portstr) {

			// Cloud packets cannot be decoded without a password, so they are discarded.
			if (IxvizoApplication.getSPU().getPWDcloud() == null
					|| IxvizoApplication.getSPU().getPWDcloud().length() == 0) {
				return null;
			}

			EncryptionUtil.DeCodeCloud(recdata, IxvizoApplication.getSPU()
					.getPWDcloud());
			LogUtils.print("接收消息 云端解密："
					+ ByteUtil.byteToHexStringNoBlank(recdata));
		}

		// The transaction number at offset 104 is matched to the device that sent the request; dev
		// is null if no device matches.
		int transNum = ByteUtil.byteToInt(recdata, 104);

		BaseDevice dev = TransManger.FindDevice(transNum);
		int mUlMesType = ByteUtil.byteToIntUlMesType(recdata, 116);

		if (dev != null) {
			LogUtils.print("接收消息 设备详情" + dev.getDeviceInfo());
		}

		LogUtils.print("接收消息 mUlMesType: "
				+ ByteUtil.byteToHexStringNoBlank(ByteUtil
						.intToByte(mUlMesType)));

		if (mUlMesType == 0x12789AEF || mUlMesType == 0x12789AF1
				|| mUlMesType == 0xFFEEEEFF) {// 这些消息类型直接丢弃
			recdata = null;
			LogUtils.print("接收消息 不处理");
		} else if (mUlMesType == 0x02040000 || mUlMesType == 0x02110000
				|| mUlMesType == 0x02020000 || mUlMesType == 0x02360000) {

			LogUtils.print("接收消息 不需要解密： 数据："
					+ ByteUtil.byteToHexStringNoBlank(recdata));

		} else {

			// With no matching device, local decoding is skipped, but the CRC check still runs.
			if (dev != null) {
				// 本地解密
				byte[] pwdloc = dev.getMac();
				// When the protocol field at offset 44 is 3, the key is the fixed string below
				// instead of the device MAC.
				int proto = ByteUtil.byteToInt(recdata, 44);
				LogUtils.print("proto: " + proto);
				if (proto == 3) {
					// 协议3使用固定密钥而不是MAC
					String str = "LOCAL_KEY_PLACEHOLDER";
					pwdloc = str.getBytes();
				}
				EncryptionUtil.DeCodeLocal(recdata, pwdloc);
				LogUtils.print("接收消息 本地解密：" + ByteUtil.byteToHexStringNoBlank(recdata));
			}

			// A failed CRC turns the result into null.
			if (!EncryptionUtil.checkCRC(recdata)) {
				// 解密校正失败
				if (dev != null) {
					LogUtils.print("CRC错误");
				}
				LogUtils.print("接收消息 crc验证失败");
				recdata = null;
			}
		}
		return recdata;

	}
}
