/*
 * Base screen that pages a BLE mesh sensor's status history in a pull-to-refresh list. initData
 * binds bleMeshSensor from baseDevice and puts an adapter over its statuses list. A pull-down
 * calls the subclass's refresh() and a pull-up calls upLoad(). cmdCallBack then replaces or
 * appends the rows, depending on which of the two PageCallBack ids came back. Timeouts and
 * failures for those same ids only stop the matching spinner. Subclasses supply the page requests
 * and may override getTit for the title.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.adapter.BleSensorStatusAdapter;
import com.renvinix.ixvizo.view.BaseRefreshListener;
import com.renvinix.ixvizo.view.PullToRefreshLayout;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.device.BLEMesh.BLEMeshSensor;
import sdk.device.BLEMesh.BLEMesh_TempHumidity;

public abstract class TestSensor extends BaseDeviceDetail {
    protected PullToRefreshLayout pullToRefreshLayout;
    private ListView mHisDataLV;
    private BleSensorStatusAdapter adapter;
    protected BLEMeshSensor bleMeshSensor;

    public void initView() {
        // The layout is set first so that the findViewById calls below find views in this layout.
        setContentView(R.layout.activity_test_sensor);
        super.initView();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.id_pullToRefresh);
        mHisDataLV = (ListView) findViewById(R.id.history);
    }

    public void initTitleBar() {
        super.initTitleBar();
        // getTit gives an empty title while bleMeshSensor is still null; the door lock subclasses
        // override it with a fixed string resource.
        setTitle(getTit());
    }

    public void initData() {
        super.initData();
        // A sensor that is already set is kept; otherwise baseDevice is adopted only if it is a
        // BLEMeshSensor, so bleMeshSensor can stay null and the list then gets no adapter.
        if (bleMeshSensor == null) {
            if (baseDevice instanceof BLEMeshSensor) {
                bleMeshSensor = (BLEMeshSensor) baseDevice;
            }
        }
        if (bleMeshSensor != null) {
            // The adapter is built once over the sensor's list, so a repeated initData reuses the
            // same adapter instead of replacing it.
            if (adapter == null) {
                adapter = new BleSensorStatusAdapter(this, bleMeshSensor.getStatuses_list());
            }
            mHisDataLV.setAdapter(adapter);
        }
        if (bleMeshSensor != null) {
            // Door locks and temperature/humidity sensors open without an automatic refresh; any
            // other sensor type triggers autoRefresh straight away.
            if (!(bleMeshSensor instanceof BLEMeshDoorLock) && !(bleMeshSensor instanceof BLEMesh_TempHumidity)) {
                pullToRefreshLayout.autoRefresh();
            }
        }
    }


    @Override
    public void initEvent() {
        super.initEvent();
        // Pull-down maps to refresh() and pull-up maps to upLoad(); their replies return through
        // cmdCallBack, onTimeout or onFail, keyed by the request id.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refreshUi() {
                refresh();
            }

            @Override
            public void loadMore() {
                upLoad();
            }
        });
    }

    /**
     * Called by the refresh listener. The request must use an id that cmdCallBack, onTimeout and
     * onFail check, or finishRefresh is not called by this class.
     */
    protected abstract void refresh();//刷新

    protected abstract void last();// 上一页

    protected abstract void next();

    protected abstract void upLoad();

    @Override
    public void onClick(View view) {

    }

    @Override
    public void cmdCallBack(int tag, Bundle pBundle) {
        super.cmdCallBack(tag, pBundle);
        // PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA is the id subclasses pass from refresh(), and its result replaces the list.
        // PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA comes from upLoad(), and its result is appended through updateList.
        if (tag == PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA) {
            pullToRefreshLayout.finishRefresh();
            adapter.resetDatas(bleMeshSensor.getStatuses_list());
            adapter.notifyDataSetChanged();
        }
        if (tag == PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA) {
            adapter.updateList(bleMeshSensor.getStatuses_list(), true);
            pullToRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        // On a timeout or a failure (onFail below), only the matching spinner is stopped, so the
        // list keeps the rows it already had.
        if (tag == PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA) {
            pullToRefreshLayout.finishRefresh();
        }
        if (tag == PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA) {
            pullToRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onFail(int tag, Bundle pBundle) {
        super.onFail(tag, pBundle);
        if (tag == PageCallBack.REFLUSH_BLE_MESH_HISTORY_DATA) {
            pullToRefreshLayout.finishRefresh();
        }
        if (tag == PageCallBack.UPLOAD_BLE_MESH_HISTORY_DATA) {
            pullToRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Gives the sensor's own description when a sensor is bound, and an empty string when none is.
     */
    protected String getTit() {
        return bleMeshSensor != null ? bleMeshSensor.getAucDesc() : "";
    }

}
