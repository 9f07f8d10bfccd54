/*
 * Lists help question titles and, when a row is tapped, opens AnswerActivity with the matching
 * answer. Row text comes from the constructor's list. The answer and title put into the extras
 * come from two fixed six-entry arrays read at the same row position, so that list is expected to
 * follow the same order.
 */
package com.quaravex.ixvizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravex.ixvizo.AnswerActivity;
import com.quaravex.ixvizo.R;

import java.util.List;

public class HelpPageAdapter extends BaseAdapter{
    private Context context;
    private List<String> textList;
	/**
	 * transTitle and transString are parallel arrays: index i of each belongs to the same
	 * question.
	 */
	private String [] transTitle =new String[] {"第一次使用如何设置 ", "设备列表里没有灯具怎么办", "“切换”图标代表什么", "场景如何使用", "关掉路由器是否可以控制灯", "在室外是否可以控制家里的灯"};
	private String [] transString =new String[] {"第一次使用（或者更换路由器密码），请点击设置——连接，输入您所在区域WIFI的密码，进行连接。连接后，可以在设备列表里选择所需要控制的灯具进行操作。", "可以点击刷新按钮，进行刷新。如果列表仍然为空，请检查网络后再刷新。", "“切换”图标可使您在彩色和白光（色温）之间做切换.", "在屏幕上方，预置了4个场景。点击图标即可选择某一预存的灯光效果。长按图标，保存覆盖当前场景。第四个场景是自动播放场景，只能调用不能覆盖。", "关掉家里的路由器后，无法调整灯的颜色以及亮度等，只可以通过墙壁开关控制灯的开关。", "目前不支持远程控制，请关注示例应用后续版本."};

    public HelpPageAdapter(Context context, List<String> textList) {
        this.context = context;
        this.textList = textList;
    }

    public int getCount() {
        return textList.size();
    }

    public Object getItem(int position) {
        return textList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
       // A fresh row is inflated on every call. Neither convertView nor the holder is reused.
       ViewHolder holder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.help_title, null);
        
        holder.helpView = (TextView) view.findViewById(R.id.help_view);

        String text = this.textList.get(position);
        if (text != null && holder.helpView != null) {
        	holder.helpView.setText(text);
        }
        
        view.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, AnswerActivity.class);
				// position is captured final, so the tap sends this row's entries. For example,
				// tapping row 2 sends transString[2] and transTitle[2].
				it.putExtra("answer", transString[position]);
				it.putExtra("answertitle", transTitle[position]);
				context.startActivity(it);
			}
        	
        });
        

        return view;

    }

    class ViewHolder {
    	TextView helpView;
    }
}
