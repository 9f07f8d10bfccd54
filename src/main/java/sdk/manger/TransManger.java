/*
 * Issues transaction numbers and keeps, for each number, the pending callback, device, runnable
 * and an optional type and payload. Senders take a number from GetTransNum and register it with
 * AddItem. Replies look the entry up through the Find methods, and RemoveItem cancels its runnable
 * on WifiService.TransHandler before dropping the entry.
 */
package sdk.manger;

import android.os.Handler;
import android.util.SparseArray;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.model.TransItem;
import sdk.service.WifiService;

public class TransManger {
    /**
     * 内部trans计数.
     */
    private static int TransNumber = 1;

    /**
     * 每接一条信息的临时点
     */
    public static SparseArray<TransItem> TransArray = new SparseArray<>();
    /**
     * Upper bound for numbers: GetTransNum hands out 2 through this value and then wraps.
     */
    public static int maxtransNum = 1000;
    
    /**
     * Checks, then increments: starting from 1, calls return 2, 3, up to 1000. The call after 1000
     * resets to 1 and returns 2, so 1 is never returned.
     */
    public static synchronized int GetTransNum() {
        if (TransNumber >= maxtransNum) {
            TransNumber = 1;
        }

        TransNumber++;
        return TransNumber;
    }

    /**
     * Values at or above maxtransNum, and negative values, become 1. 0 is kept, so the next
     * GetTransNum returns 1 in that case.
     */
    public static synchronized void SetTransNum(int TransNumber) {
        if (TransNumber >= maxtransNum) {
            TransNumber = 1;
        }
        if (TransNumber < 0) {
            TransNumber = 1;
        }
        TransManger.TransNumber = TransNumber;
    }

    /**
     * The runnable is cancelled before the entry is removed because RemoveRunnable finds the
     * runnable through TransArray.
     */
    public static synchronized void RemoveItem(int Num) {
        if ((TransArray != null) && (TransArray.get(Num) != null)) {
            RemoveRunnable(Num);
            TransArray.remove(Num);
        }
    }

    public static synchronized void RemoveRunnable(int Num) {
        Handler myhandler = WifiService.TransHandler;
        if ((TransArray.get(Num) != null) && (TransArray.get(Num).myRunnable != null)) {
            myhandler.removeCallbacks(TransArray.get(Num).myRunnable);
        }
    }

    public static synchronized void AddItem(int trans, IWifiMsgCallback call, BaseDevice dev,
                                            Runnable myrun) {
        TransItem item = new TransItem();
        item.callback = call;
        item.dev = dev;
        item.myRunnable = myrun;
        item.TransType = 0;
        item.TransContext = null;
        // put replaces any entry with the same number without cancelling that entry's runnable.
        TransArray.put(trans, item);
    }

    public static synchronized void AddItem(int trans, IWifiMsgCallback call, BaseDevice dev,
                                            Runnable myrun, int TransType, byte[] TransContext) {
        TransItem item = new TransItem();
        item.callback = call;
        item.dev = dev;
        item.myRunnable = myrun;
        item.TransType = TransType;
        item.TransContext = TransContext;
        TransArray.put(trans, item);
    }

    public static TransItem FindItem(int Num) {
        return TransArray.get(Num);
    }

    public static synchronized BaseDevice FindDevice(int Num) {
        return TransArray.get(Num) != null ? TransArray.get(Num).dev : null;
    }

    public static synchronized IWifiMsgCallback FindNeedCallback(int Num) {
        return TransArray.get(Num) != null ? TransArray.get(Num).callback : null;
    }

    /**
     * A missing number gives type 0, the same value the short AddItem stores, so the two cases
     * cannot be told apart here.
     */
    public static int FindTransType(int Num) {
        return TransArray.get(Num) != null ? TransArray.get(Num).TransType : 0;
    }

    public static byte[] FindTransContext(int Num) {
        return TransArray.get(Num) != null ? TransArray.get(Num).TransContext : null;
    }
}
