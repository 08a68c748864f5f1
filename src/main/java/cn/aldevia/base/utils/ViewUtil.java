/*
 * Styles views: it sets bold or normal tab text, tints the drawables on each side of text fields,
 * sets a background on an Activity's content view or a Fragment's root view, builds an icon with a
 * round unread-dot layer, and turns substrings of a TextView into coloured, clickable links.
 * setServerProtocol reads two protocol URLs from the app's dynamic config and builds the consent
 * sentence. It then passes names and spans to setSpannedLinkText, paired by index. Each link is a
 * ClickableSpanable that opens the given H5 Activity only when its URL passes the HTTP check.
 */
package cn.aldevia.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    /**
     * 设置TabLayout Tab页签文字的加粗样式
     */
    public static void setTabTextBoldStyle(TabLayout.Tab tab, boolean boldStyle) {
        if (tab != null && tab.getText() != null) {
            // The trimmed text is rebuilt as a new SpannableString, so any earlier spans on the
            // tab text are replaced by one style span over the whole string.
            SpannableString spStr = new SpannableString(tab.getText().toString().trim());
            StyleSpan styleSpan = new StyleSpan(boldStyle ? Typeface.BOLD : Typeface.NORMAL);
            spStr.setSpan(styleSpan, 0, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(spStr);
        }
    }

    /**
     * 设置EditText控件DrawableLeft/DrawableRight两边颜色
     */
    public static void setDefaultEditTextDrawableColorTint(@NonNull TextView... editTextview) {
        // The left drawable gets the static icon colour and the right drawable gets the primary
        // colour, and every view passed gets the same pair.
        StyleHelper.DrawableDirectionColor drawableDirectionColor = new StyleHelper.DrawableDirectionColor()
                .setColor(StyleHelper.DrawableDirectionColor.LEFT, StyleHelper.getInstance().getColor(StyleHelper.COLOR_ICON_STATIC));
        drawableDirectionColor.setColor(StyleHelper.DrawableDirectionColor.RIGHT, StyleHelper.getInstance().getColor(StyleHelper.COLOR_PRIMARY));
        StyleHelper.getInstance().setTextViewsDrawablesTintColor(drawableDirectionColor, editTextview);
    }

    /**
     * 对Activity的ContentView设置默认的前景背景
     */
    public static void setDefaultBackgroundDrawable(@NonNull Activity act, @DrawableRes int bgSrcRes) {
        Drawable bgDrawable = StyleHelper.createDefaultBackgroundDrawable(bgSrcRes);
        // android.R.id.content is the frame that holds the layout set through setContentView; if
        // it is not found, nothing changes.
        View contentView = act.getWindow().getDecorView().findViewById(android.R.id.content);
        if (null != contentView) {
            contentView.setBackground(bgDrawable);
        }
    }

    /**
     * 对Fragment的ContentView设置默认的前景背景
     */
    public static void setDefaultBackgroundDrawable(@NonNull Fragment fragment,
                                                    @DrawableRes int bgSrcRes) {
        Drawable bgDrawable = StyleHelper.createDefaultBackgroundDrawable(bgSrcRes);
        // getView is null before the fragment's view is created or after it is destroyed, and then
        // the background is left unchanged.
        View contentView = fragment.getView();
        if (null != contentView) {
            contentView.setBackground(bgDrawable);
        }
    }


    /**
     * 创建首页/消息图标未读消息混合遮罩图
     *
     * @param height  宽/高
     * @param drawRes 图标
     */
    @NonNull
    public static Drawable[] createIconDotMaskDrawables(float height,
                                                        @ColorInt int iconColor, @DrawableRes int drawRes) {
        // Element 0 is the tinted plain icon, and element 1 layers a dot over it for the unread
        // state.
        Drawable[] msgDrawables = new Drawable[2];
        msgDrawables[0] = CommonUtil.getDrawable(drawRes);
        StyleHelper.getInstance().setSingleDrawableTintColor(iconColor, msgDrawables[0]);
        Drawable unreadDrawable = msgDrawables[0].mutate();

        //右上角未读标记
        float redDotSize = height / 3;
        int unReadGap = (int) (height - redDotSize);
        Drawable unreadDotDrawable = ShadowDrawableHelper.getInstance().createShapeDrawable(GradientDrawable.OVAL, 0, null);
        unreadDotDrawable.setBounds(0, 0, (int) redDotSize, (int) redDotSize);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getColor(StyleHelper.COLOR_ALARM), unreadDotDrawable);

        LayerDrawable msgDrawable = new LayerDrawable(new Drawable[]{unreadDrawable, unreadDotDrawable});
        msgDrawable.setLayerInset(1, unReadGap, 0, 0, unReadGap);
        // setLayerSize exists from API 23; below that, the dot's area comes only from the insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            msgDrawable.setLayerSize(1, (int) redDotSize, (int) redDotSize);
        }
        msgDrawables[1] = msgDrawable;
        return msgDrawables;
    }

    /**
     * 在TextView文本中添加可点击子串并改变点击串的样式
     *
     * @param clickableText 需要显示样式或可点击的String[]数组
     */
    public static void setSpannedLinkText(@NonNull TextView tv, @NonNull String protocolText, String[] clickableText, ClickableSpan[] clickableSpans) {
        SpannableString agreementSpan = new SpannableString(protocolText);
        // Names and spans are paired by index, so a name beyond the spans array still gets the
        // coloured span but no click handler.
        if (clickableText != null && clickableSpans != null) {
            for (int i = 0; i < clickableText.length; i++) {
                String item = clickableText[i];
                if (!TextUtils.isEmpty(item)) {
                    // Only the first occurrence of each name in the text is styled.
                    int beginIndex = protocolText.indexOf(item);
                    int endIndex = item.length() + beginIndex;

                    if (i < clickableSpans.length) {
                        agreementSpan.setSpan(clickableSpans[i], beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    agreementSpan.setSpan(new UnderlineSpan() {        //显示下划线
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(StyleHelper.getInstance().getPrimaryColor());
                        }
                    }, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        tv.setText(agreementSpan);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick
        // handlers.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 配置后台服务协议View，显示带下划线的链接并点击链接可跳转H5 WebViewActivity并加载指定URL
     *
     * @param activity  TextView上下文Activity
     * @param h5clazz   点击打开H5 WebViewActivity类
     * @param tv        显示协议的TextView自身
     */
    public static void setServerProtocol(@NonNull Activity activity, @NonNull Class<? extends Activity> h5clazz, @NonNull TextView tv) {
        String serverUrl = (String) BaseApplication.getInstance().getAppConfig().getDynamicConfigParam("APP_SERVER_PROTOCOL_URL");
        String privateUrl = (String) BaseApplication.getInstance().getAppConfig().getDynamicConfigParam("APP_PRIVATE_PROTOCOL_URL");

        List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Each protocol is added only when its URL is non-empty, and names and urls grow together,
        // so index i in one matches index i in the other.
        if (!TextUtils.isEmpty(serverUrl)) {
            names.add("用户协议");
            urls.add(serverUrl);
        }
        if (!TextUtils.isEmpty(privateUrl)) {
            names.add("隐私协议");
            urls.add(privateUrl);
        }

        String[] protocolNames = names.toArray(new String[]{});

        ClickableSpan[] clickableSpans = new ClickableSpan[urls.size()];
        StringBuilder sb = new StringBuilder(256);
        // With both URLs the text becomes 勾选即表示您同意用户协议和隐私协议; with neither, only the prefix is
        // shown and there are no links.
        sb.append("勾选即表示您同意");
        for (int i = 0; i < protocolNames.length; i++) {
            String item = protocolNames[i];
            if (i != 0) {
                sb.append('和');
            }
            sb.append(protocolNames[i]);
            clickableSpans[i] = new ClickableSpanable(activity, h5clazz, urls.get(i));
        }
        setSpannedLinkText(tv, sb.toString(), protocolNames, clickableSpans);
    }

    /**
     * Holds the Activity, target class and URL for one link, and keeps the Activity referenced for
     * as long as the span lives.
     */
    private static class ClickableSpanable extends ClickableSpan {
        private Activity activity;
        private String serverUrl;
        private Class<? extends Activity> h5Activity;

        ClickableSpanable(@NonNull Activity act, @NonNull Class<? extends Activity>h5clazz, @NonNull String url) {
            activity = act;
            serverUrl = url;
            h5Activity = h5clazz;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A URL that fails the HTTP check makes the click do nothing.
            if (InputVerifyUtil.matchesHttpUrl(serverUrl)) {
                Intent intent = new Intent(activity, h5Activity);
                // The target Activity receives the URL and a false title flag as extras under
                // these keys.
                intent.putExtra("key_url", serverUrl);
                intent.putExtra("key_show_Title", false);
                activity.startActivity(intent);
            }
        }
    }
}
