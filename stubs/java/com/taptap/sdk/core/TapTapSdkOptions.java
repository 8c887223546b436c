/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    private final String clientId;
    private final String clientToken;
    /** 0 = mainland China hosts, anything else = the global hosts. */
    private final int regionType;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int regionType) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.regionType = regionType;
    }

    public TapTapSdkOptions setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public int getRegionType() {
        return regionType;
    }

    public boolean getEnableLog() {
        return enableLog;
    }
}
