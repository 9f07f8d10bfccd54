/*
 * Sends Wi-Fi credentials by encoding them in the destination addresses of one-byte multicast UDP
 * packets, then waits for a reply. On the shared instance, StartLink takes CRC32 values of the
 * SSID and password, zero-pads the password to a multiple of 16 bytes and AES-encrypts it. It then
 * starts xmitterThread, which loops a three-state machine (preamble, SSID, password) sending to
 * 239.x.y.z on port 5500. At the same time a CheckThread listens on UDP port 50000 for an "OPP"
 * version 1.1 packet and calls the callback once. StopLink stops both loops.
 */
package sdk.link.WifiLinkSource.marvel;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class MarvelLink {
	private Context mContext = null;
	private static MarvelLink mLink = null;

	int m_passCRC;
	int m_ssidCRC;
	byte m_passphrase[];
	char m_preamble[];
	MulticastSocket ms;
	String m_ssid;
	private int state, substate;
	int m_ssidLen, m_passLen;
	WifiInfo wifiInf = null;
	/**
	 * Volatile so the sender loop sees StopLink clear it; while it is true, StartLink skips
	 * encoding and does not start a second sender.
	 */
	volatile Boolean xmitStarted = false;
	WifiManager wm = null;

	private DatagramSocket mSocket = null;

	/**
	 * 检测连接socket线程
	 */
	private Thread mCk_thread = null;

	/**
	 * 连接socket线程
	 */
	private Thread xmitter_Thread = null;

	ConnectCallBack mCallBack = null;

	protected MarvelLink() {
		xmitStarted = false;
	}

	/**
	 * Creates the instance lazily, so every caller of StartLink and StopLink works on the same
	 * sockets, thread and fields.
	 */
	public static MarvelLink getInstence() {
		if (mLink == null) {
			mLink = new MarvelLink();
		}
		return mLink;
	}

	public void resetStateMachine() {
		state = 0;
		substate = 0;
	}

	/**
	 * Derives a 256-bit AES key from key with PBKDF2-HMAC-SHA1, using 4096 rounds and the SSID
	 * bytes as salt, then encrypts plainText in CBC mode; returns null if any listed exception
	 * occurs.
	 */
	public static byte[] myEncrypt(String key, byte[] plainText, String ssid) {
		byte[] salt;
		byte[] iv = new byte[16];
		byte[] encrypted = null;
		for (int i = 0; i < 16; i++) {
			iv[i] = 0;
		}
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		int iterationCount = 4096;
		int keyLength = 256;

		try {
			salt = ssid.getBytes();

			Log.d("MRVL", "salt itercount " + ssid + " " + iterationCount);
			KeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, iterationCount, keyLength);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
			encrypted = cipher.doFinal(plainText);
		} catch (InvalidKeySpecException e) {

			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (NoSuchPaddingException e) {

			e.printStackTrace();
		} catch (InvalidKeyException e) {

			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {

			e.printStackTrace();
		} catch (BadPaddingException e) {

			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {

			e.printStackTrace();
		}
		return encrypted;
	}

	private static boolean validate(String pass, String key) {
		return true;
	}

	public void StopLink() {
		// Clearing the flag first makes the sender loop exit at its next check even when it is not
		// sleeping; the interrupt ends a pending 20 ms sleep.
		xmitStarted = false;
		xmitter_Thread.interrupt();
		try {
			// Closing the receive socket makes the blocked receive in checkConnect throw, which
			// ends the CheckThread.
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Encodes the credentials and starts the sender only if none is running. On every call it
	 * replaces the port-50000 socket and starts a new CheckThread that reports to CallBack.
	 */
	public void StartLink(Context ctx, String ssid, String pwd, ConnectCallBack CallBack) {
		mContext = ctx;

		String pass = pwd;
		String key = "device_key";
		mCallBack = CallBack;
		wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifiInf = wm.getConnectionInfo();
		try {
			if (!xmitStarted) {
				if (!validate(pass, key))
					return;

				xmitStarted = true;

				CRC32 crc32 = new CRC32();
				crc32.reset();
				crc32.update(pass.getBytes());
				m_passCRC = (int) crc32.getValue() & ~0;
				Log.d("MRVL", Integer.toHexString(m_passCRC));

				m_ssid = ssid;
				m_ssidLen = m_ssid.getBytes().length;
				Log.d("MRVL", "SSID LENGTH IS " + m_ssidLen);

				CRC32 crc32_ssid = new CRC32();
				crc32_ssid.reset();
				crc32_ssid.update(m_ssid.getBytes());
				m_ssidCRC = (int) crc32_ssid.getValue() & ~0;

				if (key.length() != 0) {
					byte[] passBytes = pass.getBytes();
					// Rounds the length up to a multiple of 16 and leaves the extra bytes as
					// zeros: 10 bytes become 16, 16 stay 16, and 20 become 32.
					if (passBytes.length % 16 == 0) {
						m_passLen = passBytes.length;
					} else {
						m_passLen = 16 - passBytes.length % 16 + passBytes.length;
					}

					byte[] plainPass = new byte[m_passLen];
					for (int i = 0; i < passBytes.length; i++) {
						plainPass[i] = passBytes[i];
					}

					// PKCS7 padding makes the ciphertext one block longer than m_passLen, but the
					// sender reads only its first m_passLen bytes.
					m_passphrase = myEncrypt(key, plainPass, m_ssid);
				} else {
					m_passphrase = pass.getBytes();
					m_passLen = m_passphrase.length;
				}

				m_preamble = new char[6];
				m_preamble[0] = 'E';
				m_preamble[1] = 'Z';
				m_preamble[2] = 'P';
				m_preamble[3] = 'R';
				m_preamble[4] = '2';
				m_preamble[5] = '2';

				resetStateMachine();

				xmitter_Thread = new xmitterThread();
				xmitter_Thread.start();
			}
		} catch (Error e1) {
			Log.e("MRVL", e1.toString());
		}

		try {
			// Closing a socket left by an earlier call ends that call's CheckThread and frees port
			// 50000 for the new bind.
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}

			if (mSocket == null) {
				mSocket = new DatagramSocket(50000);
				// 接收组播用
				class CheckThread extends Thread {

					@Override
					public void run() {
						super.run();
						checkConnect(mCallBack);
					}
				}

				mCk_thread = new CheckThread();
				mCk_thread.start();
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 检测连接socket方法
	 */
	public void checkConnect(ConnectCallBack callBack) {
		try {
			// Receives until a packet's first three bytes decode to "OPP" and its fourth byte is
			// 0x11, then notifies once and returns; it skips every other packet.
			byte[] bytes = new byte[64];

			DatagramPacket packet = new DatagramPacket(bytes, bytes.length);

			while (true) {
				mSocket.receive(packet);
				if (packet != null) {
					String data = new String(packet.getData(), 0, 3);

					Log.i("MRVL", data);
					if (!"OPP".equals(data)) {
						Log.i("MRVL", "\ufffd\ufffd\ufffd\ufffdopp\ufffd\u3ca5\ufffd\ufffd");
						continue;
					}
					byte date1 = packet.getData()[3];

					// The high nibble is the major version and the low nibble the minor: 0x11
					// gives 1.1, the only pair accepted.
					int major_version = (date1 >> 4) & 0x0f;
					int minor_version = date1 & 0x0f;

					if (!(major_version == 1 && minor_version == 1))
						continue;

					Log.i("MRVL", "\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					if (callBack != null) {
						callBack.didConnect();
						return;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class xmitterThread extends Thread {
		/**
		 * Sends the one-byte payload to 239.(u&0x7f).m.l on port 5500, so the data travels in the
		 * address octets; send failures are only logged.
		 */
		private void xmitRaw(int u, int m, int l) {

			byte[] data = "a".getBytes();
			int i = u & 0x7f;
			try {
				InetAddress sessAddr;
				sessAddr = InetAddress.getByName("239." + i + "." + m + "." + l);
				DatagramPacket dp = new DatagramPacket(data, data.length, sessAddr, 5500);
				ms.send(dp);
			} catch (UnknownHostException e) {
				Log.e("MRVL", "Exiting 5");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void xmitState0(int substate) {
			int u, l, m;
			u = (int) m_preamble[substate * 2];
			m = (int) m_preamble[substate * 2 + 1];
			l = substate | (1 << 6) | (1 << 5) | (1 << 4) | (1 << 3);
			xmitRaw(l, m, u);
		}

		private void xmitState1(int substate, int len) {
			int u, l, m;
			if (substate == 0) {
				u = 0x40;
				xmitRaw(u, m_ssidLen, m_ssidLen);
			} else if (substate == 1 || substate == 2) {
				l = m_ssidCRC >> ((((substate - 1) * 2) + 0) * 8) & 0x000000ff;
				m = m_ssidCRC >> ((((substate - 1) * 2) + 1) * 8) & 0x000000ff;
				u = substate | (1 << 6);
				xmitRaw(u, m, l);
			} else {
				u = m_ssid.getBytes()[(substate - 3) * 2] & 0xff;
				if (len == 2)
					m = m_ssid.getBytes()[(substate - 3) * 2 + 1] & 0xff;
				else
					m = 0x00;
				l = substate | (1 << 6);
				xmitRaw(l, m, u);
			}
		}

		/**
		 * Uses the same layout as xmitState1 for the encrypted password, without the 0x40 flag:
		 * substate 0 goes to 239.0.len.len and data substate s goes to 239.s.b1.b0.
		 */
		private void xmitState2(int substate, int len) {
			int u, l, m;
			if (substate == 0) {
				u = 0x00;
				xmitRaw(u, m_passLen, m_passLen);
			} else if (substate == 1 || substate == 2) {
				l = m_passCRC >> ((((substate - 1) * 2) + 0) * 8) & 0x000000ff;
				m = m_passCRC >> ((((substate - 1) * 2) + 1) * 8) & 0x000000ff;
				u = substate;
				xmitRaw(u, m, l);
			} else {
				u = m_passphrase[(substate - 3) * 2] & 0xff;

				if (len == 2)
					m = m_passphrase[(substate - 3) * 2 + 1] & 0xff;
				else
					m = 0x00;
				l = substate;
				xmitRaw(l, m, u);
			}
		}

		private void stateMachine() {
			switch (state) {
			case 0:
				if (substate == 3) // end of state0
				{
					state = 1;
					substate = 0;
				} else {
					xmitState0(substate);
					substate++;
				}
				break;
			case 1:
				xmitState1(substate, 2);
				substate++;
				// Odd length, e.g. 5: after substate 4 (bytes 2 and 3) substate is 5 and 5*2
				// equals 10, so substate 5 sends byte 4 alone and state 2 begins.
				if (m_ssidLen % 2 == 1) {
					// 奇数长度时最后一个字节单独发送
					if (substate * 2 == m_ssidLen + 5) {
						xmitState1(substate, 1);
						state = 2;
						substate = 0;
					}
					break;
				}
				// Even length, e.g. 4: substates 0 to 4 are sent, then (5-1)*2 = 8 = 4+4 and state
				// 2 begins.
				if ((substate - 1) * 2 == m_ssidLen + 4) {
					state = 2;
					substate = 0;
				}
				break;
			case 2:
				xmitState2(substate, 2);
				substate++;
				if (m_passLen % 2 == 1) {
					if (substate * 2 == m_passLen + 5) {
						xmitState2(substate, 1);
						state = 0;
						substate = 0;
					}
					break;
				}
				// m_passLen from StartLink is a multiple of 16, so this branch ends the state: for
				// 16, substates 0 to 10 are sent, and then the whole cycle repeats.
				if ((substate - 1) * 2 == m_passLen + 4) {
					// end of state2
					state = 0;
					substate = 0;
				}
				break;
			default:
				Log.e("MRVL", "I shouldn't be here");
				break;
			}
		}

		private void ProcessPacket() {
			WifiManager.MulticastLock mcastLock = wm.createMulticastLock("mcastlock");

			mcastLock.acquire();
			try {
				ms = new MulticastSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
			while (!isInterrupted()) {
				// Pauses 20 ms only at the start of each full cycle; packets within a cycle go out
				// back to back.
				if (state == 0 && substate == 0) {
					try {
						sleep(20);
					} catch (InterruptedException e) {
						break;
					}
				}

				if (!xmitStarted)
					break;

				stateMachine();
			}
			ms.close();
			mcastLock.release();

			Log.i("MRVL", "quit thread");
		}

		@Override
		public void run() {
			super.run();
			ProcessPacket();
		}

	}
}
