package com.cyvalio.sdk.core.type;

/**
 * The sub-SDK's channel: its id goes with each sub-SDK order as the transaction type.
 */
public class ChannelInfo {

    private int channelId;

    public ChannelInfo(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
