/*
 * main starts a GDataServer, passes its base URI to the test through a system property, runs the
 * test with JUnitCore, prints any failure traces, stops the server and exits with 0 or 1. The
 * start test prepares the emulated device: preferences that point at the server and name a user
 * from the seed file, that user's account and auth token, a connected Wi-Fi network, a fixed media
 * duration and free disk space. It then launches the activity the launcher intent resolves to and
 * pumps the main looper until the screen has had no visible ProgressBar for five rounds in a row.
 * Finally it prints the visible text and draws the decor view into the PNG.
 */
package com.norderex.flashback2dot4;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback2dot4.app.AppPreferences;

import gdata.GDataServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command: starts the local GData server, then, under Robolectric as the host, opens
 * the launcher activity that the manifest names, prints what its screen shows and saves a PNG
 * of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * System properties are global to the JVM, so the value main sets is visible to the test that
     * JUnitCore runs.
     */
    private static final String BASE_URI = "start.gdata.base_uri";

    public static void main(String[] args) {
        GDataServer server = GDataServer.start();
        System.setProperty(BASE_URI, server.baseUri());
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The server is stopped before exit, and the exit code reflects whether every test passed.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> user = seededUser();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppPreferences.GDATA_BASE_URI, System.getProperty(BASE_URI))
                .putString("user_account", user.get("account")).commit();
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account(user.get("account"), "com.google");
        shadowOf(accounts).addAccount(account);
        // The seeded user's token is stored for the "youtube" auth type on that account.
        accounts.setAuthToken(account, "youtube", user.get("token"));
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registers block counts for both storage locations, with 80000 of 100000 blocks free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 80000, 80000);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The manifest decides which activity is launched. The resolved class name is then set on
        // the intent so it targets that activity explicitly.
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        // setup takes the activity through creation up to resumed and visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        View window = activity.getWindow().getDecorView();
        // Each round sleeps 50 ms, drains the main looper and lays the window out again. quiet
        // counts consecutive rounds without a visible ProgressBar, and the loop ends after 5 quiet
        // rounds or 200 rounds in all, which is at least 10 s of sleep.
        for (int quiet = 0, i = 0; quiet < 5 && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Laying out again gives views added while idling a size before the busy check and the
            // final draw.
            layout(window);
            quiet = busy(window) ? 0 : quiet + 1;
        }
        System.out.println("Screen: " + info.name);
        print(window);
        // The bitmap matches the window's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** The first seeded user that has a channel name, from the local server's seed file. */
    private static Map<String, String> seededUser() throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Start.class.getClassLoader().getResourceAsStream("gdata/seed.txt"), "UTF-8"))) {
            // Each line holds fields like key=value separated by "|", with any spaces around the
            // bars trimmed by the split pattern.
            for (String line; (line = in.readLine()) != null; ) {
                Map<String, String> fields = new HashMap<String, String>();
                for (String field : line.split("\\s*\\|\\s*")) {
                    int eq = field.indexOf('=');
                    // eq > 0 skips tokens with no '=' or with an empty key, such as a bare leading
                    // word.
                    if (eq > 0) {
                        fields.put(field.substring(0, eq), field.substring(eq + 1));
                    }
                }
                // The first line that starts with "user" and has a name field is returned.
                if (line.startsWith("user") && fields.containsKey("name")) {
                    return fields;
                }
            }
        }
        // Reached only if the seed file has no such line.
        throw new IllegalStateException("no seeded user");
    }

    private static void layout(View window) {
        // EXACTLY with the current dimensions keeps the window at its existing size.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
    }

    private static boolean busy(View view) {
        // A hidden subtree never counts as busy, so a ProgressBar that is not visible does not
        // hold up the loop.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (busy(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested before TextView because Button is a subclass of TextView.
        if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            CharSequence name = view.getContentDescription();
            System.out.println("[image button] " + (name != null ? name : ""));
        }
        // Children are printed after their parent, depth first, which gives the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
