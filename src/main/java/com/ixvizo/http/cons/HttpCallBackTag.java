/*
 * Holds one shared int, Common_Callback, used as a callback tag.
 */
package com.ixvizo.http.cons;

public class HttpCallBackTag {
	
	public static int Common_Callback = 0xFFABABAB;
}
