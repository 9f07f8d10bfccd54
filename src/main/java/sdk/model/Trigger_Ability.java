/*
 * Builds one trigger description for a device class from a JSON object, reading common keys first
 * and then keys that depend on DefineType and Operation.
 */
package sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class Trigger_Ability {
	public static final int DEFTYPE_SHOW_SETUP = 0;
	public static final int DEFTYPE_NOT_SHOW = 1;
	public static final int DEFTYPE_UNLOCK = 2;
	public static final int DEFTYPE_TEMPERATURE = 3;
	public static final int DEFTYPE_HUMIDITY = 4;
	
	public int MsgID = -1;
	public int classsku = -1;
	public String desc = "";
	public int definetype = DEFTYPE_SHOW_SETUP;
	public int operation = -1;
	public int minnum = -1;
	public int maxnum = -1;
	public int step = -1;
	public int ratio = -1;
	public int value = -1;
	public int value2 =-1;
	public String unit ="";
	
	public int translate_keyid = -1;          //触发了哪一个按键                                                             
	public int translate_triggertype = -1;    //触发按键的方式                                                                       
	public int translate_paratype = -1;       //参数类型                                                            
	public int translate_paraoffset = -1;     //参数0 在RGB_LightParam_S 中的偏移                                           
	
	/**
	 * Keys are read in order, and a missing or mistyped key throws a JSONException that is printed
	 * and swallowed. Fields read before the failure stay set, and later ones keep their -1 or
	 * empty-string defaults.
	 */
	public Trigger_Ability(JSONObject json, int sku) {
		try {
			// MsgID arrives as a hex string and is converted by ByteUtil.HexstrtoInt.
			MsgID = ByteUtil.HexstrtoInt(json.getString("MsgID"));
			desc = json.getString("Desc");
			definetype = json.getInt("DefineType");
			// Assigned only after three keys parse, so a failure on MsgID, Desc or DefineType
			// leaves classsku at -1.
			classsku = sku;
			operation = json.getInt("Operation");
			translate_keyid = json.getInt("KeyID");
			translate_triggertype = json.getInt("TriggerType");
			translate_paraoffset = json.getInt("ParaOffset");
			translate_paratype = json.getInt("ParaType");
			if (definetype == DEFTYPE_SHOW_SETUP) {
				unit = json.getString("Unit");
				minnum = json.getInt("Min");
				maxnum = json.getInt("Max");
				step = json.getInt("Step");
				ratio = json.getInt("Ratio");
			} else if (definetype == DEFTYPE_NOT_SHOW) {
				// Operations 1 to 3 read Value, 4 reads Value and Value2, and any other operation
				// reads neither, leaving both at -1.
				switch (operation) {
				case 1:
				case 2:
				case 3:
					value = json.getInt("Value");
					break;

				case 4:
					value = json.getInt("Value");
					value2 = json.getInt("Value2");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
