/*
 * Loads history pages for BLEMesh_TempHumidity.panel_clickevent: refresh gets the first page and
 * upLoad the next, both through the base sensor reference.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.ui.callback.PageCallBack;

import sdk.device.BLEMesh.BLEMesh_TempHumidity;

public class ActivitySensorTempHumiLog extends TestSensor{

    @Override
    protected void refresh() {
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(BLEMesh_TempHumidity.panel_clickevent, callback),
                PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA);
    }

    /**
     * Empty: last and next do nothing, so paging depends on refresh and upLoad alone.
     */
    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(BLEMesh_TempHumidity.panel_clickevent, callback),
                PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA);
    }
}
