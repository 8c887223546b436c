/*
 * Creates a server order the same way as the native Alipay dialog, but pays through a web page
 * opened in WebViewActivity. After a successful order it closes the loading dialog and starts a
 * WebPayThread, which launches the page with payListener and finishes the activity. It also sends
 * a PayReporter log for the order. When the page reports back, payListener handles only failures:
 * a null result or any code other than "0" shows a toast and a failure message, and posts a status
 * "-1" report through a PayResultThread. A code of "0" triggers nothing here.
 */
package com.cyvalio.sdk.pay.alipay;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.result.CallbackResult;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.callback.PageCallback;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.utils.PayReporter;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

/**
 * Dialog for web-based payment; payListener is handed to the web page, so results arrive there
 * rather than in this class's own flow.
 */
public class WebPayDialog extends BaseDialog implements View.OnClickListener{
	private Coupon coupon;
	private WebOrderCallback payCallback;
	private PayInfo orderRequest;
    /** 网页支付回调接口 */
    public PageCallback payListener = new PageCallback() {
        @Override
        public void onResult(CallbackResult result) {
        	// A null result is treated as a failure, using the localized failure text as the
        	// reported message.
        	if (result != null)
        	{
        		// An empty code or any code other than "0" counts as failure; for "0" the listener
        		// does nothing.
        		if (StringUtils.isEmpty(result.getCode()) || 
        				!result.getCode().equals("0"))
        		{
        			showToast(result.getMessage());
        			showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
					ApiPayload configPayload = new ApiPayload();
					configPayload.setOrderNo(orderNo);
					configPayload.setPayCode(payType.getPayCode());
					configPayload.setMessage(result.getMessage());
					configPayload.setStatus("-1");

					// Uses the orderNo and orderRequest left by the WebOrderCallback that opened
					// the page.
					PayResultThread thread = new PayResultThread(activity, orderRequest, configPayload);
					thread.start();
        		}
			}
        	else 
        	{
        		// This text serves both the toast and the report payload; showMessage below
        		// fetches the same string id through the resources.
        		String failMsg = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_pay_fail"));

        		showToast(failMsg);
				showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
				ApiPayload configPayload = new ApiPayload();
				configPayload.setOrderNo(orderNo);
				configPayload.setPayCode(payType.getPayCode());
				configPayload.setMessage(failMsg);
				configPayload.setStatus("-1");

				PayResultThread thread = new PayResultThread(activity, orderRequest, configPayload);
				thread.start();
        		
			}

        }
    };
	/**
	 * Kept as a field here, rebuilt on every doInBackground.
	 */
	private OrderRequest payRequest;
	private String orderNo;
	/**
	 * Created anew for each successful order before its report is sent.
	 */
	private PayReporter payTracker;
	private static final int DEFAULT_FLAG = 1;
	
	/**
	 * 构造方法，供外部调用
	 */
	public WebPayDialog(PayActivity activity, int channelId) {
		super(activity, channelId);
	}
	
	public WebPayDialog(PayActivity activity, int channelId, Coupon coupon, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
		super(activity, channelId);
		
		this.orderInfo = orderInfo;
		this.roleInfo = roleInfo;
		this.payType = payType;
		this.coupon = coupon;
	}

	/**
	 * 初始化UI界面
	 */
	@Override
	public void init() {
		bindClickListener();
	}

    /**
     * Posts to the UI thread, so callers on any thread may use it; it does nothing when activity
     * is null.
     */
    public void showToast(final String desc){
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,desc,Toast.LENGTH_SHORT).show();
            }
        });
    }

	/**
	 * 为控件绑定点击事件监听器
	 */
	public void bindClickListener() {
		confirmButton.setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 * 	<p>1.点击“确认购买”按钮，提交网络请求获取订单号。
	 *  <p>2.启动loading框。
	 */
	@Override
	public void onClick(View view) {
		// Fires only when the layout defines this id by name.
		if (view.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) 
		{
			PayChannelHelper.saveChannel(activity, channelId);
			loadingDialog = DialogHelper.showLoading(activity);
			payCallback = new WebOrderCallback();
			payCallback.execute();
		}
	}

	/**
	 * Same sequence as the confirm click: save the channel, show loading, then start a new
	 * WebOrderCallback.
	 */
	public void startPayment() {
		PayChannelHelper.saveChannel(activity, channelId);
		loadingDialog = DialogHelper.showLoading(activity);
		payCallback = new WebOrderCallback();
		payCallback.execute();
	}

	public class WebOrderCallback extends AsyncCallback<String>{

		@Override
		public void onResult(String result)
		{
			// Default text, replaced by a non-empty server message below.
			String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
			if (!StringUtils.isEmpty(result))
			{
				// The envelope's code 0 marks success; the data part is then parsed separately as
				// a PayResponse.
				AccountInfo accountInfo = JsonUtil.parseObject(AccountInfo.class, result);
				if (accountInfo != null && accountInfo.code == 0)
				{
					PayResponse orderResponse = JsonUtil.parseData(PayResponse.class, result);
					if (orderResponse != null)
					{
						Logger.log(orderResponse);
						orderNo = orderResponse.getOrderNo();
						// On success the loading dialog is closed here, before the page opens,
						// because the return below skips the dismiss at the end.
						DialogHelper.dismiss(loadingDialog);
                        WebPayThread webPayThread = new WebPayThread(orderResponse);
                        webPayThread.start();
						payTracker = new PayReporter(activity);
						PayReporter.PayLogData payLogData = new PayReporter.PayLogData();
						payLogData.orderNo = orderNo;
						// payId comes from the orderRequest that this same task's doInBackground
						// built.
						payLogData.payId = orderRequest.getPayId();
						payLogData.channelId = channelId;
						payLogData.userId = SessionStore.getUserId(activity);
						payLogData.serverId = roleInfo.getServerID();
						payLogData.roleId = roleInfo.getGameRoleID();
						payLogData.goodsId = orderInfo.getGoodsID();
						payLogData.goodsName = orderInfo.getGoodsName();
						// The count is turned into a string by concatenation, for example 3
						// becomes "3".
						payLogData.count = orderInfo.getCount()+"";
						payLogData.cpOrderId = orderInfo.getCpOrderID();
						payTracker.report(payLogData);
						return;
					}
				}
				// Reached when the code is not 0 or the data did not parse.
				if (accountInfo != null)
				{
					String error = accountInfo.message;
					if (error !=null && error.length() != 0)
					{
						errMsg = accountInfo.message;
					}
				}
			}
			DialogHelper.dismiss(loadingDialog);
			showMessage(errMsg);
		}

		@Override
		public Activity getActivity() {
			return activity;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public String doInBackground() {
			// Replaces any request left from an earlier run.
			if(orderRequest != null){
				orderRequest = null;
			}
			orderRequest = new PayInfo();
			orderRequest.setTransId(orderInfo.getCallBackInfo());
			orderRequest.setPayType(payType.getType());
			orderRequest.setProductId(orderInfo.getGoodsID());
			orderRequest.setProductName(orderInfo.getGoodsName());
			orderRequest.setPayCode(orderInfo.getCpOrderID());
			orderRequest.setSupportQuota(orderInfo.getCount());
			orderRequest.setMoney(payType.getMoney());
			orderRequest.setFee(orderInfo.getAmount());

			payRequest = new OrderRequest(roleInfo.getServerID(),
					roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
					roleInfo.getVipLevel(), "order");
			Logger.log("获取订单号");
			PayExtra extra = new PayExtra();
			// The extra carries the goods id here, while the native Alipay dialog sends it empty.
			extra.setGoodsId(orderInfo.getGoodsID());
			return ApiClient.getInstance(activity).createOrder(orderRequest, payRequest, extra, coupon);
		}

	}
	
    /**
     * 打开支付网页的线程
     */
    public class WebPayThread extends Thread{

        /**
         * Reply of the created order; run reads its pay data and extra data.
         */
        public PayResponse orderResponse;
        public WebPayThread(PayResponse orderResponse) {
            this.orderResponse = orderResponse;
        }

        @Override
        public void run() {
            // With empty pay data nothing opens and the activity stays, though the loading dialog
            // is already closed.
            if (!StringUtils.isEmpty(orderResponse.getPayData())) {
                // The empty string is passed through as is; channelId and orderNo tag the page so
                // payListener's report matches this order.
                WebViewActivity.launch(activity,
                        payListener,
                        orderResponse.getPayData(), 
                        orderResponse.getExtraData(),
                        "", 
                        channelId,
                        orderNo);
                // The current activity closes once the page has been launched; payment results
                // then arrive only through payListener.
                if (activity != null) 
                {
                	activity.finish();
				}
                
            }
        }
    }
}
