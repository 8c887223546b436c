/*
 * Keeps every record as one JSON string, so each read parses the whole list and each write
 * rewrites it. LoginRecord is the stored form; AccountRecord is the reduced copy handed to the
 * login screen. insert and update put their record at index 0, so list order is recency. The
 * synchronized methods lock on this instance only, so two AccountManager objects do not exclude
 * each other.
 */
package com.cyvalio.sdk.core.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The accounts saved on this device (private preferences "mqaw_accounts", one JSON array, the
 * most recently saved first). A record is the same account as another when its account name or
 * its user id matches. The login screen lists them; auto login uses the first.
 */
public class AccountManager {

    private static final String PREFS_NAME = "mqaw_accounts";
    private static final String KEY = "records";
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences prefs;

    public AccountManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public synchronized ArrayList<LoginRecord> getRecords() {
        ArrayList<LoginRecord> list = new ArrayList<>();
        // If parsing fails, what was read so far is returned: nothing for unparsable text, or the
        // entries before a bad one.
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(LoginRecord.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Called only from synchronized methods; commit writes the preferences before returning.
     */
    private void save(ArrayList<LoginRecord> list) {
        JSONArray array = new JSONArray();
        for (LoginRecord record : list) {
            array.put(record.toJson());
        }
        prefs.edit().putString(KEY, array.toString()).commit();
    }

    public ArrayList<AccountRecord> getAccounts() {
        ArrayList<AccountRecord> accounts = new ArrayList<>();
        for (LoginRecord r : getRecords()) {
            // The stored status becomes AccountRecord's accountType.
            accounts.add(new AccountRecord(r.account, r.password, r.status, r.loginType, r.token));
        }
        return accounts;
    }

    private int indexOf(ArrayList<LoginRecord> list, LoginRecord record) {
        for (int i = 0; i < list.size(); i++) {
            // The first saved record that matches wins. A match needs the saved record's account
            // or userId to be non-empty and equal to the given record's field of the same name.
            if (list.get(i).sameAccount(record)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean contains(LoginRecord record) {
        return indexOf(getRecords(), record) >= 0;
    }

    /** Adds the record as the most recent one. */
    public synchronized void insert(LoginRecord record) {
        // No duplicate check; inserting the same account twice leaves two entries, so callers such
        // as saveAccount check contains first.
        ArrayList<LoginRecord> list = getRecords();
        list.add(0, record);
        save(list);
    }

    /** Writes the fields the record has set over the saved record and makes it the most recent. */
    public synchronized void update(LoginRecord record) {
        // A record that matches nothing leaves the list as it is.
        ArrayList<LoginRecord> list = getRecords();
        int i = indexOf(list, record);
        if (i < 0) {
            return;
        }
        LoginRecord saved = list.remove(i);
        JSONObject json = saved.toJson();
        JSONObject changes = record.toJson();
        try {
            for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = changes.get(key);
                // Empty strings and zeros are skipped because they are the defaults of an unset
                // field, so update can never clear a field or set it to 0. For example, saved
                // {account "user1", token "t1"} updated with account "user1" and token "" keeps
                // "t1". Ints arrive as Integer and timestamp as Long, so both zero checks are
                // needed.
                if (!"".equals(value) && !Integer.valueOf(0).equals(value) && !Long.valueOf(0).equals(value)) {
                    json.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The merged record goes to the front, making it the most recent.
        list.add(0, LoginRecord.fromJson(json));
        save(list);
    }

    /** Keeps the account name (e.g. a phone number) as a saved account. */
    public void saveAccount(String account) {
        // For a name already saved, every other field is "" or 0, so update changes no stored
        // value and only moves the record first. An empty or null name never matches, so each such
        // call inserts another record.
        LoginRecord record = new LoginRecord();
        record.account = account;
        if (contains(record)) {
            update(record);
        } else {
            insert(record);
        }
    }

    public synchronized void deleteAccount(String account) {
        ArrayList<LoginRecord> list = getRecords();
        // Goes backwards so a removal does not shift entries not yet visited. Only account names
        // are compared, not userId, and every matching record is removed. A null name removes
        // nothing but still rewrites the list.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account != null && account.equals(list.get(i).account)) {
                list.remove(i);
            }
        }
        save(list);
    }

    /** The saved record of this user id, or null. */
    public LoginRecord findByUserId(String userId) {
        // Scans in list order, so with several matches the most recent record is returned.
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        for (LoginRecord r : getRecords()) {
            if (userId.equals(r.userId)) {
                return r;
            }
        }
        return null;
    }

    /** One saved account as the login screen lists it. */
    public static class AccountRecord {
        public String accountName;
        public String password;
        /**
         * Filled from LoginRecord.status.
         */
        public int accountType;
        public int loginType;
        public String token;

        public AccountRecord(String accountName, String password, int accountType, int loginType, String token) {
            this.accountName = accountName;
            this.password = password;
            this.accountType = accountType;
            this.loginType = loginType;
            this.token = token;
        }
    }

    /** One saved account with what the last login left (tokens, phone, expiry ...). */
    public static class LoginRecord {
        public int status;
        /**
         * String fields start as "" and toJson turns null into "", so a stored record never holds
         * a JSON null for them.
         */
        public String account = "";
        public String password = "";
        public String userId = "";
        public int loginType;
        public String refreshToken = "";
        public String token = "";
        public int source;
        public long timestamp;
        public int expireTime;
        public String clientId = "";
        public String lastLoginPhone = "";
        public String nickName = "";
        public String deviceId = "";
        public String extra = "";
        public int platform;

        /**
         * Only this record's fields are checked for emptiness, so a record with empty account and
         * userId matches nothing.
         */
        boolean sameAccount(LoginRecord other) {
            return (!StringUtils.isEmpty(account) && account.equals(other.account))
                    || (!StringUtils.isEmpty(userId) && userId.equals(other.userId));
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status);
                json.put("account", account == null ? "" : account);
                json.put("password", password == null ? "" : password);
                json.put("userId", userId == null ? "" : userId);
                json.put("loginType", loginType);
                json.put("refreshToken", refreshToken == null ? "" : refreshToken);
                json.put("token", token == null ? "" : token);
                json.put("source", source);
                json.put("timestamp", timestamp);
                json.put("expireTime", expireTime);
                json.put("clientId", clientId == null ? "" : clientId);
                json.put("lastLoginPhone", lastLoginPhone == null ? "" : lastLoginPhone);
                json.put("nickName", nickName == null ? "" : nickName);
                json.put("deviceId", deviceId == null ? "" : deviceId);
                json.put("extra", extra == null ? "" : extra);
                json.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        static LoginRecord fromJson(JSONObject json) {
            LoginRecord r = new LoginRecord();
            // opt reads give 0 or "" for missing keys, so JSON saved without some field still
            // loads.
            r.status = json.optInt("status");
            r.account = json.optString("account");
            r.password = json.optString("password");
            r.userId = json.optString("userId");
            r.loginType = json.optInt("loginType");
            r.refreshToken = json.optString("refreshToken");
            r.token = json.optString("token");
            r.source = json.optInt("source");
            r.timestamp = json.optLong("timestamp");
            r.expireTime = json.optInt("expireTime");
            r.clientId = json.optString("clientId");
            r.lastLoginPhone = json.optString("lastLoginPhone");
            r.nickName = json.optString("nickName");
            r.deviceId = json.optString("deviceId");
            r.extra = json.optString("extra");
            r.platform = json.optInt("platform");
            return r;
        }
    }
}
