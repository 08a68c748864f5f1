/*
 * Shows the voice-platform list screen. initView builds the adapter and RecyclerView, then fills
 * the list from the provider held in the application config. A tap looks the provider up again and
 * hands it the tapped item, showing a tip when the provider declines. No presenter is used.
 */
package cn.aldevia.smarthome_v2_android.ui.voice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.ui.voice.contract.IVoicePlatformProvider;
import cn.aldevia.smarthome_v2_android.ui.voice.model.VoicePlatform;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VoicePlatformFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.top_toolbar)
    CustomerToolBar toolBar;
    @BindView(R.id.rv_voice_content)
    RecyclerView rvVoiceContent;

    private VoicePlatformAdapter adapter;

    public static VoicePlatformFragment newInstance() {
        return new VoicePlatformFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        adapter = new VoicePlatformAdapter();
        adapter.setOnItemClickListener(this);
        rvVoiceContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVoiceContent.setAdapter(adapter);
        // The transparent dp_48 divider only adds spacing between rows and draws no visible line.
        rvVoiceContent.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.TRANSPARENT)
                .size((int)CommonUtil.getDimenAsDp(R.dimen.dp_48))
                .build());

        IVoicePlatformProvider voicePlatformProvider =  SmartHomeApplication.getSmartHomeConfig().getVoiceEntranceProvider();
        // With no provider configured, setNewData is never called and the list stays empty;
        // createConfigItems itself may also return null.
        if (null != voicePlatformProvider){
            List<VoicePlatform> voiceEntrances = voicePlatformProvider.createConfigItems();
            adapter.setNewData(voiceEntrances);
        }
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because this adapter only receives VoicePlatform lists through
        // setNewData.
        VoicePlatform voicePlatform = (VoicePlatform) adapter.getItem(position);
        IVoicePlatformProvider voicePlatformProvider =  SmartHomeApplication.getSmartHomeConfig().getVoiceEntranceProvider();
        // The activity is passed as context so the provider can start screens. A false result,
        // such as from a speaker item with an empty attachUrl, shows the unsupported-operation
        // tip, while a missing provider shows nothing.
        if (null != voicePlatformProvider && !voicePlatformProvider.handleConfigItem(getActivity(),VoicePlatformFragment.this,voicePlatform)){
            showTipMsg(R.string.operation_not_supported);
        }
    }
}
