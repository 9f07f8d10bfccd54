/*
 * Sends command datagrams to a device on the LAN and to a cloud relay, and receives and checks
 * replies, all through one DatagramSocket opened in the static initializer. sendData appends an
 * 8-byte trailer to cloud data with GetMagicPacket before sending it. acceptData blocks on that
 * same socket and decrypts replies that came from the cloud port. It then finds the device by a
 * number at offset 104, checks its ID, decrypts with the device's local password and verifies the
 * CRC, returning null for anything rejected.
 */
package com.sdk.ixvizo.wifi.util;

import android.util.Log;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.TransManger;
import com.sdk.ixvizo.wifi.device.BaseDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPUtil {

    final static String CLOUD_SERVICE_ADDRESS = "cloud-control.example";
    private final static int NEAR_LAN_PORT = 55001;//本地
    private final static int CLOUD_SERVICE_PORT = 65501;//云端

    private static InetAddress CLOUD_ADD = null;

    /**
     * Receive buffer reused by every acceptData call; DatagramSocket.receive cuts off any datagram
     * longer than its 1024 bytes.
     */
    private static byte[] acceptData = new byte[1024];
    private static DatagramPacket acceptPacket;


    private static DatagramSocket sendSocket;

    static {
        try {
            // Bound to a port picked by the system; if creation fails, the exception is only
            // printed and the field stays null.
            sendSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends the trailer after the payload: a 20-byte input gives 28 bytes, with bytes 0-19
     * copied, 20-23 the constant from intToByte, 24-25 a zero short and 26-27 serverSeq. A null
     * input gives null.
     */
    private static byte[] GetMagicPacket(short serverSeq, byte[] recv_data) {
        if (recv_data != null) {
            byte[] send_data = new byte[recv_data.length + 8];
            byte[] Cribmagic = ByteUtil.intToByte(0x147DAC8E);
            byte[] recvserverbufSeq = ByteUtil.shortToByte(serverSeq);
            byte[] recvserverbufSeq_OS = ByteUtil.shortToByte((short) 0x0000);

            System.arraycopy(recv_data, 0, send_data, 0, recv_data.length);
            System.arraycopy(Cribmagic, 0, send_data, recv_data.length, 4);
            System.arraycopy(recvserverbufSeq_OS, 0, send_data, recv_data.length + 4, 2);
            System.arraycopy(recvserverbufSeq, 0, send_data, recv_data.length + 4 + 2, 2);
            return send_data;
        } else {
            return null;
        }
    }


    /**
     * Sends data_local to ip_local on port 55001 and data_cloud, unchanged, to ip_cloud on port
     * 65501. Either half is skipped when its data is null; a host that cannot be resolved is
     * printed and that half is not sent.
     */
    public static void sendData_ori(byte[] data_local, String ip_local, byte[] data_cloud, String ip_cloud) {

        DatagramPacket datagramSendPacket;
        InetAddress ipaddress_local = null;
        InetAddress ipaddress_cloud = null;
        if (data_local != null) {
            try {
                ipaddress_local = InetAddress.getByName(ip_local);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            // The packet is built before the null test; that test is what stops a send to an
            // unresolved address.
            datagramSendPacket = new DatagramPacket(data_local, data_local.length, ipaddress_local, NEAR_LAN_PORT);
            if (ipaddress_local != null) {
                try {
                    sendSocket.send(datagramSendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (data_cloud != null) {
            try {
                ipaddress_cloud = InetAddress.getByName(ip_cloud);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            datagramSendPacket = new DatagramPacket(data_cloud, data_cloud.length, ipaddress_cloud, CLOUD_SERVICE_PORT);

            if (ipaddress_cloud != null) {
                try {
                    sendSocket.send(datagramSendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Unlike sendData_ori, the cloud target is the fixed CLOUD_SERVICE_ADDRESS, resolved anew on
     * each call, and the data is wrapped by GetMagicPacket with sequence 0.
     */
    public static void sendData(byte[] data_local, String ip_local, byte[] data_local_only_cloud) {

        DatagramPacket datagramSendPacket;
        InetAddress ipaddress_local = null;
        InetAddress ipaddress_cloud = null;
        if (data_local != null) {
            try {
                ipaddress_local = InetAddress.getByName(ip_local);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            datagramSendPacket = new DatagramPacket(data_local, data_local.length, ipaddress_local, NEAR_LAN_PORT);
            if (ipaddress_local != null) {
                try {
                    sendSocket.send(datagramSendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (data_local_only_cloud != null) {
            try {
                ipaddress_cloud = InetAddress.getByName(CLOUD_SERVICE_ADDRESS);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // Cannot be null here, because data_local_only_cloud was checked above.
            byte[] data_cloud = GetMagicPacket((short) 0, data_local_only_cloud);
            datagramSendPacket = new DatagramPacket(data_cloud, data_cloud.length, ipaddress_cloud, CLOUD_SERVICE_PORT);
            if (ipaddress_cloud != null) {
                try {
                    sendSocket.send(datagramSendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Synchronized so that only one caller waits in receive and fills the shared buffer and packet
     * at a time. The call blocks until a datagram arrives; any receive error, such as a closed
     * socket, returns null.
     */
    public static synchronized byte[] acceptData() {

        if (acceptData == null) {
            acceptData = new byte[1024];
        }
        acceptPacket = new DatagramPacket(acceptData, acceptData.length);
        try {
            sendSocket.receive(acceptPacket);
        } catch (Exception e) {
            Log.d("roger", "socket close");
            e.printStackTrace();
            return null;
        }

        // Copies only the received length, so the next receive into the shared buffer cannot
        // change the array that is returned.
        byte[] recdata = new byte[acceptPacket.getLength()];
        System.arraycopy(acceptData, 0, recdata, 0, recdata.length);

        // The message type is read as 4 bytes at offset 116, so anything under 120 bytes is
        // dropped; for example, a 119-byte datagram returns null.
        if (recdata.length < 116 + 4) {
            return null;
        }

        // A source port of 65501 marks a cloud reply, which is decrypted in place before any field
        // is read, so the offsets below apply to the decrypted bytes.
        if (acceptPacket.getAddress() != null && acceptPacket.getPort() == CLOUD_SERVICE_PORT) {
            EncryptionUtil_New.DeCodeCloud(recdata, IxvizoApplication.getSPU().getPWDcloud());
        }

        // The number at offset 104 picks the device from TransManger; dev is null when none
        // matches.
        int Transtempnum = ByteUtil.byteToInt(recdata, 104);
        BaseDevice dev = TransManger.FindDevice(Transtempnum);

        int mUlMesType = ByteUtil.byteToIntUlMesType(recdata, 116);
        // Message types in this list skip the ID check, local decryption and CRC check, and are
        // returned as they stand.
        if (mUlMesType != 0XFFEEEEFF &&
                mUlMesType != 0X020F0000 &&
                mUlMesType != 0X02150000 &&
                mUlMesType != 0X02040000 &&
                mUlMesType != 0X02110000 &&
                mUlMesType != 0X02020000 &&
                mUlMesType != 0X02360000 && mUlMesType != 0X02410000 && mUlMesType != 0X12789AF1 && mUlMesType != 0X12789AEF) {

            // Type 0X02220000 skips only the ID check; it still gets local decryption and the CRC
            // check.
            if ((dev != null && mUlMesType != 0X02220000)) {
                // Both IDs are read before local decryption, so they are compared as the bytes
                // stood on arrival.
                int IDL = ByteUtil.byteToInt(recdata, 60);
                int IDH = ByteUtil.byteToInt(recdata, 64);
                int oriIDL = dev.getIDL();
                int oriIDH = dev.getIDH();
                // Only a device whose ID is known (not 0 or -1) refuses a packet with another ID.
                if (oriIDL != 0 && oriIDL != -1) {
                    if (oriIDL != IDL || oriIDH != IDH) {
                        return null;
                    }
                }
            }
            if (dev != null) {
                byte[] pwdloc = dev.getLocalPWD();
                // Decryption works in place, so the CRC check below runs on the decrypted bytes; a
                // packet with no matching device is CRC-checked without local decryption.
                EncryptionUtil_New.DeCodeLocal(recdata, pwdloc);
            }

            // A CRC failure returns null; the log line is written only when the device is known.
            if (!EncryptionUtil_New.checkCRC(recdata)) {
                if (dev != null) {
                    Log.d("roger", dev.getAucDesc() + " CRC错误");
                }
                recdata = null;
            }
        }
        return recdata;
    }
}
