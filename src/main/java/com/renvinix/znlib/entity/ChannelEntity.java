/*
 * Read-only holder for one app-store channel: an id matched against the analytics channel, a
 * display name, the store app's package, and the store activity that an explicit intent targets.
 */
package com.renvinix.znlib.entity;

public class ChannelEntity {

	private String mChannelId;
	private String mChannelName;
	private String mChannelMarket;
	private String mChannelMarketPage;

	public ChannelEntity(String channelId, String channelName, String channelMarket, String channelMarketPage) {
		mChannelId = channelId;
		mChannelName = channelName;
		mChannelMarket = channelMarket;
		mChannelMarketPage = channelMarketPage;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public String getChannelMarket() {
		return mChannelMarket;
	}

	public String getChannelMarketPage() {
		return mChannelMarketPage;
	}

}
