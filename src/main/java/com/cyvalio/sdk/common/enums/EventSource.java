/*
 * Two event sources, game and SDK, with no extra data.
 */
package com.cyvalio.sdk.common.enums;

public enum EventSource {
    GAME_EVENT,

    SDK_EVENT,

}
