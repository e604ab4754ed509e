/*
 * Drives VisonActivity's settings popup in a landscape 800x400 dp configuration, against the drone
 * that DroneStandIn.startOnce returns. Before each test the activity is set up, the test waits for
 * the protocol to read as Vison, and the settings button is clicked. Pages are opened by clicking
 * an entry's icon in the settings list, and saves go through the save button with the toast
 * history cleared first. Replies come from other threads, so waitFor alternates between advancing
 * the main looper's clock and real sleeps. After each test the activity is torn down and the
 * ProtocolManager singleton is set back to Vison, because some tests switch it.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.DownloadNoFlyZoneDataActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.drone.core.message.MessagePacket;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.standin.DroneStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SettingPopupTest {

    private DroneStandIn drone;
    private ActivityController<VisonActivity> controller;
    private VisonActivity activity;

    /**
     * Polls for up to 150 rounds. Each round advances the main looper by 100 ms of shadow time,
     * which runs delayed posts, and then sleeps 100 ms of real time so background threads can
     * progress: about 15 s in all. The final assert fails the test if the condition is still
     * false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs whatever the click posted to the main looper, so the views it produces exist when the
     * next line looks for them.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openSettings() throws Exception {
        // The drone is started before the activity is built, so it is already running when the
        // activity comes up.
        drone = DroneStandIn.startOnce();
        controller = Robolectric.buildActivity(VisonActivity.class).setup();
        activity = controller.get();
        // Settings are opened only once the protocol manager reports Vison.
        waitFor(() -> ProtocolManager.getInstance().isVison());
        click(activity.findViewById(R.id.btn_setting));
    }

    @After
    public void close() {
        // Takes the activity through the rest of its lifecycle, so each test gets a fresh one.
        controller.pause().stop().destroy();
        // Feeds a packet carrying Vison's mark (command 0x01, empty body), which resets the shared
        // singleton after tests that switch it to LiHuang or BITE.
        ProtocolManager.getInstance().checkProtocol(MessagePacket.pack(ProtocolManager.Protocol.VISON.mark, 0x01, new byte[0]));
    }

    /**
     * Scrolls the entry into view, waits until RecyclerView has bound a holder for that position,
     * and clicks the holder's iv_setting icon. It returns the container the page is placed in. For
     * example, page(5) opens the entry whose page holds sb_distance.
     */
    private View page(int entry) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(entry);
        waitFor(() -> list.findViewHolderForAdapterPosition(entry) != null);
        click(list.findViewHolderForAdapterPosition(entry).itemView.findViewById(R.id.iv_setting));
        return activity.findViewById(R.id.layout_setting_container);
    }

    /**
     * With the toasts reset here, getTextOfLatestToast afterwards can only report a toast raised
     * by this save.
     */
    private void save() {
        ShadowToast.reset();
        click(activity.findViewById(R.id.btn_save));
    }

    /** Opens on Around; each of the ten entries shows its page, the TF page the card's state, the zone page its download. */
    @Test
    public void eachEntryShowsItsPage() throws Exception {
        // The Around page is already showing before any entry is clicked.
        assertNotNull(activity.findViewById(R.id.sb_around));
        // Expected view for each entry index. Entries 6 and 7 both show btn_upgrade.
        int[] views = {R.id.sb_around, R.id.btn_level_calibration, R.id.btn_chinese, R.id.tv_tf_state, R.id.btn_download, R.id.sb_distance,
                R.id.btn_upgrade, R.id.btn_upgrade, R.id.btn_metric, R.id.flight_record};
        for (int i = 0; i < views.length; i++) {
            View container = page(i);
            assertNotNull(container.findViewById(views[i]));
            // Exactly one child after several openings means each page replaces the previous one
            // rather than stacking on it.
            assertEquals(1, ((ViewGroup) container).getChildCount());
            if (views[i] == R.id.tv_tf_state) {
                TextView state = container.findViewById(R.id.tv_tf_state);
                // The TF state text may arrive later, so the test waits for the normal-state
                // string instead of reading it at once.
                waitFor(() -> state.getText().toString().equals(activity.getString(R.string.setting_tf_normal)));
            }
            if (views[i] == R.id.btn_download) {
                click(container.findViewById(R.id.btn_download));
                // Robolectric only records the started intent, and getNextStartedActivity consumes
                // it. The download screen is not actually launched.
                assertEquals(DownloadNoFlyZoneDataActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /** Around stores its radius; Other's resolution is stored once the drone confirms it. */
    @Test
    public void aroundAndOtherSavesTakeEffect() throws Exception {
        ((SeekBar) activity.findViewById(R.id.sb_around)).setProgress(15);
        save();
        // A seek bar progress of 15 is stored as a radius of 20, so what gets saved is not the raw
        // progress.
        assertEquals(20, SPUtils.getInstance(activity).getInt("around_radius", 0));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        // Entry 2 is the page holding btn_chinese. Its btn_27 choice is stored only after the
        // drone confirms it, so the test waits for the stored value to become 1. The fallback of 3
        // keeps a missing key from passing.
        View other = page(2);
        click(other.findViewById(R.id.btn_27));
        waitFor(() -> SPUtils.getInstance(activity).getInt("sd_card_resolution", 3) == 1);
        assertTrue(other.findViewById(R.id.btn_27).isSelected());
    }

    /** Vison's limits go to the drone scaled down by the page's multiples; its answer stores them and toasts; unanswered they are kept as chosen. */
    @Test
    public void visonDataSaveReachesTheDrone() throws Exception {
        // Entry 5 is the data page. Its limits are saved as shown, without changes.
        page(5);
        save();
        waitFor(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The drone's last payload for command 0x08 is read only after the success toast, which
        // means the drone has already answered.
        assertArrayEquals(new byte[]{0, 30, 0, 60, 0, 30, 0}, drone.lastReceived(0x08));
        SettingBean bean = (SettingBean) ACache.get(activity).getAsObject("setting_vs_data", null);
        assertEquals(3000, bean.getDistance());
        assertEquals(120, bean.getHeight());

        // With the drone unpowered the second save gets no answer, yet the height stored by the
        // first save must remain. The finally block powers the drone back on, so a failed assert
        // cannot leave it off for later tests.
        drone.setPowered(false);
        try {
            save();
            assertEquals(120, ((SettingBean) ACache.get(activity).getAsObject("setting_vs_data", null)).getHeight());
        } finally {
            drone.setPowered(true);
        }
    }

    /** A LiHuang drone gets LiHuang's page: status 3 (routed from 4013) stores its bean under its key. */
    @Test
    public void dataPageFollowsTheProtocol() throws Exception {
        // Switches the singleton to LiHuang, using the same packet form that close() uses for
        // Vison.
        ProtocolManager.getInstance().checkProtocol(MessagePacket.pack(ProtocolManager.Protocol.LIHUANG.mark, 0x01, new byte[0]));
        page(5);
        save();
        // Hands the reply (message 4013, payload 1) straight to the activity instead of waiting
        // for the drone to send it.
        activity.data(4013, new byte[]{1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(ACache.get(activity).getAsObject("setting_data", null));
        assertNull(ACache.get(activity).getAsObject("setting_vs_data", null));
    }

    /** The Wi-Fi firmware page sends the file in the firmware folder, which the drone checks. */
    @Test
    public void firmwarePageUpgradesTheWifiModule() throws Exception {
        // Puts a 3000-byte wifi_1.0.4.bin into the firmware folder before entry 6, whose upgrade
        // button sends it, is opened.
        Files.write(new File(FirmwareUtils.getFirmwareDir(), "wifi_1.0.4.bin").toPath(), new byte[3000]);
        click(page(6).findViewById(R.id.btn_upgrade));
        // The test learns of success only through the toast.
        waitFor(() -> activity.getString(R.string.setting_firmware_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A save that the drone leaves unanswered ends with the loading popup gone and nothing thrown. */
    @Test
    public void unansweredSaveClosesTheLoadingPopup() throws Exception {
        // Switched to BITE before the data page opens, so the save below is the one that
        // protocol's page makes.
        ProtocolManager.getInstance().checkProtocol(MessagePacket.pack(ProtocolManager.Protocol.BITE.mark, 0x01, new byte[0]));
        page(5);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Collects exceptions thrown on any thread that has no handler of its own, so a failure
        // off the test thread still fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        save();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // show() adds the popup last to the content view, so right after the save it is the top
        // child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView);
        // The popup must then go away on its own within the roughly 15 s that waitFor allows.
        waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView));
        assertEquals(Collections.emptyList(), errors);
    }

    /** The page fills the popup, so a drag along Around's seek bar changes the value shown. */
    @Test
    public void seekBarsCanBeDragged() {
        // Runs pending main-looper work, such as the popup's bringToFront post, before the bar's
        // size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SeekBar around = activity.findViewById(R.id.sb_around);
        TextView value = activity.findViewById(R.id.tv_around_value);
        String before = value.getText().toString();
        long time = SystemClock.uptimeMillis();
        // Touches along the bar's vertical middle, from x = 1 to its last pixel, so the drag ends
        // at the maximum value.
        float y = around.getHeight() / 2f;
        around.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        around.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, around.getWidth() - 1, y, 0));
        around.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, around.getWidth() - 1, y, 0));
        assertEquals(around.getMax(), around.getProgress());
        assertNotEquals(before, value.getText().toString());
    }
}
