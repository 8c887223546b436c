package com.cyvalio.sdk.common.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    /** Styled text from HTML; a null text gives empty text. */
    public static Spanned parseHtml(String html, Html.ImageGetter imageGetter) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
