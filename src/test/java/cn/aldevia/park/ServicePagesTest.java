/*
 * Each test signs in the owner of the business park house, opens MainActivity there, taps one
 * service with Park.service, and waits with Park.next for the screen that service starts. When
 * that screen hosts fragments, Park.shown waits for the expected one to become visible. What the
 * screen shows is then checked against the rows the API server's store holds for the owner. qrText
 * reads QR images back into text with ZXing, and pickTime drives the date dialog's year wheel.
 */
package cn.aldevia.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import cn.aldevia.park.modules.monitor.view.PublicMonitorActivity;
import cn.aldevia.park.modules.servicepage.subpage.SubServicePageActivity;
import cn.aldevia.park.modules.servicepage.subpage.elevator.ElevatorControlFloorFragment;
import cn.aldevia.park.modules.servicepage.subpage.elevator.ElevatorControlServiceFragment;
import cn.aldevia.park.modules.servicepage.subpage.hotline.HotlineFragment;
import cn.aldevia.park.modules.servicepage.subpage.opendoor.QrCodeOpenDoorServiceFragment;
import cn.aldevia.park.modules.servicepage.subpage.visitor.SelectViaAreaActivity;
import cn.aldevia.park.modules.servicepage.subpage.visitor.VisitorAppointFragment;
import cn.aldevia.park.modules.servicepage.subpage.visitor.VisitorAppointQrCodeFragment;
import cn.aldevia.park.modules.servicepage.view.FaceCollectActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import com.elevator.blesdk.ElevatorBleSdk;
import standin.server.Json;
import standin.server.Store;

/**
 * The services that open their own pages, each tapped on the services tab of the owner, who is in
 * the business park: hotline, resident open-door QR code, visitor appointment, elevator call, face
 * photo for the door cameras and the public monitors.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {

    /**
     * Shares Park's servers, so store rows written by one test can still be there in later tests
     * of the same run.
     */
    @BeforeClass
    public static void servers() {
        Park.servers();
    }

    /**
     * Each test opens new screens, so the earlier ones must be destroyed first or they would react
     * to later server replies.
     */
    @After
    public void close() {
        Park.closeAll();
    }

    @Test
    public void hotlineListsTheNumbersAndDialsTheTappedOne() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "服务热线");
        SubServicePageActivity page = Park.next(main, SubServicePageActivity.class);
        View list = Park.shown(page, HotlineFragment.class).getView();
        assertTrue(AppTest.visibleTexts(list).containsAll(Arrays.asList("物业服务中心", "0755-00000001", "安保值班室", "工程维修部")));
        Park.tap(list, "安保值班室");
        // The tap must lead to ACTION_DIAL, which only fills in the dialler and needs no call
        // permission.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-00000002", dial.getDataString());
    }

    @Test
    public void residentQrCodeIsTheDoorCodeTheServerIssuedAndIsRenewedOnRequest() throws Exception {
        int uid = Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "二维码开门");
        SubServicePageActivity page = Park.next(main, SubServicePageActivity.class);
        View door = Park.shown(page, QrCodeOpenDoorServiceFragment.class).getView();
        AppTest.waitFor("the code", () -> AppTest.visibleTexts(door).contains("请将二维码对准门禁扫描区域，二维码10分钟内有效"));
        // The decoded text of the QR image is itself the key of a row in the qrcodes table, and
        // that row names the owner and the project.
        String first = qrText(door.findViewById(R.id.iv_qr_code_business_open_door));
        JsonObject code = AppTest.server().store().get("qrcodes", first);
        assertEquals(String.valueOf(uid), code.get("grantee_id").getAsString());
        assertEquals("p-park", code.get("project_id").getAsString());

        Park.tap(door, "刷新二维码");
        // Refreshing succeeds only once the decoded text differs from the first code.
        AppTest.waitFor("a new code", () -> !first.equals(qrText(door.findViewById(R.id.iv_qr_code_business_open_door))));
    }

    @Test
    public void visitorAppointmentGivesAPassForThePickedHouseAndSharesItBySms() {
        int uid = Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "访客预约");
        SubServicePageActivity page = Park.next(main, SubServicePageActivity.class);
        View form = Park.shown(page, VisitorAppointFragment.class).getView();
        // an untouched form can't be submitted
        assertFalse(form.findViewById(R.id.btn_visitor_appointment_submit).isEnabled());

        Park.click(form.findViewById(R.id.et_visitor_appointment_via_area_select));
        // The area picker opens on top of the service page, and picking a house writes its full
        // name back into the form field.
        SelectViaAreaActivity areas = Park.next(page, SelectViaAreaActivity.class);
        Park.tap(areas, "Demo Garden-Area 1-Building B-Unit 1-2F-202");
        assertEquals("Demo Garden-Area 1-Building B-Unit 1-2F-202",
                Park.<android.widget.EditText>view(form, R.id.et_visitor_appointment_via_area_select).getText().toString());
        Park.type(form, R.id.et_visitor_appointment_name, "Visitor Vee");
        Park.type(form, R.id.et_visitor_appointment_phone, "13900000009");
        pickTime(form, R.id.et_visitor_appointment_begin_date_select, 0);
        assertTrue(Park.<android.widget.EditText>view(form, R.id.et_visitor_appointment_begin_date_select).getText().toString()
                .startsWith(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()))); // the picked year and month
        // The end date is moved one year later than the begin date, which was left in the current
        // year.
        pickTime(form, R.id.et_visitor_appointment_end_date_select, 1);
        Park.tap(form, "提交");

        View pass = Park.shown(page, VisitorAppointQrCodeFragment.class).getView();
        List<JsonObject> visitors = AppTest.server().store().where("visitors", "user_id", uid);
        // Takes the last visitor row the store returns for the owner, since earlier tests may have
        // left rows too.
        JsonObject visitor = visitors.get(visitors.size() - 1);
        assertEquals("Visitor Vee", visitor.get("name").getAsString());
        assertEquals("13900000009", visitor.get("phone").getAsString());
        assertNotNull(AppTest.server().store().get("qrcodes", visitor.get("qr_code").getAsString()));
        assertTrue(AppTest.visibleTexts(pass).contains("Demo Garden-Area 1-Building B-Unit 1-2F-202"));

        Park.tap(pass, "分享给访客");
        // The share dialog's SMS option has to address the visitor's phone and put the pass link
        // with the project and visitor id into the message body.
        Park.tap(Park.dialog("短信"), "短信");
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(
                "/qrcode-share/#/qrcode-share?project_id=p-park&vistor_id=" + visitor.get("id").getAsString()));
    }

    @Test
    public void elevatorCallListsTheAuthorisedLiftAndCallsTheTappedFloor() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        // Bluetooth is switched on and earlier lift calls are cleared so that the count below only
        // sees this test's calls.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ElevatorBleSdk.clearCalls();
        // a lift of a tower where the owner has no house is not authorised for the owner
        Store store = AppTest.server().store();
        // Copies the T1 lift record under a new id in tower T2, where the owner has no house; the
        // list must leave this lift out.
        JsonObject tower = Json.put(store.get("elevators", "el-b-p-park-T1").deepCopy(), "build_id", "b-p-park-T2");
        store.put("elevators", "el-b-p-park-T2", Json.put(Json.put(Json.put(tower, "id", "el-b-p-park-T2"), "device_id", "el-b-p-park-T2"), "device_name", "Lift T2"));
        Park.service(main, "呼叫电梯");
        SubServicePageActivity page = Park.next(main, SubServicePageActivity.class);
        View lifts = Park.shown(page, ElevatorControlServiceFragment.class).getView();
        AppTest.waitFor("the lift in range", () -> AppTest.visibleTexts(lifts).containsAll(Arrays.asList("Lift T1", "正在扫描…")));
        assertFalse(AppTest.visibleTexts(lifts).toString(), AppTest.visibleTexts(lifts).contains("Lift T2"));
        // Once the scan period has run out, the scanning label is replaced by the scan button
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ElevatorBleSdk.SCAN_PERIOD_MS));
        assertNotNull(AppTest.find(lifts, "扫描电梯"));

        Park.tap(lifts, "Lift T1");
        View floors = Park.shown(page, ElevatorControlFloorFragment.class).getView();
        // Floors are listed from the top down, so tapping "2F" has to send floor number 2.
        assertEquals(Arrays.asList("3F", "2F", "1F"), AppTest.visibleTexts(floors.findViewById(R.id.rv_elevator)));
        Park.tap(floors, "2F");
        AppTest.waitFor("the call", () -> "开梯操作成功".equals(Park.toast()));
        assertEquals(1, ElevatorBleSdk.getCalls().size());
        assertEquals(2, ElevatorBleSdk.getCalls().get(0).floor);
        // The lift is called by the MAC address stored for it on the server, not by its record id.
        assertEquals(AppTest.server().store().get("elevators", "el-b-p-park-T1").get("mac").getAsString(),
                ElevatorBleSdk.getCalls().get(0).elevatorId);
    }

    @Test
    public void facePhotoIsTakenUploadedAndRegisteredForTheDoorCameras() throws Exception {
        int uid = Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "人脸采集");
        FaceCollectActivity face = Park.next(main, FaceCollectActivity.class);
        AppTest.waitFor("the stored state", () -> Park.texts(face).contains("尚未采集人脸"));

        Park.tap(face, "去采集");
        ShadowActivity.IntentForResult camera = shadowOf(face).getNextStartedActivityForResult();
        assertEquals("com.baidu.ocr.ui.camera.CameraActivity", camera.intent.getComponent().getClassName());
        // the camera screen writes the photo where it was asked to, and returns
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(camera.intent.getStringExtra("outputFilePath"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(face).receiveResult(camera.intent, Activity.RESULT_OK, new Intent(camera.intent));
        assertTrue(Park.texts(face).contains("人脸检测成功"));
        // a new photo started and given up leaves the one taken to be sent
        Park.tap(face, "去采集");
        // Giving up a second capture must keep the first photo, which is what gets submitted.
        shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        Park.tap(face, "提交");
        AppTest.waitFor("the registered face", () -> Park.texts(face).contains("人脸已采集"));
        Store store = AppTest.server().store();
        JsonObject material = store.where("face_materials", "person_id", String.valueOf(uid)).get(0);
        assertEquals("p-park", material.get("project_id").getAsString());
        String image = material.get("image_url").getAsString();
        assertTrue(image, image.startsWith(AppTest.server().url() + "/"));
        // The registered image URL points at the server and does not reuse the local file name.
        assertFalse(image.contains(new File(camera.intent.getStringExtra("outputFilePath")).getName()));
        // Exactly one upload happened, and decoding it gives back the 64-pixel width of the photo
        // that was taken.
        assertEquals(1, store.all("files").size());
        byte[] sent = Base64.getDecoder().decode(store.all("files").iterator().next().get("data").getAsString());
        assertEquals(photo.getWidth(), ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
    }

    @Test
    public void publicMonitorsListTheCamerasOfTheOwnersProjects() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "视频监控");
        PublicMonitorActivity monitors = Park.next(main, PublicMonitorActivity.class);
        // The list has to show cameras from every one of the owner's projects, not only the
        // current one.
        AppTest.waitFor("the cameras", () -> Park.texts(monitors).containsAll(
                Arrays.asList("Gate camera A", "Gate camera B", "Gate camera T1")));
    }

    /** Opens the date field's picker, turns the year wheel {@code years} on and confirms. */
    private static void pickTime(View form, int field, int years) {
        Park.click(form.findViewById(field));
        View picker = Park.dialog("确定");
        // The first NumberPicker in layout order is taken to be the year wheel.
        NumberPicker year = Park.all(picker, NumberPicker.class).get(0);
        year.setValue(year.getValue() + years);
        Park.tap(picker, "确定");
    }

    /** The text of the QR code the image shows. */
    static String qrText(ImageView image) {
        try {
            // The image has to hold a BitmapDrawable; its ARGB pixels are read row by row, using
            // the width as the stride.
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // Any failure, whether the drawable is of the wrong type or the code can't be read,
            // becomes an AssertionError that carries the cause.
            throw new AssertionError("no readable QR code: " + e, e);
        }
    }
}
