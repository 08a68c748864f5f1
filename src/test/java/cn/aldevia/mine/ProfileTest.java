/*
 * Edits the signed-in user's profile through the personal screen, then checks the saved user
 * record in the server store. Avatars come from the gallery or the camera, and each passes through
 * a crop intent whose output file the test writes itself before answering. pickFromGallery walks
 * the gallery half and hands the crop intent back to the caller, which chooses to complete or
 * cancel it. Every test ends by saving and waiting for the personal screen to finish, because the
 * store is updated only then.
 */
package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.mine.personal.view.EditNicknameActivity;
import cn.aldevia.mine.personal.view.PersonalActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** Editing the profile from the mine tab's header card: avatar from the gallery, nickname, gender, birthday. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void editProfileUploadsAvatarAndSaves() {
        int uid = AppTest.signIn("13900000102", "abc12345");
        // Granted up front so no permission prompt stops the gallery and camera steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        MainActivity main = Screens.mineTab("13900000102");
        Screens.click(main, R.id.cv_family_open_info);
        PersonalActivity personal = Screens.next(main, PersonalActivity.class);

        // avatar: gallery, then the cropper writes the cut-out
        Intent crop = pickFromGallery(personal);
        // The cropper's output URI names the file the app will read as the cut-out.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Screens.photo(new File(out.getPath()));
        // The crop is answered with an empty intent; the result is the file written just above.
        Screens.answer(personal, crop, Activity.RESULT_OK, new Intent());

        // nickname on its own screen
        Screens.click(personal, R.id.tv_personal_nickname_content);
        // The nickname screen is started for a result, and that same intent is answered below.
        Intent editIntent = shadowOf(personal).getNextStartedActivityForResult().intent;
        EditNicknameActivity edit = Screens.open(EditNicknameActivity.class, editIntent);
        Screens.type(edit, R.id.et_nickname, "小明");
        // The toolbar's right item saves the nickname and closes the nickname screen.
        Screens.click(edit, R.id.toolbar_right_item);
        assertTrue(edit.isFinishing());
        Screens.answer(personal, editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        Screens.click(personal, R.id.tv_personal_gender_content);
        // Choosing 男 is stored as gender 1, as asserted below.
        Screens.clickInDialog("男");
        Screens.click(personal, R.id.tv_personal_birthday_content);
        Dialog picker = Screens.dialogWith(R.id.picker_date);
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(1990, 4, 17);
        picker.findViewById(R.id.toolbar_right_item).performClick();
        Screens.waitText(personal, "1990-05-17");

        Screens.click(personal, "保存");
        // The success toast is awaited before the screen closes and the store is checked.
        Screens.waitToast("保存成功");
        AppTest.waitFor("the profile screen to close", personal::isFinishing);
        JsonObject user = AppTest.server().store().get("users", uid);
        assertEquals("小明", user.get("nickname").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        // Checked with startsWith, since the stored birth date may carry more than the day.
        assertTrue(user.get("birth_date").getAsString().startsWith("1990-05-17"));
        // The avatar holds the path of the uploaded file, which includes /v2/x-file/.
        assertTrue(user.get("avatar").getAsString().contains("/v2/x-file/"));
        Screens.waitText(main, "小明");
    }

    /** Picks a photo from the gallery for the avatar and returns the cropper's intent. */
    private static Intent pickFromGallery(PersonalActivity personal) {
        Screens.click(personal, R.id.tv_personal_change_avatar);
        Screens.clickInDialog("从相册选择");
        // The avatar dialog's gallery choice starts a pick intent, which is answered with a file
        // made in the cache directory.
        Intent pick = Screens.started(personal, Intent.ACTION_PICK);
        File picked = Screens.photo(new File(personal.getCacheDir(), "gallery.jpg"));
        Screens.answer(personal, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick the app starts the system crop action on the chosen image.
        return Screens.started(personal, "com.android.camera.action.CROP");
    }

    /** A crop given up on leaves the avatar as it was, and the profile still saves. */
    @Test
    public void cancelledCropStillSaves() {
        AppTest.signIn("13900000114", "abc12345");
        // Only storage is granted; the gallery path needs no camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.mineTab("13900000114");
        Screens.click(main, R.id.cv_family_open_info);
        PersonalActivity personal = Screens.next(main, PersonalActivity.class);
        // The crop is cancelled with no data, leaving the avatar unchanged before the gender edit
        // and save.
        Screens.answer(personal, pickFromGallery(personal), Activity.RESULT_CANCELED, null);
        Screens.click(personal, R.id.tv_personal_gender_content);
        Screens.clickInDialog("男");
        Screens.click(personal, "保存");
        AppTest.waitFor("the profile screen to close", personal::isFinishing);
    }

    @Test
    public void avatarFromTheCamera() {
        int uid = AppTest.signIn("13900000114", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        MainActivity main = Screens.mineTab("13900000114");
        Screens.click(main, R.id.cv_family_open_info);
        PersonalActivity personal = Screens.next(main, PersonalActivity.class);
        // Tapping the avatar image opens the same chooser as the change-avatar text.
        Screens.click(personal, R.id.iv_personal_avatar);
        Screens.clickInDialog("拍照");
        Intent capture = Screens.started(personal, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The shot is written into the app cache directory under the capture URI's last path
        // segment, where the app expects to find it.
        Screens.photo(new File(FileUtil.getAppCacheDir(personal), shot.getLastPathSegment()));
        Screens.answer(personal, capture, Activity.RESULT_OK, null);
        Intent crop = Screens.started(personal, "com.android.camera.action.CROP");
        // The crop must start from the very URI the camera wrote to.
        assertEquals(shot, crop.getData());
        Screens.photo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Screens.answer(personal, crop, Activity.RESULT_OK, new Intent());
        Screens.click(personal, "保存");
        AppTest.waitFor("the profile screen to close", personal::isFinishing);
        // The upload after cropping is what places the uploaded file's path in the user's avatar.
        assertTrue(AppTest.server().store().get("users", uid).get("avatar").getAsString().contains("/v2/x-file/"));
    }
}
