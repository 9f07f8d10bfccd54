/*
 * Static entry points named for getting, saving, reading and logging an A/B configuration; the
 * shown methods have empty bodies.
 */
package com.sdk.opple.wifi.adapter;

import com.sdk.opple.wifi.model.ABConfig;

public class ABTestManger {

    public static void GetABConfig(){
    }

    public static void SaveABConfig(){


    }

    public static void ReadABConfig(){


    }

    public static void LogAB(){


    }



    private static String ABConfig2Str(ABConfig abconfig){
        return null;
    }


}
