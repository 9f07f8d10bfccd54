/*
 * Holds one action entry parsed from a JSON object with Desc, MsgType (a hex string) and Content
 * keys.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Action_Ability {
	public String desc = "";
	public int msgtype = 0;
	public String content = "";
	public int classsku = 0;
	public String fathermac = "";
	public Action_Ability(JSONObject one) {
		// A missing key stops parsing and leaves the later fields at their defaults. classsku and
		// fathermac are not set here.
		try
		{
		this.desc = one.getString("Desc");
		this.msgtype = ByteUtil.HexstrtoInt(one.getString("MsgType"));
		this.content  = one.getString("Content");
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}
