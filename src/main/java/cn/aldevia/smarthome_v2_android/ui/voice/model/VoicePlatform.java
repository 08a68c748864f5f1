/*
 * Describes one voice-platform entry and builds the list of entries from platform constants.
 * createDefaultVoiceEntrance maps each known constant to a drawable, two string resources and, for
 * the speaker platform, a URL, and it skips unknown strings. The constructor is private, so
 * entries come only from that factory.
 */
package cn.aldevia.smarthome_v2_android.ui.voice.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class VoicePlatform {
    /**
     * Source-only string enum that lets lint flag arguments outside the two constants; it has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PLATFORM_ALI_TMALL_GENIE, PLATFORM_DUSMART_SPEAKER})
    public @interface VoicePlatforms {}
    public static final String PLATFORM_ALI_TMALL_GENIE = "PLATFORM_ALI_TMALL_GENIE";
    public static final String PLATFORM_DUSMART_SPEAKER = "PLATFORM_DUSMART_SPEAKER";

    public String platform;
    public String name;
    public String description;
    public int imgRes;
    /**
     * Set only for the speaker platform; DefaultVoicePlatformProvider treats an empty value as
     * unsupported.
     */
    public String attachUrl;

    @Nullable
    public static List<VoicePlatform> createDefaultVoiceEntrance(@VoicePlatform.VoicePlatforms String... platforms){
        List<VoicePlatform> voicePlatforms = null;
        if (null != platforms){
            voicePlatforms = new ArrayList<>();
            String url = null;
            for (@VoicePlatforms String item:platforms){
                // Reset on each pass so a URL from an earlier speaker entry does not carry over to
                // a later entry.
                url = null;
                int imgRes = 0;
                int name = 0;
                int description = 0;
                switch (item){
                    case VoicePlatform.PLATFORM_ALI_TMALL_GENIE:
                        imgRes = R.drawable.img_tmall_genie;
                        name = R.string.voice_platform_tmall_genie;
                        description = R.string.voice_tmall_genie_description;
                        break;
                    case VoicePlatform.PLATFORM_DUSMART_SPEAKER:
                        imgRes = R.drawable.img_dusmart_speaker;
                        name = R.string.voice_platform_dusmart_speaker;
                        url = "https://smart-auth.example/xiao-du-auth/#/smart";
                        description = R.string.voice_dusmart_speaker_description;
                        break;
                }
                // Unknown strings leave imgRes and description at 0 and are dropped. For example,
                // (PLATFORM_DUSMART_SPEAKER, "X") yields one entry that carries the URL. The name
                // id is not checked.
                if ((imgRes != 0) & (description != 0)){
                    // Description comes before name here, matching the constructor's parameter
                    // order.
                    VoicePlatform voicePlatform = new VoicePlatform(item,CommonUtil.getString(description),CommonUtil.getString(name),imgRes);
                    voicePlatform.attachUrl = url;
                    voicePlatforms.add(voicePlatform);
                }
            }
        }
        return voicePlatforms;
    }


    private VoicePlatform(@NonNull String platform, String description, String name, int imgRes) {
        this.platform = platform;
        this.description = description;
        this.name = name;
        this.imgRes = imgRes;
    }
}
