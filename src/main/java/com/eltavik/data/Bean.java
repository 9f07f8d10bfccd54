package com.eltavik.data;

/**
 * A camera cloud reply: its result code (200 = success) and its "data" object.
 */
public class Bean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }
}
