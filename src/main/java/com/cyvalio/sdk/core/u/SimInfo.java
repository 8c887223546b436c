package com.cyvalio.sdk.core.u;

/** What SimUtil found about the two SIM slots, and by which lookup (type). */
public class SimInfo {
    public String type;
    public String imsi1;
    public String imsi2;
    public String imei1;
    public String imei2;
    public int simId1;
    public int simId2;
}
