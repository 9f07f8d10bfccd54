package com.renvinix.ixvizo.activity.gateway;

/**
 * 可燃气传感器
 */

public class ActivitySensorGas extends TestSensor{


    @Override
    protected void refresh() {
        // For this sensor, only the first page and, in upLoad, the next page are requested.
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(84606976, callback),
                1048614);
    }

    @Override
    protected void last() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected void upLoad() {
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(84606976, callback),
                1048624);
    }
}
