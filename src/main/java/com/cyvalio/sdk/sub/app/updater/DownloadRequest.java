/*
 * Carries every option for one download: URL, version data, request headers and behaviour flags.
 * It can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write fields in exactly the same order, because the parcel holds no
 * field names. Headers are written as a count followed by key/value pairs, and fileSize is boxed
 * so that null survives the round trip.
 */
package com.cyvalio.sdk.sub.app.updater;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadRequest implements Parcelable {
    private String url;
    private String versionName; //高版本号
    private String fileName;    //文件名称
    /**
     * Defaults: resumable, showNotification, silent, cancelable and checkMd5 start true, and
     * openInstaller starts false.
     */
    private boolean resumable = true;   //是否可以断点续传
    private boolean showNotification = true;    //是否显示通知栏
    private int versionCode;    //高版本号
    private int requestCode = 102;
    private String channel;
    private String title;
    private String description;
    private boolean cancelable = true;  //是否可取消下载
    /**
     * Defaults to 3 unless setRetryCount changes it.
     */
    private int retryCount = 3;         //失败重试次数

    private boolean silent = true; //是否静默下载
    private boolean forced; //是否强制更新
    private boolean deltaUpdate; //增量更新
    /**
     * Boxed so "unknown" can be null; writeValue/readValue keep that null across a parcel.
     */
    private Integer fileSize; //文件大小
    /**
     * Stays null until addHeader or addHeaders is called.
     */
    private Map<String, String> headers; //请求的头
    private boolean checkMd5 = true; //下载完成后是否校验md5值。默认为校验
    private boolean openInstaller = false; //静默下载完成后是否打开已下载apk安装界面
    private String signature;

    public DownloadRequest() {
    }

    /**
     * Must mirror writeToParcel step by step; adding a field means inserting it at the same
     * position in both, or every later value is read from the wrong offset.
     */
    public DownloadRequest(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        versionName = in.readString();
        resumable = in.readByte() != 0;
        showNotification = in.readByte() != 0;
        versionCode = in.readInt();
        requestCode = in.readInt();
        channel = in.readString();
        title = in.readString();
        description = in.readString();
        cancelable = in.readByte() != 0;
        retryCount = in.readInt();
        silent = in.readByte() != 0;
        forced = in.readByte() != 0;
        deltaUpdate = in.readByte() != 0;
        // Uses the Integer class loader with readValue to restore either a boxed value or null,
        // matching writeValue.
        fileSize = (Integer) in.readValue(Integer.class.getClassLoader());
        int headersSize = in.readInt();
        // Always creates a map, even for a count of 0, so a request that had null headers comes
        // back with an empty map instead of null.
        headers = new HashMap<>(headersSize);
        for (int i = 0; i < headersSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // Because this is a HashMap, a repeated key would keep the last value read.
            headers.put(key, value);
        }
        checkMd5 = in.readByte() != 0;
        openInstaller = in.readByte() != 0;
        signature = in.readString();
    }

    public String getSignature() {
        return signature;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * An existing value for the same key is overwritten.
     */
    public void addHeader(String key, String value) {
        ensureHeaders();
        headers.put(key, value);
    }


    /**
     * Creates the map on first use so both header adders can write into it.
     */
    private void ensureHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
    }

    /**
     * Entries in the argument overwrite matching keys; passing null makes HashMap.putAll throw a
     * NullPointerException.
     */
    public void addHeaders(Map<String, String> header) {
        ensureHeaders();
        headers.putAll(header);
    }

    public void setOpenInstaller(boolean openInstaller) {
        this.openInstaller = openInstaller;
    }

    public String getDescription() {
        return description;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public String getChannel() {
        return channel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Deprecated
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeltaUpdate(boolean deltaUpdate) {
        this.deltaUpdate = deltaUpdate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter this request; it is null
     * if no header was ever added.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public boolean isOpenInstaller() {
        return openInstaller;
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isDeltaUpdate() {
        return deltaUpdate;
    }

    public boolean isForced() {
        return forced;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the wire format that the Parcel constructor reads back.
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(versionName);
        dest.writeByte((byte) (resumable ? 1 : 0));
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeInt(versionCode);
        dest.writeInt(requestCode);
        dest.writeString(channel);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeInt(retryCount);
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeByte((byte) (forced ? 1 : 0));
        dest.writeByte((byte) (deltaUpdate ? 1 : 0));
        // writeValue writes a type tag before the value, which is how null can be read back.
        dest.writeValue(fileSize);
        // Null headers are written as a count of 0, so the reader loops zero times.
        if (headers != null) {
            dest.writeInt(headers.size());
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeByte((byte) (checkMd5 ? 1 : 0));
        dest.writeByte((byte) (openInstaller ? 1 : 0));
        dest.writeString(signature);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild requests and arrays of them from a
     * parcel.
     */
    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

}
