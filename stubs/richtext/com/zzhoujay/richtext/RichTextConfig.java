/*
 * Stand-in for RichText 3.x (com.zzhoujay.richtext.RichTextConfig), which no reachable registry
 * serves: what RichText.fromHtml returns; into(TextView) renders it.
 */
package com.zzhoujay.richtext;

import android.widget.TextView;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {
        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichText into(TextView textView) {
            return RichText.render(source, textView);
        }
    }
}
