/*
 * Turns Weibo SDK authorization callbacks into two outcomes: a session-valid token parsed from the
 * Bundle goes to the subclass's onComplete(Oauth2AccessToken), while an invalid session, a cancel
 * or an SDK exception each make the held activity send the same data-change broadcast, 39172 with
 * null data.
 */
package com.renvinix.share.lis;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.renvinix.znlib.base.BaseActivity;
import com.renvinix.znlib.util.LogUtils;

public abstract class AuthListener implements WeiboAuthListener
{
	private BaseActivity baseActivity;

	public AuthListener(BaseActivity baseActivity)
	{
		this.baseActivity = baseActivity;
	}

	@Override
	public void onComplete(Bundle values)
	{
		// 从 Bundle 中解析 Token
		Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid())
		{
			onComplete(mAccessToken);
		}
		else
		{
			String code = values.getString("code");

			LogUtils.print("sina login:"+code);

			baseActivity.sendDataChangeBroadcast(39172,null);
		}
	}

	@Override
	public void onCancel()
	{
		baseActivity.sendDataChangeBroadcast(39172,null);
	}

	@Override
	public void onWeiboException(WeiboException e)
	{
		baseActivity.sendDataChangeBroadcast(39172,null);
	}

	/**
	 * Called only with a session-valid token, so implementations need not check it again.
	 */
	protected abstract void onComplete(Oauth2AccessToken token);
}
