package com.cyvalio.sdk.core.builder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View快捷构建器
 */
public interface ViewBuilder {
    /**
     * 默认设置
     */
    int iconSize = 60;
    /**
     * Interface fields are implicitly public static final, so these defaults are constants shared
     * by every implementation. Each setter returns the builder so calls can be chained.
     */
    int defaultPadding = 0;
    int imageSize = 60;
    float defaultScale = 1.0f;
    float defaultOffset = 0.0f;
    /**
     * In milliseconds, the same unit setDuration takes.
     */
    int durationMillis = 800;
    String defaultText = "";
    int textSize = 16;
    int textColor = Color.BLACK;

    /**
     * 设置 view 大小
     */
    ViewBuilder setSize(int width, int height);

    /**
     * 设置渲染大小
     * @param sx   比例
     * @param sy   比例
     */
    ViewBuilder setScale(float sx, float sy);

    /**
     * 设置内边距
     * @param padding 内边距
     */
    ViewBuilder setPadding(int padding);

    /**
     * 设置图标
     * @param icon 图标
     */
    ViewBuilder setIcon(Drawable icon);

    /**
     * 设置消息文本
     * @param msg 消息文本
     */
    ViewBuilder setMessage(String msg);

    /**
     * 设置消息文本样式
     * @param msg 消息文本
     * @param size 文本大小
     * @param color 文本颜色
     */
    ViewBuilder setMessageStyle(String msg, int size, int color);

    /**
     * 设置动画时长
     *
     * @param duration 时长毫秒数
     */
    ViewBuilder setDuration(int duration);

    /**
     * 设置文本大小
     *
     * @param textSize 文本大小
     */
    ViewBuilder setTextSize(int textSize);

    /**
     * 设置文本颜色
     *
     * @param textColor 文本颜色
     */
    ViewBuilder setTextColor(int textColor);

    /**
     * 设置布局
     *
     * @param gravity 布局
     */
    ViewBuilder setGravity(int gravity);

    /**
     * 执行显示行为
     */
    void show();

    /**
     * 附加到指定 View
     */
    void attachTo(View anchor);
}
