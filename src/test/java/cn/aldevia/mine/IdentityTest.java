/*
 * Drives identity verification through the app's real screens against a local test server, then
 * checks what the server's store holds. Each test signs in with its own phone number, opens the
 * mine tab and walks a path: ID-card photos and form, another document type, or the status pages
 * as a reviewer changes the record. The two private helpers chain together: applyWithIdCard calls
 * photograph once per card side, and photograph routes the OCR camera screen through the device
 * capture intent and back. Results between screens are handed back by hand with Screens.answer, so
 * each caller must answer requests in the order the screens started them.
 */
package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.List;

import cn.aldevia.mine.identity.view.IdCardSuccessActivity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.identity.view.IdentityFailedActivity;
import cn.aldevia.mine.identity.view.IdentityStatusActivity;
import cn.aldevia.mine.identity.view.OtherIdentityActivity;
import cn.aldevia.mine.identity.view.OtherSuccessActivity;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** Identity verification from the mine tab's first row: ID card photos, other documents, the status pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdentityTest {

    /**
     * Starts the shared test server once, before any test in the class signs in.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    /**
     * Closes every screen opened by the test so the next test starts from a fresh mine tab.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void idCardPhotographedUploadedAndApplied() {
        // The returned user id is the key used below to find this user's rows in the server store.
        int uid = AppTest.signIn("13900000111", "abc12345");
        MainActivity main = Screens.mineTab("13900000111");
        IdentityActivity identity = applyWithIdCard(main);
        IdCardSuccessActivity done = Screens.next(identity, IdCardSuccessActivity.class);
        Screens.waitText(done, "您的实名认证资料已提交，工作人员将在1-3个工作日内完成审核");
        // Queries the store for this user's certificates; exactly one row proves a single
        // submission was made.
        List<JsonObject> applied = AppTest.server().store().where("identity_certificates", "user_id", uid);
        assertEquals(1, applied.size());
        JsonObject config = applied.get(0).getAsJsonObject("config");
        // Both photo keys in the submitted config show that the front and back uploads were both
        // attached.
        assertTrue(config.has("certificate_id_front") && config.has("certificate_id_back"));
        Screens.click(done, "完成");
        // The success screen's result code is fed to the identity screen's pending request, which
        // is what lets the identity screen finish and return to the mine tab.
        Screens.answer(identity, shadowOf(identity).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), null);
        assertTrue(identity.isFinishing());
        Screens.waitText(main, "审核中");
    }

    /** From the mine tab: the ID-card form, both sides photographed, name and number typed; submitted. */
    private static IdentityActivity applyWithIdCard(MainActivity main) {
        Screens.click(main, "实名认证");
        IdentityActivity identity = Screens.next(main, IdentityActivity.class);
        photograph(identity, R.id.cv_identify_card_front);
        photograph(identity, R.id.cv_identify_card_back);
        Screens.type(identity, R.id.et_user_name, "张三");
        Screens.type(identity, R.id.et_identity_id, "11010519491231002X");
        // Polls until the submit button is enabled, which the label ties to both photos having
        // uploaded; submitting any earlier would not go through.
        AppTest.waitFor("both photos uploaded", () -> identity.findViewById(R.id.btn_submit).isEnabled());
        Screens.click(identity, R.id.btn_submit);
        return identity;
    }

    /** The automatic ID check (setting mine.identify.auto): a valid card passes at once. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void idCardCheckedAutomatically() {
        // With lazy loading the application is created on first use rather than before the test,
        // so the setting passed to startAs can be in place first.
        Screens.startAs(ShellApplication.KEY_MINE_AUTO_IDENTIFY);
        AppTest.signIn("13900000114", "abc12345");
        MainActivity main = Screens.mineTab("13900000114");
        // Unlike the reviewed path, the success page says the check passed outright, and the mine
        // tab then reads 已实名 instead of 审核中.
        Screens.waitText(Screens.next(applyWithIdCard(main), IdCardSuccessActivity.class), "实名认证成功");
        Screens.waitText(main, "已实名");
    }

    /** Taps a card, and the camera (the OCR screen's stand-in, then the device's camera app) takes the photo. */
    private static void photograph(IdentityActivity identity, int card) {
        Screens.click(identity, card);
        // The card tap must have started the OCR camera for a result; that intent is also what the
        // identity screen is answered on later.
        Intent toCamera = shadowOf(identity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        // The content type tells the camera which side it is shooting: IDCardFront for the front
        // card view, IDCardBack for any other.
        assertEquals(card == R.id.cv_identify_card_front ? "IDCardFront" : "IDCardBack", toCamera.getStringExtra("contentType"));
        CameraActivity camera = Screens.open(CameraActivity.class, toCamera);
        // The OCR camera screen itself hands off to the system capture intent.
        Intent capture = Screens.started(camera, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo file has to exist at the path the identity screen asked for before the capture
        // is answered, since the camera then reads that file.
        Screens.photo(new File(toCamera.getStringExtra("outputFilePath")));
        Screens.answer(camera, capture, Activity.RESULT_OK, null);
        // Whatever result code and intent the camera screen set are passed back unchanged to the
        // identity screen.
        Screens.answer(identity, toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void otherDocumentType() {
        int uid = AppTest.signIn("13900000112", "abc12345");
        MainActivity main = Screens.mineTab("13900000112");
        Screens.click(main, "实名认证");
        IdentityActivity identity = Screens.next(main, IdentityActivity.class);
        Screens.click(identity, "使用其他证件认证");
        OtherIdentityActivity other = Screens.next(identity, OtherIdentityActivity.class);
        Screens.type(other, R.id.et_user_name, "李四");
        Screens.click(other, R.id.et_identity_type);
        // Tapping the type field opens a choice dialog; picking 护照 is what makes the stored
        // certificate_type 2 below.
        Screens.clickInDialog("护照");
        Screens.type(other, R.id.et_identity_id, "E12345678");
        Screens.click(other, R.id.btn_submit);
        OtherSuccessActivity done = Screens.next(other, OtherSuccessActivity.class);
        // The summary page lists the name, the chosen type and the number on three lines.
        Screens.waitText(done, "姓名：李四\n证件类型：护照\n证件号码：E12345678");
        JsonObject applied = AppTest.server().store().where("identity_certificates", "user_id", uid).get(0);
        assertEquals(2, applied.get("certificate_type").getAsInt());
        assertEquals("E12345678", applied.get("certificate_id").getAsString());
        // 完成 ends the path as the ID card's does: back on the mine tab, which shows the pending review
        Screens.click(done, "完成");
        Screens.answer(other, shadowOf(other).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), null);
        // Two answers are needed because the path is two screens deep: the success page answers
        // the other-document screen, which in turn answers the identity screen.
        Screens.answer(identity, shadowOf(identity).getNextStartedActivityForResult().intent, shadowOf(other).getResultCode(), null);
        assertTrue(identity.isFinishing());
        Screens.waitText(main, "审核中");
    }

    @Test
    public void statusPagesFollowTheReview() {
        int uid = AppTest.signIn("13900000113", "abc12345");
        // Seeds a certificate with status 1, which the mine tab shows as 审核中.
        Screens.identityOnServer(uid, "王五", "11010519491231002X", 1);
        MainActivity main = Screens.mineTab("13900000113");
        Screens.waitText(main, "审核中");
        Screens.click(main, "实名认证");
        IdentityStatusActivity pending = Screens.next(main, IdentityStatusActivity.class);
        Screens.waitText(pending, "实名认证审核中");

        // the reviewer rejects it: the failure page offers to resubmit, with the form filled in
        AppTest.server().store().where("identity_certificates", "user_id", uid).get(0).addProperty("status", 3);
        // A fresh mine tab is opened so the changed status is loaded from the server rather than
        // read from the earlier screen.
        MainActivity again = Screens.mineTab("13900000113");
        Screens.waitText(again, "审核失败");
        Screens.click(again, "实名认证");
        IdentityStatusActivity status = Screens.next(again, IdentityStatusActivity.class);
        // For a rejected record the status screen goes straight on to the failure page.
        IdentityFailedActivity failed = Screens.next(status, IdentityFailedActivity.class);
        Screens.waitText(failed, "审核失败");
        Screens.click(failed, "重新提交");
        IdentityActivity resubmit = Screens.next(failed, IdentityActivity.class);
        // The resubmit form is prefilled from the rejected record, so the name and number match
        // what was seeded.
        assertEquals("王五", ((EditText) resubmit.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("11010519491231002X", ((EditText) resubmit.findViewById(R.id.et_identity_id)).getText().toString());

        // passed: the details, masked
        AppTest.server().store().where("identity_certificates", "user_id", uid).get(0).addProperty("status", 2);
        MainActivity third = Screens.mineTab("13900000113");
        Screens.waitText(third, "已实名");
        Screens.click(third, "实名认证");
        IdentityStatusActivity passed = Screens.next(third, IdentityStatusActivity.class);
        // The expected masks keep only the last character of the name (王五 gives *五) and the first
        // and last of the 18-character number, with the 16 in between starred.
        Screens.waitText(passed, "*五");
        Screens.waitText(passed, "1****************X");
    }
}
