/*
 * Binds each VoicePlatform to one row of the item_voice_platform layout, setting its icon, title
 * and description; the fragment supplies the list and handles clicks.
 */
package cn.aldevia.smarthome_v2_android.ui.voice;

import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.voice.model.VoicePlatform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VoicePlatformAdapter extends BaseQuickAdapter<VoicePlatform,BaseViewHolder> {

    public VoicePlatformAdapter() {
        super(R.layout.item_voice_platform);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoicePlatform item) {
        TextView tv = helper.getView(R.id.tv_item_voice_platform);
        TextView tv_desc = helper.getView(R.id.tv_item_voice_platform_desc);
        final ImageView imageView = helper.getView(R.id.iv_item_voice_platform);
        // For items built by createDefaultVoiceEntrance, imgRes is never 0, since that factory
        // drops entries without an image.
        imageView.setImageResource(item.imgRes);
        tv.setText(item.name);
        tv_desc.setText(item.description);
    }
}
