/*
 * Drives a Bluetooth mesh gateway: it searches for new mesh devices, binds its children, pushes
 * scene packets and removes itself together with its children. SEND_SEARCH_BLEDEVICE clears
 * tempdevlist and sets searching. ProcessCommonMsg then adds each reported new device to
 * tempdevlist until an end packet hands the list to SyncDeviceUtil.AddNewListDevice, and the send
 * timeout does the same when some devices were collected. While searching is true, a pool thread
 * broadcasts progress. Children are found by scanning DeviceManger's list for BaseBLEMeshDevice
 * entries whose father MAC equals this gateway's MAC, and both removal and BindAllChildDev build
 * on that scan.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.DeviceManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.device.BLEMesh.BaseBLEMeshDevice;
import com.sdk.opple.wifi.link.IxvizoLink;
import com.sdk.opple.wifi.model.ALLPacketModel;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.LogAnaUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;
import com.sdk.opple.wifi.util.SyncDeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * 接入的通用蓝牙mesh网关，此网关内的子设备直接作为设备加到APP中显示。
 */
public class WifiBLEGateway extends CommonWifiLight
{
	public static final int ULMSGTYPE_REQ_BINDALLDEV = 0X02170000;
	public static final int ULMSGTYPE_RES_BINDALLDEV = 0X02180000;
	public static final int ULMSGTYPE_REQ_SIMUMSG = 0X02390000;
	public static final int ULMSGTYPE_RES_SIMUMSG = 0X023A0000;
	public static final int ULMSGTYPE_REQ_SENDALL = 0X023D0000;
	public static final int ULMSGTYPE_RES_SENDALL = 0X023E0000;
    public static final int ULMSGTYPE_REQ_SEARCHBLEDEVICE = 0X02210000;
    public static final int ULMSGTYPE_RES_SEARCHBLEDEVICE = 0X02220000;
    
    /**
     * Holds the devices found in the current search that are not yet known locally. It is cleared
     * when each search starts, filled by ProcessCommonMsg without repeating an IDL, and handed to
     * AddNewListDevice when the search ends or times out.
     */
    List<BaseDevice> tempdevlist = new ArrayList<BaseDevice>();
    /**
     * While true, the progress thread keeps broadcasting. The end-of-search packet in
     * ProcessCommonMsg, a search timeout or a search failure sets it back to false.
     */
    volatile boolean searching = false;
    //搜索BlueTooth设备

    /**
     * 搜索配网接口
     * @param timeout
     * @param callback
     */
    public void SEND_SEARCH_BLEDEVICE(final long timeout,final IWifiMsgCallback callback)
    {
    	// The list is cleared and the flag set before sending, so devices from an earlier search
    	// are not mixed in and the progress thread below sees searching as true.
    	tempdevlist.clear();
		searching = true;
    	// The body is 22 bytes with the gateway MAC at offset 6; the other bytes stay zero.
    	byte[] msg = new byte[22];
		System.arraycopy(getMac(), 0, msg, 6, 6);
		// The request timeout is 5000 ms shorter than the caller's, so a timeout of 60000 gives
		// the device 55000 ms to report before onTimeout runs.
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_SEARCHBLEDEVICE, msg, 2, (int)(timeout-5000), new IWifiMsgCallback()
		{
			@Override
			public void onTimeout()
			{
				searching = false;
				// Without an end packet, devices already collected are still added; only an empty
				// list reports a timeout to the caller.
				if(tempdevlist.size()>0)
				{
					LogAnaUtil.APLink_LogCache(-1, "未收到BLEMESH搜索配网结束包");
					SyncDeviceUtil.AddNewListDevice(tempdevlist,WifiBLEGateway.this, callback);
				}
				else
					callback.onTimeout();
			}
			
			@Override
			public void onSucess()
			{
				callback.onSucess();
			}
			
			@Override
			public void onSucess_ByteArray(byte[] Barray)
			{
				
			}
			
			@Override
			public void onSucess_String(String str)
			{
				
			}
			
			@Override
			public void onFail_String(String str)
			{
				
			}
			
			@Override
			public void onFail_Content(int code)
			{
				// Clearing the flag also stops the progress thread when the search fails.
				searching = false;
				callback.onFail_Content(code);
			}
		});
		//更新配网进度条
		IxvizoApplication.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					long nowtime;
					// The loop runs until searching turns false, sleeping 1000 ms between
					// broadcasts.
					while(searching)
					{
						nowtime = System.currentTimeMillis();
						// Progress is measured from IxvizoLink.start_link_time, not from this call.
						// For example, 30000 ms elapsed with a timeout of 60000 gives 50. It is
						// broadcast once per second.
						int temppro = (int) (((nowtime-IxvizoLink.start_link_time)*100.0)/timeout);
				        BroadcastManger.BroadCast_LinkProgress(temppro);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		});
    }
    
    
    /**
     * 注册蓝牙网关密钥
     */
    public void SEND_SET_BLENETKEY()
    {
		byte[] msg = new byte[22];
		System.arraycopy(getMac(), 0, msg, 6, 6);
		// Fills the key field at bytes 14 to 21 with the first 8 bytes returned by getMac().
		System.arraycopy(getMac(), 0, msg, 14, 8);
		//密钥位置填入网关MAC
		FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_SEARCHBLEDEVICE, msg, 2, 3000, null);
    }

    /**
     * 智能设置场景接口，APP场景部分额外使用，如使用，APP通过此接口将传引入的场景设置
     * 向多个子设备下发场景
     * @param modellist
     */
    public void SEND_CHILDSCENE(List<ALLPacketModel> modellist)
    {
	    // Packs every model into one send-all body: a 4-byte count, then each model's hex string
	    // converted back to bytes. For example, two models give 4 bytes plus the bytes of both
	    // models.
	    int type = ULMSGTYPE_REQ_SENDALL;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<modellist.size();i++)
		{
			// The caller's models are changed in place, so they keep this msgtype after the call.
			modellist.get(i).msgtype = 0x032F0000;
			sb.append(modellist.get(i).GetHexStr());
		}
		byte[] msgtemp = ByteUtil.hexStrToByte(sb.toString());
		byte[] msg = new byte[4+msgtemp.length];
		System.arraycopy(ByteUtil.intToByte(modellist.size()), 0, msg, 0, 4);
		System.arraycopy(msgtemp, 0, msg, 4, msgtemp.length);
	    FastPackageUtil.SEND_Common(this, type, msg, 2,3000, null);
    }
    
    /**
     * 智能设置云端场景接口，APP场景部分额外使用，如使用，APP通过此接口将传引入的场景设置
     * 将APP收发形式的场景包裹转化为网关内部形式
     * @param modellist
     */
    public void SEND_BROADSCENE(List<ALLPacketModel> modellist)
    {
	    int type = ULMSGTYPE_REQ_SIMUMSG;
	    // Only the first model is used, and its body is sent without its first 2 bytes; an empty
	    // list sends nothing.
	    if(modellist.size()>0)
	    {
		    byte[] orimsg = modellist.get(0).msgbody;
		    byte[] msg = new byte[orimsg.length-2];
		    System.arraycopy(orimsg, 2, msg, 0, msg.length);
		    FastPackageUtil.SEND_Common(this, type, msg, 2,3000, null);
	    }
    }
    
    /**
     * 返回子设备列表
     * @return 子设备列表
     */
	public List<BaseBLEMeshDevice> GetChildDeviceList()
	{
		List<BaseBLEMeshDevice> list = new ArrayList<BaseBLEMeshDevice>();
		// Keeps only BaseBLEMeshDevice entries whose father MAC equals this gateway's MAC, so
		// children of other gateways are skipped.
		for(int i=0;i<DeviceManger.getDeviceList().size();i++)
		{
			BaseDevice tempdev = DeviceManger.getDeviceList().get(i);
			if(tempdev instanceof BaseBLEMeshDevice)
			{
				if(Arrays.equals(getMac(), ((BaseBLEMeshDevice)tempdev).getFather_mac()) )
				{
					list.add((BaseBLEMeshDevice)tempdev);
				}
			}	
		}
		return list;
	}
	
    public List<BaseDevice> GetFatherandChildList()
    {
    	// The list holds the children first and the gateway last, and both removal methods below
    	// use it.
    	List<BaseDevice> templist = new ArrayList<>();
    	List<BaseBLEMeshDevice> child = GetChildDeviceList();
    	for(int i=0;i<child.size();i++)
    		templist.add(child.get(i));
    	templist.add(this);
    	return templist;
    }
    
    /**
     *  - 重写删除本地数据库函数，同时删除子设备
     *  - 覆盖删除云端函数，同时删除子设备
     */
    @Override
    public void SEND_REMOVEDEVICE()
    {
    	 // Local removal and the database write happen before the cloud delete, which gets no
    	 // callback.
    	 List<BaseDevice> templist = GetFatherandChildList();
    	 DeviceManger.RemoveDevlist(templist);
    	 IxvizoApplication.getDBM().WriteDataBase();
    	 SyncDeviceUtil.DelCloudDeviceList(templist,null);
    }
    
    @Override
    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback)
    {
    	 // This overload only deletes in the cloud and reports through callback; it neither
    	 // removes local devices nor writes the database.
    	 List<BaseDevice> templist = GetFatherandChildList();
    	 SyncDeviceUtil.DelCloudDeviceList(templist,callback);
    }



  //重写绑定函数，绑定后注册蓝牙网关密钥。
 	@Override
 	public void SEND_BINDDEVICE()
 	{
 		// The network key is registered right after the base bind request is sent.
 		super.SEND_BINDDEVICE();
 		SEND_SET_BLENETKEY();
 	}




	/**
	 * 处理设备返回的绑定回复及BLEMESH搜索的包
	 */
	@Override
	public void ProcessCommonMsg(int msgtype,byte[] acceptData,int transNum,IWifiMsgCallback call)
	{
		boolean isnew = false;
		switch(msgtype)
		{
		// The pending transaction is removed and success reported only when a callback is waiting.
		case ULMSGTYPE_RES_BINDALLDEV:
			if(call !=null)
			{
				TransManger.RemoveItem(transNum);
				call.onSucess();	
			}
			break;
		case ULMSGTYPE_RES_SEARCHBLEDEVICE:
			// Byte 124 (128-4) equal to 12 marks the end-of-search packet; any other value means
			// the packet carries one found device.
			if(acceptData[128-4]==12)
			{
				if(call !=null)
				{
					TransManger.RemoveItem(transNum);
					// On the end packet an empty list fails with code 44. searching is cleared
					// even when no callback is given.
					if(tempdevlist.size()>0)
					{
						SyncDeviceUtil.AddNewListDevice(tempdevlist,this, call);
					}
					else
					{
						LogAnaUtil.APLink_LogCache(0, "无新蓝牙设备");
						call.onFail_Content(44);
					}	
				}
				searching = false;
			}
			else
			{
				BaseDevice smartDevice = PackageAnalyzeUtil.getSmartDeviceFromAcceptData(acceptData);//获取设备
		    	if(smartDevice != null)
		    	{
		    		// A MAC already known locally is not added again; the local instance is looked
		    		// up by MAC, marked connected and bound again.
		    		if(!DeviceManger.isSameDeviceByMac(smartDevice))
		    			isnew = true;
		    		if(isnew)//本地没有，即为新设备
		    		{
		    			if(!isintempList(smartDevice))
		    			{
		    				tempdevlist.add(smartDevice);
		    			}
		    		}
		    		else
		    		{
		    			smartDevice = DeviceManger.getDeviceByMac(smartDevice.getMac());
		    			smartDevice.setIsConnect(true);
		    			smartDevice.SEND_BINDDEVICE();
		    		}	
		    	}
			}		
			break;
		}
	}
	
	
    /**
     * 绑定所有的子设备，目前只有蓝牙mesh类型为例
     */
	public void BindAllChildDev(IWifiMsgCallback callback)
	{
		// Body layout is an 8-byte op time, a 2-byte offset in minutes, a 4-byte child count, then
		// 12 bytes per child (8 MAC bytes and the 4-byte bind code). For example, 3 children give
		// 10+36+4 = 50 bytes, and the child slots start at offsets 14, 26 and 38.
		int type = 0x02170000;
		List<BaseBLEMeshDevice> devlist = GetChildDeviceList();
		byte[] bindmsg = {(byte)0x40,0x00,0x00,0x00};
		byte[] msg = new byte[10+12*devlist.size()+4];
		TimeZone tz = TimeZone.getDefault();
		// The raw offset leaves out daylight saving, so UTC+8 gives 28800000 / 1000 / 60 = 480
		// minutes.
		final short timeoffset = (short)(tz.getRawOffset()/1000/60);
		System.arraycopy(getOptimeStruct(), 0, msg, 0, 8);
		System.arraycopy(ByteUtil.shortToByte(timeoffset), 0, msg, 8, 2);
		
		System.arraycopy(ByteUtil.intToByte(devlist.size()), 0, msg, 10, 4);
		for(int i=0;i<devlist.size();i++)
		{
			System.arraycopy(devlist.get(i).getMac(), 0, msg, 14+i*12, 8);
			System.arraycopy(bindmsg, 0, msg, 22+i*12, 4);
		}
		FastPackageUtil.SEND_Common(this, type, msg, 2,3000, callback);
	}
	
	
	
	
	/**
	 * Duplicates are matched by IDL, not by MAC, and an empty list returns false.
	 */
	boolean isintempList(BaseDevice dev)
	{
		boolean result = false;
		if(tempdevlist.size()!=0)
		{
			for(int i=0;i<tempdevlist.size();i++)
			{
				if(tempdevlist.get(i).getIDL() == dev.getIDL())
				{
					return true;
				}
			}
		}	
		return result;
	}
}
