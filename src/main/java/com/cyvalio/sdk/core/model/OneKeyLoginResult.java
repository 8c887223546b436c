package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

/**
 * The backend's reply to a one-key (carrier token) login, as OneKeyLoginDialog types its callback.
 */
public class OneKeyLoginResult extends AccountInfo {
}
