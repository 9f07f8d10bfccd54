/*
 * Turns a Throwable into text for crash reporting: either its class name, or its message followed
 * by a newline and the full printed stack trace.
 */
package com.sdk.opple.wifi.adapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashAdapter {
	
	public static String getExType(Throwable ex){
		return ex.getClass().getName();	
	}

	public static String getExMsg(Throwable ex){
		// Stays empty if building the text throws, so callers get an empty string rather than an
		// exception. A null message appears as the text null.
		String temp="";
		try{
			StringBuffer sb = new StringBuffer();
			sb.append(ex.getMessage());
			sb.append("\n");
			sb.append(msg(ex));
			
			temp= sb.toString();
			
		}catch (Exception e){}
		
		return temp;
	}
	
	private static String msg(Throwable ex) throws Exception {
		// The stack trace is printed into an in-memory buffer and read back using the platform
		// default charset.
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ex.printStackTrace(ps);
		String exception = baos.toString();

		ps.close();
		baos.close();
		return  exception;
		
		
	}

}
