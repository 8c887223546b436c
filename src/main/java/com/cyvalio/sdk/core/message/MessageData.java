/*
 * Models one SDK message as a numeric type plus a data object that may hold a session, role,
 * order, result and dialog, each under its own key. toJson writes the type and only the parts that
 * are set. fromJson reads the type, then builds a fresh part for each key present in data and lets
 * that part pull its own fields.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.common.enums.MessageType;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData implements JsonEntity {
	public static final String messageName = "message";
	public static final String loginName = "login";
	public static final String loginResultName = "login_result";
	public static final String roleName = "role";
	public static final String payName = "pay";
	public static final String payResultName = "pay_result";


	private static final String typeKey = "type";
	private static final String dataKey = "data";
	/**
	 * Taken from SessionData so the key written here matches the one SessionData.fromJson looks
	 * up; roleKey, orderKey, resultKey and dialogKey likewise equal the getKey values of their
	 * classes, and changing one side alone breaks the lookup.
	 */
	private static final String sessionKey = SessionData.sessionName;
	private static final String roleKey = "role";
	private static final String orderKey = "order";
	private static final String resultKey = "result";
	private static final String dialogKey = "dialog";
	private MessageType messageType;


	private SessionData session;
	private RoleData role;
	private OrderData order;
	private ResultData result;
	private DialogData dialog;

	@Override
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// messageType must be set before toJson; a null type fails here with a
			// NullPointerException, which the JSONException handler does not catch.
			j.put(typeKey, messageType.getValue());
			JSONObject data = new JSONObject();
			if (session != null) {
				data.put(sessionKey, session.toJson());
			}
			if (role != null) {
				data.put(roleKey, role.toJson());
			}
			if (order != null) {
				data.put(orderKey, order.toJson());
			}
			if (result != null) {
				data.put(resultKey, result.toJson());
			}
			if (dialog != null) {
				data.put(dialogKey, dialog.toJson());
			}
			j.put(dataKey, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setDialog(DialogData dialog) {
		this.dialog = dialog;
	}

	public void setOrder(OrderData order) {
		this.order = order;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	public void setRole(RoleData role) {
		this.role = role;
	}

	public void setSession(SessionData session) {
		this.session = session;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}
		Logger.log("-------更新SDK Session-------");
		messageType = MessageType.fromValue(j.optInt(typeKey, 0));
		JSONObject data = (JSONObject) j.opt(dataKey);
		if (data != null) {
			// Each part receives the whole data object rather than its own sub-object, because its
			// fromJson looks up getKey() itself; parts whose key is absent keep their previous
			// value instead of being cleared.
			if (data.has(sessionKey)) {
				session = new SessionData();
				session.fromJson(data);
			}
			if (data.has(roleKey)) {
				role = new RoleData();
				role.fromJson(data);
			}
			if (data.has(orderKey)) {
				order = new OrderData();
				order.fromJson(data);
			}
			if (data.has(resultKey)) {
				result = new ResultData();
				result.fromJson(data);
			}
			if (data.has(dialogKey)) {
				dialog = new DialogData();
				dialog.fromJson(data);
			}
		}
	}

	@Override
	public String getKey() {
		return MessageData.messageName;
	}

	public DialogData getDialog() {
		return dialog;
	}

	public OrderData getOrder() {
		return order;
	}

	public ResultData getResult() {
		return result;
	}

	public RoleData getRole() {
		return role;
	}

	public SessionData getSession() {
		return session;
	}

	public MessageType getMessageType() {
		return messageType;
	}

}
