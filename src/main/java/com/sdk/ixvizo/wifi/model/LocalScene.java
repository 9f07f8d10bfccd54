/*
 * Parses a scene count, a version and a list of named scenes whose status is a hex string turned
 * into bytes. One constructor reads that JSON directly. The other first decodes a byte array to
 * text and takes the JSON string stored under localscene. Parse failures are printed and leave
 * whatever was read so far.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalScene {
	
	/**
	 * Inner, non-static class, so each instance needs an enclosing LocalScene.
	 */
	public class SingleScene
	{
		public String name;
		public byte[] content;
	}
	
	int scenenum = 0;
	int sceneversion = 0;
	List<SingleScene> scenelist = new ArrayList<SingleScene>();
	public int getScenenum() {
		return scenenum;
	}

	public void setScenenum(int scenenum) {
		this.scenenum = scenenum;
	}

	public int getSceneversion() {
		return sceneversion;
	}

	public void setSceneversion(int sceneversion) {
		this.sceneversion = sceneversion;
	}

	public List<SingleScene> getScenelist() {
		return scenelist;
	}

	public void setScenelist(List<SingleScene> scenelist) {
		this.scenelist = scenelist;
	}

	public LocalScene()
	{
		
	}
	
	public LocalScene(String httpresult) {
		
		try
		{
			JSONObject jscene = new JSONObject(httpresult);
			this.scenenum = jscene.getInt("SceneNumber");
			this.sceneversion = jscene.getInt("Version");
			if(this.scenenum>0)
			{
				// SceneList is read as a string and parsed again as a JSON array. With a
				// SceneNumber of 0 or less it is never read.
				String strarray = jscene.getString("SceneList");
				JSONArray scenearray = new JSONArray(strarray);
				// Loops SceneNumber times rather than over the array length. If the array is
				// shorter, getJSONObject throws and the scenes already added are kept.
				for(int i = 0;i < this.scenenum;i++)
				{
					JSONObject temp = scenearray.getJSONObject(i) ;
					SingleScene tempscene = new SingleScene();
					tempscene.name = temp.getString("SceneName");
					String tempcontent = temp.getString("SceneStatus");
					tempscene.content = ByteUtil.hexStrToByte(tempcontent);
					this.scenelist.add(tempscene);
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public LocalScene(byte[] extra) {
		// Null or fewer than 5 bytes leaves an empty object with count and version 0.
		if(extra == null || extra.length < 5) 
			return;
		String content = ByteUtil.byteToString(extra);
		try
		{
			JSONObject jcontent = new JSONObject(content);
			if(jcontent.has("localscene"))
			{
				String localscene = jcontent.getString("localscene");
				if(localscene != null)
				{
					JSONObject jscene = new JSONObject(localscene);
					this.scenenum = jscene.getInt("SceneNumber");
					this.sceneversion = jscene.getInt("Version");
					if(this.scenenum>0)
					{
						String strarray = jscene.getString("SceneList");
						JSONArray scenearray = new JSONArray(strarray);
						for(int i = 0;i < this.scenenum;i++)
						{
							JSONObject temp = scenearray.getJSONObject(i) ;
							SingleScene tempscene = new SingleScene();
							tempscene.name = temp.getString("SceneName");
							String tempcontent = temp.getString("SceneStatus");
							tempscene.content = ByteUtil.hexStrToByte(tempcontent);
							this.scenelist.add(tempscene);
						}
					}
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

}
