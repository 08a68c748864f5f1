/*
 * Wraps the UMeng social share SDK for one Activity. Each share method builds an SDK media object,
 * then either shares straight to one platform or opens a chooser panel. shareMessage drives those
 * methods from a JSON string. The constructor creates one UMShareListener, which is passed to
 * every ShareAction and forwards results to the ShareCallback stored by the latest shareMessage
 * call. The platform list is instance state: it starts as the default set, is replaced whenever
 * shareMessage sees a platforms key, and is otherwise reused by later calls.
 */
package cn.aldevia.tools.helper.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟分享
 */

public class UMShareHelper {

    /**
     * Keys read from the JSON given to shareMessage, plus the values its type and wx_min_type
     * fields are matched against; the music target URL comes from the key dataUrl, not url.
     */
    public static final String SHARE_USER_NAME = "userName";
    public static final String SHARE_PATH = "path";
    public static final String SHARE_VIDEO = "video";
    public static final String SHARE_PLATFORM = "platforms";
    public static final String SHARE_TYPE = "type";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_URL = "url";
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_IMAGE = "image";
    public static final String SHARE_TEXT = "text";
    public static final String SHARE_WX_MINI = "wx_mini";
    public static final String SHARE_THUMB = "thumb";
    public static final String SHARE_WEB = "web";
    public static final String SHARE_MUSIC = "music";
    public static final String SHARE_TARGET_URL = "dataUrl";
    public static final String SHARE_WX_MINI_TYPE = "wx_min_type";
    public static final String SHARE_WX_MIN_TYPE_PREVIEW = "preview";
    public static final String SHARE_WX_MIN_TYPE_TEST = "test";
    public static final String SHARE_WX_MIN_TYPE_RELEASE = "release";
    /**
     * Set only by shareMessage and never cleared, so direct calls to the share methods report to
     * the callback stored by the last shareMessage call, or to none.
     */
    private ShareCallback mShareCallback;
    private Activity mActivity;

    /**
     * The platform list must exist before shareMessage or getShareMedia runs, which is why
     * initShareMedia is called here.
     */
    public UMShareHelper(Activity context) {
        this.mActivity = context;
        initShareMedia();
        // One listener serves every share call, and it reads mShareCallback when an event arrives,
        // so a callback swapped in before the result arrives is the one that receives it.
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("zbj", "onStart: ");
            }

            // Only this event reports true; error and cancel both report false, so a callback can
            // tell them apart only by the message text.
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d("zbj", "onResult: ");
                if (mShareCallback != null) {
                    mShareCallback.onResult(true, "分享成功");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The throwable's message is passed on unchanged and may be null.
                Log.d("zbj", "onError: " + throwable.getMessage());
                if (mShareCallback != null) {
                    mShareCallback.onResult(false, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("zbj", "onCancel: ");
                if (mShareCallback != null) {
                    mShareCallback.onResult(false, "分享取消");
                }
            }
        };
    }

    /**
     * Declared after the constructor but assigned in it, so every share method sees it non-null.
     */
    private UMShareListener mUmShareListener;

    /**
     * With exactly one platform the share goes straight to it through share(); with zero or
     * several platforms, open() shows a panel of the given ones, so an empty array also takes the
     * panel branch. The image, web, video and music methods repeat this rule.
     */
    public void shareText(String text, SHARE_MEDIA... platforms) {
        if (platforms.length == 1) {
            new ShareAction(mActivity).withText(text).setPlatform(platforms[0]).setCallback(mUmShareListener).share();
        } else {
            new ShareAction(mActivity).withText(text).setDisplayList(platforms).setCallback(mUmShareListener).open();
        }
    }

    public void shareImage(String imgUrl, SHARE_MEDIA... platforms) {
        // shareMessage passes its url field here, so for type image the url key holds the picture
        // address.
        UMImage localImage = new UMImage(mActivity, imgUrl);
        if (platforms.length == 1) {
            new ShareAction(mActivity).withMedia(localImage).setPlatform(platforms[0]).setCallback(mUmShareListener).share();
        } else {
            new ShareAction(mActivity).withMedia(localImage).setDisplayList(platforms).setCallback(mUmShareListener).open();
        }
    }

    public void shareWeb(String url, String title, String imgUrl, String description, SHARE_MEDIA... platforms) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // Only this method skips the thumbnail when imgUrl is empty; the video, music and
        // mini-program methods always build a UMImage from imgUrl.
        if (!TextUtils.isEmpty(imgUrl)) {
            web.setThumb(new UMImage(mActivity, imgUrl));
        }
        web.setDescription(description);
        if (platforms.length == 1) {
            new ShareAction(mActivity).withMedia(web).setPlatform(platforms[0]).setCallback(mUmShareListener).share();
        } else {
            new ShareAction(mActivity).withMedia(web).setDisplayList(platforms).setCallback(mUmShareListener).open();
        }
    }

    public void shareVideo(String videoUrl, String title, String imgUrl, String description, SHARE_MEDIA... platforms) {
        UMVideo umVideo = new UMVideo(videoUrl);
        umVideo.setTitle(title);
        umVideo.setThumb(new UMImage(mActivity, imgUrl));
        umVideo.setDescription(description);
        if (platforms.length == 1) {
            new ShareAction(mActivity).withMedia(umVideo).setPlatform(platforms[0]).setCallback(mUmShareListener).share();
        } else {
            new ShareAction(mActivity).withMedia(umVideo).setDisplayList(platforms).setCallback(mUmShareListener).open();
        }
    }

    public void shareMusic(String musicUrl, String title, String imgUrl, String description, String targetUrl, SHARE_MEDIA... platforms) {
        UMusic umMusic = new UMusic(musicUrl);
        umMusic.setTitle(title);
        umMusic.setThumb(new UMImage(mActivity, imgUrl));
        umMusic.setDescription(description);
        // targetUrl comes from the dataUrl key in shareMessage, separate from musicUrl, which
        // comes from url.
        umMusic.setmTargetUrl(targetUrl);
        if (platforms.length == 1) {
            new ShareAction(mActivity).withMedia(umMusic).setPlatform(platforms[0]).setCallback(mUmShareListener).share();
        } else {
            new ShareAction(mActivity).withMedia(umMusic).setDisplayList(platforms).setCallback(mUmShareListener).open();
        }
    }

    /**
     * Always shares directly to SHARE_MEDIA.WEIXIN and ignores the platform list.
     */
    public void shareWxMini(String webpageUrl, String title, String imgUrl, String description, String path, String userName, String versionType) {
        UMMin umMin = new UMMin(webpageUrl);
        umMin.setThumb(new UMImage(mActivity, imgUrl));
        umMin.setTitle(title);
        umMin.setDescription(description);
        umMin.setPath(path);
        umMin.setUserName(userName);

        // For release, or any value other than preview and test, no Config call is made, so the
        // SDK's static Config keeps whatever mini-program mode it already holds.
        if (SHARE_WX_MIN_TYPE_PREVIEW.equals(versionType)) {
            Config.setMiniPreView();
        } else if (SHARE_WX_MIN_TYPE_TEST.equals(versionType)) {
            Config.setMiniTest();
        }
        new ShareAction(mActivity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(mUmShareListener).share();
    }

    /**
     * Fills every optional string with "" when its key is absent, updates the platform list if
     * platforms is present, then dispatches on type. Example:
     * {"type":"web","url":"u","title":"T","platforms":"QQ短信"} sets the list to [QQ, SMS] and calls
     * shareWeb("u", "T", "", "", QQ, SMS); with two platforms a chooser panel opens.
     */
    public void shareMessage(String platformsJson, ShareCallback shareCallback) {
        try {
            // Stored before parsing, so a JSONException from malformed input or a missing type can
            // still be reported through the new callback.
            mShareCallback = shareCallback;
            JSONObject jsonObject = new JSONObject(platformsJson);
            // type is the only required key; getString throws when it is absent, and that lands in
            // the catch below.
            String type = jsonObject.getString(SHARE_TYPE);

            String content = "";
            if (jsonObject.has(SHARE_CONTENT)) {
                content = jsonObject.getString(SHARE_CONTENT);
            }
            String url = "";
            if (jsonObject.has(SHARE_URL)) {
                url = jsonObject.getString(SHARE_URL);
            }

            String title = "";
            if (jsonObject.has(SHARE_TITLE)) {
                title = jsonObject.getString(SHARE_TITLE);
            }

            String thumb = "";
            if (jsonObject.has(SHARE_THUMB)) {
                thumb = jsonObject.getString(SHARE_THUMB);
            }

            String targetUrl = "";
            if (jsonObject.has(SHARE_TARGET_URL)) {
                targetUrl = jsonObject.getString(SHARE_TARGET_URL);
            }
            String path = "";
            if (jsonObject.has(SHARE_PATH)) {
                path = jsonObject.getString(SHARE_PATH);
            }

            String userName = "";
            if (jsonObject.has(SHARE_USER_NAME)) {
                userName = jsonObject.getString(SHARE_USER_NAME);
            }
            //设置分享平台
            if (jsonObject.has(SHARE_PLATFORM)) {
                // The replacement outlasts this call; when the key is missing, the list from an
                // earlier call or the default list is used.
                String platforms = jsonObject.getString(SHARE_PLATFORM);
                setShareMediaList(platforms);
            }

            // text uses only content, image only url, web and video use url, title, thumb and
            // content, music adds dataUrl, and wx_mini adds path, userName and wx_min_type.
            switch (type) {
                case SHARE_TEXT:
                    shareText(content, getShareMedia());
                    break;
                case SHARE_IMAGE:
                    shareImage(url, getShareMedia());
                    break;
                case SHARE_WEB:
                    shareWeb(url, title, thumb, content, getShareMedia());
                    break;
                case SHARE_VIDEO:
                    shareVideo(url, title, thumb, content, getShareMedia());
                    break;
                case SHARE_MUSIC:
                    shareMusic(url, title, thumb, content, targetUrl, getShareMedia());
                    break;
                case SHARE_WX_MINI:
                    //小程序分享
                    String miniType = SHARE_WX_MIN_TYPE_RELEASE;
                    // Falls back to release when wx_min_type is missing.
                    if (jsonObject.has(SHARE_WX_MINI_TYPE)) {
                        miniType = jsonObject.getString(SHARE_WX_MINI_TYPE);
                    }
                    shareWxMini(url, title, thumb, content, path, userName, miniType);
                    break;
                // An unrecognized type shares nothing and never calls the callback.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The message is a fixed prefix followed by the exception message.
            if (mShareCallback != null) {
                mShareCallback.onResult(false, "分享失败：" + e.getMessage());
            }
        }
    }

    private List<SHARE_MEDIA> shareMediaList;

    /*
     * 初始化分享平台
     * */
    private void initShareMedia() {
        // Default five platforms; WEIXIN_FAVORITE appears only here, since setShareMediaList has
        // no keyword for it.
        shareMediaList = new ArrayList<>();
        shareMediaList.add(SHARE_MEDIA.WEIXIN);
        shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMediaList.add(SHARE_MEDIA.WEIXIN_FAVORITE);
        shareMediaList.add(SHARE_MEDIA.QQ);
        shareMediaList.add(SHARE_MEDIA.SMS);

    }

    private SHARE_MEDIA[] getShareMedia() {
        // Builds a fresh array on each call, so the varargs methods never hold the list itself.
        return shareMediaList.toArray(new SHARE_MEDIA[]{});
    }


    /**
     * 设置分享平台集合，为空时恢复默认平台
     *
     * @param shareMediaStr : 包含分享平台的字符串，只识别 微信聊天 微信朋友圈 QQ 短信
     */
    public void setShareMediaList(@NonNull String shareMediaStr) {
        // Matching is by substring, so separators and input order don't matter, and each keyword
        // adds its platform at most once, in the fixed order WEIXIN, WEIXIN_CIRCLE, QQ, SMS. For
        // example, "短信,QQ" gives [QQ, SMS]. A non-empty string with no keyword gives an empty
        // list, which sends later shares down the panel branch.
        if (!TextUtils.isEmpty(shareMediaStr)) {
            shareMediaList = new ArrayList<>();
            if (shareMediaStr.contains("微信聊天")) {
                //微信
                shareMediaList.add(SHARE_MEDIA.WEIXIN);
            }
            if (shareMediaStr.contains("微信朋友圈")) {
                //微信朋友圈
                shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            if (shareMediaStr.contains("QQ")) {
                //QQ
                shareMediaList.add(SHARE_MEDIA.QQ);
            }
            if (shareMediaStr.contains("短信")) {
                //短信
                shareMediaList.add(SHARE_MEDIA.SMS);
            }
        } else {
            // Reached from shareMessage when platforms is present but empty, which restores the
            // defaults.
            initShareMedia();
        }

    }

    public interface ShareCallback {
        void onResult(boolean isSuccess, String msg);
    }
}
