/*
 * Lists the local scenes stored on the current device; tapping one sends that scene's content
 * bytes to the device through sendSynchCmd with the SEND_CALLSTATE tag. initData fills the list
 * from baseDevice after the base class has run its own initData. The click handler reads the same
 * list by row position.
 */
package com.renvinix.ixvizo.activity.spec;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.adapter.LocalSceneAdapter;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.model.LocalScene;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 设备本地场景列表
 */
public class ActivityLocalScene extends BaseDeviceDetail {

    private ListView listView;
    private LocalSceneAdapter adapter;
    /**
     * Starts empty, so without a device the list shows no rows.
     */
    private List<LocalScene.SingleScene> singleScenes=new ArrayList<LocalScene.SingleScene>();


    @Override
    public void initView() {
        setContentView(R.layout.activity_scene);
        listView = (ListView) findViewById(R.id.scene_listview);
    }

    public void initData() {
        super.initData();
        if(baseDevice!=null) {
            // The adapter and the click handler share this list, so a row's position indexes
            // straight into it.
            singleScenes=baseDevice.getLocalScene().getScenelist();
            String url=String.format("https://iotctrl.vendor.example/api/device/GetSceneConfig?classsku=%s",ByteUtil.inttoHexString(baseDevice.getClassSKU()));
        }
        adapter =new LocalSceneAdapter(ActivityLocalScene.this,singleScenes);
        listView.setAdapter(adapter);
    }

    public void initEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The content is captured at tap time, before the command runs.
                final byte[] content=singleScenes.get(position).content;
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        baseDevice.SEND_CALLSTATE(content);
                    }
                },PageCallBack.SEND_CALLSTATE,false);
            }
        });


    }

}
