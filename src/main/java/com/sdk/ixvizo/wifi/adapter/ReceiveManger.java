/*
 * Dispatches each received packet by the message type read at offset 116. The transaction number
 * read at offset 104 finds the pending TransItem, which recovers the device and callback the
 * sender registered. A header error updates the token flag or a device's control flag, and one
 * message type maps an opcode byte to the callback. Five types are handled without a transaction
 * device, and every other type needs a matched device. hasBytes guards each read, and short
 * packets are dropped without any callback.
 */
package com.sdk.ixvizo.wifi.adapter;

import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.imethod.ITimer;
import com.sdk.ixvizo.wifi.link.IxvizoLink;
import com.sdk.ixvizo.wifi.model.Timer_Info;
import com.sdk.ixvizo.wifi.model.TransItem;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;
import com.sdk.ixvizo.wifi.util.NetUtil;
import com.sdk.ixvizo.wifi.util.PackageAnalyzeUtil;
import com.sdk.ixvizo.wifi.util.SyncDeviceUtil;

public class ReceiveManger {
    public static BaseDevice dev;

    public static void getDataFromWifiAccDataPacket(byte[] acceptData) {
        // Packets shorter than 120 bytes cannot hold the header fields read at offsets 104 and
        // 116, so they are ignored.
        if (!hasBytes(acceptData, 120)) {
            return;
        }
        int mUlMesType = ByteUtil.byteToIntUlMesType(acceptData, 116);
        int transNum = ByteUtil.byteToIntUlMesType(acceptData, 104);

        IWifiMsgCallback call = null;
        BaseDevice dev = null;
        // An unknown transaction number leaves dev and call null. Device-specific types are then
        // dropped at the last branch.
        TransItem tItem = TransManger.FindItem(transNum);
        if (tItem != null) {
            dev = tItem.dev;
            call = tItem.callback;
        }

        // 报文头错误
        if (mUlMesType == -1118465) {
            if (!hasBytes(acceptData, 128)) {
                return;
            }
            // The fail type sits at offset 124, which is why 128 bytes are required. Type 6 clears
            // the shared token flag that the startup flow reads. Type 8 clears the friend flag,
            // but only when the transaction identified a device.
            int failtype = ByteUtil.byteToInt(acceptData, 124);
            if (failtype == 6) {
                DeviceManger.isTokenCorrect = false;
                LogAnaUtil.Ana_Msg("Token错误");
            } else if (failtype == 8 && dev != null) {
                dev.setFriend(false);
                String str = String.format("设备失去控制权%d", dev.getIDL());
                LogAnaUtil.Ana_Msg(str);
            }
        } else if (mUlMesType == 37093376) {
            if (call != null && hasBytes(acceptData, 125)) {
                // Opcodes 0, 1 and 2 map to success, code 40 and code 41. Any other value calls
                // nothing, but the transaction is still removed below.
                int opcode = acceptData[124];
                switch (opcode) {
                    case 0:
                        call.onSucess();
                        break;
                    case 1:
                        call.onFail_Content(40);
                        break;
                    case 2:
                        call.onFail_Content(41);
                        break;
                }
            }
            // The entry is removed whether or not a callback was registered or the length check
            // passed.
            TransManger.RemoveItem(transNum);
        } else if (mUlMesType == 34537472
                || mUlMesType == 34930688
                || mUlMesType == 33685504
                || mUlMesType == 37814272
                || mUlMesType == 309893873) {
            ProcessWithNoDev(mUlMesType, acceptData, call);
        } else if (dev != null) {
            ProcessWithDev(mUlMesType, dev, transNum, call, acceptData);
        }
    }

    private static void ProcessWithDev(int msgtype, BaseDevice dev, int transNum, IWifiMsgCallback call, byte[] acceptData) {

        // 查询状态
        if (msgtype == 51380224) {

            if (!hasBytes(acceptData, 124)) {
                return;
            }
            // The state is everything from offset 124 to the end; a packet of exactly 124 bytes
            // yields an empty array.
            byte[] bstate = new byte[acceptData.length - 124];
            System.arraycopy(acceptData, 124, bstate, 0, bstate.length);
            dev.setB_state(bstate);
            dev.ProcessQueryState(bstate, transNum, call);

        } else if (msgtype == 34668544) {
            // 查询版本

            if (!hasBytes(acceptData, 138)) {
                return;
            }
            // A cloud version greater than the local version marks the device as not latest. Equal
            // versions count as latest.
            int cloudversion = ByteUtil.byteToInt(acceptData, 134);
            dev.setCloudverison(cloudversion);
            if (dev.getCloudverison() > dev.getVersion()) {
                dev.setisLatest(false);
            } else {
                dev.setisLatest(true);
            }
            // Without a callback the transaction entry stays in TransManger.
            if (call != null) {
                TransManger.RemoveItem(transNum);
                call.onSucess();
            }

        } else if (msgtype == 67239936) {
            // 查询定时

            if (!hasBytes(acceptData, 170)) {
                return;
            }
            // Copies 45 bytes starting at offset 125, hence the 170-byte minimum. The cast
            // requires the device to implement ITimer.
            byte[] timeb = new byte[45];
            System.arraycopy(acceptData, 125, timeb, 0, 45);
            ((ITimer) dev).setTimerInfo(Timer_Info.getTimerListFromByte(timeb));
            if (call != null) {
                TransManger.RemoveItem(transNum);
                call.onSucess();
            }
        } else if (msgtype == 38010880) {
            // OTA 进度

            if (!hasBytes(acceptData, 126)) {
                return;
            }
            // The byte is signed, so a raw 0xFF is stored as -1. It is always stored, but it is
            // broadcast only when it lies in 0 to 100.
            int pro = acceptData[125];
            dev.setOTAProgress(pro);
            if (pro >= 0 && pro <= 100) {
                BroadcastManger.BroadCast_OTAProgress(dev, pro);
            }
        } else {
            // Every other device message goes to the device with the same transaction context,
            // which it can use to answer the callback.
            dev.ProcessCommonMsg(msgtype, acceptData, transNum, call);
        }

    }

    private static void ProcessWithNoDev(int msgtype, byte[] acceptData, IWifiMsgCallback callback) {
        switch (msgtype) {
            case 34537472:
                // 设备上线主动上报

                if (!hasBytes(acceptData, 138)) {
                    break;
                }
                // The 8-byte MAC at offset 130 selects the known device. Reports from unknown MACs
                // are ignored.
                byte[] mac = ByteUtil.byteToByteArray(acceptData, 130, 8);
                BaseDevice updev = DeviceManger.getDeviceByMac(mac);
                if (updev != null) {
                    updev.ProcessActiveReport(acceptData);
                }

                break;
            case 34930688:
                // 事件推送
                int did_l = ByteUtil.byteToInt(acceptData, 60);
                int did_h = ByteUtil.byteToInt(acceptData, 64);
                updev = DeviceManger.getDeviceByIDLIDH(did_l, did_h);
                if (updev != null) {
                    updev.ProcessPushMsg(acceptData);
                }
                break;

            case 33685504:
                processSearchDev(acceptData);
                break;

            case 37814272:

                // Starts a cloud device download with mode 2 and no callback.
                SyncDeviceUtil.DownloadDevice(2, null);
                break;
            case 309893873:
                NetUtil.ShakeRec();
                break;
        }
    }

    private static boolean hasBytes(byte[] data, int end) {
        return data != null && data.length >= end;
    }

    public static void processSearchDev(byte[] acceptData) {

        BaseDevice smartDevice = PackageAnalyzeUtil.getSmartDeviceFromAcceptData(acceptData);
        if (smartDevice != null) {
            boolean isnew = false;
            // A device counts as new when no known device shares its MAC.
            if (!DeviceManger.isSameDeviceByMac(smartDevice)) {
                isnew = true;
            }

            // Only devices whose isClean() is true are acted on; all others are ignored here.
            if (smartDevice.isClean()) {

                if (IxvizoLink.isContinue()) {
                    // During a link session, the first clean device found becomes the link device.
                    // A known device is swapped for its stored instance, so the list object is the
                    // one linked.
                    if (IxvizoLink.GetLiknDev() == null) {
                        if (isnew == false) {
                            smartDevice = DeviceManger.getDeviceByMac(smartDevice.getMac());
                        }
                        LogAnaUtil.APLink_LogCache(0, "发现合法设备??" + smartDevice.getAucDesc());
                        IxvizoLink.SetLinkDev(smartDevice);
                    }
                } else {
                    // Outside a link session, only known clean devices get the bind command, sent
                    // twice; new devices are skipped.
                    if (isnew == false) {
                        smartDevice = DeviceManger.getDeviceByMac(smartDevice.getMac());
                        smartDevice.SEND_BINDDEVICE();
                        smartDevice.SEND_BINDDEVICE();
                    }
                }
            }
        }
    }

}
