package com.cyvalio.sdk.core.f0;

import com.cyvalio.sdk.core.info.AccountInfo;

/**
 * The channel reply: the envelope only.
 */
public class ChannelResponse extends AccountInfo {
}
