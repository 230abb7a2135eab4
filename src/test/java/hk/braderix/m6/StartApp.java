/*
 * Runs the full app under Robolectric and stops on its own instead of asserting anything. It
 * optionally starts StubServer and registers one WsDrawInfoService instance so that binds reach
 * it. It then sets up SplashActivity and swaps the controller for each activity the current one
 * starts. A polling loop idles the main looper until no new activity has appeared for three
 * seconds or the overall deadline passes. The last screen, and any dialog still showing, is then
 * passed to printTexts and save, and the finally block stops the server if one was started.
 */
package hk.braderix.m6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.braderix.m6.activity.SplashActivity;
import hk.braderix.m6.service.WsDrawInfoService;
import hk.braderix.m6.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app the way its host does, with Robolectric as the host. Starts the
 * replacement server (unless -Dstart.server=false), launches SplashActivity, follows the activities it
 * starts, idles until the screen settles, prints the text the screen shows and saves it as
 * target/screenshots/start.png. Not a test: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = null;
        // Only the exact string "false" skips the server; an unset property or any other value
        // starts it.
        if (!"false".equals(System.getProperty("start.server"))) {
            // The three numbers go straight to StubServer.fromProperties, and the printed host is
            // read from the hkm6.host property at print time.
            server = StubServer.fromProperties(9528, 8080, 80);
            server.start();
            System.out.println("replacement server started on " + System.getProperty("hkm6.host"));
        }
        try {
            // The host starts a bound service when an activity binds it.
            WsDrawInfoService service = Robolectric.buildService(WsDrawInfoService.class).create().get();
            // Maps the service's component to the binder from its onBind, so a bindService call
            // for WsDrawInfoService from any activity gets this one instance's binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), WsDrawInfoService.class),
                    service.onBind(new Intent()));

            ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            long quietSince = System.currentTimeMillis();
            // The deadline is start.seconds times 1000 ms after the start; with the default of 20
            // that is 20000 ms.
            long end = quietSince + Long.getLong("start.seconds", 20L) * 1000;
            // Both conditions must hold to continue: the deadline has not passed, and less than
            // 3000 ms have gone by since the last new activity. With 100 ms sleeps, that is about
            // 30 quiet passes before the loop stops.
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3000) {
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each start is followed
                // once, and only starts made by the current activity are seen.
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                if (next != null) {
                    // The class comes from the intent's explicit component name; asSubclass throws
                    // ClassCastException if that class is not an Activity.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("started " + type.getSimpleName());
                    // Resetting quietSince gives the new screen its own 3000 ms window to settle.
                    controller = Robolectric.buildActivity(type, next).setup();
                    quietSince = System.currentTimeMillis();
                }
                // The real-time sleep lets work on other threads progress between idles of the
                // main looper.
                Thread.sleep(100);
            }
            Activity activity = controller.get();
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            save(root, "start");
            // getLatestDialog returns only the last dialog created, so at most one dialog is
            // reported, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), "start-dialog");
            }
        } finally {
            // server stays null when start.server is "false", and then there is nothing to stop.
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Depth-first walk that prints each non-empty TextView's text in child order. A view that is
     * INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        // A root that was never laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so such a root is skipped without writing a file.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screenshots when it
        // is absent, and a file of the same name is overwritten.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + out);
    }
}
