/*
 * Loads history pages for BLEMeshSensor_WaterLeak.water_alarmevent: refresh asks for the first
 * page and upLoad for the next, through the base sensor reference without a cast.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.ui.callback.PageCallBack;

import sdk.device.BLEMesh.BLEMeshSensor_WaterLeak;

/**
 * 漏水传感器
 */

public class ActivitySensorWaterLeak extends TestSensor{

    @Override
    protected void refresh() {
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(BLEMeshSensor_WaterLeak.water_alarmevent, callback),
                PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA);
    }

    /**
     * Empty, so last and next have no effect; only refresh and upLoad send page requests.
     */
    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(BLEMeshSensor_WaterLeak.water_alarmevent, callback),
                PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA);
    }
}
