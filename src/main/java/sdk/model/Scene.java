/*
 * Holds one scene: its name, picture and a list of per-device JSON entries, each with a device MAC
 * in hex, a hex status and, for mesh children, a parentId. The constructor parses the stored JSON
 * form and toJString writes it back. CallScene replays the statuses on a pool thread: it sends
 * directly to ordinary devices and sends one broadcast per gateway for type-3 devices. Editing is
 * a two-step flow: setDeviceList stages entries in editJsonList, then createOrEditScene queries
 * each device, fills in the statuses, commits them to jasonlist under the object's lock and saves
 * through SceneManger. CallScene reads jasonlist under the same lock.
 */
package sdk.model;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.manger.SceneManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.LogAnaUtil;

public class Scene {

	String name="";
	int sceneid=0;
	String pic="";
	/**
	 * Entries used to resolve devices, call the scene and serialize it; replaced as a whole by
	 * createOrEditScene.
	 */
	List<JSONObject> jasonlist=new ArrayList<>();
	/**
	 * Filled only by the constructor, with the same JSONObject instances as jasonlist rather than
	 * copies.
	 */
	List<JSONObject> lastlist=new ArrayList<>();
	/**
	 * Staged entries from setDeviceList; index i lines up with index i of getEditDeviceList.
	 */
	List<JSONObject> editJsonList=new ArrayList<>();
	/**
	 * Multiplied by the number of type-3 devices to give the delay passed to SEND_SAVESCENE; for
	 * example, 4 mesh devices give 1200.
	 */
	int sb_ble_time=300;//中心发送广播指令间隔
	public Scene(){}
	public Scene(String data){
		lastlist.clear();
		JSONObject scene;
		try
		{
			// A missing key throws here, so parsing stops and later fields keep their defaults,
			// while entries already added stay in the lists.
			scene=new JSONObject(data);
			name=scene.getString("name");
		    pic=scene.getString("pic");
			// The "data" value is a JSON array stored as a string, the same form toJString writes.
			String statusdata=scene.getString("data");

			JSONArray arraydata=new JSONArray(statusdata);
			for(int i=0;i<arraydata.length();i++)
			{
				JSONObject temp=arraydata.getJSONObject(i);
                 jasonlist.add(temp);  //用来获取设备  用来显示
                 lastlist.add(temp);//用于传送场景数据

			}

			//解析当前场景id  蓝牙场景优先
			for(JSONObject jsonObject:jasonlist)
			{
				if(jsonObject.has("status"))
				{
					String status=jsonObject.getString("status");
					// The status must be a hex string of at least 56 characters; characters 48 to
					// 55 (4 bytes starting at byte 24) become the id.
					if(status.startsWith("DFBA")||status.startsWith("dfba"))
					{
						if(status.length()>=56)
						{
							sceneid=ByteUtil.hexcovertint(status.substring(48,56));
							LogUtils.print("蓝牙解析场景sceneid:"+sceneid);
							// The first matching entry wins, even if later entries carry a
							// different id.
							break;
						}
					}
				}
			}

			// This also runs when a mesh status yields 0; if the JSON has no "sceneid" key, getInt
			// throws and the id stays 0.
			if(sceneid==0)//接口解析场景sceneid
			{
				sceneid=scene.getInt("sceneid");
				LogUtils.print("接口解析场景sceneid:"+sceneid);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public List<JSONObject> getLastlist() {
		return lastlist;
	}


	public List<JSONObject> getJasonlist() {
		return jasonlist;
	}
    public int getSceneid() {
        return sceneid;
    }

    public void setJasonlist(List<JSONObject> jasonlist) {
		this.jasonlist=jasonlist;
    }
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setScene(List<BaseDevice> list) {

	}

	/**
	 * Returns at once; the work runs on the application thread pool.
	 */
	public void CallScene() {
		LogAnaUtil.Ana_Scene("[场景日志调用]name:"+getName());
		IxvizoApplication.getThreadPool().execute(()->{
			List<DevandStatus> not_blemesh=new ArrayList<>();
			List<DevandStatus> blemesh=new ArrayList<>();
			 int i;
			// Holding the lock keeps this loop from seeing jasonlist while createOrEditScene
			// clears and refills it; sending happens after the lock is released.
			synchronized (Scene.this)
			{
			for( i=0;i<jasonlist.size();i++)
			{
				JSONObject jsonObject=jasonlist.get(i);
				String parentId="";
				try
				{
					String smac=jsonObject.getString("device");
					String sstasus=jsonObject.getString("status");
					if(jsonObject.has("parentId"))
					parentId=jsonObject.getString("parentId");

					// Entries whose MAC DeviceManger does not know are skipped without notice.
					BaseDevice dev=DeviceManger.getDeviceByMac(ByteUtil.hexStrToByte(smac));

					if(dev!=null)
					{
						DevandStatus dev_stasus=new DevandStatus();
						dev_stasus.device=dev;
						dev_stasus.status=sstasus;
						dev_stasus.parentId=parentId;
						// Type 3 marks a mesh device; GetFatherList later casts these entries to
						// BaseBLEMeshDevice.
						if(dev.getDeviceType()==3)
						{
							blemesh.add(dev_stasus);
						}else  not_blemesh.add(dev_stasus);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			}

			for( i=0;i<not_blemesh.size();i++)
			{
				BaseDevice dev=not_blemesh.get(i).device;
				String sstatus=not_blemesh.get(i).status;
				dev.SEND_CALLSTATE(ByteUtil.hexStrToByte(sstatus));
			}

			if(blemesh.size()>0)
			{
				// Only one send goes out per gateway, carrying the status of its first child in
				// the list; for example, children A then B under gateway G send only A's status.
				List<DevandStatus> gatelist=GetFatherList(blemesh);
				for( i=0;i<gatelist.size();i++)
				{
					DevandStatus devsta=gatelist.get(i);
					devsta.device.SEND_BROADSCENE(devsta.status);
				}
			}

		});

	}


	/**
	 * Replaces the staged entries with one per device, in list order. The entries have no status
	 * until createOrEditScene fills it in.
	 */
	public void setDeviceList(List<BaseDevice> list) {
		editJsonList.clear();
		for (int i=0;i<list.size();i++)
		{
			BaseDevice baseDevice=list.get(i);
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("device", ByteUtil.byteToHexStringNoBlank(baseDevice.getMac()));
				if(baseDevice instanceof BaseBLEMeshDevice)//蓝牙子设备 还要添加父设备地址
				{
					BaseBLEMeshDevice baseBLEMeshDevice=(BaseBLEMeshDevice) baseDevice;
					String mac=ByteUtil.byteToHexStringNoBlank(baseBLEMeshDevice.getFather_mac());
					LogUtils.print("mac地址的："+mac);
					jsonObject.put("parentId",mac);
				}
				editJsonList.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  通过场景对象  获取场景所有设备对象列表
	 */
	public List<BaseDevice> getDeviceList() {
		List<BaseDevice> devlist=new ArrayList<>();
		for (int i=0;i<jasonlist.size();i++)
		{
			try {
				byte[] mac=ByteUtil.hexStrToByte(jasonlist.get(i).getString("device"));
				BaseDevice temp=DeviceManger.getDeviceByMac(mac);
				if(temp!=null)
				    devlist.add(temp);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return devlist;
	}

	/**
	 * 获取正在编辑的设备列表对象
	 */
	public List<BaseDevice> getEditDeviceList() {
		List<BaseDevice> devlist=new ArrayList<>();
		for (int i=0;i<editJsonList.size();i++)
		{
			try {
				byte[] mac=ByteUtil.hexStrToByte(editJsonList.get(i).getString("device"));
				devlist.add(DeviceManger.getDeviceByMac(mac));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return devlist;
	}


	/**
	 *  序列化场景到json 格式
	 */
	public String toJString() {
		JSONObject scenejson=new JSONObject();
		JSONArray dataarray=new JSONArray();
		try {
			scenejson.put("name",name);
			scenejson.put("pic",pic);
			//序列化 data
			for (int i=0;i<jasonlist.size();i++)
			{
				dataarray.put(jasonlist.get(i));
			}

			// The id is left out when it is 0, so a scene without an id serializes without the
			// key.
			if(sceneid!=0)
			scenejson.put("sceneid",sceneid);

			LogUtils.print("datainfo: 最终sceneid:"+sceneid);
			scenejson.put("data",dataarray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scenejson.toString();
	}

	/**
	 * 情景编辑 获取状态 发送状态  保存
	 */
	public void createOrEditScene(int mode, IWifiMsgCallback callback) {
		new Thread(){
			@Override
			public void run()
			{
				// The staged list is copied first and committed once the statuses are filled in, so
				// the query and status steps below work on the edited devices.
				List<JSONObject> newlist=new ArrayList<>(editJsonList);
				List<BaseDevice> list=getEditDeviceList();
				int i;
				try
				{
					for (i=0; i<list.size(); i++)
					{
						if(list.get(i)==null) continue;
						final int finalI = i;
						// The callbacks ignore the reply; the status written later is whatever
						// getRawstate holds after the fixed wait.
						list.get(i).SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {
							@Override
							public void onTimeout() {//失败重试一次
								list.get(finalI).SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {
									@Override
									public void onTimeout() {
									}

									@Override
									public void onSucess() {
									}

									@Override
									public void onSucess_ByteArray(byte[] Barray) {
									}

									@Override
									public void onSucess_String(String str) {
									}

									@Override
									public void onFail_Content(int code) {
									}
								});
							}

							@Override
							public void onSucess() {
							}

							@Override
							public void onSucess_ByteArray(byte[] Barray) {
							}

							@Override
							public void onSucess_String(String str) {
							}

							@Override
							public void onFail_Content(int code) {
							}
						});
						// Spaces queries 50 ms apart, so n devices take about n×50 ms before the 1
						// s wait.
						Thread.sleep(50);
					}
					Thread.sleep(1000);
					// Counts only non-null type-3 devices; this count scales the save delay.
					int blenum=0;
					for (i=0; i<list.size(); i++)
					{
						if(list.get(i)!=null&&list.get(i).getDeviceType()==3)
						blenum++;
					}

					synchronized (Scene.this)
					{
					for (i=0;i<list.size();i++)
					{
						try
						{
							BaseDevice baseDevice=list.get(i);
							if(baseDevice==null) continue;
							String status= ByteUtil.byteToHexStringNoBlank(baseDevice.getRawstate());
							// Relies on list and newlist sharing indexes; null devices leave their
							// entry without a status.
							JSONObject temp=newlist.get(i);
							temp.put("status",status);
							// The status and its backup start out identical.
							temp.put("statusBackup",status);

							LogUtils.print("场景数据解析===="+"名称："+baseDevice.getAucDesc() +"  连接状态:"+baseDevice.getIsConnect()+"  开关:"+(int)baseDevice.getState().getSwitch()+"  亮度:"+(int)baseDevice.getState().getBright()+"   status："+status);
						} catch (JSONException e)
						{
							e.printStackTrace();
							callback.onFail_Content(0);
						}

					}
					// The swap happens under the lock, so CallScene sees either the old entries or
					// the new ones.
					jasonlist.clear();
					jasonlist.addAll(newlist);
					}
					// A new scene is appended to the manager's list, the file is written, and then
					// the scene is sent.
					if(mode==SceneManger.changecode_new)
					{
						SceneManger.getScenelist().add(Scene.this);
						SceneManger.WriteSceneFile();
						SceneManger.SEND_SAVESCENE(SceneManger.changecode_new,Scene.this,sb_ble_time*blenum,false,false,callback);

					}else if(mode==SceneManger.changecode_changeconfig)
					{
						// Matches names case-insensitively and replaces each match in place,
						// writing and sending once per match.
						for ( i=0;i<SceneManger.getScenelist().size();i++)
						{
							if(SceneManger.getScenelist().get(i).getName().equalsIgnoreCase(Scene.this.getName()))
							{
								SceneManger.getScenelist().remove(i);
								SceneManger.getScenelist().add(i,Scene.this);
								SceneManger.WriteSceneFile();
								SceneManger.SEND_SAVESCENE(SceneManger.changecode_changeconfig,Scene.this,sb_ble_time*blenum,false,true,callback);
							}
						}
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					callback.onFail_Content(0);
				}

			}
		}.start();

	}

	/**
	 * 保存场景名称或图标的修改
	 */
	public void SaveChange(String name, String pic, boolean ischangename, IWifiMsgCallback callback) {
       //如果是修改名称时 并且检查到已存在了 就提示,并且刷新列表.  否则更新名称和图标,并保存
		if(isNameSame(name)&&ischangename)
		{
			SceneManger.ReadSceneFile();
			callback.onFail_Content(IWifiMsgCallback.fail_same_scnenaname);
		}else
		{
			List<Scene> sceneList=SceneManger.getScenelist();
			List<String> strings = new ArrayList<>();
			for (Scene scene : sceneList) {
				strings.add(scene.getName());
			}
			// Finds the first scene whose name exactly equals this scene's current name.
			int position=strings.indexOf(getName());


			// Each IFTTT rule gets the old name and the name argument, even when only the picture
			// changes.
			for (int i=0;i<IFTTTManger.IFTList.size();i++)
			{
				String newname=name;
				String oldname=SceneManger.GetOldSceneName(position);
				IFTTTManger.IFTList.get(i).ContainSceneAndChange(oldname,newname);
			}
			if(ischangename)
			{
				sceneList.get(position).setName(name);
			}else
			{
				sceneList.get(position).setPic(pic);
				// The picture is set on both the list entry and this object; a rename sets it only
				// on the list entry.
				setPic(pic);
			}
			SceneManger.WriteSceneFile();
			SceneManger.SEND_SAVESCENE(SceneManger.changecode_changepicname,Scene.this,0,false,false,callback);
		}
	}

	/**
	 * 删除当前场景
	 */
	public void RemoveScene() {
		// Removes only the first exact name match; the file is written and sent even if nothing
		// matched.
		for (int i=0;i<SceneManger.getScenelist().size();i++)
		{
			if(SceneManger.getScenelist().get(i).getName().equals(getName()))
			{
				SceneManger.getScenelist().remove(i);
				break;
			}
		}
		SceneManger.WriteSceneFile();
		SceneManger.SEND_SAVESCENE(SceneManger.changecode_changeconfig,Scene.this,0,true,false,null);
	}



	/**
	 * Maps each mesh child to its gateway (getFatherDev) and keeps the first entry per gateway,
	 * judged by getIDL.
	 */
	private  List<DevandStatus> GetFatherList(List<DevandStatus> list_devstatus)
	{
		List<DevandStatus> father_gate_list=new ArrayList<>();
		for(int i=0;i<list_devstatus.size();i++)
		{
			BaseBLEMeshDevice bleMeshDevice=(BaseBLEMeshDevice) list_devstatus.get(i).device;
			BaseDevice gateway = bleMeshDevice.getFatherDev();

			DevandStatus devsta=new DevandStatus();
			devsta.device=gateway;
			devsta.status=list_devstatus.get(i).status;
			if(!ifDevinList(father_gate_list,devsta))
			{
				father_gate_list.add(devsta);
			}
		}
		return  father_gate_list;
	}


	/**
	 * 判断指定设备对象是否存在列表中
	 * @return  存在返回true 不存在返回false
	 */
	private boolean ifDevinList(List<DevandStatus> list, DevandStatus devstatus)
	{
		// An empty list gives false; otherwise the result is true only if some entry has the same
		// getIDL.
		boolean result=false;
		if(list.size()!=0)
		{
			for (int i=0;i<list.size();i++)
			{
				if(list.get(i).device.getIDL()==devstatus.device.getIDL())  return true;
			}
		}else return false;
		return  result;
	}

	/*
	 *   判断是否有相同的名字, 调用前一定要读取最新场景列表
	 */
	public  boolean isNameSame(String name) {
		List<Scene> sceneList=SceneManger.getScenelist();
		List<String> strings = new ArrayList<>();
		for (Scene scene : sceneList) {
			strings.add(scene.getName());
		}
		return strings.contains(name);
	}

	private class DevandStatus
	{
		BaseDevice device;
		String status;
		String parentId;
	}

}
