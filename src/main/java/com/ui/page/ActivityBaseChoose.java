/*
 * Base screen for picking entries from a list, in single or multi select mode depending on
 * isMulti. initView inflates the layout and calls the subclass initItem to fill itemChooses.
 * initData then applies any preselection from the intent extras, binds the list and toggles the
 * checks on taps. In single mode, pressing save passes the first checked position to the subclass
 * save.
 */
package com.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.mode.ItemChoose;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityBaseChoose extends BaseControlActivity {

    protected ListView mListview;
    protected Button saveBtn;
    /**
     * Shared by the adapter, the tap handler and save; initItem must add the items before initData
     * runs, because preselection walks this list.
     */
    protected List<ItemChoose> itemChooses = new ArrayList<>();
    /**
     * Subclasses set this for multi select; it is read on tap and on save, not during
     * preselection.
     */
    protected boolean isMulti = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_chose_listview);
        mListview = (ListView) findViewById(R.id.chose_listview);
        saveBtn = (Button) findViewById(R.id.chose_save);
        initItem();
    }

    @Override
    public void initData() {
        super.initData();

        // Both run whatever isMulti is, and the multi extra is applied second, so when both extras
        // are present it overrides the single index.
        initSingleSelect();
        initMultiSelect();

        mListview.setAdapter(new QuickAdapter<ItemChoose>(this, R.layout.item_chose, itemChooses) {
            @Override
            protected void convert(BaseAdapterHelper helper, ItemChoose item) {
                helper.setText(R.id.chose_title_txt, item.getTxt());
                helper.setChecked(R.id.chose_checkbox, item.getChecked());
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode clears every flag and then sets the tapped one, so exactly one item
                // stays checked.
                if (!isMulti) {
                    for (ItemChoose item : itemChooses) {
                        item.setChecked(false);
                    }
                    itemChooses.get(position).setChecked(true); // 只能被选中
                } else {
                    // 多选，点击则选中取反
                    itemChooses.get(position).setChecked(!itemChooses.get(position).getChecked());
                }
                ((QuickAdapter) mListview.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initEvent() {
        saveBtn.setOnClickListener(this);
    }

    private void initSingleSelect() {
        int radioIndex = getIntent().getIntExtra("index", -1);
        // An index of -1, or one at or past the end, leaves the flags as initItem set them; for
        // example, index 2 with four items checks only the third.
        if (radioIndex != -1 && radioIndex < itemChooses.size()) {
            int i = 0;
            for (ItemChoose item : itemChooses) {
                if (i == radioIndex) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                i++;
            }
        }
    }

    private void initMultiSelect() {
        List<Integer> indexs = getIntent().getIntegerArrayListExtra("indexs");
        // The index list may not be longer than the item list, and indices out of range match no
        // item; for example, [0, 5] with three items checks only the first.
        if (indexs != null && !indexs.isEmpty() && indexs.size() <= itemChooses.size()) {
            int i = 0;
            for (ItemChoose item : itemChooses) {
                if (indexs.contains(i)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                i++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveBtn) {
            Bundle b = new Bundle();
            if (!isMulti) {
                int i = 0;
                // Finds the first checked position; if none is checked, i ends at
                // itemChooses.size() and that value is passed to save.
                for (ItemChoose item : itemChooses) {
                    if (item.getChecked()) {
                        break;
                    }
                    i++;
                }
                save(i);
            } else {
                ArrayList<Integer> status = new ArrayList<>();
                int i=0;
                for (ItemChoose item : itemChooses) {
                    if(item.getChecked()){
                        status.add(i);
                    }
                    i++;
                }
                b.putIntegerArrayList("indexs",status);
            }
        }
    }

    /**
     * 保存
     * @param choose 索引
     */
    protected abstract void save(int choose);

    protected boolean validate(){
        return false;
    }

    /**
     * 初始化列表
     */
    protected abstract void initItem();
}
