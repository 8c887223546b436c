/*
 * Receives a dialog and the text typed into it.
 */
package com.cyvalio.sdk.core.dialog2;

import android.content.DialogInterface;

public interface TextInputCallback {
	void onText(DialogInterface dialog, CharSequence text);
}
