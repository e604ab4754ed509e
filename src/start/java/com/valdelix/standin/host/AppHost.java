/*
 * Stand-in for the phone that hosts the app: runs it under Robolectric beside the drone stand-in,
 * opens the home screen and prints what the screen shows. Each argument names a view id to tap
 * next ("iv_setting:6": the one in the list's entry 6, scrolled to), "back" to close the screen, or
 * "zoom_in" / "zoom_out" to press the remote controller's zoom keys; the screen is printed again
 * after each. The system property host.firmware names a file to place in the app's firmware folder
 * first; host.usb=true plugs the remote controller stand-in into the phone's USB port.
 */
package com.valdelix.standin.host;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.gpspro.activity.WelcomeActivity;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.standin.DroneStandIn;
import com.valdelix.standin.RemoteControllerStandIn;
import com.valdelix.standin.map.PlainMapView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;


public class AppHost {

    /**
     * The exit code is 0 when the Phone test passes and 1 otherwise.
     */
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the taps go by a system property.
        System.setProperty("host.taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Phone.class);
        // Failures print their full stack trace on standard output.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The landscape 800×400 dp screen sets the size of the layouts the printed tree shows.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w800dp-h400dp-land")
    public static class Phone {
        /**
         * Static so the static print methods can read it; it stays null unless host.usb is set,
         * and then no video line is printed.
         */
        private static RemoteControllerStandIn remote;

        @Test
        public void run() {
            DroneStandIn drone = DroneStandIn.startOnce();
            // Granted before the first screen opens, so the app's permission checks pass without a
            // system prompt.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
            // The firmware is copied in before the home screen opens, so the app finds it from its
            // first look. REPLACE_EXISTING lets repeated runs overwrite an earlier copy.
            String firmware = System.getProperty("host.firmware", "");
            if (!firmware.isEmpty()) {
                File file = new File(firmware);
                try {
                    Files.copy(file.toPath(), new File(FirmwareUtils.getFirmwareDir(), file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    // A failed copy stops the run as a test failure instead of going on without
                    // the file.
                    throw new IllegalStateException(e);
                }
            }
            // Boolean.getBoolean is true only when the property's value is "true", in any letter
            // case.
            if (Boolean.getBoolean("host.usb")) {
                UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
                UsbAccessory accessory = new UsbAccessory("Valdelix", "RC", "remote controller", "1.0", null, "1");
                // The remote is plugged in before the accessory is attached and permitted, so it
                // is ready when the app looks for USB.
                remote = new RemoteControllerStandIn(RuntimeEnvironment.getTempDirectory()
                        .createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile());
                remote.plugIn();
                Shadows.shadowOf(usb).setAttachedUsbAccessory(accessory);
                Shadows.shadowOf(usb).grantPermission(accessory);
            }
            Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Four seconds let the link to the drone come up and the home screen settle before the
            // first print.
            settle(4000);
            print(activity);
            // Screens left by a tap are stacked here so "back" can return to them in reverse
            // order.
            Deque<Activity> screens = new ArrayDeque<>();
            // Arguments were joined with single spaces, so empty pieces from doubled spaces are
            // skipped.
            for (String tap : System.getProperty("host.taps", "").split(" ")) {
                if (tap.isEmpty()) continue;
                if (tap.equals("zoom_in") || tap.equals("zoom_out")) {
                    // The remote's zoom keys go over its radio to the drone, which reports them.
                    drone.send(4016, new byte[]{(byte) (tap.equals("zoom_in") ? 1 : 2)});
                    settle(500);
                    print(activity);
                    continue;
                }
                // With nothing stacked, "back" is not special and falls through to a lookup of a
                // view id named "back".
                if (tap.equals("back") && !screens.isEmpty()) {
                    activity.finish();
                    settle(500);
                    activity = screens.pop();
                    print(activity);
                    continue;
                }
                // "iv_setting:6" splits into the id name and adapter position 6; a plain name
                // gives one piece.
                String[] idAndIndex = tap.split(":");
                // getIdentifier returns 0 for an unknown name, which leads to the "no view"
                // message below.
                int id = activity.getResources().getIdentifier(idAndIndex[0], "id", activity.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog that has the id wins over the screen behind it, since a phone
                // tap would land on the dialog.
                View view = id == 0 ? null : dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        ? dialog.findViewById(id) : activity.findViewById(id);
                if (view != null && idAndIndex.length > 1) {
                    View list = view;
                    // Walks up the parents to the nearest RecyclerView, so an indexed tap needs
                    // the named view to sit inside one.
                    while (list != null && !(list instanceof RecyclerView)) {
                        list = list.getParent() instanceof View ? (View) list.getParent() : null;
                    }
                    // The index is an adapter position; a non-number stops the run with a
                    // NumberFormatException.
                    int position = Integer.parseInt(idAndIndex[1]);
                    ((RecyclerView) list).scrollToPosition(position);
                    settle(500);
                    // After scrolling, the view is found again inside that entry's holder. The
                    // first lookup only found whichever bound entry had the id.
                    RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
                    view = holder == null ? null : holder.itemView.findViewById(id);
                }
                if (view == null) {
                    System.out.println("no view " + tap + " on " + activity.getClass().getSimpleName());
                    continue;
                }
                if (!view.isEnabled() || !view.isShown()) {
                    // A phone delivers no tap to a view that is disabled or not shown.
                    System.out.println("tap on " + tap + " reached nothing: "
                            + (view.isEnabled() ? "not shown" : "disabled"));
                    continue;
                }
                view.performClick();
                settle(2000);
                // getNextStartedActivity consumes the intent. Only intents naming a component open
                // a new screen here; any other start is ignored.
                Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    screens.push(activity);
                    activity = open(intent);
                    // Two more seconds let the new screen load before it is printed.
                    settle(2000);
                }
                print(activity);
            }
        }

        @SuppressWarnings("unchecked")
        private static Activity open(Intent intent) {
            try {
                // The started screen is loaded by name from its intent and built with that intent,
                // so its extras arrive as on a phone.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Lets the link and the screen work for the given real time, moving the main looper's
         * clock along with it.
         */
        private static void settle(long millis) {
            // Works in 100 ms slices, so 4000 ms is 40 slices, and 150 ms rounds up to 2. The real
            // sleep gives background threads time to run; idleFor then runs main-looper tasks due
            // in that slice.
            for (long t = 0; t < millis; t += 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the run still goes on.
                    return;
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }

        private static void print(Activity activity) {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");
            // Only the latest dialog is checked, and it is printed only while showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
            if (remote != null) {
                System.out.println("== video " + (UsbTransportManager.getInstance().isConnected() ? "over USB" : "not over USB")
                        + ", " + remote.sent() + " bytes from the remote controller; zoom "
                        + String.format(Locale.US, "%.2f", FunctionHelper.getZoomScale()));
            }
            // The toast is reset after printing so it is not printed again after the next step.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
                ShadowToast.reset();
            }
        }

        private static void print(View view, String indent) {
            // An invisible or gone view is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) return;
            // Only the app's own ids, whose top byte is 0x7f, are named; framework ids print no
            // name.
            String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                    ? view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    : view instanceof PlainMapView ? " " + view : "";
            // Views with neither a name nor text aren't printed, but their children still are, at
            // the same indent.
            if (!name.isEmpty() || !text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name)
                        + text + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), name.isEmpty() && text.isEmpty() ? indent : indent + "  ");
                }
            }
        }
    }
}
