package com.cyvalio.sdk.core.store;

/**
 * The channel id of the channel platform the game runs on, once a channel SDK set it.
 */
public class ChannelHolder {

    private static final ChannelHolder instance = new ChannelHolder();
    private String channelId = "";

    public static ChannelHolder getInstance() {
        return instance;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
