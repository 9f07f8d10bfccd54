/*
 * Abstract adapter for ILinkCallback whose methods all have empty bodies. Subclasses override only
 * the callbacks they care about, and any other outcome is silently dropped.
 */
package com.renvinix.ixvizo.listener;

import sdk.callback.ILinkCallback;

public abstract class LinkCallBack implements ILinkCallback {

	public void onFail() {

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onSucess() {

	}

    @Override
    public void onSucess_ByteArray(byte[] Barray){

    }

    @Override
    public void onFail_Content(int errorCode){

    }

    @Override
    public void onSucess_String(String str){

    }

    @Override
    public void onMessage(int state){

    }

    public void onFail_String(String str){

    }

}
