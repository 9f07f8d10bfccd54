/*
 * Hands out transaction numbers and maps each number to the callback, device, Runnable and
 * optional type and payload of a pending request. A caller takes a number from GetTransNum,
 * registers it with AddItem, and looks it up through the Find methods when a reply arrives.
 * RemoveItem cancels the entry's Runnable on WifiService.TransHandler and drops the entry. Methods
 * that change state are synchronized on the class, but the Find methods are not.
 */
package com.sdk.opple.wifi.adapter;

import android.os.Handler;
import android.util.SparseArray;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.model.TransItem;
import com.sdk.opple.wifi.service.WifiService;

public class TransManger {
    private static int TransNumber=1;

    //事务号上限，达到后重置为1
    public static int maxtransNum=1000;

    //针对不同的trans号来保存callback的记录
    public  static SparseArray<TransItem> TransArray=new SparseArray<>();
    /**
     * 获取事务号，递增方式，达到上限后重置
     */
    public static synchronized int GetTransNum(){
        // Numbers cycle from 2 to maxtransNum. At 999 the next call returns 1000; at 1000 the
        // counter resets to 1 and the call returns 2.
        if(TransNumber>=maxtransNum){
            TransNumber=1;
        }
        TransNumber++;
        return TransNumber;
    }
    /**
     * 设置事务号，超过上限或为负数时重置为1
     */
    public static synchronized void SetTransNum(int TransNumber){
        // The parameter shadows the field. SetTransNum(1500) or SetTransNum(-3) both store 1, so
        // the next GetTransNum returns 2.
        if(TransNumber>=maxtransNum){
            TransNumber=1;
        }
        TransManger.TransNumber=(TransNumber<0)?1:TransNumber;
    }
    /**
     * 移除当前trans的记录及其Runnable
     */
    public static synchronized void RemoveItem(int Num){
        if(TransArray==null||TransArray.get(Num)==null){
            return;
        }
        // The Runnable is cancelled first, because RemoveRunnable finds it through the entry that
        // the next line deletes.
        RemoveRunnable(Num);
        TransArray.remove(Num);
    }
    /**
     * 清理当前trans记录的Runnable
     */
    public static synchronized void RemoveRunnable(int Num){
        Handler myhandler= WifiService.TransHandler;
        if(TransArray.get(Num)!=null&&TransArray.get(Num).myRunnable!=null){
            myhandler.removeCallbacks(TransArray.get(Num).myRunnable);
        }
    }
    /**
     * 添加当前的Trans和对应的TransItem
     */
    public static synchronized void AddItem(int trans, IWifiMsgCallback call, BaseDevice dev, Runnable myrun){
        TransItem item=new TransItem();
        item.callback=call;
        item.dev=dev;
        item.myRunnable=myrun;
        item.TransType=0;
        item.TransContext=null;
        // An entry already stored under the same number is replaced without its Runnable being
        // cancelled.
        TransArray.put(trans,item);
    }

    /**
     * 添加当前的Trans和对应的TransItem，带类型和内容
     */
    public static synchronized void AddItem(int trans, IWifiMsgCallback call, BaseDevice dev, Runnable myrun, int TransType, byte[] TransContext){
        TransItem item=new TransItem();
        item.callback=call;
        item.dev=dev;
        item.myRunnable=myrun;
        item.TransType=TransType;
        item.TransContext=TransContext;
        TransArray.put(trans,item);
    }
    public static TransItem FindItem(int num){
        return TransArray.get(num);
    }
    /**
     * 基于当前trans查找对应的Device
     */
    public static BaseDevice FindDevice(int num){

        return(TransArray.get(num)!=null)?TransArray.get(num).dev:null;
    }
    /**
     * 基于当前trans查找对应的callBack
     */
    public static IWifiMsgCallback FindNeedCallback(int num){
        return(TransArray.get(num)!=null)?TransArray.get(num).callback:null;
    }
    /**
     * 基于当前trans查找对应的TransType
     */
    public static int FindTransType(int num){
        // Returns 0 for an unknown number, the same value the short AddItem stores, so the two
        // cases cannot be told apart here.
        return(TransArray.get(num)!=null)?TransArray.get(num).TransType:0;
    }
    /**
     * 基于当前trans查找对应的TransContext
     */
    public static byte[] FindTransContext(int num){
        return(TransArray.get(num)!=null)?TransArray.get(num).TransContext:null;
    }
}
