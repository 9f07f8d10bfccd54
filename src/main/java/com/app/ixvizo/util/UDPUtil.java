/*
 * Keeps a single static UDP socket for both sending and receiving, plus static addressing state
 * shared by all callers. The static block resolves the cloud and broadcast addresses and opens the
 * socket; a failure there is only printed. sendData picks the destination from
 * CURRENT_CONTROL_WAY_FLAG: near-field uses the address last set by setCurrentIp, LAN uses
 * broadcast, cloud uses the fixed service address and port. Any other flag value reuses whatever
 * address and port the previous send left. Replies arrive on the same socket through acceptData.
 */
package com.app.ixvizo.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UDPUtil {
	public static final int NEAR_DIRECT_CONTROL_WAY = 0x0001; // 近场直连控制
	public static final int LAN_DIRECT_CONTROL_WAY = 0x0002; // 局域网直连控制
	public static final int CLOUD_DIRECT_CONTROL_WAY = 0x0003; // 云直连控制
	public static final int TUNNEL_DIRECT_CONTROL_WAY = 0x0004; // 透传直连控制
	private static final int NEAR_LAN_PORT = 55001;
	private static final String CLOUD_SERVICE_ADDRESS = "iotctrl.example";
	private static InetAddress CLOUD_SERVICE_IP;
	private static final int CLOUD_SERVICE_PORT = 65501;
	private static InetAddress LAN_UDP_BROADCAST_IP;
	private static DatagramSocket datagramSendSocket;
	private static InetAddress currentIp;
	private static int currentPort;
	private static DatagramPacket datagramAcceptPacket;
	private static byte[] acceptData = new byte[1024];
	/**
	 * Starts at 0, which matches no control way, so sendData takes its default branch until the
	 * setter runs.
	 */
	private static int CURRENT_CONTROL_WAY_FLAG;

	static {
		try {
			CLOUD_SERVICE_IP = InetAddress.getByName("203.0.113.10");
			LAN_UDP_BROADCAST_IP = InetAddress.getByName("255.255.255.255");
			datagramSendSocket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getCURRENT_CONTROL_WAY_FLAG() {
		return CURRENT_CONTROL_WAY_FLAG;
	}

	public static void setCURRENT_CONTROL_WAY_FLAG(
			int cURRENT_CONTROL_WAY_FLAG) {
		CURRENT_CONTROL_WAY_FLAG = cURRENT_CONTROL_WAY_FLAG;
	}

	public static InetAddress getCurrentIp() {
		return currentIp;
	}

	public static void setCurrentIp(String currentIp) {
		InetAddress mCurrentIp = null;
		try {
			mCurrentIp = InetAddress.getByName(currentIp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// A name that fails to resolve falls back to the broadcast address rather than leaving
		// currentIp null.
		if (mCurrentIp == null) {
			mCurrentIp = LAN_UDP_BROADCAST_IP;
		}
		UDPUtil.currentIp = mCurrentIp;
	}

	public static void sendData(byte[] transDataPacket) {
		switch (CURRENT_CONTROL_WAY_FLAG) {
			case NEAR_DIRECT_CONTROL_WAY:
				currentIp = getCurrentIp();
				currentPort = NEAR_LAN_PORT;
				break;
			case LAN_DIRECT_CONTROL_WAY:
				currentIp = LAN_UDP_BROADCAST_IP;
				currentPort = NEAR_LAN_PORT;
				break;
			case CLOUD_DIRECT_CONTROL_WAY:
				currentIp = CLOUD_SERVICE_IP;
				currentPort = CLOUD_SERVICE_PORT;
				break;
			default:
				break;
		}
		DatagramPacket datagramSendPacket = new DatagramPacket(transDataPacket,
				transDataPacket.length, currentIp, currentPort);
		try {
			datagramSendSocket.send(datagramSendPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only near-field control uses the given IP; the LAN and cloud modes overwrite currentIp
	 * inside sendData.
	 */
	public static void sendData(byte[] transDataPacket, String Ip) {
		setCurrentIp(Ip);
		sendData(transDataPacket);
	}

	/**
	 * Blocks until a datagram arrives. The shared 1024-byte buffer is returned and overwritten by
	 * each call; its first bytes become the sender's address. After an error null is returned.
	 */
	public synchronized static Object acceptData() {
		datagramAcceptPacket = new DatagramPacket(acceptData, acceptData.length);
		try {
			datagramSendSocket.receive(datagramAcceptPacket);
			// 将发送方的IPv4地址写入数据开头
			byte[] IPbyte = datagramAcceptPacket.getAddress().getAddress();
			// An IPv4 sender fills bytes 0 to 3; the loop copies the full length of the address
			// array, so an IPv6 sender would fill 16 bytes.
			for (int i = 0; i < IPbyte.length; i++) {
				acceptData[i] = IPbyte[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return acceptData;
	}
}
