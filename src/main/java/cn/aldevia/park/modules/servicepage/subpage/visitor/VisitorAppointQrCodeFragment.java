/*
 * Shows a visitor invitation: a QR code rendered from a string in the arguments, the house address
 * and start and end times, with a button to share an invite link. newInstance packs seven strings
 * into the arguments; initView reads them back, fills the texts and asks the presenter to render
 * the code, and the presenter calls back into showQrCode. The share button opens a bottom dialog
 * built on first use and reused after that. Each of its three options calls shareUrl, which builds
 * the link from the API base URL, the current house's project id and the visitor id.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.tools.helper.share.UMShareHelper;
import cn.aldevia.user.UserInfo;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;
import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class VisitorAppointQrCodeFragment extends BaseFragment<VisitorAppointQrCodePresenterImpl> implements VisitorAppointQrCodeContract.View {
    /**
     * Argument keys written by newInstance and read by initView; both sides must use the same
     * constants.
     */
    public static final String QR_CODE_STRING = "QR_CODE_STRING";
    public static final String HOUSE_ADDRESS = "HOUSE_ADDRESS";
    public static final String START_TIME = "START_TIME";
    public static final String END_TIME = "END_TIME";
    public static final String VISITOR_ID = "VISITOR_ID";
    public static final String VISITOR = "VISITOR";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";

    @BindView(R.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.tv_house_address)
    TextView mTvHouseAddress;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.btn_share_code)
    Button mBtnShare;
    /**
     * Built lazily by showShareDialog on the first open and reused on later opens.
     */
    private CocoaDialog mShareDialog;
    private String mHouseAddress;
    private String mVisitorId;
    private String mVisitor;
    private String mPhoneNumber;
    private UMShareHelper mUmShareHelper;

    /**
     * Any argument may be null; initView shows an empty address or time as blank text.
     */
    public static VisitorAppointQrCodeFragment newInstance(String visitorId, String qrCodeStr, String houseAddress, String startTime, String endTime, String visitor, String phoneNumber) {
        VisitorAppointQrCodeFragment visitorAppointQrCodeFragment = new VisitorAppointQrCodeFragment();

        Bundle bundle = new Bundle();
        bundle.putString(VISITOR_ID, visitorId);
        bundle.putString(QR_CODE_STRING, qrCodeStr);
        bundle.putString(HOUSE_ADDRESS, houseAddress);
        bundle.putString(START_TIME, startTime);
        bundle.putString(END_TIME, endTime);
        bundle.putString(VISITOR, visitor);
        bundle.putString(PHONE_NUMBER, phoneNumber);

        visitorAppointQrCodeFragment.setArguments(bundle);

        return visitorAppointQrCodeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visitor_appoint_qr_code;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Without arguments the method stops here, so no share helper, back action, texts or QR
        // code are set up.
        if (bundle == null) {
            return;
        }

        mUmShareHelper = new UMShareHelper(getActivity());
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorAppointQrCodeFragment.this.finishFragment();
            }
        });

        String qrCodeStr = bundle.getString(QR_CODE_STRING);
        mHouseAddress = bundle.getString(HOUSE_ADDRESS);
        String startTime = bundle.getString(START_TIME);
        String endTime = bundle.getString(END_TIME);
        mVisitorId = bundle.getString(VISITOR_ID);
        mVisitor = bundle.getString(VISITOR);
        mPhoneNumber = bundle.getString(PHONE_NUMBER);

        // The labels read "Start time:" and "End time:" and are kept even when the time is empty;
        // a start time of 10:00 is shown after its label.
        String stringStartTime = "开始时间：";
        String stringEndTime = "结束时间：";

        mTvHouseAddress.setText(TextUtils.isEmpty(mHouseAddress) ? "" : mHouseAddress);
        mTvStartTime.setText(TextUtils.isEmpty(startTime) ? stringStartTime : stringStartTime + startTime);
        mTvEndTime.setText(TextUtils.isEmpty(endTime) ? stringEndTime : stringEndTime + endTime);

        // Width and height get the same pixel value, derived from 190, so the code is square; the
        // bitmap comes back through showQrCode.
        mPresenter.generateQRImage(qrCodeStr, DisplayUtils.dip2px(190), DisplayUtils.dip2px(190));
    }

    @Nullable
    @Override
    protected VisitorAppointQrCodePresenterImpl createPresenter() {
        return new VisitorAppointQrCodePresenterImpl(this);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // A null bitmap means rendering failed: an error image replaces the code and the share
        // button text changes to "Generation failed, invite again", though a click on it still
        // opens the share dialog.
        if (bitmap == null) {
            mIvQrCode.setImageResource(R.drawable.icon_error_qrcode);
            mBtnShare.setText("生成失败，重新邀请");
        } else {
            // Glide loads the in-memory bitmap into the image view, tied to this fragment's
            // lifecycle.
            Glide.with(this).load(bitmap).into(mIvQrCode);
        }
    }

    /**
     * Tip messages are ignored on this screen.
     */
    @Override
    public void showTipMsg(String tipMsg) {

    }

    @Override
    public void showShareDialog() {
        // Dialog and listeners are created only on the first call; later calls just show the same
        // dialog again.
        if (mShareDialog == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_business_share_qr_code, null);

            mShareDialog = new CocoaDialog.Builder(getActivity(), CocoaDialogStyle.custom)
                    .setCustomContentView(view)
                    .setCustomWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setCustomGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.ActionSheetDialogAnimation)
                    .build();

            TextView tvWechat = view.findViewById(R.id.tv_wechat);
            TextView tvQQ = view.findViewById(R.id.tv_qq);
            TextView tvSms = view.findViewById(R.id.tv_sms);
            Button btnCloas = view.findViewById(R.id.btn_close);

            tvWechat.setOnClickListener(v -> shareUrl(SHARE_MEDIA.WEIXIN));
            tvQQ.setOnClickListener(v -> shareUrl(SHARE_MEDIA.QQ));
            tvSms.setOnClickListener(v -> shareUrl(SHARE_MEDIA.SMS));
            // Close only dismisses, so the dialog stays available for the next share.
            btnCloas.setOnClickListener(v -> mShareDialog.dismiss());
        }

        mShareDialog.show();
    }

    @OnClick(R.id.btn_share_code)
    public void onViewClicked() {

        showShareDialog();
    }

    private void shareUrl(SHARE_MEDIA shareMedia) {
        // The project id comes from the current house, not from the arguments, and is dereferenced
        // without a null check.
        String projectId = HouseBean.getCurrentHouseBean().getProjectId();
        String apiHost = XLinkRestful.getBaseRetrofit().baseUrl().toString().trim();
        // A base URL ending in "/" loses that slash, so appending "/qrcode-share/..." gives one
        // slash instead of two.
        if (apiHost.endsWith("/")) {
            apiHost = apiHost.substring(0, apiHost.length() - 1);
        }
        String format = "%s/qrcode-share/#/qrcode-share?project_id=%s&vistor_id=%s";
        String url = String.format(format, apiHost, projectId, mVisitorId);

        UserInfo userInfo = UserInfo.getCurrentUserInfo();

        // Falls back to an empty inviter name when there is no current user info.
        String userName = (userInfo != null ? userInfo.getNickName() : "");

        // SMS goes through the system messaging app with a prefilled text; the other platforms use
        // the share helper's web share.
        if (shareMedia == SHARE_MEDIA.SMS) {
            StringBuilder msgBuilder = new StringBuilder();
            // The text is a bracketed sender label and a greeting to the visitor, then the
            // inviter's name, the house address and the link.
            msgBuilder.append(String.format("【%s】尊敬的%s，您好！\n",
                    "示例科技",
                    this.mVisitor
            ));

            msgBuilder.append(String.format("%s邀请您来访，地址为：%s，请点击以下地址获取通行授权：%s，祝您一切顺利。",
                    userName,
                    mHouseAddress,
                    url
            ));

            String msgStr = msgBuilder.toString();

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // With a null phone number the URI becomes "smsto:" alone and the composer opens with
            // no recipient; the sms_body extra supplies the text.
            sendIntent.setData(Uri.parse("smsto:" + (this.mPhoneNumber == null ? "" : this.mPhoneNumber)));
            sendIntent.putExtra("sms_body", msgStr);
            startActivity(sendIntent);
        } else {
            // The link is shared with a title made from the app name and the inviter's nickname,
            // plus a fixed line telling the visitor to open the link to get the gate pass code.
            mUmShareHelper.shareWeb(
                    url,
                    String.format("【%s】%s邀请您来访", getString(R.string.app_name), userName),
                    "",
                    "打开链接，获取通行二维码可进出小区门禁",
                    shareMedia);
        }
    }
}
