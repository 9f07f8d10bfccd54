package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.gateway.TestSensor;

import sdk.device.BLEMesh.BLEMeshDoorLock;

/**
 * Pages through a door lock's abnormal events. 86573056 is passed to both page requests, and
 * 1048614/1048624 route results to TestSensor.cmdCallBack.
 */
public class ActivityAbnormalEvent extends TestSensor {
    private BLEMeshDoorLock bleMeshDoorLock;

    @Override
    public void initData() {
        super.initData();
        // Assumes the bound sensor is a BLEMeshDoorLock. A null sensor stays null.
        bleMeshDoorLock = (BLEMeshDoorLock) bleMeshSensor;
    }

    @Override
    protected void refresh() {
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetFirstPage_Status(86573056, pCallback), 1048614);
    }

    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetNextPage_Status(86573056,pCallback), 1048624);
    }

    @Override
    protected String getTit() {
        return getString(R.string.door_lock_abnormal_event);
    }

}
