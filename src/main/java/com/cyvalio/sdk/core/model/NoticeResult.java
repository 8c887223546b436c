package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

/**
 * Result type of the notice dialogs' (unused) request fields.
 */
public class NoticeResult extends AccountInfo {
}
