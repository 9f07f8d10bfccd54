package com.eltavik.data;

public class EltavikDictionary {

    /**
     * Needs at least 21 characters, or substring throws. The character at index 13 is skipped
     * between the two fields.
     */
    public void getSerialCode(String SerialCode, ResponseCallBack callBack) {

        // The device serial and the validation code sit at fixed positions in the scanned code
        String devSerial = SerialCode.substring(4, 13).trim();
        String cheackCode = SerialCode.substring(14, 21).trim();
        callBack.onSuccessSerial(devSerial, cheackCode);

    }


    public interface ResponseCallBack {

        void onSuccessSerial(String serial, String checkCode);
    }


}
