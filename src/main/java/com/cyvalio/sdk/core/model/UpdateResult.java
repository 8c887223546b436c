package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AccountInfo;

/**
 * Result type of the update/limit dialogs' (unused) request fields.
 */
public class UpdateResult extends AccountInfo {
}
