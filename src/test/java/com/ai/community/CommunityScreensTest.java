/*
 * Opens community screens in Robolectric through CommunityTestSupport.open. That call sets up each
 * activity, runs its pending requests against the local server and lays its window out. The tests
 * then drive the screens by clicks and by the intents the shadows record. The server starts once
 * for the class, and each test first clears the request manager. The tests read screen fields
 * directly: photo paths, dialogs and edit texts. They answer for other apps with receiveResult,
 * and idle the main looper wherever work is posted.
 */
package com.ai.community;

import static com.ai.community.CommunityTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ai.community.ui.complain.ComplainActivity;
import com.ai.community.ui.cost.PaymentConfirmOrderActivity;
import com.ai.community.ui.photo.PhotoViewPagerActivity;
import com.ai.community.ui.repair.RepairTypeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/** The launcher, the camera, the dictation dialog, the photo viewer and the confirm-order screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    /**
     * Shared by all tests; the viewer test builds its picture URLs from its url().
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Drops the previous test's request manager, so each test gets one made for its own
        // application.
        CommunityTestSupport.resetRequestManager();
    }

    private static ComplainActivity complainForm() {
        return open(ComplainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class)
                .putExtra("communityCode", CommunityTestSupport.COMMUNITY)
                .putExtra("userId", CommunityTestSupport.USER)
                .putExtra("telNo", CommunityTestSupport.PHONE));
    }

    @Test
    public void launcherStartsTheScreensWithTheSettingsUser() {
        // The launcher takes the community, user and phone from these system properties. The
        // finally block clears them so they do not carry over into other tests in the same JVM.
        System.setProperty("community.code", "200002");
        System.setProperty("community.user_id", "u-launch");
        System.setProperty("community.phone", "13900000000");
        try {
            CommunityLauncherActivity launcher = open(CommunityLauncherActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CommunityLauncherActivity.class));
            launcher.findViewById(R.id.btn_community_repair).performClick();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(RepairTypeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("200002", next.getStringExtra("communityCode"));
            assertEquals("u-launch", next.getStringExtra("userId"));
            assertEquals("13900000000", next.getStringExtra("telNo"));

            RepairTypeActivity types = open(RepairTypeActivity.class, next);
            assertEquals(View.VISIBLE, types.rightTextView.getVisibility());
            // The company code comes from the community code with a WY prefix: 200002 gives
            // WY200002.
            assertEquals("WY200002", types.companyCode);
        } finally {
            System.clearProperty("community.code");
            System.clearProperty("community.user_id");
            System.clearProperty("community.phone");
        }
    }

    @Test
    public void cameraPhotoIsCompressedIntoTheForm() throws Exception {
        ComplainActivity form = complainForm();
        form.findViewById(R.id.complaint_imagebutton).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the source dialog is the camera choice, as the next started activity shows.
        source.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo target goes out as a content URI, since Android rejects file URIs handed to
        // other apps.
        assertEquals("content", ((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // the camera app writes the picture where it was asked to
        File shot = new File(form.photoHelper.imagePath);
        // Writes a real 80 by 60 JPEG, so the compression step has a decodable image at the path
        // the helper chose.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The camera returns no data intent; the form works from the path it stored before
        // launching.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Runs whatever the result handling posted to the main thread before the form's picture
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();

        String stored = form.picUrls.get(0);
        assertTrue(stored, new File(stored).getName().startsWith("compressor_"));
        assertTrue(new File(stored).length() > 0);
        assertFalse("the camera file is replaced by the compressed one", shot.exists());
        assertEquals(View.VISIBLE, form.image1.getVisibility());
    }

    @Test
    public void dictationDialogRunsToNoSpeechAndHandsBackTheText() {
        // Every media file reports a 150 ms duration, so the start tone ends well within the five
        // seconds advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ComplainActivity form = complainForm();
        form.contentEdit.setText("门口");
        form.findViewById(R.id.complaint_invoice).performClick();
        assertTrue(form.invoiceDialog.isShowing());

        // start tone, then listening; no speech comes within the VAD_BOS time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, form.invoiceDialog.noSpeakingLayout.getVisibility());

        // Cancel still hands the recognized text back, appended to what the field held: 门口 plus
        // 有垃圾 gives 门口有垃圾.
        form.invoiceDialog.resultText.append("有垃圾");
        form.invoiceDialog.findViewById(R.id.dialog_voice_recognition_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.invoiceDialog.isShowing());
        assertEquals("门口有垃圾", form.contentEdit.getText().toString());
    }

    @Test
    public void photoViewerPagesThroughThePictures() {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(server.url() + "/v2/x-file/a", server.url() + "/v2/x-file/b"));
        PhotoViewPagerActivity viewer = open(PhotoViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class)
                        .putExtra("pic", pics).putExtra("position", 1));
        // Position 1 opens on the second picture, so the title reads 2/2. Moving to page 0 changes
        // it to 1/2, a one-based index over the count.
        assertEquals("2/2", viewer.titleText.getText().toString());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("1/2", viewer.titleText.getText().toString());
    }

    @Test
    public void confirmOrderLimitsTheAmountAndTakesTheInvoice() {
        PaymentConfirmOrderActivity order = open(PaymentConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentConfirmOrderActivity.class));
        // The amount field turns 12345.678 into 1234.67, keeping four integer digits and two
        // decimals.
        order.amountEdit.setText("12345.678");
        assertEquals("1234.67", order.amountEdit.getText().toString());

        order.typeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(order.bottomSheetDialog.isShowing());
        androidx.recyclerview.widget.RecyclerView meters = order.bottomSheetDialog.findViewById(R.id.recycler_popup_window);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the sheet's
        // list is measured and laid out by hand first.
        meters.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        meters.layout(0, 0, 720, 1200);
        assertEquals("测试费项0", ((TextView) meters.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Picking row 3 closes the sheet and puts that row's label into the type field.
        meters.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(order.bottomSheetDialog.isShowing());
        assertEquals("测试费项3", order.typeText.getText().toString());

        order.invoiceText.performClick();
        ShadowActivity.IntentForResult invoice = shadowOf(order).getNextStartedActivityForResult();
        // The screen starts the invoice title picker under request code 402.
        assertEquals(402, invoice.requestCode);
        // The reply carries the title under result and its id under resultId; only the title is
        // checked in the field.
        shadowOf(order).receiveResult(invoice.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "张三").putExtra("resultId", "hisId"));
        assertTrue(order.invoiceText.getText().toString().contains("张三"));
    }
}
