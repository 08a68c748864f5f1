/*
 * Persists the signed-in user's id, account, tokens, authorization and certification state in
 * SpHelper under fixed keys. Each setter queues its write on the disk-IO executor and returns at
 * once, while getters read synchronously. A get right after a set can therefore still see the old
 * value. logout clears the session keys but keeps the account.
 */
package cn.aldevia.base.manager;

import android.os.Looper;
import android.text.TextUtils;

import cn.aldevia.base.AppExecutors;
import cn.aldevia.base.helper.SpHelper;

public class UserManager {

    public static final String KEY_USER_ID = "cn.aldevia.support.preferences.key_user_id";
    public static final String KEY_ACCOUNT = "cn.aldevia.support.preferences.key_account";
    public static final String KEY_TOKEN = "cn.aldevia.support.preferences.key_token";
    public static final String KEY_REFRESH_TOKEN = "cn.aldevia.support.preferences.key_refresh_token";
    public static final String KEY_AUTHORIZE = "cn.aldevia.support.preferences.key_authorize";
    public static final String KEY_CERTIFICATION = "cn.aldevia.support.preferences.key_certification";

    /**
     * In the shown code, used only as the fallback for the certification state, so
     * Integer.MAX_VALUE stands for "never stored".
     */
    public static final int DEFAULT_USER_ID = Integer.MAX_VALUE;
    /**
     * Passed as the fallback for string reads, so a key that was never written reads as null.
     */
    public static final String DEFAULT_STRING = null;
    public static final boolean DEFAULT_BOOLEAN = false;

    private AppExecutors mExecutors = AppExecutors.getInstance();
    private SpHelper spHelper;

    public UserManager(SpHelper spHelper) {
        this.spHelper = spHelper;
    }

    /**
     * Returns before the value is written.
     */
    public void setUserId(final String id) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_USER_ID, id);
            }
        });
    }

    public String getUserId() {
        return spHelper.getStringValue(KEY_USER_ID, DEFAULT_STRING);
    }

    public void setAccount(final String account) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_ACCOUNT, account);
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a user id of "42" with no token still reports
     * not logged in.
     */
    public boolean hasLogin() {
        String userId = spHelper.getStringValue(KEY_USER_ID, DEFAULT_STRING);
        String token = spHelper.getStringValue(KEY_TOKEN, DEFAULT_STRING);
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public String getAccount() {
        return spHelper.getStringValue(KEY_ACCOUNT, DEFAULT_STRING);
    }

    public void setToken(final String value) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_TOKEN, value);
            }
        });
    }

    public String getToken() {
        return spHelper.getStringValue(KEY_TOKEN, DEFAULT_STRING);
    }

    public void setRefreshToken(final String value) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_REFRESH_TOKEN, value);
            }
        });
    }

    public String getRefreshToken() {
        return spHelper.getStringValue(KEY_REFRESH_TOKEN, DEFAULT_STRING);
    }

    public void setAuthorize(final String value) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_AUTHORIZE, value);
            }
        });
    }

    public String getAuthorize() {
        return spHelper.getStringValue(KEY_AUTHORIZE, DEFAULT_STRING);
    }

    /**
     * Stored as an int; getCertificateState falls back to Integer.MAX_VALUE when nothing was
     * saved.
     */
    public void setCertification(final int state) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setIntValue(KEY_CERTIFICATION, state);
            }
        });
    }

    public int getCertificateState() {
        return spHelper.getIntValue(KEY_CERTIFICATION, DEFAULT_USER_ID);
    }

    /**
     * All five strings are written in one queued task, in order, and certification is left
     * untouched.
     */
    public void updateUserInfo(final String userId, final String account, final String token, final String refreshToken,
                               final String authorize) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                spHelper.setStringValue(KEY_USER_ID, userId);
                spHelper.setStringValue(KEY_ACCOUNT, account);
                spHelper.setStringValue(KEY_TOKEN, token);
                spHelper.setStringValue(KEY_REFRESH_TOKEN, refreshToken);
                spHelper.setStringValue(KEY_AUTHORIZE, authorize);
            }
        });
    }

    /**
     * KEY_ACCOUNT is not removed, so getAccount still returns the last account after logout.
     */
    public void logout() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                spHelper.remove(KEY_USER_ID, KEY_TOKEN, KEY_REFRESH_TOKEN, KEY_AUTHORIZE, KEY_CERTIFICATION);
            }
        };
        // On the main thread the removal is queued and finishes later; on any other thread it runs
        // inline and is done when logout returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mExecutors.diskIO().execute(runnable);
        } else {
            runnable.run();
        }
    }
}
