/*
 * Static registry of running actions shared by all CmdMsgCallback instances. put drops the oldest
 * entry once more than 100 are held, so at most 101 remain.
 */
package com.ui.callback;

import java.util.ArrayList;
import java.util.List;

public class CmdQueue {
    private static List<RunActionSynch> cmdQueue = new ArrayList<>();

    public static void put(RunActionSynch action){
        if(cmdQueue.size()>100)cmdQueue.remove(0);
        cmdQueue.add(action);
    }

    public static void remove(RunActionSynch action){
        cmdQueue.remove(action);
    }

    public static boolean containAction(RunActionSynch action){
        return cmdQueue.contains(action);
    }
}
