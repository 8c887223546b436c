/*
 * Lazily creates one shared holder for the SDK's theme settings and app icon. It uses
 * double-checked locking on the volatile instance so that only one thread runs the constructor.
 * The constructor loads the icon through UiManager.getContext, which throws unless
 * UiManager.setApplication has already run. The setters return the holder so calls can be chained,
 * and they replace the values seen by every caller that shares it.
 */
package com.cyvalio.sdk.core.appconfig;

import android.graphics.drawable.Drawable;

import com.cyvalio.sdk.core.theme.ThemeConfig;
import com.cyvalio.sdk.core.utils.DrawableUtil;

public class DrawableHolder {
    private static volatile DrawableHolder instance = null; // volatile解决指令重排

    private ThemeConfig config;
    private Drawable icon;

    private DrawableHolder() {
        config = new ThemeConfig();
        icon = DrawableUtil.loadIcon(UiManager.getContext());
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static DrawableHolder getInstance() {
        if (null == instance) {  // 防止重复执行同步代码块进入队列
            synchronized (DrawableHolder.class) {
                if (null == instance) {
                    instance = new DrawableHolder();
                }
            }
        }
        return instance;
    }

    public Drawable getIcon() {
        return icon;
    }

    public DrawableHolder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public DrawableHolder setConfig(ThemeConfig config) {
        this.config = config;
        return this;
    }

    public ThemeConfig getConfig() {
        return config;
    }
}
