/*
 * Requests history pages of a BLEMsehSensor_Gate, always for records selected by gate_openclose.
 * Refresh asks for the first page, last for the previous one, and next and upLoad for the
 * following one, each sent through sendSynchCmd with a PageCallBack tag. last and next attach a
 * DialogTxt that maps an end-of-history status to a message; upLoad sends the next request without
 * it.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BLEMsehSensor_Gate;

public class ActivitySenserGate extends TestSensor{

    private BLEMsehSensor_Gate sensor_gate;

    @Override
    public void initData() {
        super.initData();
        // Throws for any sensor that is not a BLEMsehSensor_Gate; all four requests use this typed
        // reference.
        sensor_gate = (BLEMsehSensor_Gate) bleMeshSensor;
    }

    @Override
    protected void refresh() {
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // The first and previous page requests share reply tag PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA. The next page
                // request and upLoad share PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA.
                sensor_gate.GetFirstPage_Status(BLEMsehSensor_Gate.gate_openclose, callback);
            }
        }, PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA);
    }

    @Override
    protected void last() {
        DialogTxt txt = new DialogTxt();
        // Failure status 38 shows the no-previous-page string instead of a generic failure.
        txt.addFailStatus(38, R.string.ble_mesh_no_last);
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                sensor_gate.GetLastPage_Status(BLEMsehSensor_Gate.gate_openclose, callback);
            }
        }, PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA, true, txt);
    }

    @Override
    protected void next() {
        DialogTxt txt = new DialogTxt();
        // Status 37 is mapped to the no-next-page string.
        txt.addFailStatus(37, R.string.ble_mesh_no_next);
        sendSynchCmd(callback -> sensor_gate.GetNextPage_Status(BLEMsehSensor_Gate.gate_openclose, callback),
                PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA, true, txt);
    }

    @Override
    protected void upLoad() {
        // Same request as next, but with false and no DialogTxt, so the status 37 message is not
        // attached.
        sendSynchCmd(callback -> sensor_gate.GetNextPage_Status(BLEMsehSensor_Gate.gate_openclose, callback),
                PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA, false);
    }
}
