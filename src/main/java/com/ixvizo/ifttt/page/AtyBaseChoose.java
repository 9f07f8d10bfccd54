/*
 * Check-list page over itemChooses, in single-select or multi-select mode. Subclasses add the rows
 * in initItem. Intent extras "index" (single) or "indexs" (multi) may preselect rows. Tapping Save
 * packs the checked rows into a Bundle, hands it to the subclass's sendBroadCast and closes the
 * page. validate lets a subclass refuse an empty multi-selection with a dialog.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ixvizo.ifttt.model.ItemChoose;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AtyBaseChoose extends AtyBaseIfttt {

    protected ListView mListview;
    protected Button saveBtn;

    /**
     * Read when a row is tapped and when Save is tapped, so a subclass may set it at any point
     * before then.
     */
    protected boolean isMulti = false;
    protected List<ItemChoose> itemChooses = new ArrayList<ItemChoose>();

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.chose_listview);
        mListview = (ListView) findViewById(R.id.chose_listview);
        saveBtn = (Button) findViewById(R.id.chose_save);
        initItem();
    }

    @Override
    public void initData() {
        super.initData();
        // Both presets read from itemChooses, so initItem must already have filled it. Each preset
        // changes nothing when its extra is missing.
        initSingleSelect();
        initMultiSelect();

        mListview.setAdapter(new QuickAdapter<ItemChoose>(this, com.ixvizo.ifttt.R.layout.chose_item, itemChooses) {
            @Override
            protected void convert(BaseAdapterHelper helper, ItemChoose item) {
                helper.setText(com.ixvizo.ifttt.R.id.chose_title_txt , item.getTxt());
                helper.setChecked(com.ixvizo.ifttt.R.id.chose_checkbox , item.getChecked());
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode clears every row and then checks the tapped one, so exactly one row
                // is checked after a tap.
                if(!isMulti){
                    for(ItemChoose item:itemChooses){
                        item.setChecked(false);
                    }
                    itemChooses.get(position).setChecked(true);
                }else{
                    itemChooses.get(position).setChecked(!itemChooses.get(position).getChecked());
                }
                ((QuickAdapter)mListview.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initEvent() {
        super.initEvent();
        saveBtn.setOnClickListener(this);
    }

    private void initSingleSelect(){
        int radioIndex = getIntent().getIntExtra("index" , -1);
        // An index that is missing or out of range leaves the row states as initItem set them. For
        // example, index 2 with two rows is ignored.
        if(radioIndex != -1 && radioIndex < itemChooses.size()){
            int i = 0;
            for(ItemChoose item:itemChooses){
                if(i == radioIndex){
                    item.setChecked(true);
                }else{
                    item.setChecked(false);
                }
                i++;
            }
        }
    }

    private void initMultiSelect(){
        List<Integer> indexs = getIntent().getIntegerArrayListExtra("indexs");
        // A list longer than the rows is ignored completely, while values out of range just match
        // no row. For example, [0,3] with three rows checks row 0 and unchecks rows 1 and 2.
        if(indexs != null && !indexs.isEmpty() && indexs.size() <= itemChooses.size()){
            int i =0;
            for(ItemChoose item:itemChooses){
                if(indexs.contains(i)){
                    item.setChecked(true);
                }else{
                    item.setChecked(false);
                }
                i++;
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == saveBtn){
            Bundle b = new Bundle();
            if(!isMulti){
                // Finds the first checked row. If no row is checked, i ends equal to
                // itemChooses.size(); for example, two unchecked rows send index 2.
                int i =0;
                for(ItemChoose item:itemChooses){
                    if(item.getChecked()){
                        break;
                    }
                    i++;
                }
                b.putInt("index" , i);
            }else{
                ArrayList<Integer>  status= new ArrayList<Integer>();
                int i =0;
                for(ItemChoose item:itemChooses){
                    if(item.getChecked()){
                        status.add(i);
                    }
                    i++;
                }
                // An empty selection blocks saving only when validate returns true. With the
                // default false, an empty list is sent.
                if(validate() && status.isEmpty()){
                    new SingleButtonRed(this , com.ixvizo.ifttt.R.string.ift_weeks_empty).show();
                    return;
                }
                b.putIntegerArrayList("indexs" , status);
            }
            sendBroadCast(b);
            finish();
        }
    }

    /**
     * A subclass overrides this to return true when at least one checked row is required.
     */
    protected boolean validate(){
        return false;
    }

    abstract void sendBroadCast(Bundle b);

    protected abstract void initItem();
}
