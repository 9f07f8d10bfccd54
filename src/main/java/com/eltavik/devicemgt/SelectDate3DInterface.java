/*
 * Receives a picked time with its type tag, or a cancel.
 */
package com.eltavik.devicemgt;

public interface SelectDate3DInterface {


    void onFinishSelectDate3D(int type, String date);

    void onCancleSelectDate3D();
}
