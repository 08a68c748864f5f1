/*
 * Stand-in for RichText 3.x (com.zzhoujay.richtext.RichText), which no reachable registry serves:
 * RichText.fromHtml(html).into(textView) shows the HTML as styled text (android.text.Html), with
 * tappable links; recycle() lets go of the views rendered into.
 */
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RichText {

    private static final List<WeakReference<TextView>> BOUND = new ArrayList<>();

    private RichText() {
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    static RichText render(String source, TextView textView) {
        RichText richText = new RichText();
        textView.setText(parse(source));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        synchronized (BOUND) {
            BOUND.add(new WeakReference<>(textView));
        }
        return richText;
    }

    @SuppressWarnings("deprecation")
    private static Spanned parse(String source) {
        String html = source == null ? "" : source;
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** Drops every rendered view held so far (call when the screen goes away). */
    public static void recycle() {
        synchronized (BOUND) {
            for (WeakReference<TextView> ref : BOUND) {
                TextView textView = ref.get();
                if (textView != null) {
                    textView.setMovementMethod(null);
                }
            }
            BOUND.clear();
        }
    }
}
