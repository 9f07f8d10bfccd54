/*
 * Hands out rolling BLE transaction numbers from a synchronized static counter and exposes a
 * shared int-keyed SparseArray of TransItem.
 */
package com.sdk.opple.wifi.adapter;

import android.util.SparseArray;

import com.sdk.opple.wifi.model.TransItem;

public class BLETransManger extends TransManger {

    private static int TransNumber=1;

    public static SparseArray<TransItem> TransArray=new SparseArray<TransItem>();

    public static int maxtransNum=200;

    /**
     * The counter is incremented after the wrap check, so results run 2, 3, …, 200 and then 2
     * again; 1 is never returned.
     */
    public static synchronized int GetTransNum(){

        if(TransNumber>=maxtransNum)
            TransNumber=1;

        TransNumber++;
        return TransNumber;

    }

}
