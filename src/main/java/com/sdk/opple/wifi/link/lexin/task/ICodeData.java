/*
 * A data unit that gives its content both as a byte array and as a char array.
 */
package com.sdk.opple.wifi.link.lexin.task;

public interface ICodeData {
    public byte[] getBytes();//得到整体的字节数组

    public char[] getU8s();
}
