/*
 * Shows the username and password of an issued account in a non-cancelable dialog, together with
 * the app's launcher icon. It offers an enter-game button and, only when the configured region is
 * INLAND, a phone-binding button. The first click on either button captures the dialog's content
 * view as a PNG in the external storage camera folder and shows a toast with its path. After that,
 * enter-game dismisses the dialog, while the bind button opens a PhoneBindDialog that closes this
 * one when it reports event 0. setupViews runs before loadAppIcon in onCreate because the icon
 * needs launcherIcon.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.listener.ChangeListener;
import com.cyvalio.sdk.core.model.OneKeyLoginResult;
import com.cyvalio.sdk.managementCenter.views.PhoneBindDialog;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OneKeyLoginDialog extends BaseDialog {
    private Activity activity;
    private String username;
    private String password;
    public AsyncCallback<OneKeyLoginResult> callback;

    /**
     * Guards the capture so each dialog instance saves at most one screenshot.
     */
    private boolean screenshotSaved = false;
    private Button enterGameButton, bindMobileButton;
    private ImageView launcherIcon;

    /**
     * Static, so one Toast is shared across instances and later messages replace its text instead
     * of queuing new toasts. It is built on the application context, so it does not hold the
     * activity.
     */
    private static Toast toast;

    public OneKeyLoginDialog(Activity activity, String username, String password) {
        super(activity);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    private void setupViews() {
        init(ResUtil.getLayoutId(activity,"mqaw_fragment_account_login_onkey"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        launcherIcon = findViewById(getResId("R.id.mqaw_launcher_icon"));
        enterGameButton = findViewById(getResId("R.id.mqaw_enter_game"));

        bindMobileButton= findViewById(getResId("R.id.mqaw_bind_mobile_phone"));
        // Made visible by default, then hidden again at the end of this method for any region
        // other than INLAND.
        bindMobileButton.setVisibility(View.VISIBLE);
        bindMobileButton.setOnClickListener(onClickListener);
        enterGameButton.setOnClickListener(onClickListener);

        TextView usernameText = findViewById(getResId("R.id.mqaw_show_username"));
        TextView passwordText = findViewById(getResId("R.id.mqaw_show_password"));

        passwordText.setText(password);
        usernameText.setText(username);

        if(!Config.region.equals(Region.INLAND)){
            bindMobileButton.setVisibility(View.GONE);
        }
    }

    private void loadAppIcon() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            Drawable drawable = info.loadIcon(packageManager);
            launcherIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            launcherIcon.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveScreenshot(View view){
        // The file name follows this pattern to the second. The fixed locale keeps the formatted
        // digits the same on every device language.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String outFilePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera";
        File dir = new File(outFilePath);
        // Creates the camera folder and any missing parents before the file is opened.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outFilePath = outFilePath + File.separator + sdf.format(new Date()) + ".png";

        // The drawing cache renders the view as currently drawn. getDrawingCache can return null,
        // for example for a view with no size, and in that case nothing is written and no toast
        // appears.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bitmap=view.getDrawingCache();
        if (bitmap != null) {
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(outFilePath);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                showToast(getString("R.string.mqaw_toast_text_print_screen_success")+outFilePath);
            }catch (Exception e){
                e.printStackTrace();;
            }
            // The stream is closed after the try whether or not the write succeeded, and close
            // failures are only logged.
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClicks(int id) {
        // The first click saves a screenshot of the shown account details
        if(!screenshotSaved){
            // The flag is set before saving, so a failed capture is not retried on the next click.
            screenshotSaved = true;
            saveScreenshot(mContentView);
        }
        // The two ids are compared separately. Only the button whose id matches acts, after the
        // screenshot step has run.
        if (id == enterGameButton.getId()) dismiss();
        if (id == bindMobileButton.getId()) {
            ChangeListener sListener= new ChangeListener() {
                @Override
                public void onChange(int event, int changeId) {
                    // Only event 0 from the bind dialog closes this dialog; any other event leaves
                    // it open.
                    if(event == 0){
                        OneKeyLoginDialog.this.dismiss();
                    }
                }
            };
            new PhoneBindDialog(activity,sListener).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Must follow setupViews, which assigns launcherIcon.
        loadAppIcon();
    }

    @Override
    public void showToast(String msg) {
        // Messages given as an R.string key are first resolved to their text, so keys and plain
        // strings can both be passed.
        if(msg.startsWith("R.string")) msg=getString(msg);
        // The toast is created once with LENGTH_LONG, and every later call reuses it through
        // setText.
        if (toast == null)
            toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
        else {
            toast.setText(msg);
        }
        toast.show();
    }
}
