/*
 * Checks two rules under the mesh screens, using a MeshBench that holds a StandIns instance and a
 * gateway SimDevice. The first test seeds twelve events for a door sensor in the cloud and walks
 * the history's pages, checking the failure codes at either end and that paging past the last page
 * sends no request. The second feeds a WifiBLEGateway the same child report twice and then an end
 * report, and checks that there is one child device, with its gateway's MAC, and one device/adds
 * upload.
 */
package sdk.device.BLEMesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandIns.call;

import com.renvinix.ixvizo.activity.gateway.MeshBench;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.manger.DeviceManger;
import standin.device.SimDevice;
import testsupport.StandIns;

/** What the mesh screens rest on: a sensor history's page limits, the gateway's child records. */
@RunWith(RobolectricTestRunner.class)
public class MeshRulesTest {
    private MeshBench bench;

    @Before
    public void setUp() throws Exception {
        // A new bench for each test, closed in tearDown.
        bench = new MeshBench();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    @Test
    public void aSensorHistoryStopsAtItsFirstAndLastPageWithoutAsking() throws Exception {
        SimDevice gate = bench.child(0x02000203, "Door");
        for (int i = 0; i < 12; i++) {
            // Twelve events one second apart, newest first.
            bench.standIns.cloud.addEvent(gate.idl(), BLEMsehSensor_Gate.gate_openclose, System.currentTimeMillis() - i * 1000, "01");
        }
        BLEMeshSensor sensor = (BLEMeshSensor) StandIns.device(gate);
        int type = BLEMsehSensor_Gate.gate_openclose;
        assertEquals("success", call(cb -> sensor.GetFirstPage_Status(type, cb)));
        // Asked from the first page, GetLastPage_Status fails with 38.
        assertEquals("fail 38", call(cb -> sensor.GetLastPage_Status(type, cb)));
        assertEquals(2, sensor.getTotal_page());
        assertEquals("success", call(cb -> sensor.GetNextPage_Status(type, cb)));
        // The list holds the current page only: 12 events with 2 on page two means 10 per page.
        assertEquals(2, sensor.getStatuses_list().size());
        int asked = bench.standIns.cloud.requests().size();
        assertEquals("fail 37", call(cb -> sensor.GetNextPage_Status(type, cb)));
        // The request count is unchanged, so the failure with 37 past the last page is decided
        // without asking the cloud.
        assertEquals(asked, bench.standIns.cloud.requests().size());
        assertEquals(2, sensor.getCurrent_page());
    }

    @Test
    public void aChildReportedTwiceIsAddedOnceWithItsGatewayAndAnEmptySearchFails() throws Exception {
        // With no child reported yet, the search fails with 44.
        assertEquals("fail 44", bench.search());

        SimDevice child = bench.gateway.addChild(0x00100401, "Stairs");
        WifiBLEGateway gateway = (WifiBLEGateway) StandIns.device(bench.gateway);
        // The child's search record is copied in at offset 124, where the gateway reads message
        // data.
        byte[] report = new byte[124 + child.searchRecord().length];
        System.arraycopy(child.searchRecord(), 0, report, 124, child.searchRecord().length);
        gateway.ProcessCommonMsg(0x02220000, report, 0, null);
        // The same report a second time must not add a second child.
        gateway.ProcessCommonMsg(0x02220000, report, 0, null);
        // A 125-byte message whose only data byte is 12 ends the search and fires the callback.
        byte[] end = new byte[125];
        end[124] = 12;
        assertEquals("success", call(cb -> gateway.ProcessCommonMsg(0x02220000, end, 0, cb)));

        BaseDevice added = DeviceManger.getDeviceByMac(child.mac());
        assertTrue(added instanceof BLEMesh_SingleFire);
        assertEquals(child.idl(), added.getIDL());
        assertArrayEquals(bench.gateway.mac(), ((BaseBLEMeshDevice) added).getFather_mac());
        assertEquals(1, gateway.GetChildDeviceList().size());
        // The first 40 hex characters of the record pick out the upload for this child; only one
        // must exist despite the repeated report.
        assertEquals(1, bench.standIns.cloud.requests().stream().filter(r -> r.path.endsWith("device/adds")
                && r.form.get("devicedata").contains(child.searchRecordHex().substring(0, 40))).count());
    }
}
