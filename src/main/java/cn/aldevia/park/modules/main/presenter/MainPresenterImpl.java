/*
 * Presenter for the main activity. It removes a previously downloaded APK from the external cache
 * and tracks which app ids have already logged in on this device. That record is a JSON set of id
 * strings kept in shared preferences under one key, which isFirstTimeLogin reads and rewrites.
 */
package cn.aldevia.park.modules.main.presenter;

import android.util.Log;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.park.modules.main.contract.MainContract;
import cn.aldevia.park.modules.main.view.MainActivity;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.azhon.appupdate.utils.ApkUtil;

import java.util.HashSet;
import java.util.Set;

public class MainPresenterImpl extends BasePresenter<MainActivity> implements MainContract.Presenter {
  private static final String KEY_HAS_LOGIN = "has_login";

  private int mUserId;

  public MainPresenterImpl(MainActivity activity) {
    super(activity);
    // Parsed once, at construction, from the agent's string user id.
    mUserId = Integer.parseInt(XLinkAgent.getInstance().getUserManager().getUserId());
  }

  @Override
  public void deleteOldApk() {
    // getExternalCacheDir can return null when external storage is unavailable, and deletion is
    // then skipped.
    if (getContext().getExternalCacheDir() != null) {
      boolean resultBoolean = ApkUtil.deleteOldApk(getContext(), getContext().getExternalCacheDir().getPath() + "/zensun.apk");
      Log.d("deleteOldApk", "deleteOldApk: " + resultBoolean);
    }
  }

  /**
   * Returns true only the first time a given app id is seen, and that same call records the id. A
   * second call for the same id therefore returns false.
   */
  public boolean isFirstTimeLogin() {
    boolean isFirstLogin = true;
    String userId = String.valueOf(XLinkSDK.getUserManager().getAppId());
    String queryValue = SharedPreferencesUtil.queryValue(KEY_HAS_LOGIN);
    Set<String> allAppId = JSONHelper.fromJson(queryValue, Set.class);
    // A null result, such as when nothing is stored yet, is treated as an empty set.
    if (allAppId == null) {
      allAppId = new HashSet<>();
    }
    if (allAppId.contains(userId)) {
      isFirstLogin = false;
    } else {
      allAppId.add(userId);
      SharedPreferencesUtil.keepShared(KEY_HAS_LOGIN, JSONHelper.toJson(allAppId));
    }
    return isFirstLogin;
  }
}
