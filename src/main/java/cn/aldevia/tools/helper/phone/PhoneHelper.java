/*
 * Groups phone calls, vibration and contact picking behind one lazily built singleton that the
 * whole app shares. Calling and contact picking follow a check-then-request pattern. Each init
 * method acts at once when the runtime permission is already held. Otherwise it requests the
 * permission, and the host activity passes the result to the matching onRequest...Result method,
 * and later passes the picked contact's activity result to onGetContactsActivityResult. The last
 * requested number stays in shared state so it can be read back after a permission round trip.
 */
package cn.aldevia.tools.helper.phone;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.ToastUtil;
import cn.aldevia.tools.ToolsAppDelegate;

import java.util.HashMap;
import java.util.Map;

public class PhoneHelper {
    /**
     * Each constant serves as a request code for requestPermissions or startActivityForResult, and
     * the result handlers below compare against the same value, so each must differ from any other
     * code the host activity uses.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
    public static final int REQUEST_CONTACTS_PERMISSION = 20111;
    public static final int REQUEST_CONTACTS_CODE = 20112;

    private static PhoneHelper instance = null;
    private Context mContext;
    private String currentNumber;
    private Vibrator vibrator;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PhoneHelper getInstance() {
        if (instance == null) {
            synchronized (PhoneHelper.class) {
                if (instance == null) {
                    instance = new PhoneHelper();
                }
            }
        }
        return instance;
    }

    /**
     * This constructor needs ToolsAppDelegate to already supply an application context. The
     * Vibrator is fetched only here, and the vibrate methods quietly do nothing if it came back
     * null.
     */
    private PhoneHelper() {
        vibrator = (Vibrator) ToolsAppDelegate.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns true only when the call was started right away. False means a CALL_PHONE request is
     * now pending under REQUEST_CALL_PERMISSION and nothing was dialed. Below API 23 permissions
     * are granted at install, so the method dials directly.
     */
    public boolean initCallPermission(Activity activity, String callNumber) {
        // Kept for the permission result, which dials getCurrentNumber() once CALL_PHONE is granted.
        currentNumber = callNumber;
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCallPhonePermiss = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            if (hasCallPhonePermiss != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
            } else {
                isGranted = true;
                callPhone(activity, callNumber);
            }
        } else {
            isGranted = true;
            callPhone(activity, callNumber);
        }
        return isGranted;
    }

    /**
     * ACTION_CALL places the call without showing the dialer, so CALL_PHONE must already be held.
     * A number of 123 becomes the URI tel:123.
     */
    public void callPhone(Activity activity, String callNumber) {
        currentNumber = callNumber;
        Uri uri = Uri.parse("tel:" + callNumber);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * The number of the last call request (initCallPermission or callPhone).
     */
    public String getCurrentNumber() {
        return currentNumber;
    }

    /**
     * The first pattern value is a delay, and later values alternate between on and off times. For
     * example, {0, 200, 100, 200} buzzes twice for 200 ms with a 100 ms gap. Repeat index 0 loops
     * from the start until cancelVibrate, and -1 plays the pattern once.
     */
    public void vibrate(long[] pattern, boolean isRepeat) {
        if (vibrator != null) {
            vibrator.vibrate(pattern, isRepeat ? 0 : -1);
        }
    }

    public void vibrate(long milliseconds, boolean isRepeat) {
        if (vibrator != null) {
            if (isRepeat) {
                // Pulses of the given length with pauses of the same length, until cancelVibrate.
                vibrator.vibrate(new long[]{milliseconds, milliseconds}, 0);
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }

    public void cancelVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Same contract as initCallPermission, but for READ_CONTACTS. True means the contact picker
     * was opened, and false means a request under REQUEST_CONTACTS_PERMISSION is pending.
     */
    public boolean initContactsPermission(Activity activity) {
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadContactsPermiss = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
            if (hasReadContactsPermiss != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
            } else {
                isGranted = true;
                getContacts(activity);
            }
        } else {
            isGranted = true;
            getContacts(activity);
        }
        return isGranted;
    }

    /**
     * The picked contact returns to the activity's onActivityResult under REQUEST_CONTACTS_CODE,
     * ready for onGetContactsActivityResult.
     */
    public void getContacts(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CONTACTS_CODE);
    }

    /**
     * With a null callback the method returns without a toast. Any other request code, or an empty
     * or denied grant array, yields false, and only a denied REQUEST_CALL_PERMISSION also shows a
     * toast.
     */
    public void onRequestCallPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        boolean isGranted = false;
        if (requestCode == REQUEST_CALL_PERMISSION) {
            isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                ToastUtil.getInstance().shortToast("拨打电话权限被禁，请开启！");
            }
        }
        if (isGranted) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    public void onRequestContactsPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        boolean isGranted = false;
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                ToastUtil.getInstance().shortToast("获取通讯录权限被禁，请开启！");
            }
        }
        if (isGranted) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Returns an empty map unless the request code matches, the result is RESULT_OK and the intent
     * is non-null. When all three hold, the map always has "name" and "phone", which stay empty
     * strings if the intent carries no URI or nothing is found.
     */
    public Map<String, String> onGetContactsActivityResult(int requestCode, int resultCode, Intent data) {
        Map<String, String> contacts = new HashMap<>();
        if (requestCode == REQUEST_CONTACTS_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri contactData = data.getData();
            String name = "";
            String phoneNumber = "";
            if (contactData != null) {
                ContentResolver resolver = ToolsAppDelegate.getInstance().getApplicationContext().getContentResolver();
                Cursor cursor = null;
                cursor = resolver.query(contactData, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        name = displayName;
                        // Queries every phone row for the contact's _ID and strips dashes and
                        // spaces, so "123-456 789" becomes "123456789". When a contact has several
                        // numbers, the last row read is the one kept.
                        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                        if (phones != null) {
                            while (phones.moveToNext()) {
                                String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "").replace(" ", "");
                                phoneNumber = phone;
                            }
                            phones.close();
                        }
                    }
                    cursor.close();
                }
            }
            contacts.put("name", name);
            contacts.put("phone", phoneNumber);
        }
        return contacts;
    }
}
