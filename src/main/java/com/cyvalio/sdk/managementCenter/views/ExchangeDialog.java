/*
 * Lets the user pick one of five exchange amounts (2, 5, 10, 50, 100) and submit it as a
 * GiftBagExchange. The views are built in onCreate, where selectDefaultAmount reads Config.amount
 * and greys out buttons by range. It records each button in unselectableButtons or
 * selectableButtons, and selectAmount later uses those lists to restore icons before marking a new
 * choice. The confirm view turns the checked button into a fee string and passes it to
 * submitExchange. It then dismisses at once, so result messages are shown on the activity and the
 * balance refresh goes through callback.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.service.GiftBagExchange;
import com.cyvalio.sdk.core.util.DisplayUtil;
import com.cyvalio.sdk.core.util.StringResolver;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String title;
    private MessageDialog resultDialog;
    private int mode;
    public WebView webView;
    public TextView tipView;

    public TextView getTipView() {
        return tipView;
    }
    public TextView ensureView;
    private View rootView;
    /**
     * Filled by updateButtons with the greyed-out buttons; refreshIcons reads it to repaint their
     * grey icon.
     */
    private List<RadioButton> unselectableButtons = new ArrayList<>();
    /**
     * Buttons that show the plain icon; refreshIcons repaints these, so a previously selected one
     * loses its selected icon.
     */
    private List<RadioButton> selectableButtons = new ArrayList<>();
    private RadioButton buttonTwo,buttonFive,buttonTen,buttonFifty,buttonHundred;
    private FrameLayout closeButton;
    private boolean enabled = true;
    /**
     * Index of the checked button, from 0 for two up to 4 for hundred; it is -1 until a button is
     * picked, so the first pick is never skipped.
     */
    private int selectedIndex = -1;
    private GiftBagView2 callback;

    /**
     * Only stores the arguments; the views are created in onCreate, so the button fields stay null
     * until the dialog is first shown.
     */
    public ExchangeDialog(final Activity mActivity, int mode,final String title, GiftBagView2 callback) {
        super(mActivity, ResUtil.getStyleId(mActivity, "mqaw_download_dialog"));
        this.activity = mActivity;
        this.title = title;
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * Maps Config.amount to a code for updateButtons: 50 up to below 100 gives 100, 10 up to below
     * 50 gives 50, 5 up to below 10 gives 5, 2 up to below 5 gives 2, and any other amount,
     * including below 2 or 100 and above, gives 0. Example: an amount of 20 gives 50, which greys
     * out the fifty and hundred buttons.
     */
    private void selectDefaultAmount() {

        double amount = Config.amount;
        int defaultSelectedIndex;
        if (amount < 100 && amount >= 50) {
            defaultSelectedIndex = 100;
        } else if (amount >= 10 && amount < 50) {
            defaultSelectedIndex = 50;
        } else if (amount >= 5 && amount < 10) {
            defaultSelectedIndex = 5;
        } else if (amount >= 2 && amount < 5) {
            defaultSelectedIndex = 2;
        } else {
            defaultSelectedIndex = 0;
        }
        updateButtons(defaultSelectedIndex);
    }

    /**
     * The argument is a code, not a button index. Code 100 greys out the hundred, 50 the fifty and
     * hundred, 5 the ten and above, and 2 every button except two, making each greyed button
     * unclickable. Code 0 greys out all five and also makes the confirm view unclickable. Each
     * button also lands in one of the two lists for refreshIcons, while an unknown code only
     * resets the icons.
     */
    private void updateButtons(int defaultSelectedIndex) {
        resetIcons();
        Drawable unselectableDrawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(),"mqaw_rb_unselectable"));
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets a 20 dp
        // square first; without bounds it would not show.
        unselectableDrawable.setBounds(0, 0, DisplayUtil.dpToPx(getContext(),20.0F),DisplayUtil.dpToPx(getContext(),20.0F));
        switch (defaultSelectedIndex) {
            case 2:
                buttonFive.setClickable(false);
                buttonFive.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFive.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonTen.setClickable(false);
                buttonTen.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonTen.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonFifty.setClickable(false);
                buttonFifty.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFifty.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonHundred.setClickable(false);
                buttonHundred.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonHundred.setCompoundDrawables(unselectableDrawable, null, null, null);
                unselectableButtons.add(buttonHundred);
                unselectableButtons.add(buttonFifty);
                unselectableButtons.add(buttonTen);
                unselectableButtons.add(buttonFive);
                selectableButtons.add(buttonTwo);
                return;
            case 5:
                buttonTen.setClickable(false);
                buttonTen.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonTen.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonFifty.setClickable(false);
                buttonFifty.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFifty.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonHundred.setClickable(false);
                buttonHundred.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonHundred.setCompoundDrawables(unselectableDrawable, null, null, null);
                unselectableButtons.add(buttonHundred);
                unselectableButtons.add(buttonFifty);
                unselectableButtons.add(buttonTen);
                selectableButtons.add(buttonFive);
                selectableButtons.add(buttonTwo);
                return;
            case 50:
                buttonFifty.setClickable(false);
                buttonFifty.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFifty.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonHundred.setClickable(false);
                buttonHundred.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonHundred.setCompoundDrawables(unselectableDrawable, null, null, null);
                unselectableButtons.add(buttonHundred);
                unselectableButtons.add(buttonFifty);
                break;
            case 100:
                buttonHundred.setClickable(false);
                buttonHundred.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonHundred.setCompoundDrawables(unselectableDrawable, null, null, null);
                unselectableButtons.add(buttonHundred);
                selectableButtons.add(buttonFifty);
                break;
            case 0:
                buttonTwo.setClickable(false);
                buttonTwo.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonTwo.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonFive.setClickable(false);
                buttonFive.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFive.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonTen.setClickable(false);
                buttonTen.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonTen.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonFifty.setClickable(false);
                buttonFifty.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonFifty.setCompoundDrawables(unselectableDrawable, null, null, null);

                buttonHundred.setClickable(false);
                buttonHundred.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity, "mqaw_color_high_light_grey")));
                buttonHundred.setCompoundDrawables(unselectableDrawable, null, null, null);

                // With no amount available, the confirm view is disabled too, which needs
                // ensureView to be looked up already.
                ensureView.setClickable(false);
                unselectableButtons.add(buttonHundred);
                unselectableButtons.add(buttonFifty);
                unselectableButtons.add(buttonTen);
                unselectableButtons.add(buttonFive);
                unselectableButtons.add(buttonTwo);
                return;
            default:
                return;
        }
        // Reached only from codes 50 and 100, since the other cases return early.
        selectableButtons.add(buttonTen);
        selectableButtons.add(buttonFive);
        selectableButtons.add(buttonTwo);
    }

    /**
     * Gives every button the plain icon before updateButtons greys some of them out.
     */
    private void resetIcons() {
        Drawable selectableDrawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_rb_selectable"));
        selectableDrawable.setBounds(0, 0, DisplayUtil.dpToPx(getContext(),20.0F),DisplayUtil.dpToPx(getContext(),20.0F));
        buttonTwo.setCompoundDrawables(selectableDrawable, null, null, null);
        buttonFive.setCompoundDrawables(selectableDrawable, null, null, null);
        buttonTen.setCompoundDrawables(selectableDrawable, null, null, null);
        buttonFifty.setCompoundDrawables(selectableDrawable, null, null, null);
        buttonHundred.setCompoundDrawables(selectableDrawable, null, null, null);
    }

    /**
     * Repaints each recorded button with its grey or plain icon, which clears the selected icon
     * left on the previous choice.
     */
    private void refreshIcons() {
        if(unselectableButtons.size() > 0) {
            Drawable unselectableDrawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(),"mqaw_rb_unselectable"));
            unselectableDrawable.setBounds(0, 0, DisplayUtil.dpToPx(getContext(),20.0F),DisplayUtil.dpToPx(getContext(),20.0F));
            for(RadioButton button : unselectableButtons) {
                button.setCompoundDrawables(unselectableDrawable, null, null, null);
            }
        }
        if(selectableButtons.size() > 0) {
            Drawable selectableDrawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(),"mqaw_rb_selectable"));
            selectableDrawable.setBounds(0, 0, DisplayUtil.dpToPx(getContext(),20.0F),DisplayUtil.dpToPx(getContext(),20.0F));
            for(RadioButton button : selectableButtons) {
                button.setCompoundDrawables(selectableDrawable, null, null, null);
            }
        }
    }

    /**
     * Takes a button index from 0 to 4 (two, five, ten, fifty, hundred), and tapping the button
     * already checked does nothing. All five are unchecked first, so only one stays checked. Any
     * other index leaves them all unchecked and selectedIndex unchanged.
     */
    private void selectAmount(int index) {

        if (selectedIndex == index) {
            return;
        }
        refreshIcons();
        buttonTwo.setChecked(false);
        buttonFive.setChecked(false);
        buttonTen.setChecked(false);
        buttonFifty.setChecked(false);
        buttonHundred.setChecked(false);
        Drawable selectedDrawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(),"mqaw_rb_selected"));
        selectedDrawable.setBounds(0, 0, DisplayUtil.dpToPx(getContext(),20.0F),DisplayUtil.dpToPx(getContext(),20.0F));
        switch (index) {
            case 0:
                selectedIndex = 0;
                buttonTwo.setChecked(true);
                buttonTwo.setCompoundDrawables(selectedDrawable, null, null, null);
                break;
            case 1:
                selectedIndex = 1;
                buttonFive.setChecked(true);
                buttonFive.setCompoundDrawables(selectedDrawable, null, null, null);
                break;
            case 2:
                selectedIndex = 2;
                buttonTen.setChecked(true);
                buttonTen.setCompoundDrawables(selectedDrawable, null, null, null);
                break;
            case 3:
                selectedIndex = 3;
                buttonFifty.setChecked(true);
                buttonFifty.setCompoundDrawables(selectedDrawable, null, null, null);
                break;
            case 4:
                selectedIndex =4;
                buttonHundred.setChecked(true);
                buttonHundred.setCompoundDrawables(selectedDrawable, null, null, null);
                break;
        }
    }

    private void initViews() {
        this.rootView =
                LayoutInflater.from(this.getContext())
                        .inflate(
                                ResUtil.getLayoutId(activity, "mqaw_mc_gb_exchange_dialog"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Neither a touch outside nor the back key closes the dialog, so only the close view and
        // the confirm view dismiss it.
        setCancelable(false);
        closeButton = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonTwo = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_two"));
        buttonFive = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_five"));
        buttonTen = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_ten"));
        buttonFifty = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_fifty"));
        buttonHundred = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_hundred"));
        // All five buttons share this dialog's onClick, which tells them apart by resource id.
        buttonTwo.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonTen.setOnClickListener(this);
        buttonFifty.setOnClickListener(this);
        buttonHundred.setOnClickListener(this);
        ensureView = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_ensure"));
        // lastClickTime starts when this listener is created, so a tap within one second of the
        // dialog opening also waits.
        ensureView.setOnClickListener(new View.OnClickListener() {
            // 記錄上一次點擊時間
            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View view) {
                // 距上一次點擊未滿1秒時等待
                while (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime <= 1000) {}
                // 更新上一次點擊時間
                lastClickTime = System.currentTimeMillis();
                // The fee comes from the first checked button in the order hundred, fifty, ten,
                // five, two, so a checked fifty gives "50"; with none checked it is an empty
                // string.
                GiftBagExchange exchange = new GiftBagExchange();
                exchange.setExchangeFee(buttonHundred.isChecked()?"100":buttonFifty.isChecked()?"50":buttonTen.isChecked()?"10"
                : buttonFive.isChecked()?"5":buttonTwo.isChecked()?"2":"");
                submitExchange(exchange);
                // The dialog closes right after submitting, without waiting for the result.
                dismiss();
            }
        });
        // Must come after the setOnClickListener calls, because setting a click listener makes a
        // view clickable again and would undo the setClickable(false) done here. It also needs
        // ensureView to be found first.
        selectDefaultAmount();
    }

    /**
     * Runs the exchange through AsyncCallback. A non-zero code shows the server's message, and no
     * reply shows the network error. The balance is refreshed after any result that reaches
     * onResult, including one with a non-zero code. An error thrown by the request is ignored.
     */
    public void submitExchange(final GiftBagExchange exchange) {
        AsyncCallback asyncCallback =
                new AsyncCallback<AccountInfo>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public AccountInfo doInBackground() {
                        return ApiClient.get(activity).exchange(exchange);
                    }

                    @Override
                    public void onResult(AccountInfo accountInfo) {
                        // Only failures open a MessageDialog on the activity; a code of 0 shows
                        // nothing and goes straight to the balance refresh.
                        if(accountInfo == null) {
                            resultDialog =
                                    new MessageDialog(activity,
                                            StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                            resultDialog.show();
                        } else if(accountInfo.code != 0) {
                            resultDialog =
                                    new MessageDialog(activity,
                                            accountInfo.message);
                            resultDialog.show();
                        }
                        callback.refreshBalance();
                    }

                    @Override
                    public void onError() {
                    }
                };
        asyncCallback.execute();
    }

    @Override
    public void onClick(View view) {
        // Greyed buttons were made unclickable, so taps reach here only for amounts that are
        // available.
        int id = view.getId();
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_close")) {
            // This branch has no return, but no later id matches, so handling ends after cancel().
            cancel();
        }
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_two")) {
            selectAmount(0);
            return;
        }
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_five")) {
            selectAmount(1);
            return;
        }
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_ten")) {
            selectAmount(2);
            return;
        }
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_fifty")) {
            selectAmount(3);
            return;
        }
        if (id == ResUtil.getId(view.getContext(),"mqaw_dialog_exchange_hundred")) {
            selectAmount(4);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
