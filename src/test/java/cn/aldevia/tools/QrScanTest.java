package cn.aldevia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.aldevia.message.Screens;
import cn.aldevia.park.common.eventbus.BandScanQrCodeResultEvent;
import cn.aldevia.park.common.helper.BandListQrCodeParserHandler;
import cn.aldevia.smarthome_v2_android.event.InvitedHomeMemberEvent;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import cn.aldevia.tools.helper.qrscan.ScanActivity;

/**
 * The QR scan from the album: a real QR image (made here with zxing) is picked, decoded and handed
 * to the handler registered for it: the watch list's IMEI handler, smart home's invitation handler;
 * a code no handler takes is reported; the camera's image is read the same way. Real pixels need the native graphics; no server is needed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    private static final List<String> PICKED = new ArrayList<>();

    /** The gallery: a picked image's row gives its file path. */
    public static class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{PICKED.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<Object> handled = new ArrayList<>();

    @Subscribe
    public void onWatch(BandScanQrCodeResultEvent event) {
        handled.add(event.result);
    }

    @Subscribe
    public void onInvitation(InvitedHomeMemberEvent event) {
        handled.add(event);
    }

    /** A PNG of the text's QR code in the album; returns the picked image's address. */
    private static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + PICKED.size() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PICKED.add(file.getPath());
        return Uri.parse("content://media/external/images/media/" + (PICKED.size() - 1));
    }

    /** Opens the scanner as the watch list does (album shown), picks the image and returns the screen. */
    private static ScanActivity scanFromAlbum(Uri picked) {
        Application app = RuntimeEnvironment.getApplication();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                ScanActivity.buildIntent(app, "智能手表", "IMEI", true, true)).setup().get();
        scan.findViewById(R.id.btn_open_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return scan;
    }

    @Test
    public void albumQrCodesGoToTheirHandlers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Album.class).create("media");
        // The watch list registers its handler when it opens; smart home's is registered at start.
        QrCodeParserHandler.registerHandler(BandListQrCodeParserHandler.class);
        EventBus.getDefault().register(this);
        try {
            ScanActivity watch = scanFromAlbum(qrImage("864000000000042&sn=W1"));
            assertEquals("864000000000042", handled.get(0));
            assertTrue(watch.isFinishing());

            scanFromAlbum(qrImage("{\"qrCodeTag\":\"inviteHomeMember\",\"inviteId\":\"inv-9\",\"homeId\":\"home-9\",\"homeName\":\"Lake house\"}"));
            InvitedHomeMemberEvent invitation = (InvitedHomeMemberEvent) handled.get(1);
            assertEquals("home-9", invitation.homeId);
            assertEquals("inv-9", invitation.inviteId);

            scanFromAlbum(qrImage("hello"));
            assertEquals(2, handled.size());
            assertEquals("无法识别该二维码", Screens.lastToast());

            // an image stored without an extension is refused as of the wrong type
            PICKED.add("/storage/emulated/0/Pictures/qrcode");
            scanFromAlbum(Uri.parse("content://media/external/images/media/" + (PICKED.size() - 1)));
            assertEquals("文件类型错误", Screens.lastToast());

            // the home tab's scanner (no album): the camera sees the image the setting names
            qrImage("{\"qrCodeTag\":\"inviteHomeMember\",\"inviteId\":\"inv-7\",\"homeId\":\"home-7\",\"homeName\":\"Hill house\"}");
            System.setProperty("camera.scan_image", PICKED.get(PICKED.size() - 1));
            ScanActivity camera = Robolectric.buildActivity(ScanActivity.class,
                    ScanActivity.buildIntent(app, null, null, false, false)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("home-7", ((InvitedHomeMemberEvent) handled.get(2)).homeId);
            assertTrue(camera.isFinishing());
        } finally {
            System.clearProperty("camera.scan_image");
            EventBus.getDefault().unregister(this);
            QrCodeParserHandler.unregisterHandler(BandListQrCodeParserHandler.class);
        }
    }
}
