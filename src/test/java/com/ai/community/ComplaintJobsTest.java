/*
 * Drives the complaint screens under Robolectric against a server that the class starts once and
 * all three tests share. The first test files a complaint with an album photo. Its first submit
 * points the upload at an unreachable address, and its second submit sends it for real; the test
 * then follows the complaint into the records and the detail. The second test has staff mark a
 * complaint handled, then rates it and checks the stored rating. The third files twelve complaints
 * and checks that the records list has no duplicate after a return from the detail.
 */
package com.ai.community;

import static com.ai.community.CommunityTestSupport.clickRow;
import static com.ai.community.CommunityTestSupport.follow;
import static com.ai.community.CommunityTestSupport.layout;
import static com.ai.community.CommunityTestSupport.open;
import static com.ai.community.CommunityTestSupport.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ai.community.remoteapi.MyRequestService;
import com.ai.community.ui.complain.ComplainActivity;
import com.ai.community.ui.complain.ComplainRecordActivity;
import com.ai.community.ui.complain.ComplaintDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/** Complaints: submit with a photo, see it in the records and the detail; evaluate a handled one. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintJobsTest {

    /**
     * One server for the whole class: startServer creates it before the first test and stopServer
     * stops it after the last.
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
        CommunityTestSupport.resetRequestManager();
    }

    /**
     * Builds the intent that every complaint screen is opened with, carrying the community, user
     * and phone extras from CommunityTestSupport; the third test replaces telNo on the returned
     * intent with putExtra.
     */
    private static Intent start(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("communityCode", CommunityTestSupport.COMMUNITY)
                .putExtra("userId", CommunityTestSupport.USER)
                .putExtra("telNo", CommunityTestSupport.PHONE);
    }

    @Test
    public void complaintWithPhotoShowsInRecordsAndDetail() throws Exception {
        ComplainActivity form = open(ComplainActivity.class, start(ComplainActivity.class));
        // The submit button is expected to be enabled as soon as the form opens with the user
        // extras, before any field is filled.
        assertTrue("login enables submit", form.submitButton.isEnabled());

        form.findViewById(R.id.complaint_type).performClick();
        // Position 2 in the type popup is expected to set the type label to 物业服务, which the detail
        // screen has to show again at the end of the test.
        form.typePopupWindow.popup.performItemClick(2);
        assertEquals("物业服务", form.typeText.getText().toString());

        // a photo from the album
        form.findViewById(R.id.complaint_imagebutton).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the photo-source dialog is the album choice; the click makes the form
        // start a picker for a result, which the next line takes from the shadow.
        source.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        // Writes a blank 64 by 48 RGB JPEG into the cache directory, so that the form receives a
        // real, decodable image file rather than an empty one.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the work the form posted to the main looper while handling the picked photo, so
        // picUrls holds it before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, form.picUrls.size());

        form.contentEdit.setText("楼道灯坏了");
        // the photo upload fails: no complaint goes out, the form keeps the photo
        System.setProperty("community.server", "http://127.0.0.1:1");
        form.submitButton.performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the test builds MyRequestService and calls
        // onHandleIntent itself on the recorded intent to carry out the failing upload.
        Robolectric.buildService(MyRequestService.class, upload).create().get().onHandleIntent(upload);
        System.setProperty("community.server", server.url());
        pump();
        // The form stays open and keeps its single photo, so the second submit still has the
        // picture to upload.
        assertFalse(form.isFinishing());
        assertEquals(1, form.picUrls.size());

        // Same form, now with the real server address: this submit is expected to upload the photo
        // and send the complaint.
        form.submitButton.performClick();
        pump();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的投诉已提交"));

        ComplainRecordActivity records = follow(form, ComplainRecordActivity.class);
        assertEquals(1, records.adapter.getItemCount());
        assertEquals("楼道灯坏了", records.adapter.complains.get(0).complainContent);
        // A new complaint is listed with the state name 待受理 until staff act on it.
        assertEquals("待受理", records.adapter.complains.get(0).stateName);

        clickRow(records, records.recyclerView.recyclerView, 0);
        ComplaintDetailActivity detail = follow(records, ComplaintDetailActivity.class);
        assertEquals("楼道灯坏了", ((TextView) detail.findViewById(R.id.tv_complaint_content)).getText().toString());
        assertEquals("物业服务", ((TextView) detail.findViewById(R.id.complaint_detail_type)).getText().toString());
        // The first image slot is shown because the complaint carries the uploaded picture.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.complaint_detail_image1).getVisibility());
        // the photo was uploaded and is served back at the URL the complaint carries
        byte[] served = CommunityTestSupport.get(detail.complaint.pictureUrlList.get(0).entireUrl);
        assertTrue(served.length > 0);
    }

    @Test
    public void handledComplaintIsEvaluated() throws Exception {
        ComplainActivity form = open(ComplainActivity.class, start(ComplainActivity.class));
        form.contentEdit.setText("电梯异响");
        form.submitButton.performClick();
        pump();
        ComplainRecordActivity records = follow(form, ComplainRecordActivity.class);
        String id = records.adapter.complains.get(0).complaintId;
        // Acts as staff on the server: state 2 with a dealRes reply is what the detail must show
        // as the handling result, with the evaluation button.
        CommunityTestSupport.staff(server, "/pms/staff/complaint/" + id, "{\"state\":\"2\",\"dealRes\":\"已安排检修\"}");

        // from the host: records log in first
        records = open(ComplainRecordActivity.class, start(ComplainRecordActivity.class));
        clickRow(records, records.recyclerView.recyclerView, 0);
        ComplaintDetailActivity detail = follow(records, ComplaintDetailActivity.class);
        assertEquals("已安排检修", ((TextView) detail.findViewById(R.id.tv_complaint_back_content)).getText().toString());
        // The commit button is visible for a handled complaint that has not been rated yet.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_commit).getVisibility());

        detail.ratingBar.setRating(4);
        detail.commentEdit.setText("处理及时");
        detail.findViewById(R.id.btn_commit).performClick();
        pump();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Reopened from a fresh intent, so the list is fetched again and shows the evaluated
        // state.
        records = open(ComplainRecordActivity.class, start(ComplainRecordActivity.class));
        assertEquals("已评价", records.adapter.complains.get(0).stateName);
        clickRow(records, records.recyclerView.recyclerView, 0);
        detail = follow(records, ComplaintDetailActivity.class);
        assertEquals("处理及时", detail.commentEdit.getText().toString());
        assertEquals(4f, detail.ratingBar.getRating(), 0.01f);
        // Once the complaint is rated, the stored comment and four stars are shown and the commit
        // button is hidden, so no second rating is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_commit).getVisibility());
    }

    @Test
    public void recordsShowEachComplaintOnceAfterComingBackFromADetail() {
        // The forms and the records screen in this test all use this phone instead of
        // CommunityTestSupport.PHONE.
        String phone = "13800000012";
        for (int i = 0; i < 12; i++) {
            ComplainActivity form = open(ComplainActivity.class, start(ComplainActivity.class).putExtra("telNo", phone));
            form.contentEdit.setText("投诉" + i);
            form.submitButton.performClick();
            pump();
        }
        // Built through an ActivityController rather than open, because the test later drives this
        // screen's lifecycle itself.
        ActivityController<ComplainRecordActivity> screen = Robolectric.buildActivity(ComplainRecordActivity.class,
                start(ComplainRecordActivity.class).putExtra("telNo", phone)).setup();
        pump();
        ComplainRecordActivity records = screen.get();
        layout(records);
        // layout gives the rows a size first; the test expects all twelve complaints to be listed
        // after this load-more check has run.
        records.recyclerView.checkLoadMore();
        pump();
        assertEquals(12, records.adapter.getItemCount());

        clickRow(records, records.recyclerView.recyclerView, 0);
        follow(records, ComplaintDetailActivity.class);
        // Replays leaving for the detail and coming back: pause, stop, restart, start and resume
        // on the same records instance.
        screen.pause().stop().restart().start().resume();
        pump();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < records.adapter.getItemCount(); i++) {
            ids.add(records.adapter.complains.get(i).complaintId);
        }
        // Equal sizes mean no complaintId occurs twice; if rows were added again on return without
        // the old ones being cleared, the set would be smaller than the count.
        assertEquals(records.adapter.getItemCount(), ids.size());
    }
}
