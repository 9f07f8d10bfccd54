/*
 * Loads history pages for BLEMeshSensor_Gas.gas_alarmevent: refresh asks for the first page and
 * upLoad for the next, both on the base sensor reference without a cast.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.ui.callback.PageCallBack;

import sdk.device.BLEMesh.BLEMeshSensor_Gas;

/**
 * 可燃气传感器
 */

public class ActivitySensorGas extends TestSensor{


    @Override
    protected void refresh() {
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(BLEMeshSensor_Gas.gas_alarmevent, callback),
                PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA);
    }

    /**
     * Empty, so last and next do nothing here; paging runs only through refresh and upLoad.
     */
    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(BLEMeshSensor_Gas.gas_alarmevent, callback),
                PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA);
    }
}
