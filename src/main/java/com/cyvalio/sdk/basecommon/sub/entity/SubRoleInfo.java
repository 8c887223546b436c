package com.cyvalio.sdk.basecommon.sub.entity;

import com.cyvalio.sdk.entity.RoleInfo;

/**
 * The game's role as the channel SDKs get it: the members of entity.RoleInfo.
 */
public class SubRoleInfo extends RoleInfo {
}
