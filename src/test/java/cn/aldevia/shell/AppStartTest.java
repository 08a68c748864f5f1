package cn.aldevia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.shell.splash.view.GuideActivity;
import cn.aldevia.shell.splash.view.SplashActivity;
import cn.aldevia.test.AppTest;

/**
 * The program's start: the launcher's splash leads, on first use, through the guide to the login
 * screen, and the next start skips the guide. The start command (scripts/start.sh) runs this test
 * against the stand-in server it started; the screen that comes up is saved as a PNG and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @Test
    public void splashLeadsThroughTheGuideToLogin() throws IOException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShellApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = AppTest.next(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_guide_enter).performClick();
        NewLoginActivity login = AppTest.next(guide, NewLoginActivity.class);
        List<String> texts = show(login, "start.png");
        assertFalse(texts.isEmpty());

        // The guide is seen once: the next start goes straight to login.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(),
                AppTest.next(again, NewLoginActivity.class).getComponentName().getClassName());
    }

    /** Saves the screen as a PNG under target/screenshots and prints its visible texts. */
    static List<String> show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = AppTest.visibleTexts(root);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
        return texts;
    }
}
