/*
 * Builds one action ability from a JSON object. It reads Desc, MsgType (converted from a hex
 * string by ByteUtil), Content and an optional DefineType. Only for define type 5 does it also
 * read a Params array, parsed with fastjson into IFTTTTriggerActionParam objects.
 */
package sdk.model;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class Action_Ability {
	public static final int DEFTYPE_SHOW_SETUP = 0;
	public static final int DEFTYPE_2_PARAMS = 5;

	public String desc = "";
	public int msgtype = 0;    //表明动作的类型
	public String content = "";  //表明动作的具体内容 控制参数
	public int classsku = 0;//设备的class
	public String fathermac = "";//父设备的MAC值
	public int definetype = 0;
	public List<IFTTTTriggerActionParam> params=new ArrayList<>();
	/**
	 * Fields are read in order, and a JSONException is only printed. A missing key therefore
	 * leaves that field and every later one at its default; for example, an object with only Desc
	 * keeps msgtype 0, content empty and params an empty list.
	 */
	public Action_Ability(JSONObject data) {
		try {
			desc = data.getString("Desc");
			String msgtypestring = data.getString("MsgType");
			msgtype = ByteUtil.HexstrtoInt(msgtypestring);
			content = data.getString("Content");
			if(data.has("DefineType")){
				definetype = data.getInt("DefineType");
			}
			// With DefineType absent or any value other than 5, params stays the empty list
			// created by its initializer.
			if(definetype == DEFTYPE_2_PARAMS){
				params = JSONArray.parseArray(data.getString("Params"),IFTTTTriggerActionParam.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
