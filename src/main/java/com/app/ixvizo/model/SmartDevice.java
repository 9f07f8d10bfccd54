/*
 * Holds the description of one networked device as a plain data object: identity and address
 * values, group and timer strings, a password, and two optional nested holders, one for lighting
 * output state and one for scenes. Nothing here validates, copies or converts values. Getters hand
 * back exactly what was stored, including array and object references. The identity fields can be
 * filled in one step by the twelve-argument constructor; everything else, including the nested
 * holders, is attached later through setters.
 */
package com.app.ixvizo.model;

public class SmartDevice {
	private short agentFlag;
	private short productClass;
	private short productSku;
	private short sourceType;
	/**
	 * Stored by reference in both the constructor and setObjectMac, so later writes to the
	 * caller's array change this device's value too. Its getter and setter are named getObjectMac
	 * and setObjectMac rather than after the field.
	 */
	private byte[] Macbyte;
	private short objectType;
	/**
	 * objectIDL and objectIDH are kept as two independent ints; nothing in this class combines or
	 * checks them together.
	 */
	private int objectIDL;                           
	private int objectIDH;
	private int version;
	private String localIP;
    /**
     * Held as a String, so no numeric parsing or range check happens here.
     */
    private String localPort;
	private String aucDesc;

	/**
	 * groupNum and groupArray are set separately, and nothing keeps the count consistent with the
	 * string's contents; the same holds for timerNum and timerArray.
	 */
	private int groupNum;
	private String groupArray;
	
	private int timerNum;
	private String timerArray;
	
	/**
	 * Neither constructor sets this, so it stays null until setPassword is called.
	 */
	private String password;
	
	/**
	 * Null until setSmartDeviceState is called, since no constructor creates it; callers of
	 * getSmartDeviceState must allow for null.
	 */
	private SmartDeviceState mSmartDeviceState;

	/**
	 * Holds one snapshot of a light's output values: colour channels, CCT, hue and saturation,
	 * chromaticity floats and PWM values. It also carries its own localIP, separate from the outer
	 * device's field.
	 */
	public static class SmartDeviceState {
		private byte mSwitch;
		private short mBright;
		private byte mCtrlType;
		private short mRedColor;
		private short mGreenColo;
		private short mBlueColor;
		private short mCct;
		private short mHue;
		private short mSat;
		private float mCx;
		private float mCy;
		private int mPWM_FREQ;
		private int mPWM_R;
		private int mPWM_G;
		private int mPWM_B;
		private int mPWM_W;
		private String localIP;
		
		/**
		 * Leaves every numeric field at zero and localIP null.
		 */
		public SmartDeviceState(){}
		/**
		 * Assigns every argument positionally to the field of the same name. Many neighbouring
		 * parameters share the type short or int, so passing two of them in swapped order still
		 * compiles and stores them silently in the wrong fields.
		 */
		public SmartDeviceState(byte mSwitch, short mBright, byte mCtrlType,
				short mRedColor, short mGreenColo, short mBlueColor, short mCct,
				short mHue, short mSat, float mCx, float mCy, int mPWM_FREQ,
				int mPWM_R, int mPWM_G, int mPWM_B, int mPWM_W,String localIP) {
			this.mSwitch = mSwitch;
			this.mBright = mBright;
			this.mCtrlType = mCtrlType;
			this.mRedColor = mRedColor;
			this.mGreenColo = mGreenColo;
			this.mBlueColor = mBlueColor;
			this.mCct = mCct;
			this.mHue = mHue;
			this.mSat = mSat;
			this.mCx = mCx;
			this.mCy = mCy;
			this.mPWM_FREQ = mPWM_FREQ;
			this.mPWM_R = mPWM_R;
			this.mPWM_G = mPWM_G;
			this.mPWM_B = mPWM_B;
			this.mPWM_W = mPWM_W;
			this.localIP = localIP;
		}

		public byte getSwitch() {
			return mSwitch;
		}

		public void setSwitch(byte mSwitch) {
			this.mSwitch = mSwitch;
		}

		public short getBright() {
			return mBright;
		}

		public void setBright(short mBright) {
			this.mBright = mBright;
		}

		public byte getCtrlType() {
			return mCtrlType;
		}

		public void setCtrlType(byte mCtrlType) {
			this.mCtrlType = mCtrlType;
		}

		public short getRedColor() {
			return mRedColor;
		}

		public void setRedColor(short mRedColor) {
			this.mRedColor = mRedColor;
		}

		public short getGreenColo() {
			return mGreenColo;
		}

		public void setGreenColo(short mGreenColo) {
			this.mGreenColo = mGreenColo;
		}

		public short getBlueColor() {
			return mBlueColor;
		}

		public void setBlueColor(short mBlueColor) {
			this.mBlueColor = mBlueColor;
		}

		public short getCct() {
			return mCct;
		}

		public void setCct(short mCct) {
			this.mCct = mCct;
		}

		public short getHue() {
			return mHue;
		}

		public void setHue(short mHue) {
			this.mHue = mHue;
		}

		public short getSat() {
			return mSat;
		}

		public void setSat(short mSat) {
			this.mSat = mSat;
		}

		public float getCx() {
			return mCx;
		}

		public void setCx(float mCx) {
			this.mCx = mCx;
		}

		public float getCy() {
			return mCy;
		}

		public void setCy(float mCy) {
			this.mCy = mCy;
		}

		public int getPWM_FREQ() {
			return mPWM_FREQ;
		}

		public void setPWM_FREQ(int mPWM_FREQ) {
			this.mPWM_FREQ = mPWM_FREQ;
		}

		public int getPWM_R() {
			return mPWM_R;
		}

		public void setPWM_R(int mPWM_R) {
			this.mPWM_R = mPWM_R;
		}

		public int getPWM_G() {
			return mPWM_G;
		}

		public void setPWM_G(int mPWM_G) {
			this.mPWM_G = mPWM_G;
		}

		public int getPWM_B() {
			return mPWM_B;
		}

		public void setPWM_B(int mPWM_B) {
			this.mPWM_B = mPWM_B;
		}

		public int getPWM_W() {
			return mPWM_W;
		}

		public void setPWM_W(int mPWM_W) {
			this.mPWM_W = mPWM_W;
		}
		/**
		 * Reads this state object's own localIP, not SmartDevice.getLocalIP; the two values are
		 * stored independently and can differ.
		 */
		public String getlocalP() {
			return localIP;
		}
		public void setlocalP(String localIP) {
			this.localIP = localIP;
		}
		

	}
	
	/**
	 * Null until setSmartDeviceScene is called, as no constructor creates it.
	 */
	private SmartDeviceScene mSmartDeviceScene;
	/**
	 * sceneNum is never checked against the lengths of sceneNo or sceneName, and the arrays are
	 * stored and returned by reference, not copied.
	 */
	public static class SmartDeviceScene{
		private int sceneNum;
		private int[] sceneNo;
		private String[] sceneName;
		public int getSceneNum() {
			return sceneNum;
		}
		public void setSceneNum(int sceneNum) {
			this.sceneNum = sceneNum;
		}
		public int[] getSceneNo() {
			return sceneNo;
		}
		public void setSceneNo(int[] sceneNo) {
			this.sceneNo = sceneNo;
		}
		public String[] getSceneName() {
			return sceneName;
		}
		public void setSceneName(String[] sceneName) {
			this.sceneName = sceneName;
		}
	}
	
	public static class Ixvizo_Timer_Info{
		private short timerId;
		private byte suspendFlag;
		private byte  timerType;
		private byte ctrlType;
		private int timeLen;
		private short sceneID;
	}
	
	/**
	 * Leaves every numeric field at zero and every reference, including Macbyte, the strings and
	 * both nested holders, null.
	 */
	public SmartDevice() {
		super();
	}

	/**
	 * Fills only the identity and address fields. groupNum, groupArray, timerNum, timerArray,
	 * password and both nested holders keep their default zero or null values.
	 */
	public SmartDevice(short agentFlag, short productClass, short productSku,
			short sourceType, byte[] Macbyte, short objectType, int objectIDL,
			int objectIDH, int version, String localIP, String localPort,
			String aucDesc) {
		super();
		this.agentFlag = agentFlag;
		this.productClass = productClass;
		this.productSku = productSku;
		this.sourceType = sourceType;
		this.Macbyte = Macbyte;
		this.objectType = objectType;
		this.objectIDL = objectIDL;
		this.objectIDH = objectIDH;
		this.version = version;
		this.localIP = localIP;
		this.localPort = localPort;
		this.aucDesc = aucDesc;
	}

	public short getAgentFlag() {
		return agentFlag;
	}

	public void setAgentFlag(short agentFlag) {
		this.agentFlag = agentFlag;
	}

	public short getProductClass() {
		return productClass;
	}

	public void setProductClass(short productClass) {
		this.productClass = productClass;
	}

	public short getProductSku() {
		return productSku;
	}

	public void setProductSku(short productSku) {
		this.productSku = productSku;
	}

	public short getSourceType() {
		return sourceType;
	}

	public void setSourceType(short sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Returns the stored array itself, so a caller that edits it changes this device's MAC bytes.
	 */
	public byte[] getObjectMac() {
		return Macbyte;
	}

	public void setObjectMac(byte[] Macbyte) {
		this.Macbyte = Macbyte;
	}

	public short getObjectType() {
		return objectType;
	}

	public void setObjectType(short objectType) {
		this.objectType = objectType;
	}

	public int getObjectIDL() {
		return objectIDL;
	}

	public void setObjectIDL(int objectIDL) {
		this.objectIDL = objectIDL;
	}
	public int getObjectIDH() {
		return objectIDH;
	}

	public void setObjectIDH(int objectIDH) {
		this.objectIDH = objectIDH;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getLocalIP() {
		return localIP;
	}

	public void setLocalIP(String localIP) {
		this.localIP = localIP;
	}

	public String getLocalPort() {
		return localPort;
	}

	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}

	public String getAucDesc() {
		return aucDesc;
	}

	public void setAucDesc(String aucDesc) {
		this.aucDesc = aucDesc;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public String getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(String groupArray) {
		this.groupArray = groupArray;
	}

	public int getTimerNum() {
		return timerNum;
	}

	public void setTimerNum(int timerNum) {
		this.timerNum = timerNum;
	}

	public String getTimerArray() {
		return timerArray;
	}

	public void setTimerArray(String timerArray) {
		this.timerArray = timerArray;
	}

	public SmartDeviceState getSmartDeviceState() {
		return mSmartDeviceState;
	}

	/**
	 * Stores the given object by reference, so later changes made through the caller's reference
	 * show up in this device.
	 */
	public void setSmartDeviceState(SmartDeviceState mSmartDeviceState) {
		this.mSmartDeviceState = mSmartDeviceState;
	}
	public SmartDeviceScene getSmartDeviceScene() {
		return mSmartDeviceScene;
	}

	/**
	 * Stores the scene holder by reference, so its arrays stay shared with whoever built them.
	 */
	public void setSmartDeviceScene(SmartDeviceScene mSmartDeviceScene) {
		this.mSmartDeviceScene = mSmartDeviceScene;
	}
	
}
