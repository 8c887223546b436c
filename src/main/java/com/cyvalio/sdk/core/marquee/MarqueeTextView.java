/*
 * TextView that sets marquee ellipsizing in every constructor and always reports itself focused,
 * so overflowing text keeps scrolling without holding real focus.
 */
package com.cyvalio.sdk.core.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯文本控件
 * <p>
 * 显示文本超过宽度时, 以跑马灯方式滚动播放, 以方便用户查看全部显示文本.
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
        // Each constructor sets the same mode, so views built in code and views inflated from XML
        // scroll alike.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    // 始终视为获得焦点, 使跑马灯持续滚动
    @Override
    public boolean isFocused() {
        return true;
    }
}
