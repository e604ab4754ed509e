/*
 * Checks flight records from start to finish: LiteOrmManager collects a flight's points, LiteDao
 * stores them, RecordActivity lists them, and TrackMapActivity replays and shares one. Records are
 * saved off the main thread, so awaitRecords polls LiteDao. The replay screen fills its address
 * later, so each test waits for tv_address while idling the looper. Unit output depends on the
 * static SettingActivity.UNIT_CURRENT, which the tests set just before building or reading a
 * screen.
 */
package com.valdelix.gpspro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.RecordActivity;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.activity.TrackMapActivity;
import com.valdelix.gpspro.bean.RecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls every 20 ms for up to 250 rounds, about 5 s, and returns the list whatever its size,
     * leaving the check to the caller.
     */
    private static ArrayList<RecordBean> awaitRecords(int count) throws InterruptedException {
        for (int i = 0; i < 250 && LiteDao.getRecords().size() < count; i++) Thread.sleep(20);
        return LiteDao.getRecords();
    }

    private static String text(TrackMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Flight calls as the control screen makes them, then the list, the replay and the share. */
    @Test
    public void savedFlightListsReplaysAndShares() throws Exception {
        LiteOrmManager manager = LiteOrmManager.getInstance();
        // Saving first closes any flight left open by earlier work, so the record counted below
        // comes from this flight only.
        manager.onSaveFlightRecord();
        manager.initFlightRecord();
        // initFlightRecord is called again before every point, and the single record expected
        // afterwards shows repeat calls do not start new flights. The state set before each point
        // goes with it: 0 for the first two points and 1 for the last.
        for (int i = 0; i < 3; i++) {
            DroneStateUtils.setCurrentState(i == 2 ? 1 : 0);
            manager.initFlightRecord();
            // Mileage is set to 40, then 30, then 20; the replay's total and the shared file both
            // report 40.
            manager.setMileage(40 - 10 * i);
            // The first coordinate steps by 0.001; for i = 2 the next arguments are 30 and 15, and
            // 15 is what the replay later shows as altitude.
            manager.addPoint(22.5 + i / 1000.0, 114.0, 10 * (i + 1), 5 * (i + 1), 2, 1);
        }
        manager.onSaveFlightRecord();
        assertEquals(1, awaitRecords(1).size());

        RecordActivity list = Robolectric.buildActivity(RecordActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_record);
        // Measuring and laying out by hand gives the RecyclerView a child to click without a
        // window.
        rv.measure(0, 0);
        rv.layout(0, 0, 800, 400);
        rv.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TrackMapActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_METRIC_M;
        TrackMapActivity replay = Robolectric.buildActivity(TrackMapActivity.class, intent).setup().get();
        // The address fills in later; each round sleeps 20 ms of real time and idles 500 ms of
        // looper time, for up to 100 rounds.
        for (int i = 0; i < 100 && text(replay, R.id.tv_address).isEmpty(); i++) {
            Thread.sleep(20);
            idle(500);
        }
        assertEquals("Unknown", text(replay, R.id.tv_address));
        assertEquals("40.0 m", text(replay, R.id.tv_total_mileage));
        assertEquals("10.0 m", text(replay, R.id.tv_mileage));

        // Three taps on the play-speed button before play, so that 250 ms of looper time reach
        // progress 2.
        for (int i = 0; i < 3; i++) {
            replay.findViewById(R.id.btn_play_speed).performClick();
            idle(0);
        }
        replay.findViewById(R.id.btn_play).performClick();
        idle(250);
        SeekBar seekBar = replay.findViewById(R.id.sb_track);
        // At the last point the screen shows that point's state 1 as Landed and its altitude of
        // 15.
        assertEquals(2, seekBar.getProgress());
        assertEquals("Landed", text(replay, R.id.tv_drone_state));
        assertEquals("15.0 m", text(replay, R.id.tv_altitude));
        idle(125);
        // 125 ms later playback is back at the first point, whose state 0 shows as Flying, and two
        // more seconds leave it there, so playback does not run again on its own.
        assertEquals(0, seekBar.getProgress());
        assertEquals("Flying", text(replay, R.id.tv_drone_state));
        idle(2000);
        assertEquals(0, seekBar.getProgress());

        replay.findViewById(R.id.btn_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog starts a chooser; the ACTION_SEND intent is inside it under
        // EXTRA_INTENT.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent send = shadowOf(replay).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(".txt"));
        // The .txt stream holds JSON with all three points and the mileage.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(
                replay.getContentResolver().openInputStream(uri))).getAsJsonObject();
        assertEquals(3, json.getAsJsonArray("points").size());
        assertEquals(40f, json.get("mileage").getAsFloat(), 0f);
    }

    /** Units 0 and 2 show feet and km/h; the list is newest first; no record without a fix or arming; an empty one neither shares early nor plays. */
    @Test
    public void unitsOrderAndEmptyFlights() throws Exception {
        LiteOrmManager manager = LiteOrmManager.getInstance();
        // Three ways to get no record: a save with no open flight, a point added before
        // initFlightRecord, and a flight opened and saved with no points. The 100 ms sleep gives
        // any background save time to appear.
        manager.onSaveFlightRecord();
        manager.addPoint(1, 1, 1, 1, 1, 1);
        manager.onSaveFlightRecord();
        manager.initFlightRecord();
        manager.onSaveFlightRecord();
        Thread.sleep(100);
        assertTrue(LiteDao.getRecords().isEmpty());

        // Built directly with start times 1000 and 2000; saving the newer one first shows the list
        // is ordered by start time, newest first, not by save order.
        RecordBean older = new RecordBean(1000);
        older.getPoints().add(new com.valdelix.gpspro.bean.PointBean(1, 1, 10, 10, 10, 10, 7));
        older.setMileage(100);
        RecordBean newer = new RecordBean(2000);
        LiteDao.save(newer);
        LiteDao.save(older);
        assertEquals(2000, LiteDao.getRecords().get(0).getStartTime());

        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_BRITISH;
        TrackMapActivity replay = Robolectric.buildActivity(TrackMapActivity.class,
                new Intent().putExtra("record_id", older.getId())).setup().get();
        for (int i = 0; i < 100 && text(replay, R.id.tv_address).isEmpty(); i++) {
            Thread.sleep(20);
            idle(500);
        }
        // In feet, 100 m gives 100 * 3.2808 = 328.08, shown as 328.1 ft; the point's speed of 10
        // becomes 32.8 ft/s.
        assertEquals("328.1 ft", text(replay, R.id.tv_total_mileage));
        assertEquals("32.8 ft/s", text(replay, R.id.tv_horizontal_speed));
        // The unit is km when play is pressed and metres again before the read; 36.0 km/h, which
        // is 10 * 3.6, shows the text was formatted with the unit in force when play ran.
        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_METRIC_KM;
        replay.findViewById(R.id.btn_play).performClick();
        idle(0);
        SettingActivity.UNIT_CURRENT = SettingActivity.UNIT_METRIC_M;
        assertEquals("36.0 km/h", text(replay, R.id.tv_horizontal_speed));

        TrackMapActivity empty = Robolectric.buildActivity(TrackMapActivity.class,
                new Intent().putExtra("record_id", newer.getId())).setup().get();
        // Share is pressed and confirmed before the address has loaded; for this record with no
        // points, neither that nor play may start another activity.
        empty.findViewById(R.id.btn_share).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && text(empty, R.id.tv_address).isEmpty(); i++) {
            Thread.sleep(20);
            idle(500);
        }
        empty.findViewById(R.id.btn_play).performClick();
        idle(1000);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
