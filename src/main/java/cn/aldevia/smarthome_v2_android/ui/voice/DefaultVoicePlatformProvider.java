/*
 * Supplies the voice-platform entries shown in the list and acts on a tapped entry.
 * createConfigItems turns the stored platform constants into VoicePlatform items through
 * VoicePlatform.createDefaultVoiceEntrance, and handleConfigItem later receives one of those
 * items, opens the matching screen and reports whether it could.
 */
package cn.aldevia.smarthome_v2_android.ui.voice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.smarthome_v2_android.ui.home.TaobaoActivity;
import cn.aldevia.smarthome_v2_android.ui.voice.contract.IVoicePlatformProvider;
import cn.aldevia.smarthome_v2_android.ui.voice.model.VoicePlatform;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class DefaultVoicePlatformProvider implements IVoicePlatformProvider{
    private String[] defaultPlatforms;

    public DefaultVoicePlatformProvider() {
        // Offers both known platforms, in this order, so the page shows two entries.
        this(VoicePlatform.PLATFORM_ALI_TMALL_GENIE, VoicePlatform.PLATFORM_DUSMART_SPEAKER);
    }

    public DefaultVoicePlatformProvider(String... defaultPlatforms) {
        // Calling this with no arguments stores an empty array, not null, so createConfigItems
        // returns an empty list; only an explicit null array makes it return null.
        this.defaultPlatforms = defaultPlatforms;
    }

    @Nullable
    @Override
    public List<VoicePlatform> createConfigItems() {
        List<VoicePlatform> defaultEntrance = null;
        if (null != defaultPlatforms){
            defaultEntrance = VoicePlatform.createDefaultVoiceEntrance(defaultPlatforms);
        }
        return defaultEntrance;
    }

    @Override
    public boolean handleConfigItem(@NonNull Context context, Fragment fragment, @NonNull VoicePlatform item) {
        boolean handle = true;
        // Returns false only for a speaker item with no attachUrl; an item whose platform matches
        // neither case falls through and still returns true.
        switch (item.platform){
            case VoicePlatform.PLATFORM_DUSMART_SPEAKER:
                if (!TextUtils.isEmpty(item.attachUrl)){
                    // Opens the routed web page with the item's URL and a visible title; the route
                    // path and extra keys are plain strings that are not checked at build time.
                    ARouter.getInstance().build("/tool/h5_activity")
                            .withString("H5_URL",item.attachUrl)
                            .withBoolean("H5_IS_SHOW_TITLE",true)
                            .navigation();
                }else {
                    handle = false;
                }
                break;
            case VoicePlatform.PLATFORM_ALI_TMALL_GENIE:
                context.startActivity(new Intent(context, TaobaoActivity.class));
                break;
        }
        return handle;
    }

    @Override
    public boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Always returns false, leaving every activity result unhandled by this provider.
        return false;
    }

}
