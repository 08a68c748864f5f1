package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import cn.aldevia.base.utils.LogUtil;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;

/**
 * Follows the connection state of the Alibaba IoT mobile channel. Pushes themselves are handled by
 * AliMobileDownstreamListener; the state is only logged.
 */
public class AliMobileConnectListener implements IMobileConnectListener {

    @Override
    public void onConnectStateChange(MobileConnectState state) {
        LogUtil.d("homelink", "MobileChannel 连接状态 = " + state);
    }
}
