/*
 * One eagerly built instance holds a map from pay id to channel, filled with five channels in its
 * constructor; four are StoreBilling objects told apart only by their label.
 */
package com.cyvalio.sdk.core.channel;

import com.cyvalio.billing.StoreBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay channels by pay id (13, 23, 42, 46, 101 ...). Each channel registers itself; a id
 * with no channel gives null.
 */
public class ChannelRegistry {

    private static final ChannelRegistry INSTANCE = new ChannelRegistry();
    private final Map<Integer, PayChannel> channels = new HashMap<>();

    private ChannelRegistry() {
        register(13, new StoreBilling("支付宝"));
        register(23, new WeixinPayChannel());
        register(42, new StoreBilling("Google Play"));
        register(46, new StoreBilling("QooApp"));
        register(101, new StoreBilling("华为"));
    }

    public static ChannelRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registering an id again replaces the earlier channel, since HashMap.put keeps one value per
     * key.
     */
    public synchronized void register(int payId, PayChannel channel) {
        channels.put(payId, channel);
    }

    public synchronized PayChannel getChannel(int payId) {
        return channels.get(payId);
    }

    /**
     * get and getPayChannel are aliases of getChannel.
     */
    public PayChannel get(int payId) {
        return getChannel(payId);
    }

    public PayChannel getPayChannel(int payId) {
        return getChannel(payId);
    }
}
