/*
 * A dialog with no title and no way to cancel it, shown over a transparent window background. It
 * renders the given content as HTML and hands the confirm button's click to the caller's listener.
 */
package com.cyvalio.sdk.core.payui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class PaySuccessDialog extends Dialog{

	private Activity activity;
	private Drawable background;

	@SuppressLint("NewApi")
	public PaySuccessDialog(Activity activity,boolean bool,String content,android.view.View.OnClickListener listener) {
		super(activity);
		this.activity = activity;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// This must come before setContentView, because requesting a window feature after content
		// is set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_success_dialog"));
		// Back presses and outside taps cannot close it, and nothing here dismisses it on click,
		// so the listener passed in decides when it goes away.
		setCancelable(false);
		
		TextView title=(TextView) findViewById(ResUtil.getId(activity, "mqaw_paysuccess_des"));
		Button confirmBt=(Button) findViewById(ResUtil.getId(activity, "mqaw_paysuccess_comfirm"));
		confirmBt.setOnClickListener(listener);
		title.setText(Html.fromHtml(content));
	}
}
