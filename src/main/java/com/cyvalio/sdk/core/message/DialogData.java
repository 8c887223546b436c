/*
 * Holds a dialog's title, body text and two button labels, read from the object nested under the
 * "dialog" key of a message's data.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

public class DialogData implements JsonEntity {
	public static final String DIALOG_KEY = "dialog";
	private static final String labelA = "a";
	private static final String labelB = "b";
	private static final String labelC = "c";
	private static final String labelD = "d";

	public String title = "";

	public String content = "";

	public String positiveText = "";
	public String negativeText = "";

	@Override
	public JSONObject toJson() {
		return new JSONObject();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}
		// The caller passes the enclosing data object, so the dialog's fields sit one level down
		// under getKey(); a missing nested object leaves every field unchanged, while a present
		// one resets each absent key to an empty string.
		JSONObject data = (JSONObject) j.opt(getKey());
		if (data == null) {
			return;
		}
		title = data.optString(labelA, "");
		content = data.optString(labelB, "");
		positiveText = data.optString(labelC, "");
		negativeText = data.optString(labelD, "");
	}

	@Override
	public String getKey() {
		return DIALOG_KEY;
	}

	public String getTitle() {
		return title;
	}

}
