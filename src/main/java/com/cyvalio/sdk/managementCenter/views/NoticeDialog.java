/*
 * A non-cancelable dialog that shows a web page from a given URL, with a back button that
 * dismisses it. The layout and WebView are built in onCreate, so the public webView and backButton
 * fields are null until the dialog is first shown. Links with a web or ftp prefix stay in the
 * WebView, and other links with a scheme and host open in an external app when one can handle
 * them. A layout listener keeps the dialog within a share of the display that depends on
 * orientation.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.model.NoticeResult;
import com.cyvalio.sdk.core.account.AccountManager;

import java.util.List;

public class NoticeDialog extends Dialog{
	public AsyncCallback<NoticeResult> callback = null;
	private Activity activity;

	private View contentView;
	public WebView webView;
	private AccountManager sdkHelper;
	public ImageView backButton;
	private String url;
	
	public NoticeDialog(Activity activity, String url) {
		super(activity, ResUtil.getStyleId(activity,"mqaw_notice_dialog"));
		this.activity = activity;	
		this.url = url;
		sdkHelper = new AccountManager(activity.getBaseContext());
	}
	
	@SuppressLint("NewApi")
	private void initWebView(){
		// The layout is inflated without a parent, so resizeOnLayoutChange later gives it
		// FrameLayout params directly.
		contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_bbs_view"), null);
		backButton = (ImageView)contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDialog.this.dismiss();
			}
		});
		setContentView(contentView);
		resizeOnLayoutChange(contentView);
		// With both set to false, touching outside and pressing Back do not close the dialog; only
		// backButton's dismiss does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		webView = (WebView)contentView.findViewById(ResUtil.getId(activity, "mqaw_bbs_webview"));
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(false);
		settings.setDomStorageEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Of the two DOM storage calls, this later one is the one that takes effect.
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// MIXED_CONTENT_ALWAYS_ALLOW exists only from Lollipop, hence the version check.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String pUrl) {
				// URLs that start with http (which includes https) or ftp load in this WebView,
				// and true tells it the load has been handled here.
				if (pUrl.startsWith("http") || pUrl.startsWith("https") || pUrl.startsWith("ftp")) {
					webview.loadUrl(pUrl);
					return true;
				}
				Uri uri = Uri.parse(pUrl);
				String host = uri.getHost();
				String scheme = uri.getScheme();
				// An intent is only tried when the URL parses with both a scheme and a host; if no
				// app matches, or the lookup throws, the URL loads in the WebView anyway.
				if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
					try {
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						final List<ResolveInfo> results = getActivity(NoticeDialog.this).getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						// queryIntentActivities is checked first, so startActivity is only called
						// when an app can handle the intent.
						if (results.size() > 0) {
							getActivity(NoticeDialog.this).startActivity(intent);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				webview.loadUrl(pUrl);
				return true;
			}
		});

		webView.loadUrl(url);
	}
		
	/**
	 * Landscape limits are 50% of display width and 80% of height; portrait limits are 70% and
	 * 60%.
	 */
	private void resizeOnLayoutChange(final View contentView){
		contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onLayoutChange(View view, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				
				View mContentView = getContentView(NoticeDialog.this);
				boolean isOrientationPortrait = (mContentView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
				int layoutHeight = view.getHeight();
				int layoutWidth = view.getWidth();
				WindowManager windowM = (WindowManager) getActivity(NoticeDialog.this).getSystemService(Service.WINDOW_SERVICE);
				Display display = windowM.getDefaultDisplay();
				int maxWidth = (int) (0.5 * display.getWidth());
				int maxHeight = (int) (0.8 * display.getHeight());
				if (isOrientationPortrait) {
					maxWidth = (int) (0.7 * display.getWidth());
					maxHeight = (int) (0.6 * display.getHeight());
				}
				// Once the width reaches the limit and the height is within it, nothing changes;
				// this return is what stops the resize once it settles.
				if (layoutWidth >= maxWidth && layoutHeight <= maxHeight) {
					return;
				}
				// E.g. a landscape display of 2000x1000 gives limits of 1000x800; a 600x500 layout
				// gets width 1000 and a wrap-content height, and the next layout pass (1000 wide,
				// at most 800 tall) returns above.
				if (layoutWidth > maxWidth) {
					layoutWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
				} else {
					layoutWidth = maxWidth;
				}
				if (layoutHeight < maxHeight) {
					layoutHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
				} else {
					layoutHeight = maxHeight;
				}
				contentView.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are built here, not in the constructor, so the dialog's window exists before
		// setContentView is called.
		initWebView();
	}

	private static Activity getActivity(NoticeDialog input) {
		return input.activity;
	}

	private static View getContentView(NoticeDialog input) {
		return input.contentView;
	}
	
}
