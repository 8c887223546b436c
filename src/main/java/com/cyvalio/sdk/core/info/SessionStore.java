/*
 * Persists the SDK login session in the private preferences file "csdksession" under single-letter
 * keys, and reads it back. fromJson takes the object nested under "Session" in an incoming
 * payload, copies each of its fifteen values into this instance, writes them all to preferences
 * with one commit, and then publishes the instance as LoginManager.currentSession. The static
 * getters each read one key straight from preferences, so they see what the last fromJson or
 * clearSession committed, not this instance's fields. readSessionJson and fromJson depend on
 * ApiClient.appContext being set, while the getters and clearSession take the context as an
 * argument.
 */
package com.cyvalio.sdk.core.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore implements JsonEntity {
    public static final String TYPE_NAME = "Session";
    /**
     * Every read and write in this class opens this one file, with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    private static final String PREFS_NAME = "csdksession";
    /**
     * These constants record which field each single-letter key holds, for example "a" for the
     * user id and "b" for the access token. The methods below use the same letters as literals, so
     * a changed key has to be changed in each of them as well.
     */
    private static final String KEY_USER_ID = "a";
    private static final String KEY_ACCESS_TOKEN = "b";
    private static final String KEY_REFRESH_TOKEN = "c";
    private static final String KEY_USER_NAME = "d";
    private static final String KEY_LOGIN_TYPE = "e";
    private static final String KEY_NICKNAME = "f";
    private static final String KEY_AVATAR = "g";
    private static final String KEY_PHONE = "h";
    private static final String KEY_AUTO_LOGIN = "i";
    private static final String KEY_BIND_STATUS = "j";
    private static final String KEY_LOGIN_ENABLED = "k";
    private static final String KEY_EXPIRE_TIME = "l";
    private static final String KEY_VERSION = "m";
    private static final String KEY_EXTRA = "n";
    private static final String KEY_PLATFORM = "o";
    private String userId;
    private String accessToken;
    private String refreshToken;
    private String userName;
    private String phone;
    private String avatar;
    private String nickname;
    private String extra;
    /**
     * Auto-login and login-enabled are kept as strings, not booleans. When the key is absent,
     * readers default auto-login to "false" and login-enabled to "true".
     */
    private String autoLogin;
    private String loginEnabled;
    private int loginType;
    private int expireTime;
    private int version;
    private int bindStatus;
    private int platform;

    public SessionStore() {
    }

    /**
     * With a null context this returns "". When the file exists but the key was never written, it
     * also returns "".
     */
    public static String getExtra(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("n", "");
            }
        }

        return value;
    }

    /**
     * Integer.MIN_VALUE means no login type is stored, so callers must compare against it before
     * using the result as a real type.
     */
    public static int getLoginType(Context context) {
        int value = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getInt("e", Integer.MIN_VALUE);
            }
        }

        return value;
    }

    public static String getAccessToken(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("b", "");
            }
        }

        return value;
    }

    public static int getExpireTime(Context context) {
        int value = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getInt("l", Integer.MIN_VALUE);
            }
        }

        return value;
    }

    /**
     * There are two defaults here: a null context gives "", but a readable file without key "k"
     * gives "true".
     */
    public static String getLoginEnabled(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("k", "true");
            }
        }

        return value;
    }

    public static String getPhone(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("h", "");
            }
        }

        return value;
    }

    /**
     * Rebuilds a session JSON object from the stored values. Any key that still holds its read
     * default is left out, except three whose defaults are always emitted. So an empty store gives
     * {"i":"false","j":-1,"k":"true"}.
     */
    public static JSONObject readSessionJson() {
        JSONObject json = new JSONObject();
        // This uses the global application context rather than a parameter. Until
        // ApiClient.appContext is set, the method returns an empty JSONObject.
        Context context = ApiClient.appContext;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                String userId = prefs.getString("a", "");
                String accessToken = prefs.getString("b", "");
                String refreshToken = prefs.getString("c", "");
                String userName = prefs.getString("d", "");
                int loginType = prefs.getInt("e", Integer.MIN_VALUE);
                int platform = prefs.getInt("o", Integer.MIN_VALUE);
                String nickname = prefs.getString("f", "");
                String avatar = prefs.getString("g", "");
                String phone = prefs.getString("h", "");
                String autoLogin = prefs.getString("i", "false");
                int bindStatus = prefs.getInt("j", -1);
                String loginEnabled = prefs.getString("k", "true");
                int expireTime = prefs.getInt("l", Integer.MIN_VALUE);
                int version = prefs.getInt("m", 0);
                String extra = prefs.getString("n", "");
                Logger.debug("-------取出SDK Session-------");

                try {
                    // Empty strings count as absent. A stored "" for user id, tokens, name,
                    // nickname, avatar, phone or extra is therefore omitted, not emitted as an
                    // empty value.
                    if (!userId.equals("")) {
                        json.put("a", userId);
                    }

                    if (!accessToken.equals("")) {
                        json.put("b", accessToken);
                    }

                    if (!refreshToken.equals("")) {
                        json.put("c", refreshToken);
                    }

                    if (!userName.equals("")) {
                        json.put("d", userName);
                    }

                    // Integer.MIN_VALUE is the absent marker for login type, and for platform just
                    // below.
                    if (loginType != Integer.MIN_VALUE) {
                        json.put("e", loginType);
                    }

                    if (platform != Integer.MIN_VALUE) {
                        json.put("o", platform);
                    }

                    if (!nickname.equals("")) {
                        json.put("f", nickname);
                    }

                    if (!avatar.equals("")) {
                        json.put("g", avatar);
                    }

                    if (!phone.equals("")) {
                        json.put("h", phone);
                    }

                    // The read default "false" is not empty, so key "i" is emitted even when
                    // auto-login was never stored.
                    if (!autoLogin.equals("")) {
                        json.put("i", autoLogin);
                    }

                    // Bind status is written unconditionally, including its -1 default.
                    json.put("j", bindStatus);
                    if (!loginEnabled.equals("")) {
                        json.put("k", loginEnabled);
                    }

                    if (expireTime != Integer.MIN_VALUE) {
                        json.put("l", expireTime);
                    }

                    // For version, 0 is treated as absent and omitted. The other ints use
                    // Integer.MIN_VALUE for that purpose.
                    if (version != 0) {
                        json.put("m", version);
                    }

                    if (!extra.equals("")) {
                        json.put("n", extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Overwrites every key with a placeholder value rather than removing it, commits, and then
     * drops LoginManager.currentSession. After this call, getUserId and getAccessToken return "".
     * With a null context nothing is written and currentSession is left as it is.
     */
    public static void clearSession(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("a", "");
                    editor.putString("b", "");
                    editor.putString("c", "");
                    editor.putString("d", "");
                    editor.putInt("e", Integer.MIN_VALUE);
                    editor.putString("f", "");
                    editor.putString("g", "");
                    editor.putString("h", "");
                    editor.putString("i", "false");
                    editor.putInt("j", -1);
                    editor.putString("k", "true");
                    editor.putInt("l", Integer.MIN_VALUE);
                    editor.putInt("m", -1);
                    editor.putString("n", "");
                    editor.putInt("o", 0);
                    // commit() writes to disk synchronously, so the cleared values are stored
                    // before currentSession is dropped.
                    editor.commit();
                    // This is reached only if every put and the commit succeed. If an exception is
                    // thrown, the in-memory session stays set.
                    LoginManager.currentSession = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * getInt throws ClassCastException when key "m" holds a non-int value. The catch prints the
     * stack trace and returns Integer.MIN_VALUE.
     */
    public static int getVersion(Context context) {
        int value = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                try {
                    value = prefs.getInt("m", Integer.MIN_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Like getVersion, a non-int value under "o" is caught, and Integer.MIN_VALUE is returned.
     */
    public static int getPlatform(Context context) {
        int value = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                try {
                    value = prefs.getInt("o", Integer.MIN_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    public static String getNickname(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("f", "");
            }
        }

        return value;
    }

    /**
     * -1 is the unset marker for bind status, for both a null context and an absent key.
     */
    public static int getBindStatus(Context context) {
        int value = -1;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getInt("j", -1);
            }
        }

        return value;
    }

    /**
     * An absent key yields "false", but a null context yields "".
     */
    public static String getAutoLogin(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("i", "false");
            }
        }

        return value;
    }

    public static String getRefreshToken(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("c", "");
            }
        }

        return value;
    }

    public static String getUserId(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("a", "");
            }
        }

        return value;
    }

    public static String getUserName(Context context) {
        String value = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            if (prefs != null) {
                value = prefs.getString("d", "");
            }
        }

        return value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        return json;
    }

    /**
     * Acts only when the payload has an object under getKey() and ApiClient.appContext is set.
     * Otherwise neither the fields nor the stored values change. Missing keys are filled with
     * defaults and written too, so a partial payload overwrites what it omits. For example,
     * {"Session":{"a":"42"}} stores user id "42", access token "" and login type
     * Integer.MIN_VALUE.
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // The value under "Session" must be a JSONObject or absent. Any other type makes this
            // cast throw ClassCastException.
            JSONObject sessionJson = (JSONObject) json.opt(this.getKey());
            if (sessionJson != null) {
                Context context = ApiClient.appContext;
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
                    if (prefs != null) {
                        Logger.debug("-------更新SDK Session-------");
                        // optString coerces non-string values, so "a":42 in the payload is stored
                        // as the user id "42".
                        this.userId = sessionJson.optString("a", "");
                        this.accessToken = sessionJson.optString("b", "");
                        this.refreshToken = sessionJson.optString("c", "");
                        this.userName = sessionJson.optString("d", "");
                        this.loginType = sessionJson.optInt("e", Integer.MIN_VALUE);
                        this.nickname = sessionJson.optString("f", "");
                        this.avatar = sessionJson.optString("g", "");
                        this.phone = sessionJson.optString("h", "");
                        this.autoLogin = sessionJson.optString("i", "false");
                        this.bindStatus = sessionJson.optInt("j", -1);
                        this.loginEnabled = sessionJson.optString("k", "true");
                        this.expireTime = sessionJson.optInt("l", 0);
                        this.version = sessionJson.optInt("m", 0);
                        this.extra = sessionJson.optString("n", "");
                        this.platform = sessionJson.optInt("o", 0);
                        // All fifteen keys go into one editor and one commit, so the stored
                        // session is replaced as a unit.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("a", this.userId);
                        editor.putString("b", this.accessToken);
                        editor.putString("c", this.refreshToken);
                        editor.putString("d", this.userName);
                        editor.putInt("e", this.loginType);
                        editor.putString("f", this.nickname);
                        editor.putString("g", this.avatar);
                        editor.putString("h", this.phone);
                        editor.putString("i", this.autoLogin);
                        editor.putInt("j", this.bindStatus);
                        editor.putString("k", this.loginEnabled);
                        editor.putInt("l", this.expireTime);
                        editor.putInt("m", this.version);
                        editor.putString("n", this.extra);
                        editor.putInt("o", this.platform);
                        editor.commit();
                        // The session is published only after the commit, so code reading
                        // LoginManager.currentSession finds the same values already in
                        // preferences.
                        LoginManager.currentSession = this;
                    }

                }
            }
        }
    }

    @Override
    public String getKey() {
        // fromJson looks up the nested session object under this name, so it must match the name
        // the payload uses.
        return "Session";
    }
}
