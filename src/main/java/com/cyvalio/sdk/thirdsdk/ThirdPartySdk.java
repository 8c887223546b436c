/*
 * Connects the game to a channel layer. Each request (login, logout, pay, role report, store jump)
 * is packed into a MessageData, turned into JSON and passed to ChannelManager.sendMessage. Replies
 * arrive later through channelCallback, which is registered in init. The singleton holds the
 * session: a login reply stores its SessionData, sets the toast and float-ball flags from the
 * reply's platform and extraInfo fields, and passes a UserInfo to the login listener. Later login
 * calls reuse the stored session instead of sending a new request. init has to run before any
 * requests, or the replies never reach channelCallback. attachActivity supplies the activity that
 * toasts, dialogs and the float ball need.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.MessageType;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.callback.ChannelCallback;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.channel.ChannelManager;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.message.DialogData;
import com.cyvalio.sdk.core.message.MessageData;
import com.cyvalio.sdk.core.message.OrderData;
import com.cyvalio.sdk.core.message.ResultData;
import com.cyvalio.sdk.core.message.RoleData;
import com.cyvalio.sdk.core.message.SessionData;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.v2.view.ToastGame;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方Sdk管理类
 */
public class ThirdPartySdk {
    private static ThirdPartySdk instance;

    /**
     * Set by attachActivity and used by callbacks for toasts, dialogs and the float ball; the
     * callback branches check it for null before any UI work.
     */
    private Activity activity;

    private LoginListener loginListener;
    private LogoutListener logoutListener;
    /**
     * Replaced on every pay call, so a pay_result reply goes to the listener passed to the most
     * recent pay.
     */
    private PayResultListener payResultListener;

    private MessageDialog loadingDialog;
    private LoginType channelInfo;

    private static Class sdkClass = null;
    public static boolean debugEnabled = false;
    public static boolean fullScreenEnabled = false;
    /**
     * A Handler built without a Looper binds to the thread that constructs it. That means the
     * first getInstance call must happen on a thread that has a Looper, and runnables posted from
     * callbacks run on that thread.
     */
    public Handler handler = new Handler();
    private int retryCount = 0;
    /**
     * The current session; null means not logged in. A login reply sets it, and logout clears it.
     */
    private SessionData loginResult;
    /**
     * Turns debug toasts on or off. It starts as false and is recomputed from the platform field
     * on each login reply.
     */
    private boolean toastEnabled = false;
    /**
     * Set from the extraInfo field of each login reply and cleared by logout; when it is true,
     * login shows the float ball again.
     */
    private boolean floatBallEnabled = false;

    private ThirdPartySdk() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (instance == null) {
            instance = new ThirdPartySdk();
        }
        return instance;
    }

    /**
     * Stores the activity for later callbacks, then initialises the channel with the activity;
     * this init's outcome goes to callbacks that have empty bodies.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        ChannelManager.getInstance().init(activity, "", new ChannelInitCallback() {

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Initialises the channel with the application. The outcome is echoed back through sendMessage
     * as an init message with code 0 and the result text on success, or code -1 and the error text
     * on failure.
     */
    public void init(Application application) {
        try {
            ChannelManager.getInstance().init(application, "", new ChannelInitCallback() {

                @Override
                public void onFailed(String error) {
                    MessageData messageData = new MessageData();
                    messageData.setMessageType(MessageType.init);
                    ResultData resultData = new ResultData();
                    resultData.setCode(-1);
                    resultData.setMessage(error);
                    messageData.setResult(resultData);
                    ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
                }

                @Override
                public void onSuccess(String result) {
                    MessageData messageData = new MessageData();
                    messageData.setMessageType(MessageType.init);
                    ResultData resultData = new ResultData();
                    resultData.setCode(0);
                    resultData.setMessage(result);
                    messageData.setResult(resultData);
                    ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
                }
            });
            // Registered after the init call, so if init throws, this line is skipped and no
            // replies reach channelCallback; the exception is only printed.
            ChannelManager.getInstance().setChannelCallback(channelCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }


    public int getRetryCount() {
        return retryCount;
    }

    /**
     * With a stored session, the login is answered locally without contacting the channel.
     * Otherwise a login message is sent, and the answer arrives as a login or login_result reply
     * in channelCallback.
     */
    public void login(final Activity activity) {
        if (loginResult != null) {
            // Each call builds a new UserInfo, so its timestamp is the time of this call, not the
            // time of the original login.
            dispatchLoginResult(loginResult);
            if (toastEnabled) {
                ToastGame.makeText(activity, "已登录，获取本地账号信息,userId = " + loginResult.getUserId(), Toast.LENGTH_LONG).show();
            }
            if (floatBallEnabled) {
                FloatBall.getInstance(activity).show();
            }
        } else {
            MessageData messageData = new MessageData();
            messageData.setMessageType(MessageType.login);
            ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
            if (toastEnabled) {
                ToastGame.makeText(activity, "未登录，请求登录" + messageData.toJson().toString(), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * The session and float-ball flag are cleared right after the logout message is sent, without
     * waiting for a reply, so the next login call sends a fresh request.
     */
    public void logout(Activity activity) {
        MessageData messageData = new MessageData();
        messageData.setMessageType(MessageType.logout);
        ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
        loginResult = null;
        floatBallEnabled = false;
        // With a null activity, the float ball is not hidden.
        if (activity != null) {
            FloatBall.getInstance(activity).hide();
        }
        if (toastEnabled) {
            ToastGame.makeText(activity, "请求登出" + messageData.toJson().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The listener is stored before the session check, so it is also set in the no-session branch.
     * Without a session, only a login request is sent and the order is not queued, so the caller
     * has to call pay again after logging in.
     */
    public void pay(OrderInfo order, RoleInfo roleInfo, PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
        if (loginResult != null) {
            MessageData messageData = new MessageData();
            messageData.setMessageType(MessageType.pay);
            OrderData orderData = new OrderData(order);
            // The role data attached to a payment is always tagged with the type "pay".
            RoleData roleData = new RoleData(roleInfo, "pay");
            messageData.setOrder(orderData);
            messageData.setRole(roleData);
            ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
            if (toastEnabled) {
                // The toast uses the activity field from attachActivity, because pay has no
                // activity parameter.
                ToastGame.makeText(activity, "请求付费，请求信息：" + messageData.toJson().toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            if (toastEnabled) {
                ToastGame.makeText(activity, "充值未检测已登录账号，请求登录 ", Toast.LENGTH_LONG).show();
            }
            MessageData messageData = new MessageData();
            messageData.setMessageType(MessageType.login);
            ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
        }
    }

    public void showStoreDialog(Activity activity) {
        // The dialog is built inside runOnUiThread, so callers may invoke this from any thread;
        // inside the runnable, activity refers to the parameter, not the field.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final MessageDialog storeDialog = new MessageDialog(activity, "");

                storeDialog
                        .getCancelButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        storeDialog.cancel();
                                    }
                                });
                storeDialog
                        .getConfirmButton()
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Confirming closes the dialog and then sends a
                                        // jump_download message; cancelling only closes it.
                                        storeDialog.cancel();
                                        MessageData messageData = new MessageData();
                                        messageData.setMessageType(MessageType.jump_download);
                                        ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
                                        if (toastEnabled) {
                                            ToastGame.makeText(activity, "跳转商店" + messageData.toJson().toString(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                storeDialog.show();

            }
        });


    }

    /**
     * 上报角色信息
     */
    public void reportRoleInfo(Activity activity, RoleInfo roleInfo, String type) {
        // Sends a role message whose role data is tagged with the caller's type; no local state
        // changes.
        MessageData messageData = new MessageData();
        messageData.setMessageType(MessageType.role);
        RoleData roleData = new RoleData(roleInfo, type);
        messageData.setRole(roleData);
        ChannelManager.getInstance().sendMessage(messageData.toJson().toString());
        if (toastEnabled) {
            ToastGame.makeText(activity, "上报角色信息" + messageData.toJson().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses each incoming JSON string into a MessageData and acts by message type. Empty strings
     * are ignored, malformed JSON is printed and dropped, and types without a case fall through
     * the switch without any effect.
     */
    public ChannelCallback channelCallback = new ChannelCallback() {
        @Override
        public void onReceiveMessage(final String json) {
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    MessageData messageData = new MessageData();
                    messageData.fromJson(jsonObject);
                    if (activity != null && isToastEnabled()) {
                        // Posted through handler so the toast runs on the handler's thread rather
                        // than on whatever thread delivered the callback.
                        handler.post(new Runnable() {
                            public void run() {
                                ToastGame.makeText(activity, "receiveMessageSuccess：json=" + json, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // A message without a type skips all handling after the optional debug toast.
                    if (messageData.getMessageType() != null) {
                        messageData.getSession();
                        switch (messageData.getMessageType()) {
                            case login:
                            case login_result:
                                // A login or login_result message with no session changes nothing
                                // and notifies no listener.
                                if (messageData.getSession() != null) {
                                    setLoginResult(messageData.getSession());
                                    if (!StringUtils.isEmpty(getLoginResult().getLoginChannel())) {
                                        // Only a non-empty login channel overwrites the global
                                        // Config value; an empty one leaves the previous value in
                                        // place.
                                        Config.loginChannel = getLoginResult().getLoginChannel();
                                    }
                                    // Only the exact string "1" turns toasts on. Any other value,
                                    // such as "2", an empty string or a missing value, turns them
                                    // off, so the flag always reflects the latest login reply.
                                    if (!StringUtils.isEmpty(getLoginResult().getPlatform()) && getLoginResult().getPlatform().equals("1")) {
                                        setToastEnabled(true);
                                    } else {
                                        setToastEnabled(false);
                                    }
                                    // An extraInfo of "1" enables the float ball and shows it on
                                    // the UI thread when an activity is attached.
                                    if (!StringUtils.isEmpty(getLoginResult().getExtraInfo()) && getLoginResult().getExtraInfo().equals("1")) {
                                        setFloatBallEnabled(true);
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FloatBall.getInstance(activity).show();
                                                }
                                            });
                                        }
                                    } else {
                                        setFloatBallEnabled(false);
                                    }
                                    // The listener is notified after the session and both flags
                                    // have been updated from this reply.
                                    dispatchLoginResult(getLoginResult());
                                }

                                break;
                            case show_dialog:
                                if (activity != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            // The dialog data is read inside the posted runnable;
                                            // a message without dialog data shows nothing.
                                            DialogData dialogData = messageData.getDialog();
                                            if (dialogData == null) {
                                                return;
                                            }
                                            String content = dialogData.content;
                                            String title = dialogData.title;
                                            // The dialog's negative button takes positiveText
                                            // (default 取消), and its positive button takes
                                            // negativeText (default 确定).
                                            String left = (!StringUtils.isEmpty(dialogData.positiveText)) ? dialogData.positiveText : "取消";
                                            String right = (!StringUtils.isEmpty(dialogData.negativeText)) ? dialogData.negativeText : "确定";
                                            // The content is rendered as HTML, so tags in it
                                            // become formatting in the dialog.
                                            Spanned spanned = Html.fromHtml(content);
                                            new MaterialDialog.Builder(activity)
                                                    .content(spanned)
                                                    .title(title)
                                                    .positiveText(right)
                                                    .negativeText(left)
                                                    .cancelable(false)
                                                    .onPositive(new MaterialDialog.ButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                }
                                break;
                            case pay_result:
                                if (messageData.getResult() != null) {
                                    // Code 0 reports onSuccess with the fixed text "success". Any
                                    // other code, for example -1, passes the reply's message to
                                    // onFailed. With no result or no listener, nothing is
                                    // reported.
                                    if (messageData.getResult().getCode() == 0) {
                                        if (getPayResultListener() != null) {
                                            getPayResultListener().onSuccess("success");
                                        }
                                    } else {
                                        if (getPayResultListener() != null) {
                                            getPayResultListener().onFailed(messageData.getResult().getMessage());
                                        }
                                    }
                                }
                                break;
                            case toast_message:
                                if (activity != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            // Shows the content of the dialog data as a long
                                            // toast; a message without dialog data shows nothing.
                                            DialogData dialogData = messageData.getDialog();
                                            if (dialogData == null) {
                                                return;
                                            }
                                            ToastGame.makeText(activity, dialogData.content, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSendMessageSuccess(String messageId) {

        }

        @Override
        public void onSendMessageError(final String json, String specificReason) {
            // When toasts are enabled, shows the failed JSON and the reason, on the handler's
            // thread.
            if (activity != null && isToastEnabled()) {
                handler.post(new Runnable() {
                    public void run() {
                        ToastGame.makeText(activity, "sendMessageError：json=" + json + ",errorMsg=" + specificReason, Toast.LENGTH_LONG).show();
                    }
                });
            }

            // The failed JSON is parsed back into a MessageData; parse errors are printed and
            // dropped.
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    MessageData messageData = new MessageData();
                    messageData.fromJson(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectSuccess() {
            Spanned spanned = Html.fromHtml("onConnectSuccess");
            // Only produces a debug toast, and only when an activity is attached and toasts are
            // enabled.
            if (activity != null && isToastEnabled()) {
                handler.post(new Runnable() {
                    public void run() {
                        ToastGame.makeText(activity, "onConnectSuccess", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    private void dispatchLoginResult(SessionData sessionData) {

        // The user id, account and token come from the session, and the time field is the current
        // clock at dispatch. If no login listener is set, the result is dropped.
        UserInfo userInfo = new UserInfo(sessionData.getUserId(), sessionData.getUserAccount(), System.currentTimeMillis(), sessionData.getToken());
        if (loginListener != null) {
            loginListener.onSuccess(userInfo);
        }
    }

    private SessionData getLoginResult() {
        return loginResult;
    }

    /**
     * Returns the value just stored, the same as the argument.
     */
    private SessionData setLoginResult(SessionData loginResult) {
        this.loginResult = loginResult;
        return this.loginResult;
    }

    private boolean isToastEnabled() {
        return toastEnabled;
    }

    /**
     * Returns the new flag value, the same as the argument.
     */
    private boolean setToastEnabled(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
        return this.toastEnabled;
    }

    /**
     * Returns the new flag value, the same as the argument.
     */
    private boolean setFloatBallEnabled(boolean floatBallEnabled) {
        this.floatBallEnabled = floatBallEnabled;
        return this.floatBallEnabled;
    }

    private PayResultListener getPayResultListener() {
        return payResultListener;
    }
}
