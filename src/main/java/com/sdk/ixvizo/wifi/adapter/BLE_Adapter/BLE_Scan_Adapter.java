/*
 * Runs a timed Bluetooth LE scan that looks for a device of one scan type and reports the result
 * through a shared static IWifiMsgCallback. SEND_START_BLESCAN registers a platform callback and
 * starts a watchdog on the app thread pool. The callback is the API 21 scanner or, on older
 * systems, the adapter API. Every advertisement goes to processScanResult, which reads a SKU from
 * the scan record and dispatches on Scan_Type to scan_ble_dev or scan_assist_link. A generation
 * counter and claimScan let a found device and a timeout race for one report per scan, after which
 * SEND_STOP_BLESCAN stops the platform scan and clears Scan_Type.
 */
package com.sdk.ixvizo.wifi.adapter.BLE_Adapter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BLE.BLEAssitantLinkDev;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.link.IxvizoLink;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.JSONUtil;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;
import com.sdk.ixvizo.wifi.util.SKUUtil;

/**
 * 蓝牙扫描工具类
 * 
 */
public class BLE_Scan_Adapter {


	 /**
	  * Platform callbacks of the current scan, kept so that a later start or SEND_STOP_BLESCAN can
	  * pass the same instance to stopScan or stopLeScan.
	  */
	 public static OldScanCallback oldscan_callback = null;
	 public static NewScanCallback newscan_callback = null;
	
	/**
	 * Receives the scan outcome; it is replaced on every SEND_START_BLESCAN and called by
	 * whichever path wins claimScan.
	 */
	public static IWifiMsgCallback scan_callback = null;
	
	
	
	public static IWifiMsgCallback getScan_callback() {
		return scan_callback;
	}

	public static void setScan_callback(IWifiMsgCallback scan_callback) {
		BLE_Scan_Adapter.scan_callback = scan_callback;
	}
	
	   @TargetApi( 21 ) 
	   static class NewScanCallback extends ScanCallback

	   { 
	         @TargetApi( 21 ) 
	         public void onScanResult( int callbackType, ScanResult result)

	         { 
	        	  BluetoothDevice device=result.getDevice();
	        	  // A result without a scan record carries no SKU, so it is dropped.
	        	  if(result.getScanRecord()==null)
	        		  return;
	        	  byte[] bresult=result.getScanRecord().getBytes();
	        	  processScanResult(bresult,device,result.getRssi());
	         } 
	   } 
	   

	   
	   @TargetApi( 18 ) 
	   static class OldScanCallback implements BluetoothAdapter.LeScanCallback

	   { 
	         @TargetApi( 18 ) 
	         public void onLeScan( BluetoothDevice device,final int rssi, final byte[] scanRecord)

	         { 
	        	 processScanResult(scanRecord,device,rssi);
	         } 
	   } 
	   
	   

		private static void processScanResult(byte[] scanRecord, BluetoothDevice device,int rssi) {
			 // The SKU lies after the 2-byte code at offsets 19-20, so shorter records cannot hold
			 // it.
			 if(scanRecord==null||scanRecord.length<21)
				 return;
			 short factorycode=ByteUtil.byteToShort(scanRecord, 19);
    		 int skuclass=0;
    		 // With a matching factory code the SKU is the 4-byte int at offsets 34-37; otherwise
    		 // it is the int at offsets 21-24, read only when the record is longer than 31 bytes.
    		 // A skuclass left at 0 means no SKU, and the record is ignored.
    		 if(factorycode==new_factory_code||factorycode==new_factory_code1)
    	    		{
    	    			if(scanRecord.length>=38)
    	    			skuclass=ByteUtil.byteToInt(scanRecord, 34);
    	    		}
    	    	else
    	    		{
    	    		 if(scanRecord.length>31)
    	    		 skuclass=ByteUtil.byteToInt(scanRecord, 21);	
    	    		}
        	 
        	 if(skuclass!=0) 
             { 
            	 Log.d("roger", "普通蓝牙设备SKU "+ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(skuclass)));
			  // Scan_Type is 0 after SEND_STOP_BLESCAN, so results that arrive after a stop match
			  // neither case.
			  switch(Scan_Type)
			  {
			  case scan_type_bledev:
              scan_ble_dev(skuclass,device,scanRecord);
              break;
			  case scan_type_assitantlink:
			  scan_assist_link(skuclass,device,scanRecord);
			  break;
			  }
             }
		}
	 
	
	public final static int scan_type_bledev=1;
	public final static int scan_type_assitantlink=2;
	/**
	 * Selects the handler that processScanResult uses: scan_type_bledev, scan_type_assitantlink,
	 * or 0 when no scan is active.
	 */
	private static int Scan_Type=0;
	
	/**
	 * isContinue is true while the current scan may still report, and scan_gen grows on each
	 * start, so a watchdog or handler of an older scan no longer matches.
	 */
	private static volatile boolean isContinue=false;
	private static volatile int scan_gen=0;
	
	/**
	 * Returns true to at most one caller per generation: the first caller whose gen is current
	 * while isContinue is set, and that caller then clears isContinue. Because the method is
	 * synchronized, a timeout and a found device cannot both report.
	 */
	private static synchronized boolean claimScan(int gen)
	{
		if(!isContinue||gen!=scan_gen)
			return false;
		isContinue=false;
		return true;
	}
	
	@TargetApi( 18 ) 
	public static void SEND_START_BLESCAN(long timeout,int scan_type,IWifiMsgCallback callback)
	{
		if(Build.VERSION.SDK_INT>=18)
		{
		final int gen;
		// Setting the flag and bumping the generation under the class lock keeps claimScan from
		// seeing one change without the other.
		synchronized(BLE_Scan_Adapter.class)
		{
		isContinue=true;
		gen=++scan_gen;
		}
		Scan_Type=scan_type;
		setScan_callback(callback);
		if(Build.VERSION.SDK_INT>=21)
		{
			final BluetoothLeScanner scanner=IxvizoApplication.BLEadapter.getBluetoothLeScanner();
			// If no LE scanner is available, no scan starts, but the watchdog below still runs and
			// ends in onTimeout.
			if(scanner!=null)
			{
			  // Any scan left from an earlier start is stopped before the new callback is
			  // registered.
			  if(newscan_callback!=null)
				  scanner.stopScan(newscan_callback);
			  newscan_callback=new NewScanCallback();

			scanner.startScan(newscan_callback);
			}
		}
		else
		{
			if(oldscan_callback!=null)
				IxvizoApplication.BLEadapter.stopLeScan(oldscan_callback);
			oldscan_callback=new OldScanCallback();
		    IxvizoApplication.BLEadapter.startLeScan(oldscan_callback);
		}
		IxvizoApplication.getThreadPool().execute(() ->{
		   try {
			long lasttime=System.currentTimeMillis();
			   
			// The loop ends once this scan is claimed or a newer start bumps scan_gen. Checks run
			// about once a second, so the timeout can fire up to about a second late.
			while(isContinue&&gen==scan_gen)
			{
				long nowtime=System.currentTimeMillis();
				
				if(nowtime-lasttime>=timeout)//超时中断
				{
					if(claimScan(gen))
					{
					SEND_STOP_BLESCAN();
					scan_callback.onTimeout();
					}
				}
				else
				{
					switch(Scan_Type)
					{
					case scan_type_bledev:
						// Progress is the elapsed share of the timeout in percent; for example,
						// 15000 ms of a 30000 ms timeout gives 50.
						int temppro=(int) ((nowtime-lasttime)*100.0/timeout);
						BroadcastManger.BroadCast_LinkProgress(temppro);
						break;
					}
				}
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		});
		}
		else
		{
			// Below API 18 there is no LE scan API, so the caller gets fail_normal at once.
			if(callback!=null)
				callback.onFail_Content(IWifiMsgCallback.fail_normal);
		}
	}
	
	@TargetApi( 18 ) 
	public static void SEND_STOP_BLESCAN()
	{
		// Clearing Scan_Type makes processScanResult ignore results still in flight; isContinue is
		// left to claimScan.
		Scan_Type=0;
		if(Build.VERSION.SDK_INT>=21)
		{
			BluetoothLeScanner scanner=IxvizoApplication.BLEadapter.getBluetoothLeScanner();
			if(scanner!=null)
				scanner.stopScan(newscan_callback);
		}
		else
		{
			if(Build.VERSION.SDK_INT>=18)
			{
			IxvizoApplication.BLEadapter.stopLeScan(oldscan_callback);
			}
		}
	}
	
	
	    /**
	     * These factory codes are compared with the short read at offsets 19-20 to choose the SKU
	     * offset.
	     */
	    public final static  short new_factory_code=(short)0x3905;        //新协议的厂商代码
	    public final static  short new_factory_code1=(short)0x0539;        //临时厂商代码

		   

  private static void scan_ble_dev(int skuclass,BluetoothDevice device,byte[] result)
  {
	  // Only these six SKUs are accepted; any other SKU leaves mdev null, and nothing happens.
	  BaseDevice mdev=null;
	   switch(skuclass)
	   {
	   case 0x00050011:
	   case 0x0005002A:
	   case 0x0005002B:
	   case 0x00050070:
	   case 0x000C0014:
	   case 0x000F0071:
		mdev= SKUUtil.getDeiveTypeBySku(skuclass);
		SetupBLEDev(mdev,device,result);
		// A device that DeviceManger already knows is skipped. A new device is added and saved
		// before claimScan runs, so it is kept even when the scan has already been reported.
		if(!DeviceManger.isSameDeviceBLE(mdev))
		{
		   mdev.setIsConnect(false);
		   DeviceManger.getDeviceList().add(mdev);
		   IxvizoApplication.getDBM().WriteDataBase();
           long curtime=System.currentTimeMillis();
           // Milliseconds since IxvizoLink.start_link_time, written to the link log.
           long inter=(curtime-IxvizoLink.start_link_time);
           // Only the first new device of the current scan triggers onSucess; devices found later
           // stay in the list without a callback.
           if(claimScan(scan_gen))
           {
        	   LogAnaUtil.APLink_LogCache(0,
   					"设备发现成功蓝牙??"+JSONUtil.DeviceToJSON(mdev).toString()+"????"+inter);	
			  SEND_STOP_BLESCAN();
			  scan_callback.onSucess();
           }
		}
		
		break;
	   }
  }
  
  private static void scan_assist_link(int skuclass,BluetoothDevice device,byte[] result)
  {
	  // Only this SKU is accepted, and only while an IxvizoLink run of LinkType 8 has no assistant
	  // device yet.
	  if(skuclass==0x00010001)
	   {
		   // The SKU is set before SetupAssitDev because the description switch there reads it.
		   BLEAssitantLinkDev mdev=new BLEAssitantLinkDev();
		   mdev.setClassSKU(skuclass);
		   mdev.setDeviceType((byte)4);
		   SetupAssitDev(mdev,device,result);
		   if(IxvizoLink.isContinue())
		     {
		     if(IxvizoLink.LinkType==8)
		     {
		         if(IxvizoLink.GetAssisDev()==null)
		         {
		        	 Log.d("roger", "辅助配网设备 "+mdev.getAucDesc());
					  IxvizoLink.SetAssisDev(mdev);
					   // A single report is sent even if several assistant advertisements arrive.
					   if(claimScan(scan_gen))
					   	 {
						  SEND_STOP_BLESCAN();
						  scan_callback.onSucess();  
					   	 }
		         }
		     }
		   
		     }
	   }
  }
  
  
  private static void SetupAssitDev(BaseDevice mDevice,BluetoothDevice ble,byte[] result)
  {
	  BLEAssitantLinkDev mdev=(BLEAssitantLinkDev)mDevice;
	  // linkmac comes from the Android address, while the 8-byte mac is copied from scan-record
	  // bytes 23-30; processScanResult has already ensured the record has at least 32 bytes.
	  mdev.setLinkmac(ByteUtil.hexStrToByte(ble.getAddress()));
	  //mac截取
	  byte[] realmac=new byte[8];
	  int position=23;
	  System.arraycopy(result, position, realmac, 0, 8);
	  mDevice.setMac(realmac);
	  mDevice.setIsConnect(false);
	  byte[] bname=new byte[2];
	  // The name suffix is mac bytes 4 and 5, rendered by byteToHexStringNoBlank.
	  bname[0]=mDevice.getMac()[4];
	  bname[1]=mDevice.getMac()[5];
	  String sname=ByteUtil.byteToHexStringNoBlank(bname);
    switch(mDevice.getClassSKU())
	  {
	  case 0x00010001:
	  /*临时蓝牙的网关*/
	  mDevice.setAucDesc("临时蓝牙网关_"+sname);
	  break;
	  case 0x10001003:
		  mDevice.setAucDesc("临时音箱灯_"+sname);
		  break;
	  }
  }
  
  private static void SetupBLEDev(BaseDevice mDevice,BluetoothDevice ble,byte[] result) 
  {
	  byte[] tempmac= ByteUtil.hexStrToByte(ble.getAddress());
      // Only the 6 address bytes are copied, so mac bytes 6 and 7 stay 0.
      byte[] mac = new byte[8];
	   System.arraycopy(tempmac,0,mac,0,6);
	   byte[] bname=new byte[2];
	   bname[0]=tempmac[4];
	   bname[1]=tempmac[5];
	   String sname=ByteUtil.byteToHexStringNoBlank(bname);
       mDevice.setMac(mac);
       mDevice.setIsConnect(false);
	   // Each accepted SKU gets a product description plus the suffix derived from the address.
	   switch(mDevice.getClassSKU())
	   {

	   case 0x00050011:
		   mDevice.setAucDesc("蓝牙小欧_"+sname);
		   break;
	   case 0x0005002A:
		   mDevice.setAucDesc("蓝牙蘑菇灯_"+sname);
		   break;
	   case 0x0005002B:
		   mDevice.setAucDesc("蓝牙香薰灯_"+sname);
		   break;
	   case 0x00050070:
		   mDevice.setAucDesc("蓝牙小鸟灯_"+sname);
		   break;
	   case 0x000C0014:
		   mDevice.setAucDesc("蓝牙球泡_"+sname);
	   break;
	   case 0x000F0071:
		   mDevice.setAucDesc("蓝牙组合灯_"+sname);	  
		   break;
	   }
  }
}
