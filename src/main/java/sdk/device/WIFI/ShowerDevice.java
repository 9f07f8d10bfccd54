/*
 * Wraps a Wi-Fi shower device whose getters read fixed byte offsets out of the raw state buffer
 * held by the base class. The command senders build a small payload and pass it to
 * FastPackageUtil.SEND_Common with net type 2 and a 3000 timeout, always without a callback. Every
 * sender except SEND_TEMPERATURE then schedules a job on the application thread pool. That job
 * sleeps for sleepwatitime and sends message type 51314688 with no payload, and only that second
 * send carries the caller's callback. The caller's callback therefore reports the outcome of that
 * later send, not of the command itself.
 */
package sdk.device.WIFI;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IShowerDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class ShowerDevice extends BaseWifiDevice implements IShowerDevice {

    private byte totalopenclose = 0;

    private short settemperature = 37;

    private byte disable_temp = 0;

    public int settemp_max = 42;

    public int settemp_min = 30;

    /**
     * Each getter below indexes the raw state buffer directly, so the buffer must be at least one
     * byte longer than the offset read or an ArrayIndexOutOfBoundsException is thrown.
     */
    public byte getLampswitch() {
        return getRawstate()[8];
    }

    public byte getAirfresh() {
        return getRawstate()[9];
    }

    public byte getBlower() {
        return getRawstate()[10];
    }


    public byte getWarmair1() {
        return getRawstate()[11];
    }


    public byte getWarmair2() {
        return getRawstate()[12];
    }

    public byte getAngle() {
        return getRawstate()[13];
    }

    public byte getSubswitch() {
        return getRawstate()[14];
    }

    /**
     * ByteUtil.byteToShort combines the two bytes at offsets 15 and 16; the three short fields sit
     * back to back at 15, 17 and 19, so the last one needs a buffer of at least 21 bytes.
     */
    public short getTemprature() {
        return ByteUtil.byteToShort(getRawstate(), 15);
    }

    public short getSettemperature() {
        return ByteUtil.byteToShort(getRawstate(), 17);
    }


    public short getHumi() {
        return ByteUtil.byteToShort(getRawstate(), 19);
    }

    /**
     * Offset 33 lies outside the block at 8 to 20, so this getter needs a state buffer of at least
     * 34 bytes.
     */
    public byte getDisable_temp() {
        return getRawstate()[33];
    }

    /**
     * Delay in milliseconds between a command and the delayed send that carries the callback; it
     * is package-private and not final, so it can differ per instance.
     */
    long sleepwatitime = 500;

    /**
     * The payload is a single zero byte under type 51445760; the callback is passed only to the
     * delayed send scheduled below.
     */
    public void SEND_ALLCLOSE(final IWifiMsgCallback callback) {
        byte[] msg ={ (byte) 0};
        FastPackageUtil.SEND_Common(this, 51445760, msg, 2, 3000, null, true,true);
        // Sleeping on the thread pool keeps the calling thread free; this method returns before
        // the delayed send happens.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    // On interruption the trace is printed and the delayed send still goes out at
                    // once, without the rest of the delay.
                    e.printStackTrace();
                }
                // Type 51314688 with no payload is the same message
                // WifiAmbianceLight.SEND_QUERYNIGHTLIGHTMODE sends.
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });

    }

    /**
     * The five-byte payload holds the class SKU as converted by ByteUtil.intToByte in bytes 0 to 3
     * and mod in byte 4; type 54853632 is also the one WifiAmbianceLight uses for its SKU-prefixed
     * template messages.
     */
    public void SEND_TEMPERATURE_DISABLE(byte mod, final IWifiMsgCallback callback) {
        int classsku=this.getClassSKU();
        byte[] msg =new byte[5];
        byte[] msg1=ByteUtil.intToByte(classsku);
        System.arraycopy(msg1,0,msg,0,4);
        msg[4]=mod;
        FastPackageUtil.SEND_Common(this, 54853632, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }

    /**
     * This method and each sender after it up to SEND_ANGLE share one shape: a one-byte payload
     * holding mod under its own type, then the delayed send with the callback.
     */
    @Override
    public void SEND_SUBSWITCH(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        // TwoSwitchDevice sends this same type for its second-channel switch.
        int type = 53542912;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }

    @Override
    public void SEND_LAMPSWITH(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 53936128;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }


    @Override
    public void SEND_AIRFRESH(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 54067200;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }


    @Override
    public void SEND_BLOWER(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 54198272;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }


    @Override
    public void SEND_WARMAIR1(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 54329344;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }

    @Override
    public void SEND_WARMAIR2(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 54460416;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }


    @Override
    public void SEND_ANGLE(byte mod, final IWifiMsgCallback callback) {
        byte[] msg ={ mod};
        int type = 54591488;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepwatitime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FastPackageUtil.SEND_Common(ShowerDevice.this, 51314688, null, 2, 3000, callback, true,true);
            }
        });
    }

    /**
     * The short is converted by ByteUtil.shortToByte and sent with no callback, and no delayed
     * send follows, so the result of this command cannot be learned through this method.
     */
    @Override
    public void SEND_TEMPERATURE(short temper) {
        byte[] msg = ByteUtil.shortToByte(temper);
        int type = 54722560;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true,true);
    }

}
