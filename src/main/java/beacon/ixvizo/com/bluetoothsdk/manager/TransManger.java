/*
 * Keeps a process-wide table of pending transactions keyed by number. Each entry holds a callback,
 * a device and a runnable that RemoveRunnable cancels on BLESdk.TransHandler. Callers take a
 * number from GetTransNum, register it with AddItem and look it up with the Find methods;
 * RemoveItem cancels the entry's runnable and then drops it.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.os.Handler;
import android.util.SparseArray;

import beacon.ixvizo.com.bluetoothsdk.BLESdk;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BaseBLEDevice;
import beacon.ixvizo.com.bluetoothsdk.model.TransItem;

/**
 * 事务，用来保存一个Tran各个阶段的信息
 */
public class TransManger {
	private static int TransNumber = 1;

	public static SparseArray<TransItem> TransArray = new SparseArray<TransItem>();//事务集合
	public static int maxtransNum = 61;//最大事务值数量
	public static int tansNumForNoProc = 99;//不需要事务处理时使用的事务号
	/**
	 * 同步获取一个事务ID，达到上限后重新计数
	 */
	public static synchronized int GetTransNum()
	{
		// Numbers cycle from 2 to 61 because the reset to 1 happens before the increment: 60
		// yields 61, and the next call yields 2. While maxtransNum stays 61, neither 1 nor 99 is
		// ever returned.
		if(TransNumber >= maxtransNum) TransNumber = 1;
		TransNumber++;
		return TransNumber;
	}
	
	/**
	 * 同步删除一个事务项
	 */
	public static synchronized void RemoveItem(int Num)
	{
		// The runnable is cancelled before the entry is removed because RemoveRunnable finds it
		// through this table.
		if(TransArray != null && TransArray.get(Num) != null)
		{
			//删除超时计时器
			RemoveRunnable(Num);
			//删除事务
			TransArray.remove(Num);
			
		}
	}
	/**
	 * 同步删除一个事务项的超时计时器
	 */
	public static synchronized void RemoveRunnable(int Num)
	{
		Handler myhandler = BLESdk.TransHandler;
		if(TransArray.get(Num) != null) 
		{
			if(TransArray.get(Num).myRunnable != null)
			{
				myhandler.removeCallbacks(TransArray.get(Num).myRunnable);
			}
		}

	}
	

	/**
	 * 同步添加一个事务项
	 */
	public static synchronized void AddItem(int trans,IMsgCallBack call,BaseBLEDevice dev,Runnable myrun)
	{
		TransItem it = new TransItem();
		it.callback = call;
		it.dev = dev;
		it.myRunnable = myrun;
	    // put replaces any entry already held under the same number, which can recur after the
	    // numbers wrap.
	    TransArray.put(trans, it);
	}
	
	/**
	 * 查找一个事务项
	 */
	public static TransItem FindItem(int num)
	{
		return TransArray.get(num);
	}
	
	/**
	 * 查找一个事务项的Device
	 */
	public static synchronized BaseBLEDevice FindDevice(int num)
	{
		if(TransArray.get(num) != null)
		{
			return TransArray.get(num).dev;
		}
		else {
			return null;
		}
	}
	
	/**
	 * 查找一个事务项的CallBack
	 */
	public static synchronized IMsgCallBack FindNeedCallback(int num)
	{
		if(TransArray.get(num) != null)
		{
			return TransArray.get(num).callback;
		}
		else {
			return null;
		}
	}
	
}
