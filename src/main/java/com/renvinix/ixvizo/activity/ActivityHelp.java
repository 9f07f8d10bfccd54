/*
 * Shows one level of a help tree built from JSON entries as a list of titles. With no "dir" extra
 * it loads the root array from AppHelper.getData(), otherwise the array for that directory.
 * Tapping an entry either opens ActivityHelpSolution for a page or opens another ActivityHelp one
 * level deeper.
 */
package com.renvinix.ixvizo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ActivityHelp extends BaseActivityIxvizo {
    private ListView mListView;
    private Context mContext;
    private List<String> questionStrings=new ArrayList<>();
    /**
     * Kept after initData so the click handler can look up the tapped entry by list position.
     */
    JSONArray jsonArray=null;

    @Override
    protected void cmdCallBack(int tag) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_help);
        mContext=this;
        mListView = (ListView) findViewById(R.id.help_listview);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick(); // 设置左边默认按钮为立即返回

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        String dirName=getIntent().getStringExtra("dir");
        if (TextUtils.isEmpty(dirName)){
            jsonArray = AppHelper.getData();
        }else{
            jsonArray = AppHelper.getData(dirName);
        }

        // Entries whose title cannot be read are logged and left out of the list.
        for (int i=0;i<jsonArray.length();i++){
            try {
                JSONObject obj=jsonArray.getJSONObject(i);
                questionStrings.add(obj.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_help_questions, R.id.item_help_text,questionStrings));

    }

    /**
     * 初始化监听器
     */
    @Override
    public void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    JSONObject obj=jsonArray.getJSONObject(position);
                    // A "file" value of 1 marks a leaf page; its "name" and "title" go to
                    // ActivityHelpSolution.
                    if(obj.getInt("file")==1){
                        Bundle bundle=new Bundle();
                        bundle.putString("name", obj.getString("name"));
                        bundle.putString("title", obj.getString("title"));
                        forward(ActivityHelpSolution.class,bundle);
                    }else{
                        // Any other entry is a folder; its "name" becomes the "dir" extra for a
                        // nested ActivityHelp.
                        Bundle bundle=new Bundle();
                        bundle.putString("dir", obj.getString("name"));
                        forward(ActivityHelp.class,bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
