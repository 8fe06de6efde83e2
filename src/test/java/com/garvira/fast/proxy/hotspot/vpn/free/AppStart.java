/*
 * Drives the whole app inside Robolectric against a local server: it opens the main screen,
 * follows the settings and FAQ buttons, then connects. Robolectric only records activity and
 * service starts, so each recorded intent is built or delivered by hand. Screens settle as the
 * paused main-looper clock is stepped, while short real sleeps let background threads move. Each
 * screen's visible texts are printed, and its view tree is drawn to a PNG.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import life.enerjoy.faster_vpn.main.MainActivity;
import life.enerjoy.faster_vpn.vpn.FasterVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app on Robolectric as its host, with the local server and the
 * OpenVPN stand-in; prints and screenshots each screen it opens, then taps Connect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowVpnServiceBuilder.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        try (LocalServerProcess server = new LocalServerProcess()) {
            System.out.println("Local server at " + server.baseUrl);
            // The map animates without end: frames come only as the clock is stepped.
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show("main", main);
            // Each click only records an intent, so the class it names is loaded and built to show
            // the next screen.
            for (int button : new int[]{R.id.settings, R.id.faqButton}) {
                main.findViewById(button).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(screen.getSimpleName(), Robolectric.buildActivity(screen, next).setup().get());
            }
            connect(main, server);
        }
    }

    /** Taps Connect once the device is registered; the host runs the VPN service and the user allows the VPN. */
    private static void connect(MainActivity main, LocalServerProcess server) throws Exception {
        // Points the VPN auth setting at the local server's vpn/auth path before any connection is
        // tried.
        OpenVpnLauncher.write(main, "OPENVPN_STANDIN_AUTH_URL=" + server.baseUrl + "vpn/auth");
        // A null prepare result is how VpnService.prepare reports that consent was already given,
        // so no permission screen is asked for.
        ShadowVpnService.setPrepareResult(null);
        ServiceController<FasterVpnService> service = Robolectric.buildService(FasterVpnService.class).create();
        // The app bound the service during setup, and Robolectric does not connect it by itself,
        // so the binder of a created service is handed to the first recorded connection.
        shadowOf(main.getApplication()).getBoundServiceConnections().get(0).onServiceConnected(
                new ComponentName(main, FasterVpnService.class), service.get().onBind(new Intent()));
        // Drops the starts recorded so far, so the loop below delivers only those that the tap
        // causes.
        shadowOf(main.getApplication()).clearStartedServices();
        // Waits up to 300 × 100 ms, about 30 s, for registration; if that runs out, the tap still
        // goes ahead.
        for (int i = 0; i < 300 && VpnManager.registrationState != RegistrationState.Registered; i++) {
            Thread.sleep(100);
        }
        main.findViewById(R.id.mainVPNImageView).performClick();
        Intent next = null;
        // Each of up to 3000 rounds passes a recorded start to onStartCommand and steps the main
        // looper 16 ms, about 48 s of looper time in all. The loop ends once the app opens another
        // screen.
        for (int i = 0; i < 3000 && next == null; i++) {
            Intent start = shadowOf(main.getApplication()).getNextStartedService();
            if (start != null) {
                service.get().onStartCommand(start, 0, i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
            next = shadowOf(main).getNextStartedActivity();
        }
        System.out.println("== VPN status: " + VpnManager.connectionStatus);
        show("main-connected", main);
        // If no new screen opened within the limit, only the main screenshot is taken.
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(screen.getSimpleName(), Robolectric.buildActivity(screen, next).setup().get());
        }
        service.destroy();
    }

    private static void show(String name, Activity activity) throws Exception {
        // 200 steps of 16 ms move the looper clock 3.2 s so that animations and posted work
        // settle, and the 5 ms sleeps give background threads about 1 s of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen shows:");
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist; FileOutputStream does not create it.
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void printTexts(View view) {
        // Buttons are TextViews too, so their labels are printed as well. Hidden or empty views
        // are skipped, and the walk goes depth first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
