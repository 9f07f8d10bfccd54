/*
 * Shows the device's music files after a leading "nothing" entry, lets the user pick one to
 * preview on the device, adjust its volume, and then returns the choice to the caller. initData
 * builds the list from the "playMusicName" and "voice" extras and the device's music list. A row
 * click checks only that item and calls onPlayMusic, which stops and then replays. The seek bar
 * sends volume commands, and confirm returns "music" and "voice". currPlayMp3 is shared by all of
 * these, and isCanPlay re-reads it from the checked item before playback or the final stop in
 * finish.
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseActivityIxvizo;
import com.renvinix.ixvizo.adapter.ChoseListAdapter;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.model.MusicItem;
import com.renvinix.znlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;

public class MusicList extends ChoseListBase{
	/**
	 * Name of the selected file: seeded from the intent, set by onPlayMusic, overwritten from the
	 * checked item by getCurrPlayMp3, and returned as "music".
	 */
	private String currPlayMp3;
	/**
	 * Volume level, seeded from the intent and updated by the seek bar; it is cast to byte
	 * whenever it is sent to the device.
	 */
	private int voice;
	/**
	 * Backing list for the adapter; index 0 is always the "nothing" entry.
	 */
	private List<MusicItem> datas;
	@Override
	public void initView()
	{
		super.initView();
	}              
	@Override
	public void initTitleBar()
	{
		setLeftButtonClick(R.drawable.back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});                                                                                                                                             
		setTitle(R.string.music_choose);
	}
	
	@Override
	public void initData()
	{
		super.initData();
		saveBtn.setText(R.string.confirm);
		mllvoice.setVisibility(View.VISIBLE);
		currPlayMp3 = getIntent().getStringExtra("playMusicName");
		voice = getIntent().getIntExtra("voice", 0);
		// Built only while null, so a repeated initData keeps the existing checked states.
		if(datas == null){
			datas = new ArrayList<MusicItem>();
			// The "nothing" entry starts checked and is unchecked only when a device file equals
			// currPlayMp3. Blank names are skipped, but ids stay i + 1, so ["a", "", "c"] yields
			// ids 0, 1, 3.
			datas.add(new MusicItem(0, getString(R.string.nothing), true));
			for (int i = 0; i < sDevice.getMusicList().size(); i++)
			{
				String musicStr = sDevice.getMusicList().get(i);
				if(StringUtil.isNotNullString(musicStr)){
					if (musicStr.equals(currPlayMp3)) {
						datas.add(new MusicItem(i + 1, musicStr, true));
						datas.get(0).setChecked(false);
					}else{
						datas.add(new MusicItem(i + 1, musicStr, false));
					}
				}
			}
		}
	
		adapter = new ChoseListAdapter(this, datas,1);
		mListview.setAdapter(adapter);
        // The seek bar starts at the passed volume, and that volume is sent to the device once as
        // a preview.
        mvolumeseekbar.setProgress(voice);
        //预览一次
        sDevice.SEND_PLAYMP3CONTROL((byte)voice, (short)50, (short)50

				, (short)50);
	}
	
	/**
	 * Takes the text of the first checked item; if none is checked, currPlayMp3 keeps its previous
	 * value.
	 */
	private void getCurrPlayMp3(){
		for (MusicItem item : datas) {
			if(item.isChecked()){
				currPlayMp3 = item.getText();
				break;
			}
		}
	}

	@Override
	public void initEvent()
	{
		// The caller reads these "music" and "voice" extras in its onActivityResult.
		saveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent();
				Bundle b = new Bundle();  
				b.putString("music", currPlayMp3);
				b.putInt("voice", voice);
				intent.putExtras(b);  
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Single choice: every item is cleared before the clicked one is checked, using
				// the row position directly as the list index.
				for (MusicItem item : datas) {
					item.setChecked(false);
				}
				datas.get(i).setChecked(true);
				adapter.notifyDataSetChanged();
				onPlayMusic(datas.get(i).getText());
			}
		});
		mvolumeseekbar.setOnSeekBarChangeListener(new LgtSeekBarListener()
		{
			@Override
			public void triggerCmd(final int progress)
			{
			    // voice is always updated, but the async volume command (tag 1, 20 ms pause) is
			    // sent only while a non-empty file name is selected.
			    voice = progress;
			    if(StringUtil.isNotNullString(currPlayMp3))
			    	sendAsyncCmd(new BaseActivityIxvizo.RunAction(){
                        @Override
                        public void run() throws InterruptedException {
                            sDevice.SEND_PLAYMP3CONTROL((byte)progress, (short)50, (short)50

                                    , (short)50);
                            Thread.sleep(20);
                        }   
                        
                    },1);
			}
		});
	}
	
	/**
	 * Stops the named file with (3, 0), waits 500 ms, and then sends play (0, 1) only if isCanPlay
	 * finds a real file checked. The success callback fires either way, including for the
	 * "nothing" row.
	 */
	public void onPlayMusic(final String name){
		currPlayMp3 = name;
		sendSynchCmd(new RunActionSynch(){
			@Override
			public void run(final IWifiMsgCallback callback) throws Exception {
                //取消播放
                sDevice.SEND_PLAYMP3FILE((byte)3, (byte)0, name);
		        Thread.sleep(500);
		        if(isCanPlay())
		            //发送播放指令
                    sDevice.SEND_PLAYMP3FILE((byte)0, (byte)1, name);
                callback.onSucess();
			}}, 6842472, true);
	}
	
	/**
	 * Refreshes currPlayMp3 from the checked item, then returns true unless it is null or equals
	 * the localized "nothing" string.
	 */
	public boolean isCanPlay(){
		getCurrPlayMp3();
		if(currPlayMp3 != null && !currPlayMp3.equals(getString(com.ui.commonui.R.string.nothing)))
			return true;
		return false;
	}
	
	@Override
	protected void cmdCallBack(int tag) {
		switch (tag) {
		// Tag 1 is the tag given to the volume command; on it the same stop command used in finish
		// is sent for currPlayMp3.
		case 1:
			sDevice.SEND_PLAYMP3FILE((byte)3, (byte)0, currPlayMp3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reached from the back button and from confirm; it stops playback only when a real file is
	 * selected.
	 */
	public void finish(){
		//如果当前停止的是空，则不需要停止播放
		if(isCanPlay())
			sDevice.SEND_PLAYMP3FILE((byte)3, (byte)0, currPlayMp3);
		super.finish();
	}
	
}
