package cn.elmeto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.ui.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.zallatec.adr.R;

/**
 * The app's host under Robolectric: starts MainActivity from its launch intent, runs the main
 * looper through the splash, saves a picture of the window to target/screen.png and prints the
 * header and the notifications. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** Lets MediaPlayer.create work: the host has no audio decoder. */
    public static void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Launches MainActivity as the launcher does and runs the looper until the game has started. */
    public static ActivityController<MainActivity> launch() {
        registerMedia();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return controller;
    }

    /** The texts of the direct children of a view group, read from the screen. */
    public static List<String> texts(View group) {
        List<String> out = new ArrayList<String>();
        ViewGroup g = (ViewGroup) group;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) {
                out.add(((TextView) g.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    /** The text view in the tree under v that shows the text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void screenshot(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        screenshot(activity, "target/screen.png");
        System.out.println("header: " + texts(activity.findViewById(R.id.header_radiogroup)));
        System.out.println("notifications: " + texts(activity.findViewById(R.id.notify_ll)));
        System.out.println("picture: target/screen.png");
        controller.pause().stop().destroy();
    }
}
