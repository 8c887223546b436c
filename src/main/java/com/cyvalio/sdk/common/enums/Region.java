package com.cyvalio.sdk.common.enums;

/**
 * Carries no explicit codes, so each region is identified only by name and ordinal.
 */
public enum Region {
    /** 中国境内地址 */
    INLAND,
    /** 香港地址 */
    HONG_KONG,
    /** 台湾地址 */
    TAIWAN,
    /** 瑞士地址 */
    SWITZERLAND,
    /** 北美洲地址 */
    NORTH_AMERICA;
}
