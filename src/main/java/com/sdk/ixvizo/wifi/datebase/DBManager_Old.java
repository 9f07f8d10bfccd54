/*
 * Reads every device row from the legacy LumiTable into a list of SmartDevice objects, one per
 * row, and closes the connection once reading ends. SmartDevice is an inner class holding one
 * row's fields. Its getPassword derives a placeholder from the MAC when no real password was
 * stored. The returned list is what DBManager.TransOldDB takes as input.
 */
package com.sdk.ixvizo.wifi.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the legacy LumiTable from Ixvizo.db so its devices can be moved into the current table.
 */
public class DBManager_Old {


	public DBHelper_Old helper;

	/**
	 * Opened writable in the constructor; once ReadDataBase closes it, this instance has no usable
	 * connection.
	 */
	public SQLiteDatabase db;

	private static final String TABLE_NAME = "LumiTable";
    /**
     * Read by queryTheCursor_VD; DBHelper_Old creates only LumiTable, so this table exists only if
     * the file already holds it.
     */
    private static final String TABLE_NAME_VD = "VirDevice";

    // 智能设备
    public class SmartDevice {

        //agent标识
        private short agentFlag;

        /**
         * getPassword copies the first six bytes of this array into its placeholder password, so
         * it expects at least six bytes.
         */
        private byte[] Macbyte;

        //ID low 32bit
        private int objectIDL;

        //ID high 32bit
        private int objectIDH;

        //设备局域网ip
        private String localIP;

        //设备局域网 port
        private String localPort;

        //设备描述
        private String aucDesc;

        //设备类型
        private short objectType;

        //设备版本
        private int version;

        //设备密码
        private byte[] Password;

        /**
         * DBManager.TransOldDB combines this with productSku into the ClassSKU of the current
         * schema.
         */
        private short productClass;

        private short productSku;

        /**
         * Filled from the SourceType column; ReadDataBase casts the integer to short, keeping its
         * low 16 bits.
         */
        private short sourceType;

        /**
         * 设置设备密码
         */
        public void setPassword(byte[] pwd) {
            // A null argument leaves the previous value in place. If no value was ever set,
            // getPassword treats the password as the placeholder.
            if(pwd != null)
                Password = pwd;
        }

        /**
         * 读取设备密码，存储值为单个0时由MAC地址生成8字节密码
         */
        public byte[] getPassword() {
            // The result is either a new 8-byte array or the stored array itself, not a copy. When
            // a real password is stored, changes the caller makes reach this object.
            byte[] pwd;
            // A stored password of exactly one zero byte, or no stored password, is a placeholder. For example, MAC 11 22
            // 33 44 55 66 gives 11 22 33 44 55 66 00 00. A null MAC gives eight zero bytes.
            if(Password == null || (Password.length == 1 && Password[0]==0))
            {
                // Bytes 6 and 7 stay zero because Java zero-fills new arrays.
                pwd = new byte[8];
                if(Macbyte != null)
                {
                    for(int i=0; i<6; i++)
                        pwd[i] = Macbyte[i];
                }
            }
            else
            {
                pwd = Password;
            }
            return pwd;
        }

        /**
         *获取agent标识
         */
        public short getAgentFlag() {
            return agentFlag;
        }

        /**
         *设置agent标识
         */
        public void setAgentFlag(short agentFlag) {
            this.agentFlag = agentFlag;
        }

        /**
         *设置设备版本
         */
        public void setVersion(int ver) {
            version = ver;
        }

        /**
         *获取设备版本
         */
        public int getVersion() {
            return version;
        }

        /**
         *获取设备类型
         */
        public short getProductClass() {
            return productClass;
        }

        /**
         * 设置设备类型
         */
        public void setProductClass(short productClass) {
            this.productClass = productClass;
        }

        /**
         * 获取设备类型
         */
        public short getProductSku() {
            return productSku;
        }

        /**
         *设置设备类型
         */
        public void setProductSku(short productSku) {
            this.productSku = productSku;
        }

        /**
         *获取设备类型
         */
        public short getSourceType() {
            return sourceType;
        }

        /**
         * 设置设备的类型
         */
        public void setSourceType(short sourceType) {
            this.sourceType = sourceType;
        }

        /**
         * 读取设备MAC地址
         * @return 设备MAC地址
         */
        public byte[] getObjectMac() {
            return Macbyte;
        }

        /**
         * 存储设备MAC地址
         * @param Macbyte 设备MAC地址
         */
        public void setObjectMac(byte[] Macbyte) {
            // Stores the array reference as given; a null from a NULL Mac column is kept.
            this.Macbyte = Macbyte;
        }

        /**
         *  读取设备类型
         *  @return 设备类型
         */
        public short getObjectType() {
            return objectType;
        }

        /**
         * 设置设备类型
         */
        public void setObjectType(short objectType) {
            this.objectType = objectType;
        }

        /**
         * 读取低地址
         */
        public int getObjectIDL() {
            return objectIDL;
        }

        /**
         * 设置低地址
         */
        public void setObjectIDL(int objectIDL) {
            this.objectIDL = objectIDL;
        }

        /**
         * 读取高地址
         */
        public int getObjectIDH() {
            return objectIDH;
        }

        /**
         * 设置高地址
         */
        public void setObjectIDH(int objectIDH) {
            this.objectIDH = objectIDH;
        }

        /**
         * 读取局域网IP
         */
        public String getLocalIP() {
            return localIP;
        }

        /**
         * 设置局域网IP
         */
        public void setLocalIP(String localIP) {
            this.localIP = localIP;
        }

        /**
         * 读取局域网Port
         */
        public String getLocalPort() {
            // Kept as text because LumiTable declares LocalPort VARCHAR; TransOldDB does not use
            // it.
            return localPort;
        }

        /**
         * 设置局域网Port
         */
        public void setLocalPort(String localPort) {
            this.localPort = localPort;
        }

        /**
         * 读取描述
         */
        public String getAucDesc() {
            return aucDesc;
        }

        /**
         * 设置描述
         */
        public void setAucDesc(String aucDesc) {
            this.aucDesc = aucDesc;
        }
    }

	/**
	 * Opening writable lets SQLiteOpenHelper create Ixvizo.db with an empty LumiTable when the
	 * file is absent, so reading then yields no devices.
	 */
	public DBManager_Old(Context context) {
		helper = new DBHelper_Old(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 读取旧表格中的全部设备，读取后关闭数据库
	 */
	public List<SmartDevice>  ReadDataBase(){

        // An empty table gives an empty list, not null, so TransOldDB returns at once.
        List<SmartDevice> oldDevices = new ArrayList<>();

		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
            SmartDevice smartDevice = new SmartDevice();
            smartDevice.setObjectMac(c.getBlob(c.getColumnIndex("Mac")));
            smartDevice.setLocalIP(c.getString(c.getColumnIndex("IP")));
            smartDevice.setAucDesc(c.getString(c.getColumnIndex("Name")));
            smartDevice.setObjectIDL(c.getInt(c.getColumnIndex("IDL")));
            // The integer columns are cast to short, keeping the low 16 bits of each stored value.
            smartDevice.setProductClass((short) c.getInt(c.getColumnIndex("ProductClass")));
            smartDevice.setProductSku((short) c.getInt(c.getColumnIndex("SKU")));
            // A NULL Password column gives null, which setPassword ignores. The field stays null,
            // so getPassword yields the placeholder.
            smartDevice.setPassword(c.getBlob(c.getColumnIndex("Password")));
            smartDevice.setVersion(c.getInt(c.getColumnIndex("Version")));
            smartDevice.setObjectIDH(c.getInt(c.getColumnIndex("IDH")));
            smartDevice.setLocalPort(c.getString(c.getColumnIndex("LocalPort")));
            smartDevice.setSourceType((short) c.getInt(c.getColumnIndex("SourceType")));
            smartDevice.setAgentFlag((short) c.getInt(c.getColumnIndex("AgentFlag")));
            oldDevices.add(smartDevice);
		}
        c.close();
		// The connection closes here, so this method can run once per instance; a further read
		// needs a new DBManager_Old.
		db.close();

        return oldDevices;
	}
	


	/**
	 * Returns an open cursor over all LumiTable rows; the caller must close it.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		return c;
	}


	public Cursor queryTheCursor_VD() {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME_VD, null);
		return c;
	}

	public void closeDB() {
		db.close();
	}
	
	/**
	 * Deletes every LumiTable row; it must run before ReadDataBase closes the connection.
	 */
	public void clearnList() {
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}
}
