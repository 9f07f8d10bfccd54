package com.renvinix.ixvizo.activity.gateway;

/**
 * 烟雾传感器
 */

public class ActivitySensorSmoke extends TestSensor{

    @Override
    protected void refresh() {
        // For this sensor, only the first page and, in upLoad, the next page are requested.
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(84869120, callback),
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
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(84869120, callback),
                1048624);
    }
}
