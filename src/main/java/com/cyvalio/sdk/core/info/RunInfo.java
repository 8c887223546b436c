/*
 * Serializes a per-run record holding a freshly generated identity, the SDK version name and an
 * optional run parameter. getKey() returns the label "DevRun".
 */
package com.cyvalio.sdk.core.info;

import com.cyvalio.sdk.core.settings.RuntimeState;
import com.cyvalio.sdk.core.util.Identity;

import org.json.JSONException;
import org.json.JSONObject;

public class RunInfo implements JsonEntity {

	private final String typeName = "DevRun";

	private String runParam;
	private final String timeKey = "a";
	// sdkversion
	private final String sdkKey = "b";

	private final String runParamKey = "d";

	@Override
	public JSONObject toJson() {
		JSONObject holder;
		try {
			holder = new JSONObject();
			// Each toJson call makes a new identity and overwrites the shared
			// RuntimeState.identity, so the most recent serialization decides what other code
			// reads there.
			String identity = Identity.generate();
			RuntimeState.identity = identity;
			holder.put(timeKey, identity);
			holder.put(sdkKey, SdkConfig.sdkVersionName);
			// runParam stays null unless setRunParam was called first.
			holder.put(runParamKey, runParam);
			return holder;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void fromJson(JSONObject holder) {

	}

	public void setRunParam(String runParam) {
		this.runParam = runParam;
	}

	@Override
	public String getKey() {
		return typeName;
	}
}
