/*
 * Drives the flight control screen, VisonActivity, under Robolectric against the drone object from
 * DroneStandIn.startOnce(), and checks what the screen shows or sends back by reading the frames
 * that object last sent or received under each id. Each test calls open() to build and resume the
 * activity. It then polls with waitFor, which alternately advances the main looper and sleeps, so
 * both posted UI work and background link threads move on. close() runs after every test to
 * destroy the activity and power the drone back on, so a test that switches it off does not carry
 * that into the next. Units come from the static SettingActivity.UNIT_CURRENT, which the tests set
 * themselves.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.rx.vison.VisonControlConsumer;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.VoltageUtils;
import com.valdelix.standin.DroneStandIn;
import com.valdelix.standin.RemoteControllerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest {

    /**
     * Each test instance asks startOnce for the drone; the tests read its last frames by id and
     * close() restores its power after every test.
     */
    private final DroneStandIn drone = DroneStandIn.startOnce();
    private ActivityController<VisonActivity> controller;
    private VisonActivity a;

    private void open() {
        controller = Robolectric.buildActivity(VisonActivity.class).setup();
        a = controller.get();
    }

    @After
    public void close() {
        // Relies on open() having run so controller is set; going through pause, stop and destroy
        // in lifecycle order lets the screen release what it started before the next test.
        controller.pause().stop().destroy();
        drone.setPowered(true);
    }

    /**
     * Polls up to 300 rounds, each idling the main looper 100 ms of virtual time and sleeping 100
     * ms of real time, so about 30 s at most; the final assert fails the test if the condition
     * never held instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private boolean flying(boolean on) {
        // The fly button's icon tells the flight state: the land icon means airborne and the fly
        // icon grounded, and Robolectric's shadow records which resource created the drawable.
        return shadowOf(a.btnFly.getDrawable()).getCreatedFromResId() == (on ? R.drawable.ic_control_land : R.drawable.ic_control_fly);
    }

    /** The stand-in's telemetry shows in feet; take-off, a stick push and landing fly it and leave one record. */
    @Test
    public void showsTelemetryAndFliesOneRecordedFlight() throws Exception {
        // Set before open() so the screen formats heights in feet from the start.
        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_BRITISH;
        open();
        // Being connected is not enough: the battery text must also equal the percentage derived
        // from the last id 4000 payload, read as a short and divided by 100, which proves
        // telemetry is parsed and shown.
        waitFor(() -> text(a.tvTip).equals(a.getString(R.string.connected)) && text(a.tvElectricity)
                .equals(VoltageUtils.getPlanePercent(ByteUtils.byte2Short(drone.lastSent(4000)) / 100f) + "%"));
        assertEquals("12", text(a.tvLevelNumber));
        assertEquals(a.getString(R.string.gps_mode_new), text(a.tvMode));
        assertEquals("ft", text(a.tvVerticalUnit));
        // Counted before flying so that landing can be checked to add exactly one record.
        int records = LiteDao.getRecords().size();

        a.btnFly.performClick();
        // Waits for the land icon, a 4006 value of at least 15, and the height text matching it in
        // feet: for example 150 gives 150 / 10 * 3.2808 = 49.2, cut by the int cast to H:49.
        waitFor(() -> flying(true) && ByteUtils.byte2Short(drone.lastSent(4006)) >= 15 && text(a.tvVertical)
                .equals("H:" + (int) (ByteUtils.byte2Short(drone.lastSent(4006)) / 10f * 3.2808f)));
        a.btnRocker.performClick();
        // The sticks appear after the rocker button; a zero width means the view has not been laid
        // out yet and a touch would hit nothing.
        waitFor(() -> a.rockerRight.getWidth() > 0);
        // The press is at half the width and at the top edge; the wait below expects the control
        // frame's second byte to read 255 from it.
        a.rockerRight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.rockerRight.getWidth() / 2f, 0, 0));
        // The & 0xff reads the byte unsigned, since Java bytes are signed and 255 would otherwise
        // be -1; the 4005 value passing 10 shows the drone responded.
        waitFor(() -> (drone.lastReceived(VisonControlConsumer.CONTROL)[1] & 0xff) == 255 && ByteUtils.byte2ToInt(drone.lastSent(4005)) > 10);
        a.rockerRight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the stick is released the D: text must have left zero, so the distance display
        // follows the drone's movement.
        waitFor(() -> !text(a.tvLevel).equals("D:0"));

        a.btnFly.performClick();
        // Landing swaps the icon back and saves the flight; the exact count checked after the wait
        // rules out a second record.
        waitFor(() -> flying(false) && LiteDao.getRecords().size() > records);
        assertEquals(records + 1, LiteDao.getRecords().size());
    }

    /** Plugged in, the remote controller brings the video over USB and its zoom keys zoom; unplugged, Wi-Fi takes over. */
    @Test
    public void remoteControllerBringsTheVideoOverUsb() throws Exception {
        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbAccessory accessory = new UsbAccessory("Valdelix", "RC", "remote controller", "1.0", null, "1");
        // The remote controller object works through a file it is given under Robolectric's temp
        // directory.
        RemoteControllerStandIn remote = new RemoteControllerStandIn(RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile());
        // The accessory is plugged in, attached and granted before anything waits on the link, so
        // the USB path is there when the screen opens.
        remote.plugIn();
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        waitFor(BaseApplication::isDeviceConnected);
        open();
        // The stream starts again with a listener that counts the frames decoded.
        int[] frames = new int[1];
        GetStreamManager.getInstance().stop();
        GetStreamManager.getInstance().setOnUpdateFrameListener((width, height, data) -> frames[0]++);
        GetStreamManager.getInstance().start();
        // Both are required: a connected USB transport and more than two decoded frames show the
        // video really arrives over it.
        waitFor(() -> UsbTransportManager.getInstance().isConnected() && frames[0] > 2);

        // Two id 4016 presses with value 1 must raise the zoom above 1.09, and one with value 2
        // must bring it back under 1.06.
        drone.send(4016, new byte[]{1});
        drone.send(4016, new byte[]{1});
        waitFor(() -> FunctionHelper.getZoomScale() > 1.09f);
        drone.send(4016, new byte[]{2});
        waitFor(() -> FunctionHelper.getZoomScale() < 1.06f);

        remote.unplug();
        shadowOf(usb).setAttachedUsbAccessory(null);
        waitFor(() -> !UsbTransportManager.getInstance().isStart());
        // usbFrames marks the count at the moment USB stops, so any further frames must come over
        // another path.
        int usbFrames = frames[0];
        waitFor(() -> frames[0] > usbFrames + 2);
        assertFalse(UsbTransportManager.getInstance().isConnected());
    }

    /** Without a drone the screen opens and says so; the more popup lists its entries and Zoom shows the zoom bar. */
    @Test
    public void opensWithoutDroneAndMorePopupActs() throws Exception {
        // Powered off before open() so the screen never sees a link; idling five seconds of looper
        // time lets its connection check run and set the tip text.
        drone.setPowered(false);
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(a.getString(R.string.unconnected_aircraft), text(a.tvTip));
        a.btnMore.performClick();
        RecyclerView list = a.mMorePopupView.findViewById(R.id.rv_more);
        // The popup holds 17 entries; position 7 is the one that must open the zoom bar.
        assertEquals(17, list.getAdapter().getItemCount());
        // The RecyclerView binds holders only after layout, which the looper idling inside waitFor
        // lets happen.
        waitFor(() -> list.findViewHolderForAdapterPosition(7) != null);
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(View.VISIBLE, a.zoomDialog.getVisibility());
    }

    /** Sends of this id have stopped: none arrives over a second. */
    private void assertStopped(int msgId) throws InterruptedException {
        // The first sleep lets sends already under way arrive; after that the last frame must be
        // the very same array one second later. The check is by identity, as in the far-fly waits,
        // so a newer frame fails it even with equal bytes.
        Thread.sleep(500);
        byte[] last = drone.lastReceived(msgId);
        Thread.sleep(1000);
        assertSame(last, drone.lastReceived(msgId));
    }

    /** Far fly stops when switched off without a GPS fix and when the screen closes; obstacle avoidance turns on only by the slide. */
    @Test
    public void farFlyStopsAndObstacleWaitsForTheSlide() throws Exception {
        open();
        waitFor(BaseApplication::isDeviceConnected);
        // A GPS fix with 5 m accuracy is set before each start of far fly; the first round clears
        // it again before switching off.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(5);
        // Round 0 stops far fly by switching it off with no fix, round 1 by destroying the screen
        // and opening a new one. Both rounds first prove id 0x05 sends are flowing, by waiting for
        // a frame newer than the one seen before the start.
        for (int off = 0; off < 2; off++) {
            a.mLocation = fix;
            byte[] before = drone.lastReceived(0x05);
            a.sendFarDistance(100, true);
            waitFor(() -> drone.lastReceived(0x05) != before);
            if (off == 0) {
                a.mLocation = null;
                a.sendFarDistance(100, false);
            } else {
                controller.pause().stop().destroy();
                open();
            }
            assertStopped(0x05);
        }

        // The switch asks first; dismissing the dialog without confirming must leave obstacle
        // avoidance off, so switching again must show a fresh dialog.
        a.onObstacleSwitch();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dismiss();
        a.onObstacleSwitch();
        assertNotSame(ask, ShadowDialog.getLatestDialog());
    }

    private String dialogText() {
        // Reads the text of the latest dialog, which the calibration frames update.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_calibration));
    }

    /** Calibration steps follow the status bits; obstacles warn with their distance; units convert. */
    @Test
    public void dataRules() {
        open();
        // Each status byte goes into the second payload position of an id 4012 frame. A 0 means
        // completion of whichever step came before it, the compass after 0x04 and the level after
        // 0x01, so the order of the array matters.
        int[] steps = {0x02, 0x04, 0, 0x01, 0};
        int[] texts = {R.string.calibration_compass_x, R.string.calibration_compass_y, R.string.calibration_compass_complete,
                R.string.calibration_level, R.string.calibration_level_complete};
        for (int i = 0; i < steps.length; i++) {
            a.data(4012, new byte[]{4, (byte) steps[i], 0, 0});
            assertEquals(a.getString(texts[i]), dialogText());
        }
        // Payload {2, 7, 0, 2} must warn of an obstacle behind at 7 and show the far-fly cancel
        // button; an all-zero frame then hides the warning layout again.
        a.data(4015, new byte[]{2, 7, 0, 2});
        assertEquals(a.getString(R.string.obstacles_behind, 7), text(a.tvWarnMessage));
        assertEquals(View.VISIBLE, a.btnCancelFar.getVisibility());
        a.data(4015, new byte[]{0, 0, 0, 0});
        assertEquals(View.GONE, a.warningLayout.getVisibility());

        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_METRIC_M;
        // In metres 125 becomes H:12.5, that is 125 / 10 with one decimal; the 4005 value 100 is
        // expected as D:30.0.
        a.data(4006, new byte[]{0, 125});
        a.data(4005, new byte[]{0, 100});
        assertEquals("H:12.5 D:30.0", text(a.tvVertical) + " " + text(a.tvLevel));
        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_BRITISH;
        // In feet the same 125 gives 12.5 * 3.2808 = 41.01, shown cut to H:41; the 4008 value 50
        // is expected as H.S:16.0.
        a.data(4006, new byte[]{0, 125});
        a.data(4008, new byte[]{0, 50});
        assertEquals("H:41 H.S:16.0", text(a.tvVertical) + " " + text(a.tvSpeedLevel));
    }
}
