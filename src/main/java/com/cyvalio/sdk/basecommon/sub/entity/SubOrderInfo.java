package com.cyvalio.sdk.basecommon.sub.entity;

import com.cyvalio.sdk.entity.OrderInfo;

/**
 * The game's order as the channel SDKs get it: the members of entity.OrderInfo.
 */
public class SubOrderInfo extends OrderInfo {
}
