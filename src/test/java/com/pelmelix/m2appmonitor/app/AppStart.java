package com.pelmelix.m2appmonitor.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric as a phone would, from the
 * manifest's Application through its launcher, follows the screens the app opens itself, and
 * saves a picture of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StartTest.bindSdkService();
        // The phone has 2 GB of 8 GB free; the host running this has no /data partition to read.
        AppMonitorModel model = AppMonitorModel.getInstance();
        model.lastTimestamp = 8192;
        model.lastSentTime = 2048;
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelmelix.m2appmonitor", "com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity");
        for (int step = 1; next != null && step <= 8; step++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, next).setup().visible();
            Activity activity = shown.get();
            ShadowLooper.idleMainLooper();
            save(activity, step + "-" + screen.getSimpleName());
            next = waitForNextScreen(activity);
            View start = activity.findViewById(R.id.start_button);
            if (next == null && start != null && start.getVisibility() == View.VISIBLE) {
                // The person accepts the terms with the start button.
                save(activity, step + "-" + screen.getSimpleName() + "-terms");
                start.performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // A phone ends a screen that has finished itself; it then stops observing the app.
            if (activity.isFinishing()) shown.pause().stop().destroy();
        }
    }

    /**
     * Lets the app work for up to 20 s, as a phone would: runs the services it starts and its
     * worker threads, until it opens its next screen.
     */
    private static Intent waitForNextScreen(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            StartTest.settle();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, i);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
