/*
 * Shows one complaint passed in as JSON, sets up its sections by state code, and lets the user
 * rate it and submit a comment. initView parses the "data" extra into the complaint field, fills
 * the texts, rating bar and thumbnails, and picks which sections stay visible for the state.
 * onClick either opens the photo viewer on a tapped thumbnail or sends the evaluation built by
 * buildCommentRequest. onRequestSuccess reads the reply for request type modeSeven and closes the
 * screen when the head code is "0".
 */
package com.ai.community.ui.complain;

import app.data.ApiConstants;
import app.data.model.ComplaintListItem;
import app.data.model.Picture;
import app.model.payment.BaseDataHead;
import app.model.payment.RequestBuilder2;
import app.util.request.ApiRequest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.photo.PhotoViewPagerActivity;
import com.ai.community.ui.view.EditTextWithDelete;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComplaintDetailActivity extends RequestActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_complain_detail;
    }

    public RatingBar ratingBar;
    public EditTextWithDelete commentEdit;

    /**
     * Set only in initView from the "data" extra; it stays null when that extra is absent, and the
     * picture and type setup below is then skipped.
     */
    public ComplaintListItem complaint;

    // Request type 7: submit the complaint evaluation
    private ApiRequest buildCommentRequest() {
        ApiRequest request = new ApiRequest(ApiConstants.modeSeven);
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("id", complaint.complaintId);
        // The rating is cast to int before being turned into a string, so a half star is dropped:
        // 3.5 stars is sent as "3".
        map.put("visitScore", "" + (int) ratingBar.getRating());
        map.put("visitContent", commentEdit.getText().toString());
        // The id, score and comment map is serialized by RequestBuilder2.toJson2 with the name
        // "complaintReal" and sent as the single "json" parameter.
        request.addParam("json", RequestBuilder2.toJson2(map, "complaintReal"));
        return request;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, Bundle result) {
        super.onRequestSuccess(request, result);
        switch (request.getType()) {
            case ApiConstants.modeSeven: {
                // The reply body comes from the "result" entry of the bundle as a BaseDataHead;
                // its head carries the status code and the message.
                BaseDataHead data = (BaseDataHead) result.getSerializable("result");
                assert data != null;
                // Head code "0" counts as success: a toast is shown and onBackPressed leaves the
                // screen. Any other code shows the server's head message and keeps the user here
                // to try again.
                if ("0".equals(data.getHead().code)) {
                    Toast.makeText(ComplaintDetailActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else
                    Toast.makeText(ComplaintDetailActivity.this, data.getHead().message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Taps use the full-size entireUrl of every picture, while the thumbnails show
        // entireSmallUrl. initView disables this image when there are no pictures, so a disabled
        // view receives no taps.
        if (vId == R.id.complaint_detail_image1) {
            List<String> pic = new ArrayList<>();
            for (Picture picture : complaint.pictureUrlList)
                pic.add(picture.entireUrl);
            openPhotoViewer(0, pic);
        } else if (vId == R.id.complaint_detail_image2) {
            List<String> pic = new ArrayList<>();
            for (Picture picture : complaint.pictureUrlList)
                pic.add(picture.entireUrl);
            // The second thumbnail opens the viewer at index 1 only when there are at least two
            // pictures.
            if (pic.size() > 1)
                openPhotoViewer(1, pic);
        } else if (vId == R.id.btn_commit) {
            // Only an exactly empty comment is rejected; whitespace passes. The field is prefilled
            // with the stored comment or "无评价", so it is empty only if the user clears it.
            if ("".equals(commentEdit.getText().toString()))
                Toast.makeText(ComplaintDetailActivity.this, "您还没有填写评价内容", Toast.LENGTH_SHORT).show();
            else
                sendRequest(buildCommentRequest());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.complaint_detail_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView complaintContentTV = findViewById(R.id.tv_complaint_content);
        TextView dateTV = findViewById(R.id.tv_complaint_date);
        ImageView imageView = findViewById(R.id.iv_slz);//受理状态
        TextView complaintBackContentTV = findViewById(R.id.tv_complaint_back_content);
        TextView complaintBackDateTV = findViewById(R.id.tv_complaint_back_date);

        commentEdit = findViewById(R.id.edit_complaint_pj);
        commentEdit.setContsSize(50);
        ratingBar = findViewById(R.id.rb_complaint_st);
        // Five stars fills the comment with "非常满意" unless the state is "3"; lower ratings leave
        // the text alone. fromUser is not checked, so a stored score of 5 set through setRating
        // below also fires this once the complaint is parsed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 5) {
                    if (!"3".equals(complaint.state))
                        commentEdit.setText("非常满意");
                }
            }
        });
        final Button btn = findViewById(R.id.btn_commit);
        btn.setOnClickListener(this);

        RelativeLayout rlContent01 = (RelativeLayout) findViewById(R.id.rl_content01);
        RelativeLayout complaint_wuyeban_layout = (RelativeLayout) findViewById(R.id.complaint_wuyeban_layout);
        RelativeLayout complaint_detail_edit_layout = (RelativeLayout) findViewById(R.id.complaint_detail_edit_layout);
        RelativeLayout rlContent03 = (RelativeLayout) findViewById(R.id.rl_content03);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        TextView countersigningTV = (TextView) findViewById(R.id.tv_complaint_visitTime);
        View complaint_detail_line_2 = findViewById(R.id.complaint_detail_line_2);
        View complaint_detail_line_3 = findViewById(R.id.complaint_detail_line_3);

        final Intent intent = getIntent();
        // The complaint arrives as a JSON string that Gson maps onto ComplaintListItem.
        if (intent.hasExtra("data"))
            complaint = new Gson().fromJson(intent.getStringExtra("data"), ComplaintListItem.class);
        if (complaint!=null){
            complaintContentTV.setText(complaint.complainContent);
            dateTV.setText(complaint.complaintTime);
            complaintBackContentTV.setText(complaint.dealRes == null ? "" : complaint.dealRes);
            complaintBackDateTV.setText(complaint.dealTime == null ? "" : complaint.dealTime);
            // A null or empty stored comment shows the placeholder "无评价" instead.
            commentEdit.setText(!TextUtils.isEmpty(complaint.visitContent) ? complaint.visitContent : "无评价");
            if (complaint.visitScore != null && !complaint.visitScore.equals("")) {
                // The stored score is parsed as a float, so "4" gives 4.0 stars; a non-numeric
                // value would throw NumberFormatException.
                ratingBar.setRating(Float.parseFloat(complaint.visitScore));
            }

            // States "0" and "1" hide the rl_content01, wuyeban, edit and rl_content03 sections
            // and both divider views, and differ only in the status icon. "2" only changes the
            // icon. "3" keeps the sections but locks the evaluation. "5" hides the same sections
            // as "0" and "1" with its own icon. Any other non-empty value keeps the layout
            // defaults.
            if (complaint.state != null && !complaint.state.equals("")) {
                if (complaint.state.equals("0") || complaint.state.equals("1")) {
                    rlContent01.setVisibility(View.GONE);
                    complaint_wuyeban_layout.setVisibility(View.GONE);
                    complaint_detail_line_2.setVisibility(View.GONE);
                    complaint_detail_edit_layout.setVisibility(View.GONE);
                    rlContent03.setVisibility(View.GONE);
                    complaint_detail_line_3.setVisibility(View.GONE);
                    if (complaint.state.equals("0"))
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ts_dsl));
                    else
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ts_slz));
                }
                if (complaint.state.equals("2"))
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ts_ysl2));
                if (complaint.state.equals("3")) {
                    // State "3" makes the evaluation read-only: no submit button, no hint, and
                    // both the edit field and the rating bar are disabled.
                    btn.setVisibility(View.GONE);
                    commentEdit.setHint("");
                    commentEdit.setEnabled(false);
                    commentEdit.setDrawableFlag(false);
                    commentEdit.setBackground(null);
                    ratingBar.setEnabled(false);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ts_ysl2));
                }
                if (complaint.state.equals("5")) {
                    rlContent01.setVisibility(View.GONE);
                    complaint_wuyeban_layout.setVisibility(View.GONE);
                    complaint_detail_line_2.setVisibility(View.GONE);
                    complaint_detail_edit_layout.setVisibility(View.GONE);
                    rlContent03.setVisibility(View.GONE);
                    complaint_detail_line_3.setVisibility(View.GONE);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.complain_ybh));
                }
            } else {
                // A null or empty state hides every section, including rl_content, and reports
                // "此信息错误".
                rlContent.setVisibility(View.GONE);
                rlContent01.setVisibility(View.GONE);
                complaint_wuyeban_layout.setVisibility(View.GONE);
                complaint_detail_line_2.setVisibility(View.GONE);
                complaint_detail_line_3.setVisibility(View.GONE);
                complaint_detail_edit_layout.setVisibility(View.GONE);
                rlContent03.setVisibility(View.GONE);
                Toast.makeText(ComplaintDetailActivity.this, "此信息错误", Toast.LENGTH_SHORT).show();
            }
        }

        if (complaint == null)
            return;
        ImageView pic1 = findViewById(R.id.complaint_detail_image1);
        pic1.setOnClickListener(this);
        ImageView pic2 = findViewById(R.id.complaint_detail_image2);
        pic2.setOnClickListener(this);

        ((TextView) findViewById(R.id.complaint_detail_type)).setText(complaint.complainTypeName);
        countersigningTV.setText(complaint.visitTime);
        // The first two pictures are loaded as thumbnails with Glide. A missing picture disables
        // its image view, so onClick never sees a tap that would index past the list.
        if (complaint.pictureUrlList != null && complaint.pictureUrlList.size() > 0) {
            pic1.setVisibility(View.VISIBLE);
            Glide.with(this).load(complaint.pictureUrlList.get(0).entireSmallUrl).into(pic1);
        } else pic1.setEnabled(false);

        if (complaint.pictureUrlList != null && complaint.pictureUrlList.size() > 1) {
            pic2.setVisibility(View.VISIBLE);
            Glide.with(this).load(complaint.pictureUrlList.get(1).entireSmallUrl).into(pic2);
        } else pic2.setEnabled(false);
    }

    /**
     * The viewer gets the start index under "position" and the URL list under "pic". The cast
     * works because the callers pass an ArrayList, which is Serializable.
     */
    private void openPhotoViewer(int position, List<String> pic) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoViewPagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("pic", (Serializable) pic);
        startActivity(intent);
    }

}
