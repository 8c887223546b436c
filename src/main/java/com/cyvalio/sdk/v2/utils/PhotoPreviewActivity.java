/*
 * Full-screen preview of one local image. The activity reads "img_path" from the launching intent,
 * decodes it downsampled through BitmapUtils and shows it in a PhotoView. Tapping the image
 * toggles the title bar with a 300 ms fade. The back button and the system back key both finish
 * with the same exit transition. Layout, view and animation ids are resolved by name at runtime
 * through DensityUtils.
 */
package com.cyvalio.sdk.v2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.common.utils.DensityUtils;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

	private RelativeLayout titleLayout;
	private PhotoView photoView;
	private Button backButton;
	private AlphaAnimation animation;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DensityUtils.getResId(this, "R.layout.mqaw_activity_photo_preview"));
		initViews();
	}

	private void initViews() {
		titleLayout = findViewById(DensityUtils.getResId(this, "R.id.mqaw_rl_photo_preview_title"));
		// The extra is used as a drawable or colour resource id. The default of 0 makes
		// setBackgroundResource remove the background.
		int currentColor = this.getIntent().getIntExtra("currentColor", 0);
		titleLayout.setBackgroundResource(currentColor);
		photoView = findViewById(DensityUtils.getResId(this, "R.id.mqaw_img_photo_preview"));
		photoView.setOnViewTapListener(this);
		// Only IOException is caught, for example a missing file. The view then stays empty and
		// the stack trace is printed.
		try {
			String path = this.getIntent().getStringExtra("img_path");
			photoView.setImageBitmap(BitmapUtils.decodeSampled(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		backButton = findViewById(DensityUtils.getResId(this, "R.id.mqaw_btn_photo_preview_back"));
		backButton.setOnClickListener(this);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// The id is looked up again by name to confirm that the tap came from the preview image.
		if (view.getId() == DensityUtils.getResId(this, "R.id.mqaw_img_photo_preview")) {
			if (titleLayout.getVisibility() == View.VISIBLE) {
				titleLayout.setVisibility(View.GONE);
				// The visibility change takes effect at once, and the alpha animation only adds
				// the fade on top of it.
				animation = new AlphaAnimation(1.0F, 0.0F);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
				animation = new AlphaAnimation(0.0F, 1.0F);
			}
			animation.setDuration(300L);
			titleLayout.startAnimation(animation);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that the exit animation applies to this activity's closing.
		overridePendingTransition(DensityUtils.getAnimId(this, "mqaw_remain"), DensityUtils.getAnimId(this,"mqaw_out_from_bottom"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == DensityUtils.getResId(this,"R.id.mqaw_btn_photo_preview_back")) {
			finish();
			overridePendingTransition(DensityUtils.getAnimId(this, "mqaw_remain"), DensityUtils.getAnimId(this, "mqaw_out_from_bottom"));
		}
	}
}
