/*
 * Generic tap-to-pick list page. Subclasses fill datas in initItem, draw each item_ift_abi row in
 * convert and receive the tapped element in onItemClick. The save button from the shared
 * chose_listview layout is hidden because a tap acts at once.
 */
package com.ixvizo.ifttt.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AtyBaseAbility<T> extends AtyBaseIfttt {

    protected ListView mListview;
    protected Button saveBtn;

    /**
     * Filled only by the subclasses' initItem and handed to the adapter in initData.
     */
    protected List<T> datas = new ArrayList<T>();
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.chose_listview);
        mListview = (ListView) findViewById(com.talritra.ixvizo.R.id.chose_listview);
        saveBtn = (Button) findViewById(com.talritra.ixvizo.R.id.chose_save);
        saveBtn.setVisibility(View.GONE);
        // Subclasses fill datas here, during view setup, rather than in initData, where the
        // adapter is attached.
        initItem();
    }

    @Override
    public void initData() {
        super.initData();
        mListview.setAdapter(new QuickAdapter<T>(this, R.layout.item_ift_abi, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, T t) {
                AtyBaseAbility.this.convert(helper , t);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes datas directly, so rows must match datas one to one.
                AtyBaseAbility.this.onItemClick(AtyBaseAbility.this.datas.get(position));
            }
        });
    }

    protected abstract void convert(BaseAdapterHelper helper, T t);
    protected abstract void initItem();
    protected abstract void onItemClick(T t);
}
