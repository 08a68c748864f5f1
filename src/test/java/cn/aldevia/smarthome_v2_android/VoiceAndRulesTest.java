/*
 * Covers the Taobao authorisation page reached from the home tab's voice icon, and
 * DeviceUtil.isDeviceOnline for devices with and without an Ali mapping. The first test hands the
 * page's WebViewClient a redirect address directly and expects the bind to succeed. The second
 * sets the shared app config and the home cache, then checks the online result for each device.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.home.TaobaoActivity;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.test.AppTest;

/** The voice page's Taobao authorisation, and the rule telling whether a device is online. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceAndRulesTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void taobaoAuthorisationTakesTheCodeAlsoWhenItIsTheLastParameter() {
        int uid = Kit.user();
        Kit.home(uid, "Voice House");
        HomeFragment tab = Kit.homeTab("Voice House");
        // The voice icon opens a FragmentLauncherActivity, and its 天猫精灵 entry starts
        // TaobaoActivity.
        tab.getView().findViewById(R.id.iv_home_voice).performClick();
        FragmentLauncherActivity voice = Kit.next(tab.getActivity(), FragmentLauncherActivity.class);
        Kit.tap(voice.getWindow().getDecorView(), "天猫精灵");
        TaobaoActivity taobao = Kit.next(voice, TaobaoActivity.class);

        // Taobao sends the browser back to the redirect address with the code as its last parameter
        WebView web = taobao.findViewById(R.id.web_view);
        // The surrounding & characters check that client_id sits between other parameters of the
        // loaded address.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&client_id=standin-ali-client&"));
        // The app's client must take over the redirect and return true; the code Ab12 is the last
        // parameter, with nothing after it.
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, "http://www.oauth-redirect.example/?state=1&code=Ab12"));
        Kit.toast("绑定成功");
        // A successful bind shows 绑定成功 and then closes the page.
        Kit.until("the page closes", taobao::isFinishing);
    }

    @Test
    public void onlineIsWorkedOutForEachDevice() {
        SmartHomeConfig.Builder config = SmartHomeApplication.getSmartHomeConfig().getBuilder();
        // Home-link handling and the channel flag are set on the shared config builder before any
        // device is checked.
        config.setAliHomeLink(true).addAliChannelFlag(8);
        // an Ali device reports its own state; another one is online only when connected through the SDK
        SHExtDevice ext = new SHExtDevice();
        ext.setDeviceId("ali-1");
        ext.setExtDeviceId("iot-1");
        // The extra device maps the id ali-1 to the external id iot-1 in the home cache.
        HomeCacheManager.getInstance().getHomeCacheHelper().putExtraDevice(Collections.singletonList(ext));
        SHBaseDevice ali = device("ali-1");
        SHBaseDevice plain = device("2");

        assertTrue(DeviceUtil.isDeviceOnline(ali));
        // plain has setOnline(true) yet is reported offline, so that flag alone does not decide a
        // device without a mapping.
        assertFalse(DeviceUtil.isDeviceOnline(plain));
        // ali is checked again after plain, so working out one device's state must not change
        // another's.
        assertTrue(DeviceUtil.isDeviceOnline(ali));
    }

    private static SHBaseDevice device(String id) {
        SHBaseDevice d = new SHBaseDevice();
        d.setDeviceId(id);
        // The MAC ends with the id's length, so "ali-1" gets a0b1c2d3e45 and "2" gets a0b1c2d3e41,
        // giving each device its own MAC.
        d.setMac("a0b1c2d3e4" + id.length());
        d.setProductId("prod-light");
        d.setOnline(true);
        return d;
    }
}
