/*
 * Maps the analytics channel to one of eight app stores and opens this app's store page.
 * getChannel reads the channel string through AnalyticsConfig and returns the matching
 * ChannelEntity. gotoMarket builds an explicit VIEW intent aimed at that store's package and
 * activity. If nothing can handle that intent, it retries once with the Tencent store, and if that
 * also fails it does nothing.
 */
package com.renvinix.znlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.AnalyticsConfig;
import com.renvinix.znlib.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

public class AppMarketUtils {

	//应用宝
	public static final String APP_MARKET_TENCENT = "com.tencent.android.qqdownloader";
	public static final String APP_MARKETPAGE_TENCENT = "com.tencent.pangu.link.LinkProxyActivity";
	/**
	 * Each store has four constants: package, activity, channel id and display name. The ids "1"
	 * to "8" are compared directly with the analytics channel string.
	 */
	public static final String APP_CHANNELID_TENCENT = "1";
	public static final String APP_CHANNELNAME_TENCENT = "应用宝";
	//小米市场
	public static final String APP_MARKET_MI = "com.xiaomi.market";
	public static final String APP_MARKETPAGE_MI = "com.xiaomi.market.ui.AppDetailActivity";
	public static final String APP_CHANNELID_MI = "2";
	public static final String APP_CHANNELNAME_MI = "小米市场";
	//华为市场
	public static final String APP_MARKET_HUAWEI = "com.huawei.appmarket";
	public static final String APP_MARKETPAGE_HUAWEI = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
	public static final String APP_CHANNELID_HUAWEI = "3";
	public static final String APP_CHANNELNAME_HUAWEI = "华为市场";
	//oppo市场
	public static final String APP_MARKET_OPPO = "com.oppo.market";
	public static final String APP_MARKETPAGE_OPPO = "a.a.a.aoz";
	public static final String APP_CHANNELID_OPPO = "4";
	public static final String APP_CHANNELNAME_OPPO = "oppo市场";
	//vivo市场
	public static final String APP_MARKET_VIVO = "com.bbk.appstore";
	public static final String APP_MARKETPAGE_VIVO = "com.bbk.appstore.ui.AppStoreTabActivity";
	public static final String APP_CHANNELID_VIVO = "5";
	public static final String APP_CHANNELNAME_VIVO = "vivo市场";
	//魅族市场
	public static final String APP_MARKET_MEIZU = "com.meizu.mstore";
	public static final String APP_MARKETPAGE_MEIZU = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
	public static final String APP_CHANNELID_MEIZU = "6";
	public static final String APP_CHANNELNAME_MEIZU = "魅族市场";
	//谷歌商店
	public static final String APP_MARKET_GOOGLE = "com.android.vending";
	public static final String APP_MARKETPAGE_GOOGLE = "com.android.vending.AssetBrowserActivity";
	public static final String APP_CHANNELID_GOOGLE = "7";
	public static final String APP_CHANNELNAME_GOOGLE = "Google Play";
	//三星市场
	public static final String APP_MARKET_SAMSUNG = "com.sec.android.app.samsungapps";
	public static final String APP_MARKETPAGE_SAMSUNG = "com.sec.android.app.samsungapps.Main";
	public static final String APP_CHANNELID_SAMSUNG = "8";
	public static final String APP_CHANNELNAME_SAMSUNG = "三星市场";
	//三星URL
	public static final String APP_URL_SAMSUNG = "http://apps.samsung.com/appquery/appDetail.as?appId=";

	
    public static ChannelEntity getChannel(Context mContext) {
    	
        // The channel is compared with equals on this value, so it must not be null.
        String channel = AnalyticsConfig.getChannel(mContext);
     
        //注册
        List<ChannelEntity> channelEntities = new ArrayList<ChannelEntity>();
        channelEntities.add(new ChannelEntity(APP_CHANNELID_TENCENT, APP_CHANNELNAME_TENCENT, APP_MARKET_TENCENT, APP_MARKETPAGE_TENCENT));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_MI, APP_CHANNELNAME_MI, APP_MARKET_MI, APP_MARKETPAGE_MI));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_HUAWEI, APP_CHANNELNAME_HUAWEI, APP_MARKET_HUAWEI, APP_MARKETPAGE_HUAWEI));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_OPPO, APP_CHANNELNAME_OPPO, APP_MARKET_OPPO, APP_MARKETPAGE_OPPO));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_VIVO, APP_CHANNELNAME_VIVO, APP_MARKET_VIVO, APP_MARKETPAGE_VIVO));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_MEIZU, APP_CHANNELNAME_MEIZU, APP_MARKET_MEIZU, APP_MARKETPAGE_MEIZU));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_GOOGLE, APP_CHANNELNAME_GOOGLE, APP_MARKET_GOOGLE, APP_MARKETPAGE_GOOGLE));
        channelEntities.add(new ChannelEntity(APP_CHANNELID_SAMSUNG, APP_CHANNELNAME_SAMSUNG, APP_MARKET_SAMSUNG, APP_MARKETPAGE_SAMSUNG));

        // The list is rebuilt on every call. The first entry whose id equals the channel string
        // wins.
        for (int i = 0; i < channelEntities.size(); i++) {
            if (channel.equals(channelEntities.get(i).getChannelId())) {
                return channelEntities.get(i);
            }
        }
        // An unmatched channel falls back to the first registered entry, the Tencent store.
        return channelEntities.get(0);
    }


    public static void gotoMarket(Context context, ChannelEntity channel ) {
    	String chanelmarket = channel.getChannelMarket();
    	String channelPage = channel.getChannelMarketPage();
    	String appPkg = AppUtils.getPackageName(context);
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	
    	if(APP_CHANNELID_SAMSUNG.equals(channel.getChannelId())){
    		intent.setData(Uri.parse(APP_URL_SAMSUNG+appPkg));
    	}else{
    		intent.setData(Uri.parse("market://details?id="+appPkg));
    	}
    	
    	// Setting the class name makes the intent explicit, so only the named store activity can
    	// receive it.
    	intent.setClassName(chanelmarket, channelPage);
    	//如果当前渠道不存在，转向其他渠道
        if (AppUtils.isIntentAvailable(context, intent)) {
			context.startActivity(intent);
		} else
		{
			intent.setData(Uri.parse("market://details?id="+appPkg));
	    	intent.setClassName(AppMarketUtils.APP_MARKET_TENCENT, AppMarketUtils.APP_MARKETPAGE_TENCENT);
	    	if (AppUtils.isIntentAvailable(context, intent)) {
	    		context.startActivity(intent);
	    	}
		}
    }
	
	/**
	 * The channel id must be non-null. Only id "7" counts.
	 */
	public static boolean isGoogleplay(ChannelEntity channel){
		return channel.getChannelId().equals(APP_CHANNELID_GOOGLE);
	}
	
}
