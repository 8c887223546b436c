/*
 * Drives the payment screen: it lists the order's pay types, picks and shows a coupon, prints the
 * amount to pay on the button and, on a press, starts the payment flow for the selected pay id.
 * selectedPayId and selectedCoupon are the shared state, and refreshPayTypes re-renders from them
 * at start-up, after each coupon change and on PayTypeAdapter row clicks. The payTypes list is
 * shared with the adapter, whose rows read each type's selected flag. startPay lowers the chosen
 * type's price by the coupon in place and restores it on the next press.
 */
package com.cyvalio.sdk.pay.common.views;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.ActivityContext;
import com.cyvalio.sdk.common.utils.HtmlUtil;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.payment.PayOrder;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.math.MathUtil;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.dialog.DialogManager;
import com.cyvalio.sdk.dialog.DialogView;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.alipay.AlipayPay;
import com.cyvalio.sdk.pay.googlepay.GooglePay;
import com.cyvalio.sdk.pay.huawei.HuaweiPayPanel;
import com.cyvalio.sdk.pay.manager.PayManager;
import com.cyvalio.sdk.pay.test.TestPay;
import com.cyvalio.sdk.pay.weixin.WeixinPay;
import com.cyvalio.sdk.pay.yue.BalancePay;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperButton;

import java.util.Iterator;
import java.util.List;

public class PayView extends BaseView {
    private TextView titleView;
    private FrameLayout backIv;
    public ListView typeListView;
    private RelativeLayout couponLayout;//优惠券layout
    private TextView couponAmountView;
    public SuperButton payButton;
    private PayTypeAdapter payTypeAdapter;
    private MessageDialog payErrorDialog;
    private Coupon selectedCoupon;//已经选择的优惠券
    /**
     * Pay id used for payment; 0 means none, and the button needs a value above 0 that matches a
     * type in payTypes.
     */
    private int selectedPayId = 0;
    public PayActivity activity;
    private List<PayType> payTypes;//支付方式列表
    private List<Coupon> coupons;//优惠券列表
    private PayOrder payOrder;
    private PayType couponPayType;//上次减去优惠券的支付方式，及其原价、原id
    private double couponPayTypePrice;
    private int couponPayTypeId;

    public PayView(PayActivity activity, PayOrder payOrder, List<PayType> payTypes, List<Coupon> coupons) {
        super(activity, ResUtil.getLayoutId(activity,"mqaw_pay_view"));
        this.activity = activity;
        this.payTypes = payTypes;
        this.coupons = coupons;
        this.payOrder = payOrder;
        init();
    }

    /**
     * Views must be found before setSelectActivityCoupon runs, because it calls refreshPayTypes,
     * which writes titleView and payButton and sets the list adapter.
     */
    private void init() {
        typeListView = (ListView) findViewById(ResUtil.getId(activity,"mqaw_typeLV"));
        titleView = (TextView) findViewById(ResUtil.getId(activity,"mqaw_pay_productNameTV"));
        payButton = (SuperButton) findViewById(ResUtil.getId(activity,"mqaw_pay_type_paybtn"));
        //优惠券
        couponLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_pay_view_coupon_layout"));
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponDialog dialog = new CouponDialog(activity, PayView.this, coupons);
                dialog.show();
            }
        });
        couponAmountView = (TextView) findViewById(ResUtil.getId(activity,"mqaw_pay_coupon_amount"));
        //设置默认的优惠券为最大面值的优惠券
        Coupon defaultCoupon = null;
        // The coupon row shows whenever the list is non-empty, even if no coupon has an available
        // count; then no default is set and the amount text stays as inflated.
        if (coupons != null && coupons.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            // The first coupon with an available count is the start, and a later one replaces it
            // only with a strictly larger amount and an available count. Amounts 5, 3, 8, 8 with
            // counts 0, 2, 1, 1 pick the first 8: 5 is skipped, 3 starts, 8 beats 3, and the
            // second 8 is not larger.
            for (Coupon coupon : coupons) {
                if (defaultCoupon == null) {
                    if (coupon.getAvailableCount() > 0) {
                        defaultCoupon = coupon;
                    }
                } else if (coupon.getAmount() > defaultCoupon.getAmount() && coupon.getAvailableCount() > 0) {
                    defaultCoupon = coupon;
                }
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        // This refresh runs while selectedPayId is still 0, so it marks the first type selected;
        // the refresh below with the default id then sets the final selection.
        if (defaultCoupon != null) {
            //设置默认优惠券
            setSelectActivityCoupon(defaultCoupon);
        }
        backIv = (FrameLayout) findViewById(ResUtil.getId(activity,"mqaw_account_base_back"));
        // If no type has the default id, selectedPayId keeps it anyway and every type is
        // unselected, so the pay button shows the choose-a-method dialog until a row is clicked;
        // an id not above 0 selects the first type.
        selectedPayId = PayChannelHelper.getDefaultPayId(activity);
        refreshPayTypes(selectedPayId, payTypes);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否选择了支付方式
                Iterator<PayType> iterator = payTypes.iterator();
                PayType selectType = null;
                while (iterator.hasNext()) {
                    PayType payType = iterator.next();
                    if (payType.getPayId() == selectedPayId) {
                        selectType = payType;
                        break;
                    }
                }
                if (selectedPayId > 0 && selectType != null){
                    // A coupon of type "tip" asks for confirmation first, showing the order's
                    // message parsed as HTML when there is one; only the confirm button starts
                    // payment.
                    if (selectedCoupon != null && !StringUtils.isEmpty(selectedCoupon.getType()) && selectedCoupon.getType()
                            .equals("tip")) {
                        // Copied because selectType is reassigned in the loop above, so the
                        // listener cannot capture it.
                        PayType chosenPay=selectType;
                        DialogView dialog = new DialogView(activity);
                        dialog.setTitle("支付提示")
                                .setConfirmText("确定支付")
                                .setOnConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startPay(chosenPay);
                                        DialogManager.INSTANCE.dismissCurrent();
                                    }
                                });
                        if (payOrder != null && !StringUtils.isEmpty(payOrder.getMessage())) {
                            Spanned content = HtmlUtil.parseHtml(payOrder.getMessage(), new ActivityContext(activity));
                            dialog.setMessage(content);
                        }
                        DialogManager.INSTANCE.showDialog(dialog, true);
                        return;
                    }
                    startPay(selectType);
//确定支付
                } else {
                    // A new error dialog is built on each press without a valid selection; its
                    // confirm button only dismisses it.
                    payErrorDialog = new MessageDialog(activity, "请选择支付方式");
                    payErrorDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payErrorDialog.dismiss();
                        }
                    });
                    payErrorDialog.show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    private void startPay(PayType payType) {
        // The type an earlier press took the coupon off gets its price and id back first, so the
        // coupon comes off once however often the button is pressed.
        if (couponPayType != null) {
            couponPayType.setPrice(couponPayTypePrice);
            couponPayType.setPayId(couponPayTypeId);
            // When the same type is paid again, its original id also goes back into selectedPayId,
            // undoing a switch to 20 forced by a zero amount.
            if (couponPayType == payType) {
                selectedPayId = couponPayTypeId;
            }
        }
        //判断支付方式，执行支付逻辑
        double realPrice = payType.getPrice();
        if (selectedCoupon != null) {
            couponPayType = payType;
            couponPayTypePrice = payType.getPrice();
            couponPayTypeId = payType.getPayId();
            // Example: price 30 and coupon 10 give 20, and couponPayType keeps 30 and the old id;
            // the next press restores 30 before subtracting again, so the price stays 20 rather
            // than 10. A coupon of 35 gives -5, which is clamped to 0.
            realPrice = MathUtil.round(payType.getPrice() - selectedCoupon.getAmount(), 2);
            if (realPrice < 0) {
                realPrice = 0;
            }
            // The reduced price is written back into the PayType handed to the flows below, until
            // the next press.
            payType.setPrice(realPrice);
            //金额为零使用余额支付
            if (realPrice == 0) {
                // A zero amount sends any type to the balance flow, with id 20 set on both
                // selectedPayId and the type.
                selectedPayId = 20;
                payType.setPayId(20);
                new BalancePay(activity, selectedPayId, selectedCoupon, activity.orderInfo, activity.roleInfo, payType).start();
                return;
            }
        }
        // Dispatch is by selectedPayId, not by payType's own id. Cases 101 and 42 take no coupon
        // and start through initPay; ids not listed go to the PayManager singleton.
        switch (selectedPayId) {
            case 20:
                new BalancePay(activity, selectedPayId, selectedCoupon, activity.orderInfo, activity.roleInfo, payType).start();
                break;
            case 13:
                new AlipayPay(activity, selectedPayId, selectedCoupon, activity.orderInfo, activity.roleInfo, payType).start();
                break;
            case 23:
                new WeixinPay(activity, selectedPayId, selectedCoupon, activity.orderInfo, activity.roleInfo, payType).start();
                break;
            //华为支付
            case 101:
                new HuaweiPayPanel(activity, selectedPayId, activity.orderInfo, activity.roleInfo, payType).initPay();
                break;
            case 42:
                //谷歌支付
                new GooglePay(activity, selectedPayId, activity.orderInfo, activity.roleInfo, payType).initPay();
                break;
            case 21:
                new TestPay(activity, selectedPayId, selectedCoupon, activity.orderInfo, activity.roleInfo, payType).start();
                break;
            default:
                PayManager.getInstance().startPay(activity, selectedCoupon, activity.orderInfo, activity.roleInfo, payType);
                break;
        }
    }

    /**
     * Sizes the list from the first row's height measured with unspecified specs (0, 0): up to
     * three rows get rows times height plus 50 px, and more rows get one extra row of height.
     * Example: 120 px rows give 410 for three rows and 720 for five.
     */
    private void setListViewHeight(ListView lv) {
        ListAdapter la = lv.getAdapter();
        if (la == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = null;
        int height = 0;
        View listItem = la.getView(0, null, lv);
        listItem.measure(0, 0);
        height = listItem.getMeasuredHeight();
        int listViewItemCount = la.getCount();
        if (listViewItemCount <= 3) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height * listViewItemCount + 50);

        } else if (listViewItemCount > 3) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height * listViewItemCount + height * 1);

        }
        lv.setLayoutParams(layoutParams);
    }

    /**
     * Marks the type with selId selected and all others unselected, or the first type when selId
     * is not above 0, then sets the title, the button price and a new adapter over paytypes.
     * selectedPayId changes only on a match or in the first-type case; otherwise it keeps its
     * value.
     */
    public void refreshPayTypes(int selId, List<PayType> paytypes) {
        String productName = "";
        if (paytypes != null && paytypes.size() > 0) {
            if (selId > 0) {
                productName = "";
                Iterator<PayType> itera = paytypes.iterator();
                while (itera.hasNext()) {
                    PayType payType = itera.next();
                    if (productName == "") {
                        productName = payType.getProductName();//取不到，取自己的
                    }
                    if (selId == payType.getPayId()) {
                        productName = payType.getProductName();//取到，优先采用
                        payType.setSelected(true);
                        selectedPayId = selId;
                    } else {
                        payType.setSelected(false);
                    }
                }
            } else {
                // This branch sets the first type's flag but leaves the other types' flags as they
                // were.
                productName = paytypes.get(0).getProductName();
                paytypes.get(0).setSelected(true);
                selectedPayId = paytypes.get(0).getPayId();
            }

            //设置button文字
            PayType payType = null;
            // Looks up the selected id (selId, or the first type's when none was given) in the payTypes
            // field, not the paytypes parameter. When nothing matches, the button text is left as it was.
            for (PayType type : payTypes) {
                if (type.getPayId() == selectedPayId) {
                    payType = type;
                    break;
                }
            }
            if (payType != null) {
                // Example: price 12.5 with a coupon of 20 gives -7.5, clamped to 0, so the button
                // shows 0.0 from double concatenation; with no coupon it shows 12.5.
                double price = payType.getPrice();
                if (selectedCoupon != null) {//优惠了
                    price = MathUtil.round(payType.getPrice() - selectedCoupon.getAmount(), 2);
                    if (price < 0) {//总金额不能小于0
                        price = 0;
                    }
                }
                payButton.setText("确认支付:\uffe5" + price);
            }
        }
        titleView.setText(HtmlUtil.parseHtml(productName, new ActivityContext(activity)));
        // A new adapter each time, so the list redraws every row from the updated selected flags.
        payTypeAdapter = new PayTypeAdapter(activity, paytypes, PayView.this);
        typeListView.setAdapter(payTypeAdapter);
        setListViewHeight(typeListView);
    }

    public FrameLayout getBackIv() {
        return backIv;
    }

    public void setBackIv(FrameLayout backIv) {
        this.backIv = backIv;
    }

    public Coupon getSelectActivityCoupon() {
        return selectedCoupon;
    }

    /**
     * A null coupon shows the no-coupon text; otherwise the title and the amount inside a red font
     * tag are rendered as HTML. The field is stored before refreshPayTypes so that the button
     * price and the adapter's limit rule see the new coupon.
     */
    public void setSelectActivityCoupon(Coupon coupon) {

        if (couponAmountView != null) {
            if (coupon != null) {
                String content = coupon.getTitle() + "<font color='" + "red" + "'>" + "-" + coupon.getAmount() + "元" + "</font>";
                Spanned html = Html.fromHtml(content);
                couponAmountView.setText(html);
            } else {
                couponAmountView.setText("暂不使用优惠");
            }
        }
        selectedCoupon = coupon;
        refreshPayTypes(selectedPayId, payTypes);
    }

    public int getSelectPayId() {
        return selectedPayId;
    }

    /**
     * Sets only the id, with no refresh of flags, button text or list; PayTypeAdapter uses it to
     * drop a blocked selection while drawing.
     */
    public void setSelectPayId(int selectPayId) {
        this.selectedPayId = selectPayId;
    }
}
