/*
 * A tap on a gateway child sends a state query through sendSynchCmd under SEARCH_STATE, with the
 * row's "sku" and "mac" in a bundle. cmdCallBack reads those keys back and picks the page to open:
 * first a dedicated class for the SKU, then a page chosen by its control method code, else
 * ActivityLightSet. Both the list rows and the tap handler index the gateway's child list.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.conlight.ActivityLightSet;
import com.renvinix.ixvizo.activity.conlight.ActivitySetBright;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.activity.conlight.ActivitySetCt;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;

/**
 * 显示网关所添加的设备
 */
public class ActivityGatewayDevices extends BaseActivityIxvizo {

    /**
     * Links the tap's state query to the routing branch in cmdCallBack.
     */
    private final static int SEARCH_STATE = 1;

    private ListView listView;

    private QuickAdapter<BaseDevice> quickAdapter;

    private WifiBLEGateway wifiBLEGateway;

    @Override
    public void initView() {
        setContentView(R.layout.activity_gateway_devices);
        listView = (ListView) findViewById(R.id.sub_list);
        // Runs after setContentView, so the list already has a parent that can hold the empty
        // view.
        setEmptyView();
    }

    @Override
    public void initData() {
        super.initData();

        // baseDevice must be a WifiBLEGateway; any other type makes this cast throw.
        wifiBLEGateway = (WifiBLEGateway) baseDevice;
        quickAdapter = new QuickAdapter<BaseDevice>(this, R.layout.item_ble_mesh_light, wifiBLEGateway.GetChildDeviceList()) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseDevice item) {
                // Every child must be a BaseBLEMeshDevice for this cast to succeed.
                BaseBLEMeshDevice bleMeshItem = (BaseBLEMeshDevice) item;
                helper.setText(R.id.lgt_name, bleMeshItem.getAucDesc());
                SKUClass.displayImage(bleMeshItem.getClassSKU(), (ImageView) helper.getView(R.id.lgt_icon));
            }
        };

        listView.setAdapter(quickAdapter);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the child list the adapter was built on, so row n
                // maps to child n.
                final BaseDevice sDev = wifiBLEGateway.GetChildDeviceList().get(position);

                DialogTxt txt = new DialogTxt();

                txt.setLoadingTxt(R.string.device_dialog_clickstart);
                txt.setTimeoutTxt(R.string.device_dialog_clicktimeout);

                Bundle params = new Bundle();
                params.putInt("sku", sDev.getClassSKU());
                // cmdCallBack reads "sku" and "mac" under these same keys; renaming one side
                // breaks the routing.
                params.putByteArray("mac" , sDev.getMac());

                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        sDev.SEND_QUERYDEVICESTATE(2, callback);
                    }
                }, SEARCH_STATE, true, txt , params);
            }
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // The parent's handling runs for every tag before this switch.
        super.cmdCallBack(tag, b);
        switch (tag) {
            case SEARCH_STATE:
                Bundle b1 = new Bundle();
                // Only the MAC is passed on; the SKU is used just to choose the page.
                b1.putByteArray("mac", b.getByteArray("mac"));
                int classSKU = b.getInt("sku");
                Class<?> forClass = SKUClass.searchClass(classSKU);
                // A dedicated page for the SKU wins over the control-method table.
                if(forClass != null)
                    forward(forClass, b1);
                else{
                    // For an SKU with no dedicated class, method 7 opens ActivitySetCt, while an
                    // unlisted code such as 2 falls to ActivityLightSet.
                    int method = SKUClass.searchControlMethod(classSKU);
                    switch (method) {
                        case 1://开关
                            forward(ActivitySetSwitch.class, b1);
                            break;
                        case 3://调光
                            forward(ActivitySetBright.class, b1);
                            break;

                        case 7://调温
                            forward(ActivitySetCt.class, b1);
                            break;

                        case 31://音乐模式
                            forward(ActivitySetMusic.class, b1);
                            break;
                        case 15://变色
                            forward(ActivitySetColor.class, b1);
                            break;

                        default:
                            forward(ActivityLightSet.class, b1);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 添加空界面（无相关设备时显示）
     */
    private void setEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setText("没有信息");
        // Starts hidden; setEmptyView lets the ListView show it only while the adapter has no
        // rows.
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }
}
