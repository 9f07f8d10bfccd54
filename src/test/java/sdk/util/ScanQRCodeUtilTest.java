/*
 * Checks the share QR code that ScanQRCodeUtil.ShareDevice makes and GetDataFromQRCode reads;
 * setUp logs an owner in with one lamp in the list. withEndTime rebuilds a code with another end
 * time, so expiry can be tested without waiting. The tests cover a code for a device already held,
 * an expired code, a truncated code and a valid one scanned by a second account.
 */
package sdk.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The device-share QR code: valid for ten minutes, refused once expired or for a device already held. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeUtilTest {
    private StandIns standIns;
    private BaseDevice dev;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        standIns.logIn("13500006666");
        SimDevice sim = standIns.addDevice(0x00050001, "Lamp");
        dev = StandIns.device(sim);
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /** The same code with its end time moved (and its check sum made again, as the sharer would). */
    private static String withEndTime(String qr, long endMillis) {
        byte[] data = Base64.decode(qr, 0);
        // getDataFromOP is applied once to read the bytes and again after editing, the same call
        // both ways.
        EncryptionUtil.getDataFromOP(data);
        // The end time is an 8-byte value at offset 70.
        System.arraycopy(ByteUtil.longToByte(endMillis), 0, data, 70, 8);
        int sum = 0;
        // The check sum adds every byte before the last four, each read unsigned through
        // byteToInt, and is stored in those last four bytes.
        for (int i = 0; i < data.length - 4; i++) sum += ByteUtil.byteToInt(data[i]);
        System.arraycopy(ByteUtil.intToByte(sum), 0, data, data.length - 4, 4);
        EncryptionUtil.getDataFromOP(data);
        return Base64.encodeToString(data, 0);
    }

    @Test
    public void aCodeForADeviceAlreadyInTheListIsRefused() throws Exception {
        String qr = ScanQRCodeUtil.ShareDevice(dev, "Mum");
        // The device is already in the scanning account's list, so the scan fails with 9.
        assertEquals("fail 9", StandIns.call(cb -> ScanQRCodeUtil.GetDataFromQRCode(qr, cb)));
    }

    @Test
    public void anExpiredCodeIsRefusedAndAFreshOneShares() throws Exception {
        String qr = ScanQRCodeUtil.ShareDevice(dev, "Mum");
        // An empty list and a second account make the device one the scanner does not hold.
        DeviceManger.setDeviceList(new ArrayList<>());
        standIns.logIn("13500007777");
        String expired = withEndTime(qr, System.currentTimeMillis() - 1000);
        // An end time a second in the past fails with 12.
        assertEquals("fail 12", StandIns.call(cb -> ScanQRCodeUtil.GetDataFromQRCode(expired, cb)));
        // Dropping the first four Base64 characters leaves a code that fails with 2.
        assertEquals("fail 2", StandIns.call(cb -> ScanQRCodeUtil.GetDataFromQRCode(qr.substring(4), cb)));
        // Neither failed scan added the device.
        assertEquals(null, DeviceManger.getDeviceByIDLIDH(dev.getIDL()));
        // The unaltered code still shares; its result string is not checked, only that the device
        // then appears.
        StandIns.call(cb -> ScanQRCodeUtil.GetDataFromQRCode(qr, cb));
        assertEquals(dev.getIDL(), DeviceManger.getDeviceByIDLIDH(dev.getIDL()).getIDL());
    }
}
