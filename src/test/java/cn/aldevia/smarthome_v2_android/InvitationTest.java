/*
 * Each test creates an owner, a home and other users on the server, then answers dialogs in the
 * app. It acts for users other than the app's own through Kit.call, which sends HTTP requests with
 * their sessions. The app runs as the user made last by Kit.user, which is why owner and guest are
 * made in a different order from test to test. Results are read from the server's home roles and
 * invite records as well as from dialogs, toasts and the tab.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import standin.server.Homes;

/**
 * Answering an invitation on the smart-home tab: one scanned from a QR code, one pushed by the server
 * after an invitation by phone, and a house hand-over scanned from a QR code; the pushed member changes
 * (the inviter's QR code page on an accept, the removed member's dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationTest {

    /**
     * What the tab shows for a user with no home; it is used to wait for the tab and, after a
     * refusal, to check that nothing was joined.
     */
    private static final String NO_HOME = "您还没有家庭，认证房屋后即可使用智能家居";

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void acceptsAnInvitationScannedFromAQrCode() {
        String ownerPhone = Kit.phone();
        int owner = Kit.user(ownerPhone);
        JsonObject home = Kit.home(owner, "Birch House");
        JsonObject mode = new JsonObject();
        // Mode 2 carries no account, unlike the phone invitation (mode 1) below. Role 3 is the
        // role the guest holds after accepting, and the returned invite_id goes into the scanned
        // payload.
        mode.addProperty("mode", 2);
        mode.addProperty("role", 3);
        String inviteId = Kit.call(owner, "POST", "/v3/realty-master-data/homes/" + Kit.id(home) + "/invite", mode)
                .getAsJsonObject("data").get("invite_id").getAsString();
        int guest = Kit.user();
        HomeFragment tab = Kit.homeTab(NO_HOME);

        // what the scanner hands over after reading the inviter's QR code
        QrCodeParserHandler.parserQrCodes("{\"qrCodeTag\":\"inviteHomeMember\",\"inviteId\":\"" + inviteId
                + "\",\"homeId\":\"" + Kit.id(home) + "\",\"homeName\":\"Birch House\"}");
        Kit.see(Kit.dialog().getWindow().getDecorView(), "您被邀请加入家庭“Birch House”，是否加入？");
        Kit.tapInDialog("确定");
        Kit.toast("您已加入家庭“Birch House”");
        Kit.see(tab.getView(), "Birch House");
        assertEquals(3, Homes.role(home, guest));

        // the owner removes the new member: his app tells him at once
        Kit.call(owner, "DELETE", "/v2/homes/" + Kit.id(home) + "/members/" + guest, null);
        String removed = "您已被" + ownerPhone + "移出家庭“Birch House”";
        Kit.until("the removal dialog", () -> AppTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), removed) != null);
    }

    @Test
    public void theInvitersQrCodePageTurnsToSuccessWhenTheInvitationIsAccepted() {
        // Guest first, owner last: here the app runs as the owner, whose members screen creates
        // the QR invitation.
        int guest = Kit.user();
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Fir House");
        View root = Kit.members("Fir House").getWindow().getDecorView();
        Kit.tap(root, "邀请成员");
        Kit.tap(root, "下一步");
        // The invitation appears as a home_invites record, and its id is what the guest's accept
        // sends, in place of reading the QR image.
        Kit.until("the QR invitation", () -> Kit.store().first("home_invites", "home_id", Kit.id(home)) != null);
        JsonObject accept = new JsonObject();
        accept.add("invite_id", Kit.store().first("home_invites", "home_id", Kit.id(home)).get("id"));
        Kit.call(guest, "POST", "/v3/realty-master-data/homes/" + Kit.id(home) + "/invite/accept", accept);
        Kit.see(root, "成员已接收您的邀请, 成功加入您的家庭");
    }

    @Test
    public void deniesAnInvitationPushedAfterAnInvitationByPhone() {
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Cedar House");
        String guestPhone = Kit.phone();
        int guest = Kit.user(guestPhone);
        HomeFragment tab = Kit.homeTab(NO_HOME);

        JsonObject byPhone = new JsonObject();
        byPhone.addProperty("account", guestPhone);
        byPhone.addProperty("mode", 1);
        Kit.call(owner, "POST", "/v3/realty-master-data/homes/" + Kit.id(home) + "/invite", byPhone);
        // Kit.dialog throws AssertionError while no dialog shows, so catching it keeps the wait
        // polling until the pushed invitation's dialog offers "拒绝".
        Kit.until("the invitation dialog", () -> {
            try {
                return AppTest.find(Kit.dialog().getWindow().getDecorView(), "拒绝") != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        Kit.tapInDialog("拒绝");
        Kit.toast("您已拒绝加入家庭“Cedar House”");
        JsonObject invite = Kit.store().first("home_invites", "account", guestPhone);
        assertNotNull(invite);
        // State 2 marks the refused invitation, and role 0 shows the guest did not join the home.
        assertEquals(2, invite.get("state").getAsInt());
        assertEquals(0, Homes.role(home, guest));
        Kit.see(tab.getView(), NO_HOME);
    }

    @Test
    public void acceptsAHouseHandOverScannedFromAQrCode() {
        int owner = Kit.user();
        JsonObject home = Kit.home(owner, "Maple House");
        String transferId = Kit.call(owner, "POST", "/v3/realty-master-data/homes/" + Kit.id(home) + "/manager/transfer",
                new JsonObject()).getAsJsonObject("data").get("invite_id").getAsString();
        // The heir has a home of his own, so the tab opens showing it rather than the no-home
        // text.
        int heir = Kit.user();
        Kit.home(heir, "Own House");
        Kit.homeTab("Own House");

        QrCodeParserHandler.parserQrCodes("{\"qrCodeTag\":\"houseTransfer\",\"transferId\":\"" + transferId
                + "\",\"homeId\":\"" + Kit.id(home) + "\",\"houseName\":\"Maple House\",\"houseOwner\":\"Owner\"}");
        Kit.see(Kit.dialog().getWindow().getDecorView(), "Owner 邀请您成为“Maple House”的户主，是否接受？");
        Kit.tapInDialog("接受");
        Kit.toast("您已成为“Maple House”的户主");
        // Accepting swaps the roles: the heir becomes 1 and the former owner 3.
        assertEquals(1, Homes.role(home, heir));
        assertEquals(3, Homes.role(home, owner));
    }
}
