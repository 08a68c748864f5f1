/*
 * Walks the repair flow under Robolectric against a server shared by the class. report picks the
 * first category, submits the form and lands on the records; detail reopens one order from a fresh
 * intent. CommunityTestSupport.staff moves an order on between those two steps. The first test
 * follows an order into its first progress step; the second takes the order to a finished state,
 * rates it and checks the stored evaluation.
 */
package com.ai.community;

import static com.ai.community.CommunityTestSupport.clickRow;
import static com.ai.community.CommunityTestSupport.follow;
import static com.ai.community.CommunityTestSupport.open;
import static com.ai.community.CommunityTestSupport.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ai.community.ui.repair.InitiateRepairActivity;
import com.ai.community.ui.repair.RepairDetailActivity;
import com.ai.community.ui.repair.RepairRecordActivity;
import com.ai.community.ui.repair.RepairTypeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Repairs: report a fault and follow its progress; evaluate a finished order. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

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

    /** Categories, then the form: the first house is preselected; submit opens the records. */
    private RepairRecordActivity report(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairTypeActivity.class)
                .putExtra("communityCode", CommunityTestSupport.COMMUNITY)
                .putExtra("userId", CommunityTestSupport.USER)
                .putExtra("telNo", CommunityTestSupport.PHONE);
        RepairTypeActivity types = open(RepairTypeActivity.class, intent);
        // Four repair categories are listed; row 0 is the one the form then shows as 水电维修.
        assertEquals(4, types.adapter.getItemCount());
        clickRow(types, types.findViewById(R.id.recycler_view), 0);

        InitiateRepairActivity form = follow(types, InitiateRepairActivity.class);
        assertEquals("水电维修", form.typeText.getText().toString());
        // The address field is filled from the user's first house without any input.
        assertEquals("1栋1单元101", form.addressEdit.getText().toString());
        form.descEdit.setText(text);
        form.commitButton.performClick();
        pump();
        // Committing is expected to start the records screen, which is returned to the caller.
        return follow(form, RepairRecordActivity.class);
    }

    /**
     * Opens the detail straight from an intent carrying repairId, so it loads the order's current
     * state after a staff change.
     */
    private RepairDetailActivity detail(String repairId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class)
                .putExtra("repairId", repairId)
                .putExtra("communityCode", CommunityTestSupport.COMMUNITY)
                .putExtra("userId", CommunityTestSupport.USER)
                .putExtra("telNo", CommunityTestSupport.PHONE);
        return open(RepairDetailActivity.class, intent);
    }

    @Test
    public void reportedFaultShowsItsProgress() throws Exception {
        RepairRecordActivity records = report("厨房水管漏水");
        // newest first
        assertEquals("1", records.adapter.records.get(0).repairState);

        clickRow(records, records.recyclerView.recyclerView, 0);
        RepairDetailActivity detail = follow(records, RepairDetailActivity.class);
        assertEquals("厨房水管漏水", detail.contentText.getText().toString());
        // A new order has no first progress step yet.
        assertEquals(0, detail.step1Layout.getChildCount());

        // Staff set state 2 with a repairer and a note; the detail must be opened again to show
        // the change.
        CommunityTestSupport.staff(server, "/pms/staff/repair/" + detail.repairId,
                "{\"state\":\"2\",\"maintPerson\":\"张师傅\",\"distIns\":\"下午上门\"}");
        detail = detail(detail.repairId);
        assertEquals(1, detail.step1Layout.getChildCount());
        assertEquals("张师傅", ((TextView) detail.findViewById(R.id.order_detail_step_1_repairer)).getText().toString());
        // The first step is shown, selected and named with the repairer, while the second step
        // stays empty.
        assertTrue(detail.step1State.isSelected());
        assertEquals(0, detail.step2Layout.getChildCount());
    }

    @Test
    public void finishedOrderIsEvaluated() throws Exception {
        RepairRecordActivity records = report("门锁坏了");
        String id = records.adapter.records.get(0).repairId;
        CommunityTestSupport.staff(server, "/pms/staff/repair/" + id, "{\"state\":\"2\",\"maintPerson\":\"李师傅\"}");
        // Two staff changes applied in order, 2 then 5, the second with the note of the finished
        // work.
        CommunityTestSupport.staff(server, "/pms/staff/repair/" + id, "{\"state\":\"5\",\"repairsNote\":\"已更换门锁\"}");

        RepairDetailActivity detail = detail(id);
        // State 5 is shown as 完工 in the second step.
        assertEquals("完工", ((TextView) detail.findViewById(R.id.order_detail_step_2_repair_state)).getText().toString());
        detail.ratingBar.setRating(4);
        detail.evaluationEdit.setText("师傅很专业");
        // a tap at the right edge of the unfocused field, where no clear icon shows, keeps the text
        int x = detail.evaluationEdit.getWidth() - detail.evaluationEdit.getPaddingRight();
        int y = detail.evaluationEdit.getHeight() / 2;
        // A down and an up at the same point, both with time 0 and no meta state, form one tap.
        detail.evaluationEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.evaluationEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("师傅很专业", detail.evaluationEdit.getText().toString());
        detail.submitButton.performClick();
        pump();
        RepairRecordActivity after = follow(detail, RepairRecordActivity.class);
        // Submitting the rating leads back to the records, where the order now has state 6.
        assertEquals("6", after.adapter.records.get(0).repairState);

        detail = detail(id);
        FrameLayout step3 = detail.step3Layout;
        // The stored rating and message fill step 3, and the camera area is hidden for an
        // evaluated order.
        assertEquals(1, step3.getChildCount());
        assertEquals(4f, ((RatingBar) step3.findViewById(R.id.order_detail_step_3_ratingBar1)).getRating(), 0.01f);
        assertEquals("师傅很专业", ((TextView) step3.findViewById(R.id.order_detail_step_3_leavemessage)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_camera_layout).getVisibility());
    }
}
