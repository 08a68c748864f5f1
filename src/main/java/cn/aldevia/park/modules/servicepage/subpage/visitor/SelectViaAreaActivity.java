/*
 * Hosts the house picker for a visitor's destination. The selected house id travels in the intent
 * under the "id" extra and is handed to the fragment, which flags that house as chosen.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

public class SelectViaAreaActivity extends BaseFragmentActivity {

    public static Intent buildIntent(Context c, String houseId) {
        Intent intent = new Intent(c, SelectViaAreaActivity.class);
        // The key must match the one read in createFragment; a null id yields a fragment with no
        // preselected id.
        intent.putExtra("id", houseId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        String selectedHouseId = getIntent().getStringExtra("id");
        return SelectViaAreaFragment.newInstance(selectedHouseId);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
