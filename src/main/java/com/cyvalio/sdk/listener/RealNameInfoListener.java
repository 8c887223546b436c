/*
 * Single callback delivering a RealNameInfo snapshot, with no failure path.
 */
package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.RealNameInfo;

public interface RealNameInfoListener {
    void onSuccess(RealNameInfo realNameInfo);
}
