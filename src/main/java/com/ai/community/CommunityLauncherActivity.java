/*
 * Menu screen of the community module. It reads three stored strings once in onCreate and passes
 * them on unchanged to whichever screen a button opens. Each click is dispatched by view id in
 * onClick, and the back icon behaves like the system back button.
 */
package com.ai.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ai.community.ui.complain.ComplainActivity;
import com.ai.community.ui.complain.ComplainRecordActivity;
import com.ai.community.ui.cost.PaymentTypeActivity;
import com.ai.community.ui.repair.RepairRecordActivity;
import com.ai.community.ui.repair.RepairTypeActivity;

import app.config.Settings;

/**
 * 社区服务入口: opens the module's screens through their start() entries with the community code,
 * user id and phone from the settings place (community.code, community.user_id, community.phone).
 */
public class CommunityLauncherActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Filled in onCreate and empty when the setting is absent, in which case the started screens
     * get empty strings.
     */
    public String communityCode;
    public String userId;
    public String telNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_launcher);
        // Read only here, so a setting changed while this screen stays open is not seen until the
        // activity is created again.
        communityCode = Settings.get(this, Settings.KEY_COMMUNITY_CODE, "");
        userId = Settings.get(this, Settings.KEY_USER_ID, "");
        telNo = Settings.get(this, Settings.KEY_PHONE, "");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.community_launcher_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_community_complain).setOnClickListener(this);
        findViewById(R.id.btn_community_complain_record).setOnClickListener(this);
        findViewById(R.id.btn_community_repair).setOnClickListener(this);
        findViewById(R.id.btn_community_repair_record).setOnClickListener(this);
        findViewById(R.id.btn_community_payment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on any view id not listed below does nothing.
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_community_complain) {
            ComplainActivity.start(this, communityCode, userId, telNo);
        } else if (id == R.id.btn_community_complain_record) {
            ComplainRecordActivity.start(this, communityCode, userId, telNo);
        } else if (id == R.id.btn_community_repair) {
            RepairTypeActivity.start(this, communityCode, userId, telNo);
        } else if (id == R.id.btn_community_repair_record) {
            RepairRecordActivity.start(this, communityCode, userId, telNo);
        } else if (id == R.id.btn_community_payment) {
            // Unlike the other entries, payment gets none of the three values. It is started with
            // a plain intent to its class.
            startActivity(new Intent(this, PaymentTypeActivity.class));
        }
    }
}
