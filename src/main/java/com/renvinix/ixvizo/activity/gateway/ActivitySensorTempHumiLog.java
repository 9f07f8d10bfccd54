package com.renvinix.ixvizo.activity.gateway;

public class ActivitySensorTempHumiLog extends TestSensor{

    @Override
    protected void refresh() {
        // Here only the first page and, in upLoad, the next page are requested.
        sendSynchCmd(callback -> bleMeshSensor.GetFirstPage_Status(51445760, callback),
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
        sendSynchCmd(callback -> bleMeshSensor.GetNextPage_Status(51445760, callback),
                1048624);
    }
}
