/*
 * Lists the Bluetooth gateways the device manager already knows and lets the user pick one to
 * continue setup. initData filters the independent device list down to three class SKUs, casts the
 * matches to WifiBLEGateway and binds their descriptions to the list. A tap forwards to
 * ResetPageActivity with the incoming "dataPosition" as "item_pos" and the chosen gateway's MAC.
 * When no gateway matched, onStart shows a dialog whose button pops two screens off the activity
 * stack.
 */
package com.ixvizo.light.activity.blegateway;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.web.ResetPageActivity;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.manger.DeviceManger;

/**
 * 连接网关
 */
public class BleGateWayList extends BaseActivityIxvizo {
    private ListView listView;
    private List<WifiBLEGateway> bleGateways = new ArrayList<>();
    private QuickAdapter<WifiBLEGateway> quickAdapter;
    /**
     * Device position received from the caller and forwarded unchanged on a tap; it is -1 when the
     * extra is missing.
     */
    private int dataPosition;

    @Override
    public void initView() {
        setContentView(R.layout.activity_gateway_devices);
        listView = (ListView) findViewById(R.id.sub_list);
        setEmptyView();
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        // The title reflects bleGateways as it stands when this runs, and the list is only filled
        // in initData.
        if (bleGateways.isEmpty()) {
            setTitle(getString(R.string.add_device));
        } else {
            setTitle(getString(R.string.select_ble_gateway));
        }
    }

    @Override
    public void initData() {
        dataPosition = getIntent().getIntExtra("dataPosition", -1);
        List<BaseDevice> list = DeviceManger.getIndepentList();
        for (BaseDevice item : list) {
            int sku = item.getClassSKU();
            if(sku == 65537 || sku == 65539
                    || sku == 65538){
                // Devices with these SKUs must be WifiBLEGateway instances, or this cast throws
                // ClassCastException.
                bleGateways.add((WifiBLEGateway) item);
            }
        }

        quickAdapter = new QuickAdapter<WifiBLEGateway>(this, R.layout.item_ble_mesh_light, bleGateways) {
            @Override
            protected void convert(BaseAdapterHelper helper, WifiBLEGateway item) {
                helper.setText(R.id.lgt_name, item.getAucDesc());
            }
        };
        listView.setAdapter(quickAdapter);
    }

    @Override
    public void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("item_pos", dataPosition);
                // position indexes bleGateways directly because the adapter was built over that
                // same list.
                bundle.putByteArray("mac", bleGateways.get(position).getMac());
                forward(ResetPageActivity.class, bundle);
            }
        });
    }

    @Override
    protected void cmdCallBack(int backCode) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the prompt comes back whenever
        // the user returns while the list is still empty.
        if(bleGateways.isEmpty()){
            //提示去添加网关
            new SingleButtonRed(this, R.string.add_ble_gateway_first)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                @Override
                public void onClick(IxvizoDialog dialog) {
                    dialog.dismiss();
                    //返回
                    ActivityStackControlUtil.kill(2);
                }
            }).show();
        }
    }

    /**
     * Builds a hidden "no gateway" label, adds it to the ListView's parent and registers it as the
     * empty view, so the ListView shows it itself when the adapter has no rows. listView must
     * already be found, as initView does just before calling this.
     */
    private void setEmptyView() {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText("无网关");
        textView.setVisibility(View.GONE);
        textView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
    }
}
