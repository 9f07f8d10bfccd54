/*
 * Saves DeviceManger's in-memory device list to WifiDevice_Table and restores it from there.
 * WriteDataBase replaces every row with the current list in one transaction. ReadDataBase rebuilds
 * one device per row, typed by its ClassSKU, and appends it to the list. TransOldDB turns rows
 * read by DBManager_Old into devices in the same list. The instance methods share the connection
 * the constructor opens, so they must run before closeDB.
 */
package com.sdk.ixvizo.wifi.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.SKUUtil;

import java.util.List;

/**
 * Keeps one writable connection to IXVIZO.db, opened in the constructor and held until closeDB.
 */
public class DBManager {


	private DBHelper helper;

	private SQLiteDatabase db;

	/**
	 * Repeats DBHelper's table name, and the INSERT in WriteDataBase spells it out again; all
	 * three must match.
	 */
	private static final String TABLE_NAME = "WifiDevice_Table";

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 清空表格后写入当前设备列表
	 */
	public synchronized void  WriteDataBase(){
        List<BaseDevice> sd = DeviceManger.getDeviceList();

        // The delete runs inside this transaction, so if any insert throws, endTransaction without
        // setTransactionSuccessful rolls back the delete too and the old rows remain.
        db.beginTransaction(); // 手动设置开始事务
        RemoveDBData();
        try {
            for (BaseDevice smart : sd) {
                // The column list fixes the order of the bound values below, so the two must be
                // changed together; _id is left out, so SQLite assigns it.
                String sql = "INSERT INTO WifiDevice_Table(Mac,Name,IP,IDL,IDH,ClassSKU,Password,Version,LocalPort,SourceType,AgentFlag,ExpireTime,Extra1,Extra2,Extra3,Extra4,Extra5) VALUES(?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                byte[] Mac = smart.getMac();
                String Name = smart.getAucDesc();
                String IP = smart.getLocalIP();
                int IDL = smart.getIDL();
                int ClassSKU = smart.getClassSKU();
                byte[] Localpwd = smart.getLocalPWD();
                int version = smart.getVersion();
                int IDH = smart.getIDH();
                int localport = smart.getLocalPort();
                int SourceType = smart.getSourceType();
                int  angetflag = smart.getAgentFlag();
                long expireTime = -1L;

                byte[] extra1 = smart.getExtra1();
                byte[] extra2 = smart.getExtra2();
                byte[] extra3 = smart.getExtra3();
                byte[] extra4 = smart.getExtra4();
                byte[] extra5 = smart.getExtra5();

                // Byte arrays are bound as blobs, and SQLite keeps them as blobs even in the
                // VARCHAR Extra columns.
                db.execSQL(sql,new Object[]{
                        Mac,Name,IP,IDL,IDH,ClassSKU,Localpwd,version,localport,SourceType,angetflag,expireTime
                        ,extra1
                        ,extra2
                        ,extra3
                        ,extra4
                        ,extra5
                });
            }

            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally{
            db.endTransaction(); // 处理完成
        }
	}
	
	/**
	 * 读取表格中的设备并加入设备列表
	 */
	public synchronized void ReadDataBase() {

		Cursor c = queryTheCursor();
		// Rows are appended as new devices; entries already in the list are neither removed nor
		// matched against them.
		while (c.moveToNext()) {
            byte[] Mac = c.getBlob(c.getColumnIndex("Mac"));
            String IP = c.getString(c.getColumnIndex("IP"));
            String name = c.getString(c.getColumnIndex("Name"));
            int IDL = c.getInt(c.getColumnIndex("IDL"));
            int IDH = c.getInt(c.getColumnIndex("IDH"));
            int ClassSKU = c.getInt(c.getColumnIndex("ClassSKU"));
            byte[] localPWD = c.getBlob(c.getColumnIndex("Password"));
            int version = c.getInt(c.getColumnIndex("Version"));
            int port = c.getInt(c.getColumnIndex("LocalPort"));
            int sourcetype = c.getInt(c.getColumnIndex("SourceType"));
            int agentflag = c.getInt(c.getColumnIndex("AgentFlag"));
            c.getLong(c.getColumnIndex("ExpireTime"));

            byte[] extra1  = c.getBlob(c.getColumnIndex("Extra1"));
            byte[] extra2  = c.getBlob(c.getColumnIndex("Extra2"));
            byte[] extra3  = c.getBlob(c.getColumnIndex("Extra3"));
            byte[] extra4  = c.getBlob(c.getColumnIndex("Extra4"));
            byte[] extra5  = c.getBlob(c.getColumnIndex("Extra5"));

            // SKUUtil supplies the device object for the stored ClassSKU, and the remaining
            // columns are then copied onto it.
            BaseDevice sd = SKUUtil.getDeiveTypeBySku(ClassSKU);
            sd.setAgentFlag((short) agentflag);
            sd.setAucDesc(name);
            sd.setClassSKU(ClassSKU);
            sd.setIDH(IDH);
            sd.setIDL(IDL);
            sd.setLocalIP(IP);
            sd.setLocalPort(port);
            sd.setVersion(version);
            sd.setLocalPWD(localPWD);
            sd.setSourceType((short) sourcetype);
            sd.setMac(Mac);
            sd.setExtra1(extra1);
            sd.setExtra2(extra2);
            sd.setExtra3(extra3);
            sd.setExtra4(extra4);
            sd.setExtra5(extra5);
            DeviceManger.getDeviceList().add(sd);

		}
        c.close();
	}
	
	/**
	 * Returns an open cursor over every row; the caller must close it, as ReadDataBase does.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		return c;
	}

	public Cursor queryTheCursor_VD() {
		Cursor c = db.rawQuery("SELECT * FROM " + "VirDevice", null);
		return c;
	}

	public void closeDB() {
		db.close();
	}
	
	public void RemoveDBData() {
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}

    /**
     * 把旧数据库的设备数据合并到当前设备列表
     */
    public static void TransOldDB(List< DBManager_Old.SmartDevice> slist){
        // A null or empty list returns at once without touching the device list.
        if (slist == null || slist.size() <= 0)
            return;
        for (int i=0 ; i<slist.size(); ++i)
        {
            DBManager_Old.SmartDevice oldsd = slist.get(i);
            // The old table kept product class and SKU as two shorts; ByteUtil.shortToInt combines
            // them into the single ClassSKU the current schema uses.
            int classsku = ByteUtil.shortToInt(oldsd.getProductClass(), oldsd.getProductSku());
            BaseDevice sd = SKUUtil.getDeiveTypeBySku(classsku);
            sd.setAgentFlag(oldsd.getAgentFlag());
            sd.setAucDesc(oldsd.getAucDesc());
            sd.setClassSKU(classsku);
            sd.setIDH(oldsd.getObjectIDH());
            sd.setIDL(oldsd.getObjectIDL());
            sd.setLocalIP(oldsd.getLocalIP());
            // The old text port is not carried over, so each migrated device gets port 0.
            sd.setLocalPort(0);
            sd.setVersion(oldsd.getVersion());
            // getPassword returns the MAC-based placeholder when the old row had no real password.
            sd.setLocalPWD(oldsd.getPassword());
            sd.setSourceType(oldsd.getSourceType());
            sd.setMac(oldsd.getObjectMac());
            // When DeviceManger.addDeviceByMac returns false, the device is appended to the list.
            // Only the list changes; the table changes when WriteDataBase runs.
            if (!DeviceManger.addDeviceByMac(sd))
                DeviceManger.getDeviceList().add(sd);
        }
    }
}
