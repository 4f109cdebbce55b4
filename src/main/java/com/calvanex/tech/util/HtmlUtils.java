package com.calvanex.tech.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Server texts (messages, tasks) come as HTML fragments.
 */
public class HtmlUtils {

    /**
     * A full page for WebView.loadDataWithBaseURL: scaled to the screen, with images no wider than it.
     */
    public static String wrapHtml(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + (content == null ? "" : content) + "</body></html>";
    }

    /**
     * The styled text for a TextView; null gives an empty text.
     */
    public static Spanned formatHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /**
     * The text without tags or styling, trimmed, for one-line previews.
     */
    public static String toPlainText(String html) {
        return formatHtml(html).toString().trim();
    }
}
