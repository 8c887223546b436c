package com.cyvalio.sdk.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * A page that a ViewHost stacks and shows (the user centre's pages, the pay page). It inflates
 * its layout into itself and takes the clicks of its views.
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseView(Context context, int layoutId) {
        this(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /**
     * Makes the web view the whole content of this page.
     */
    public void setMainViewAsWebView(WebView webView) {
        removeAllViews();
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Told when the waiting dialog over this page is cancelled, so the page can drop its request.
     */
    public void onCancelled(boolean fromUser) {
    }
}
