/*
 * Controls a curtain motor: it sends a target position, polls movement progress, parses state
 * replies and hands timer calls to method_timer. SEND_Cuntain_CheckProgress starts a pool thread
 * that sends a progress query every 2 seconds. ProcessCommonMsg stores each progress reply in the
 * volatile progress field that the thread reads. Polling ends on 100, 255, iscontinue turning
 * false or checktimeout. ProcessQueryState takes the position from byte 48 of a state reply.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_timer;
import com.sdk.opple.wifi.imethod.ISceneApp;
import com.sdk.opple.wifi.imethod.ITimer;
import com.sdk.opple.wifi.model.Timer_Info;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

import java.util.List;

public class WifiCurtain_112D extends BaseWifiDevice implements ITimer,ISceneApp
{	
	private method_timer timer = new method_timer(this);
	/**
	 * Longest polling time: 240000 ms, or 4 minutes.
	 */
	public static final int checktimeout = 240000;
	//窗帘位置
	private volatile byte position = 0;
	private volatile byte progress = 0;
	/**
	 * Cleared by the polling thread itself, or through setIscontinue to stop polling early.
	 */
	private volatile boolean iscontinue = false;
	
	public byte getProgress()
	{
		return progress;
	}

	public void setProgress(byte progress)
	{
		this.progress = progress;
	}
	
	public byte getPosition()
	{
		return position;
	}

	public void setPosition(byte position)
	{
		this.position = position;
	}
	
	public boolean getiscontinue()
	{
		return iscontinue;
	}
	
	public void setIscontinue(boolean iscontinue)
	{
		this.iscontinue = iscontinue;
	}



	/**
	 * 发送窗帘位置
	 *
	 */
	public void SEND_Cuntain_Position(byte position,IWifiMsgCallback callback)
	{
		// With a null callback nothing is sent and position is unchanged; otherwise the local
		// position is set right after sending, before any reply arrives.
		if(callback!=null)
		{
			byte[] msg = {position};
		    FastPackageUtil.SEND_Common(this, 0X03620000, msg, 2,3000,callback);
		    this.position = position;
		}
	}

	/**
	 * 进度条查询，滚动式，直到：
	 * 1，进度达到100
	 * 2，遇到错误码(255)
	 * 3，不再继续或超时
	 *
	 */
	public void SEND_Cuntain_CheckProgress(final IWifiMsgCallback callback)
	{
		if(callback!=null)
		{
			// Progress is reset to 0 before the thread starts, so a stale 100 does not end the
			// loop at once.
			setProgress((byte)0);
			setIscontinue(true);
			IxvizoApplication.getThreadPool().execute(new Runnable()
			{
				@Override
				public void run()
				{
					long starttime = System.currentTimeMillis();
					long nowtime = System.currentTimeMillis();
					// nowtime only advances after a reading that is not an error, and the loop's
					// time limit is checked against it.
					while((nowtime-starttime)<=checktimeout&&getProgress()<100 && getiscontinue())
					{
						try
						{
							FastPackageUtil.SEND_Common(WifiCurtain_112D.this, 0X03640000, null, 2,3000,null);
							Thread.sleep(2000);
							// Progress is read 2 s after the query because the reply sets it
							// through ProcessCommonMsg. An unsigned 255 stops the loop as an
							// error.
							if((getProgress()&0xff)!=255)
							{
								callback.onSucess_String(String.valueOf(getProgress()));	
								nowtime = System.currentTimeMillis();
							}
							else
							{
								setIscontinue(false);
							}						
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}	
					}
					// After the loop, 255 fails with code 22. Otherwise a state query is sent, and
					// 500 ms later a progress of 100 counts as success while any other value
					// counts as a timeout.
					setIscontinue(false);
					if((getProgress()&0xff) == 255)
					{
						callback.onFail_Content(22);
					}
					else
					{
						//invoke query position
						SEND_QUERYDEVICESTATE(null);
						try
						{
							Thread.sleep(500);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						if(getProgress()==100)
							callback.onSucess();
						else
							callback.onTimeout();
					}
				}

			});
		}	
	}

    @Override
    public void ProcessQueryState(byte[] acceptData, int transNum, IWifiMsgCallback callback)
    {
        // Only replies of at least 49 bytes carry the position at index 48.
        if(acceptData.length>=49)
        {
            PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(acceptData);
            setPosition(acceptData[48]);
        }
        if(!getIsConnect())
        {
            setIsConnect(true);
            if(callback == null)
                BroadcastManger.BroadCast_ActiveReport(this);
        }
        if(callback!=null)
        {
        	// Short replies keep the current position, and unsigned values above 100 become 0; for
        	// example 0xC8 (200) is stored as 0.
        	byte pos = acceptData.length>=49 ? acceptData[48] : getPosition();
        	TransManger.RemoveItem(transNum);
        	if(ByteUtil.byteToInt(pos)>100)
        		pos = 0;
        	setPosition(pos);
        	callback.onSucess();
        }
    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call)
    {
        switch(msgtype)
        {
            case 0X03630000:
            	if(call!=null)
	            {
	            	// The result code sits at byte 124 (1+128-5): 0 reports success, 9 gives 21, 1
	            	// gives 23 and any other value gives 24.
	            	byte opcode = acceptData[1+128-5];
	            	if(opcode==0)
	            	{
	            		call.onSucess();		
	            	}
	            	else if (opcode==9)
	            	{
						// 设备正在执行其他动作
					    call.onFail_Content(21);
	            	}
	            	else if (opcode==1)
	            	{
						// 验证出错
					    call.onFail_Content(23);
	            	}
                    else
	            		call.onFail_Content(24);
	            }
                break;

            case 0X03650000:
            	byte realpos = acceptData[1+128-5];
            	// The progress byte at 125 is what the polling thread checks.
            	byte progress = acceptData[1+128-4];
            	setProgress(progress);
            	break;

    }
    	// For any message type, the transaction is removed whenever a callback is given.
    	if(call!=null){
			TransManger.RemoveItem(transNum);
		}  

}

	@Override
	public void SEND_SETTIMER(IWifiMsgCallback callback)
	{
		 // Every timer method delegates to the method_timer built with this device.
		 timer.SEND_SETTIMER(callback);
	}


	@Override
	public void SEND_QUERYTIMER(IWifiMsgCallback callback)
	{
		timer.SEND_QUERYTIMER(callback);
	}


	@Override
	public List<Timer_Info> getTimerInfo()
	{
		return timer.getTimerInfo();
	}


	@Override
	public void setTimerInfo(List<Timer_Info> tlist)
	{
		timer.setTimerInfo(tlist);
	}


	@Override
	public boolean iscanAdd()
	{
		return timer.iscanAdd();
	}


	@Override
	public void addTimer(Timer_Info t, IWifiMsgCallback callback)
	{
		timer.addTimer(t, callback);
	}


	@Override
	public void editTimer(int position, Timer_Info t, IWifiMsgCallback callback)
	{
		timer.editTimer(position, t, callback);
	}


	@Override
	public void removeTimer(int position, IWifiMsgCallback callback)
	{
		timer.removeTimer(position, callback);
	}

}
