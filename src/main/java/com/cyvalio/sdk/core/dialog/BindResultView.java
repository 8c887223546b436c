/*
 * Shows the result screen after a phone is bound to or unbound from an account. The constructor
 * inflates a layout found by resource name, wires the confirm button to this view's click handler,
 * and picks the bind or unbind message by matching the title argument against localized titles.
 * The masked phone is inserted into a colored HTML template. Attaching and detaching the view
 * shows and then hides the host's title bar. Confirming asks the host to pop this view off its
 * stack.
 */
package com.cyvalio.sdk.core.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;

public class BindResultView extends BaseView {
    public ViewHost host;
    private Context context;
    public Button confirmButton;
    public TextView line2Text, resultText;
    public String title = "";
    /**
     * Each template has exactly one '?', which the constructor replaces with the masked phone so
     * that it renders in orange between the gray text.
     */
    private final String successHtml = "<span><font color='#535353'>您的手机</font><font color='#ff7700'>?</font><font color='#535353'>绑定账号成功</font></span> ";
    private final String unbindHtml = "<span><font color='#535353'>您的账号已与手机</font><font color='#ff7700'>?</font><font color='#535353'>解除绑定</font></span> ";

    public BindResultView(Context context, ViewHost host, String title, String phone, String maskedPhone) {
        super(context, ResUtil.getLayoutId(context, "mqaw_result_view"));
        this.host = host;
        this.context = context;
        confirmButton = (Button) findViewById(ResUtil.getId(context, "mqaw_result_confirm_bt"));
        confirmButton.setOnClickListener(this);
        line2Text = (TextView) findViewById(ResUtil.getId(context, "mqaw_rst_line2_1"));
        resultText = (TextView) findViewById(ResUtil.getId(context, "mqaw_bindunbind_rst"));
        SdkConfig.init(context);
        SdkConfig.refresh(context);
        // The title argument must equal one of the localized bind or unbind success titles. It
        // then becomes the title-bar text. If neither matches, title stays empty and both text
        // views keep their layout text. A null argument throws here.
        if (title.equalsIgnoreCase(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_success_title")))) {
            this.title = title;
            // Html.fromHtml turns the font tags into styled spans; for example, a masked value
            // "138****5678" becomes the orange middle segment of the sentence.
            resultText.setText(Html.fromHtml(successHtml.replace("?", maskedPhone)));
            // This passes a string resource id, so TextView resolves the localized text instead of
            // printing the number.
            line2Text.setText(ResUtil.getStringId(context, "mqaw_rst_afteryes"));
        } else if (title.equalsIgnoreCase(StringResolver.getString(getContext(), ResUtil.getStringId(context, "mqaw_unbind_success_title")))) {
            this.title = title;
            resultText.setText(Html.fromHtml(unbindHtml.replace("?", maskedPhone)));
            line2Text.setText(ResUtil.getStringId(context, "mqaw_rst_afterno"));
        }
    }


    @Override
    public void onAttachedToWindow() {
        // Uses whatever title the constructor settled on, which is empty when neither localized
        // title matched.
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE, title);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the bar and clears its text so the view shown next does not inherit this title.
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is looked up by name again on each click; clicks from any other view are ignored.
        if (id == ResUtil.getId(context, "mqaw_result_confirm_bt")) {
            host.popViewFromStackWithUpdatedContent();
        }
    }
}
