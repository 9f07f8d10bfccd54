/*
 * Door lock open-log history screen that reuses TestSensor's pull-to-refresh list and shows a
 * fixed title.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.renvinix.ixvizo.activity.gateway.TestSensor;

import sdk.device.BLEMesh.BLEMeshDoorLock;

/**
 * Pages through a door lock's open log. BLEMeshDoorLock.EVENT_OPEN is passed to both page requests, and
 * PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA/PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA route results to TestSensor.cmdCallBack.
 */
public class ActivityLockLog extends TestSensor {

    private BLEMeshDoorLock bleMeshDoorLock;

    @Override
    public void initData() {
        super.initData();
        // Relies on the opened device being a door lock; if bleMeshSensor stayed null, this field
        // is null too.
        bleMeshDoorLock = (BLEMeshDoorLock) bleMeshSensor;
    }

    @Override
    protected void refresh() {
        // The first-page request uses the refresh id, so on success TestSensor.cmdCallBack resets
        // the list and stops the refresh spinner.
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetFirstPage_Status(BLEMeshDoorLock.EVENT_OPEN, pCallback), PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA);
    }

    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetNextPage_Status(BLEMeshDoorLock.EVENT_OPEN, pCallback), PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA);
    }

    @Override
    protected String getTit() {
        // Replaces the sensor description title with a fixed string resource.
        return getString(R.string.door_lock_log);
    }
}
