/*
 * Shows a purchase dialog that, on confirm, creates a server order in the background and hands the
 * returned payment data to the payment channel registered under 13. The confirm click and
 * startPayment run the same sequence: remember the channel, show a loading dialog, then run
 * OrderNumberCallback. Its doInBackground builds the request from orderInfo, payType and roleInfo,
 * and its onPostExecute parses the reply. The channel's result is posted through a
 * PayResultThread with the order number and status "0" or "-1". Success also sends a PayResult to
 * the hosting PayActivity.
 */
package com.cyvalio.sdk.pay.alipay;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.channel.ChannelRegistry;
import com.cyvalio.sdk.core.channel.PayChannel;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.model.PayCallbackData;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayExtra;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PayResponse;
import com.cyvalio.sdk.core.payment.PayResult;
import com.cyvalio.sdk.core.payment.PayType;
import com.cyvalio.sdk.core.poll.PayResultThread;
import com.cyvalio.sdk.core.poll.PayChannelHelper;
import com.cyvalio.sdk.core.service.Coupon;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BaseDialog;

/**
 * 支付宝
 */
public class AlipayPay extends BaseDialog implements View.OnClickListener{
	/**
	 * Coupon passed unchanged as the last argument of createOrder.
	 */
	private Coupon coupon;
	private OrderNumberCallback orderCallback;
	/**
	 * Built by doInBackground and kept so the PayResultThread started from the channel callbacks
	 * reports against the same request.
	 */
	private PayInfo orderRequest;
	/**
	 * Set in onPostExecute before the channel is called; the anonymous PayCallback reads it when
	 * the payment result arrives later.
	 */
	private String orderNo;
	
	private static final int DEFAULT_FLAG = 1;
	
	/**
	 * 构造方法，供外部调用
	 */
	public AlipayPay(PayActivity activity, int channelId, Coupon coupon, OrderInfo orderInfo, RoleInfo roleInfo, PayType payType) {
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
		// The id is looked up by resource name at runtime, so this branch fires only if the layout
		// defines that id.
		if (view.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) 
		{
			// Order matters: loadingDialog must be assigned before the task runs, because
			// onPostExecute dismisses it on the error path.
			PayChannelHelper.saveChannel(activity, channelId);
			loadingDialog = DialogHelper.showLoading(activity);
			orderCallback = new OrderNumberCallback();
			orderCallback.execute();
		}
	}

	/**
	 * Same sequence as the confirm click, for callers that skip the button; each call starts a
	 * fresh OrderNumberCallback.
	 */
	public void startPayment() {
		PayChannelHelper.saveChannel(activity, channelId);
		loadingDialog = DialogHelper.showLoading(activity);
		orderCallback = new OrderNumberCallback();
		orderCallback.execute();
	}

	/**
	 * Runs the order request off the UI thread in doInBackground and handles the raw JSON reply in
	 * onPostExecute.
	 */
	public class OrderNumberCallback extends AsyncCallback<String>{

		@Override
		public void onPreExecute() {
		}

		@Override
		public Activity getActivity() {
			return activity;
		}

		@Override
		public void onResult(String result)
		{
			// Generic failure text, replaced below by the server's message when one is present and
			// non-empty.
			String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
			if (!StringUtils.isEmpty(result))
			{
				// The reply is parsed twice: first as an envelope whose code 0 means success, then
				// its data part as a PayResponse.
				AccountInfo accountInfo = JsonUtil.parseObject(AccountInfo.class, result);
				if (accountInfo != null && accountInfo.code == 0)
				{
					PayResponse orderResponse = JsonUtil.parseData(PayResponse.class, result);
					if (orderResponse != null)
					{
						Logger.log(orderResponse);
						orderNo = orderResponse.getOrderNo();

						// Pays only if the channel registered under 13 is enabled; otherwise the
						// activity's failure callback runs instead.
						PayChannel payChannel = ChannelRegistry.getInstance().getChannel(13);
						if(payChannel.available){

							payChannel.pay(activity, orderNo,orderResponse.getPayData(), new PayCallback() {
								@Override
								public void onFailure(PayCallbackData data) {
									// Failure report: status "-1" with the channel's error
									// message, sent on its own thread, then the failure text is
									// shown and the game told.
									ApiPayload configPayload = new ApiPayload();
									configPayload.setOrderNo(orderNo);
									configPayload.setPayCode(payType.getPayCode());
									configPayload.setMessage(data.getErrorMessage());
									configPayload.setStatus("-1");

									PayResultThread thread = new PayResultThread(activity, orderRequest, configPayload);
									thread.start();
									showMessage(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
									activity.callbackFaild();
								}

								@Override
								public void onSuccess(PayCallbackData data) {
									// The PayResult, with code 0 and the amount from orderInfo,
									// reaches the activity before the status "0" report thread
									// starts.
									PayResult pr = new PayResult();
									pr.code = 0;
									pr.amount = orderInfo.getAmount();
									pr.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
									activity.callback(pr);

									ApiPayload configPayload = new ApiPayload();
									configPayload.setOrderNo(orderNo);
									configPayload.setPayCode(payType.getPayCode());
									configPayload.setMessage(data.getResultMessage());
									configPayload.setStatus("0");

									PayResultThread thread = new PayResultThread(activity, orderRequest, configPayload);
									thread.start();
								}

								@Override
								public void onMessage(String url) {

								}
							});
						}else{
							activity.callbackFaild();
						}
						// Leaves before the dismiss and error display below, whether the channel
						// was enabled or not.
						return;
					}
				}
				// Reached when the code is not 0 or the data part did not parse; a non-empty
				// server message overrides errMsg.
				if (accountInfo != null)
				{
					String error = accountInfo.message;
					if (error !=null && error.length() != 0)
					{
						errMsg = accountInfo.message;
					}
				}
			}
			// Also runs for an empty reply, which keeps the default message.
			DialogHelper.dismiss(loadingDialog);
			showMessage(errMsg);
		}

		@Override
		public String doInBackground() {
			// Each run replaces the previous request, so a repeated confirm builds a new one from
			// the current orderInfo.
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

			OrderRequest payRequest = new OrderRequest(roleInfo.getServerID(),
					roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
					roleInfo.getVipLevel(), "order");
			PayExtra extra = new PayExtra();
			Logger.log("获取订单号");
			// Returns the raw reply string; onPostExecute treats an empty one as a failure.
			return ApiClient.getInstance(activity).createOrder(orderRequest, payRequest, extra, coupon);
		}

	}
}
