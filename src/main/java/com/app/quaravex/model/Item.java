/*
 * Holds the state of one device as a mutable bean: selection and on/off flags, a control mode,
 * brightness and colour temperature, hue and saturation, two float coordinates, R/G/B shorts and
 * five PWM ints, identity and network fields, and group, timer and scene settings. Each setter
 * stores its argument and each getter returns the field. No method derives one value from another,
 * and nothing keeps the several colour forms in step. The one shared state is the static
 * brightshift, which sets the starting bright_level of each Item as it is constructed.
 */
package com.app.quaravex.model;

/* 设备信息类 */
public class Item {
    private boolean checked; //是否选中
    /**
     * Stored as a byte but returned as int by getControlMode, so a negative byte comes back
     * sign-extended: after setControlMode((byte)0xF0) the getter returns -16, not 240.
     */
    private byte controlMode; //控制模式

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    /**
     * Declared after its accessors; the explicit false matches the default a boolean field gets
     * anyway.
     */
    private boolean up = false;

    /* 彩灯 */
    private short bright_level=brightshift;   //亮度
    /**
     * Starts at 4000. The setter takes a short, so a caller holding an int must cast it, and
     * values above 32767 wrap: (short)40000 stores -25536.
     */
    private short ctemperature_level=4000;  //色温

    public short getmHue() {
        return mHue;
    }

    public void setmHue(short mHue) {
        this.mHue = mHue;
    }

    public short getmSat() {
        return mSat;
    }

    public void setmSat(short mSat) {
        this.mSat = mSat;
    }

    /**
     * Hue, saturation and the two float coordinates start at 0 and are stored without any range
     * check.
     */
    private short mHue;
    private short mSat;
    private float mCx;
    private float mCy;

    public float getmCx() {
        return mCx;
    }

    public void setmCx(float mCx) {
        this.mCx = mCx;
    }

    public float getmCy() {
        return mCy;
    }

    public void setmCy(float mCy) {
        this.mCy = mCy;
    }

    /**
     * R, G and B start at 10; getR and getB return short but getG returns int, so the three are
     * read with different types.
     */
    private short R=10;
    private short G=10;
    private short B=10;

    private byte openclose;                  //开关

    private short agentFlag;
    private short productClass;
    private short productSku;
    private short sourceType;

    /**
     * setMacAddress keeps the caller's array itself and getMacAddress hands that same array back,
     * so changing its elements afterwards changes this Item too.
     */
    private byte[] macAddress;
    private short objectType;
    /**
     * Kept as two separate ints; nothing in this class combines them.
     */
    private int objectIDL;
    private int objectIDH;
    private int version;

    private String localIP;
    private String localPort;
    private String aucDesc;
    private String password;
    /**
     * The counts groupNum and timerNum are set apart from their strings groupArray and timerArray;
     * nothing here keeps a count consistent with its string.
     */
    private int groupNum;
    private String groupArray;
    private int timerNum;
    private String timerArray;   

    /**
     * Four independent flags; setting one never clears the others.
     */
    private boolean scene1;
    private boolean scene2;
    private boolean scene3;
    private boolean scene4;

	/**
	 * The PWM values are plain ints with no limits here, unlike the short-typed colour fields.
	 */
	private int mPWM_FREQ; // 频率
	private int mPWM_R;
	private int mPWM_G;
	private int mPWM_B;
	private int mPWM_W; // 白色灯值
	
    public int getmPWM_FREQ() {
		return mPWM_FREQ;
	}

	public void setmPWM_FREQ(int mPWM_FREQ) {
		this.mPWM_FREQ = mPWM_FREQ;
	}

	public int getmPWM_R() {
		return mPWM_R;
	}

	public void setmPWM_R(int mPWM_R) {
		this.mPWM_R = mPWM_R;
	}

	public int getmPWM_G() {
		return mPWM_G;
	}

	public void setmPWM_G(int mPWM_G) {
		this.mPWM_G = mPWM_G;
	}

	public int getmPWM_B() {
		return mPWM_B;
	}

	public void setmPWM_B(int mPWM_B) {
		this.mPWM_B = mPWM_B;
	}
	
	public int getmPWM_W() {
		return mPWM_W;
	}

	public void setmPWM_W(int mPWM_W) {
		this.mPWM_W = mPWM_W;
	}

	public static int getBrightshift() {
		return brightshift;
	}

	public static void setBrightshift(short brightshift) {
		Item.brightshift = brightshift;
	}

	/**
	 * Static, so one value is shared by every Item. The bright_level initializer reads it during
	 * construction, so a new Item starts at 25 unless setBrightshift ran first, and later changes
	 * leave existing Items untouched.
	 */
	public static short brightshift=25;

	public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(byte controlMode) {
        this.controlMode = controlMode;
    }

    
    public int getBright_level() {
		return bright_level;
	}

	public void setBright_level(short bright_level) {
		this.bright_level = bright_level;
	}

	public int getCtemperature_level() {
		return ctemperature_level;
	}

	public void setCtemperature_level(short ctemperature_level) {
		this.ctemperature_level = ctemperature_level;
	}

	public short getR() {
        return R;
    }

    public void setR(short r) {
        R = r;
    }

    public int getG() {
        return G;
    }

    public void setG(short g) {
        G = g;
    }

    public short getB() {
        return B;
    }

    public void setB(short b) {
        B = b;
    }

    public byte getOpenclose() {
        return openclose;
    }

    public void setOpenclose(byte openclose) {
        this.openclose = openclose;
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

    public byte[] getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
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

    
    public boolean isScene1() {
        return scene1;
    }

    public void setScene1(boolean scene1) {
        this.scene1 = scene1;
    }

    public boolean isScene2() {
        return scene2;
    }

    public void setScene2(boolean scene2) {
        this.scene2 = scene2;
    }

    public boolean isScene3() {
        return scene3;
    }

    public void setScene3(boolean scene3) {
        this.scene3 = scene3;
    }

    public boolean isScene4() {
        return scene4;
    }

    public void setScene4(boolean scene4) {
        this.scene4 = scene4;
    }
}
