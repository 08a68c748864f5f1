/*
 * Drives the home's member screen under Robolectric against a server whose store the tests read
 * and change directly. Each test seeds users, a home, devices and grants through Kit and Homes,
 * opens MemberActivity, taps controls by their visible text and then checks the store. The tests
 * cover renaming the home, removing a member, sharing devices, handing over admin, a refused
 * hand-over, and inviting by QR code and by phone. The private invite helper looks up a pending
 * invitation row for those checks.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.ui.member.MemberActivity;
import cn.aldevia.test.AppTest;
import standin.server.Devices;
import standin.server.Homes;
import standin.server.Json;

/** The members screen of a home: its list, the home's name, removing a member, handing over admin, inviting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the class, before any test opens a screen that talks to the server.
        AppTest.server();
    }

    @After
    public void close() {
        // JUnit runs this after every test, failed ones included.
        Kit.close();
    }

    @Test
    public void listsMembersRenamesTheHomeAndRemovesAMember() {
        String guestPhone = Kit.phone();
        int guest = Kit.user(guestPhone);
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Oak House");
        // The guest joins with the role value 3, which the refused hand-over test expects to be
        // left unchanged.
        Homes.addMember(home, guest, 3, 2);
        MemberActivity members = Kit.members("Oak House");
        View root = members.getWindow().getDecorView();
        // Rows are found by phone number, so the phone passed to Kit.user() is the text the screen
        // must show.
        Kit.see(root, guestPhone);

        // Tapping the home's name opens the rename dialog, whose et_name field takes the new name.
        Kit.tap(root, "Oak House");
        Kit.type(Kit.dialog().findViewById(R.id.et_name), "新家");
        Kit.tapInDialog("确定");
        Kit.toast("家庭名称已修改");
        // The assertion reads the same JsonObject the seeding returned, so the rename is visible
        // without a reload.
        assertEquals("新家", home.get("name").getAsString());

        View guestRow = Kit.row(root, guestPhone);
        // Kit.row narrows the tap to the guest's row, so no other row's delete button is hit.
        Kit.tap(guestRow, "删除");
        Kit.tapInDialog("确定");
        Kit.toast("成员已移除");
        // Homes.member gives null once the guest is no longer in the home.
        assertNull(Homes.member(home, guest));
    }

    @Test
    public void sharesASecondDeviceKeepingTheFirst() {
        String guestPhone = Kit.phone();
        int guest = Kit.user(guestPhone);
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Elm House");
        JsonObject lamp = Kit.device(owner, home, "prod-light", "Lamp");
        JsonObject plug = Kit.device(owner, home, "prod-socket", "Plug");
        Homes.addMember(home, guest, 3, 2);
        JsonObject shared = new JsonObject();
        shared.addProperty(Kit.id(lamp), "RW");
        // The grant is keyed by the home id and user id joined with a colon, "<home>:<guest>", and
        // its devices object lists the lamp alone, with RW.
        Kit.store().put("home_auth", Kit.id(home) + ":" + guest, Json.obj("user_id", guest, "is_control_all_device", false, "devices", shared));
        View root = Kit.members("Elm House").getWindow().getDecorView();
        Kit.tap(Kit.row(root, guestPhone), guestPhone);
        // Before the edit, the guest's row counts the one device granted above.
        Kit.see(root, "1个设备");
        Kit.tap(root, "共享设备");
        // Only the plug is ticked here; the lamp must stay granted after saving.
        Kit.tap(root, "Plug");
        Kit.tap(root, "保存");
        Kit.see(root, "2个设备");
        // Both devices hold RW afterwards, so the save added the plug rather than replacing the
        // lamp.
        assertEquals("RW", Devices.homeAuthority(Kit.store(), home, guest, lamp));
        assertEquals("RW", Devices.homeAuthority(Kit.store(), home, guest, plug));
    }

    @Test
    public void handsAdminOverToAMember() {
        String guestPhone = Kit.phone();
        int guest = Kit.user(guestPhone);
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Pine House");
        Homes.addMember(home, guest, 3, 2);
        MemberActivity members = Kit.members("Pine House");
        View root = members.getWindow().getDecorView();

        // The hand-over takes three steps: confirm the prompt, pick the guest's row, then confirm
        // with 确定转让.
        Kit.tap(root, "转让管理员");
        Kit.tapInDialog("确定");
        Kit.tap(Kit.row(root, guestPhone), guestPhone);
        Kit.tap(root, "确定转让");
        // The guest must reach role 1, and the owner is then expected at 3, the role members were
        // given above.
        Kit.until("the hand-over", () -> Homes.role(home, guest) == 1);
        assertEquals(3, Homes.role(home, owner));
    }

    @Test
    public void aRefusedHandOverGivesTheMemberNoDevice() {
        String guestPhone = Kit.phone();
        int guest = Kit.user(guestPhone);
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Birch House");
        JsonObject lamp = Kit.device(owner, home, "prod-light", "Lamp");
        Homes.addMember(home, guest, 3, 2);
        // A home-link record for the lamp starts with an empty users array, so any access the
        // refused hand-over grants would show up there.
        JsonObject linked = Kit.store().put("homelink_devices", Kit.id(lamp),
                Json.obj("device_id", Kit.id(lamp), "home_id", Kit.id(home), "users", new JsonArray()));
        View root = Kit.members("Birch House").getWindow().getDecorView();
        // The lamp must be in the device cache before home-link handling is switched on, so the
        // hand-over sees the home's devices.
        Kit.until("the home's devices", () -> DeviceCacheManager.getInstance().getDeviceCacheHelper().containsKey(Kit.id(lamp)));
        // Home-link handling is switched on only after the screen has loaded.
        SmartHomeApplication.getSmartHomeConfig().getBuilder().setAliHomeLink(true);

        Kit.tap(root, "转让管理员");
        Kit.tapInDialog("确定");
        Kit.tap(Kit.row(root, guestPhone), guestPhone);
        Homes.member(home, owner).addProperty("role", 3); // meanwhile the owner is no longer admin
        Kit.tap(root, "确定转让");
        // Any toast counts as the refusal arriving; its wording is not checked.
        Kit.until("the refusal", () -> !Kit.toasts().isEmpty());
        // The guest keeps role 3 and the users array stays empty, so nothing from the failed
        // hand-over was applied.
        assertEquals(3, Homes.role(home, guest));
        assertEquals(0, linked.getAsJsonArray("users").size());
    }

    @Test
    public void invitesByQrCodeAndByPhone() {
        String guestPhone = Kit.phone();
        Kit.user(guestPhone);
        String ownerPhone = Kit.phone();
        int owner = Kit.user(ownerPhone);
        JsonObject home = Kit.home(owner, "Ash House");
        MemberActivity members = Kit.members("Ash House");
        View root = members.getWindow().getDecorView();

        // Inviting first shows the QR code route; the phone route is reached from that page.
        Kit.tap(root, "邀请成员");
        Kit.tap(root, "下一步");
        Kit.see(root, "请对方使用 App 扫描二维码加入家庭");
        // The QR invitation is stored without an account, which invite(home, null) matches.
        Kit.until("the QR invitation", () -> invite(home, null) != null);
        ImageView code = root.findViewById(R.id.iv_invite_code_qr_code);
        Kit.until("the QR code", () -> code.getDrawable() != null);

        Kit.tap(root, "使用手机号邀请");
        Kit.type((EditText) root.findViewById(R.id.et_phone_number), ownerPhone);
        Kit.tap(root, "邀请");
        // Inviting the owner's own phone is refused because that account is already in the home.
        Kit.toast("对方已是家庭成员");
        Kit.type((EditText) root.findViewById(R.id.et_phone_number), guestPhone);
        Kit.tap(root, "邀请");
        Kit.see(root, "已发送邀请等待对方确认");
        // Only the guest's phone produces a stored invitation carrying that account.
        assertNotNull(invite(home, guestPhone));
    }

    /** The home's pending invitation to this account (null: by QR code). */
    private static JsonObject invite(JsonObject home, String account) {
        for (JsonObject inv : Kit.store().where("home_invites", "home_id", Kit.id(home))) {
            // A row with no account field, or with JSON null there, counts as a QR invitation.
            boolean byQr = !inv.has("account") || inv.get("account").isJsonNull();
            // With account null, only QR rows match; otherwise a row must carry an account equal
            // to the one asked for, so invite(home, guestPhone) skips both QR rows and other
            // phones.
            if (account == null ? byQr : !byQr && account.equals(inv.get("account").getAsString())) {
                return inv;
            }
        }
        // Null means no matching invitation yet, which leaves the until checks above unmet.
        return null;
    }
}
