/*
 * Runs the app's entry points under Robolectric: the home screen's buttons and the activities they
 * start, and the log files the application writes under the external cache's Logcat folder. The
 * log tests read those files back by a name fragment through read() and call LogManager.closeAll()
 * first, so queued lines are on disk before they are checked.
 */
package com.valdelix.gpspro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.impl.LoadingPopupView;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.FindDroneActivity;
import com.valdelix.gpspro.activity.HelpActivity;
import com.valdelix.gpspro.activity.LanguageActivity;
import com.valdelix.gpspro.activity.LearnFlyVideoPlayActivity;
import com.valdelix.gpspro.activity.PrepareActivity;
import com.valdelix.gpspro.activity.RecordActivity;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.activity.WelcomeActivity;
import com.valdelix.videoeditor.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeScreenShowsItsButtonsAndEachOpensItsScreen() {
        // Granted before the activity is built, so the home screen starts with media access
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs posted work so the connection popup is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The link check's popup is drawn above the home layout.
        ViewGroup content = home.findViewById(android.R.id.content);
        // Taken as the last child of the content view; if anything else ended up on top, the cast
        // would fail.
        LoadingPopupView connecting = (LoadingPopupView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(home.getString(R.string.connecting_aircraft), connecting.getTitle().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_dev_info)).getText().toString().startsWith("App ver: 1.1.8"));

        // Each pair is a view id and the activity its tap must start; the support and help buttons
        // both lead to HelpActivity, and the record row leads to SettingActivity.
        Object[][] taps = {{R.id.learn_btn, LearnFlyVideoPlayActivity.class}, {R.id.prepare_btn, PrepareActivity.class},
                {R.id.support_btn, HelpActivity.class}, {R.id.record_ll, SettingActivity.class},
                {R.id.video_editor_btn, SelectActivity.class}, {R.id.btn_find_drone, FindDroneActivity.class},
                {R.id.btn_flight_record, RecordActivity.class}, {R.id.btn_help, HelpActivity.class},
                {R.id.btn_language, LanguageActivity.class}};
        for (Object[] tap : taps) {
            home.findViewById((Integer) tap[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so every tap is checked
            // against only its own start.
            assertEquals(((Class<?>) tap[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Nine quick taps on the home icon open the log list.
        for (int i = 0; i < 9; i++) {
            home.findViewById(R.id.iv_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the log list's intent is expected here, so the first eight taps must not have
        // started anything.
        Intent logs = shadowOf(home).getNextStartedActivity();
        assertEquals(LogListActivity.class.getName(), logs.getComponent().getClassName());
    }

    @Test
    public void startWritesTheLogsAndACrashIsLogged() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The written command must show up in the rc log as spaced hex, the bytes 0x68 0x56 0x00
        // 0x01 as 68 56 00 01.
        app.writeTCPCmd(new byte[]{0x68, 0x56, 0x00, 0x01});
        // Calling the installed default handler directly lets the test read what it logs for a
        // crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash for the test"));

        File dir = new File(app.getExternalCacheDir(), "Logcat");
        // read returns the first file whose name holds the fragment, or an empty string when none
        // does, so a missing log fails the contains checks.
        String app_log = read(dir, "_app_");
        assertTrue(app_log.contains("app start"));
        assertTrue(app_log.contains("java.lang.IllegalStateException: crash for the test"));
        assertTrue(read(dir, "_flight_").contains("APP version:1.1.8"));
        assertTrue(read(dir, "_rc_").contains("68 56 00 01"));
        LogManager.closeAll();
        // Closing idle logs closes their files.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // /proc/self/fd lists this process's open descriptors as links; resolving each one
            // shows whether any still points into the Logcat folder.
            assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
        }
    }

    @Test
    public void linesStillQueuedAtCloseKeepTheirLineBreaks() throws Exception {
        // The 300 lines are added in a quick burst, so some are still waiting when closeAll runs.
        for (int i = 0; i < 300; i++) {
            LogManager.getInstance().addLog("bulk line " + i);
        }
        LogManager.closeAll();
        String log = read(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Logcat"), "_app_");
        // Each line on its own: glued lines don't match.
        assertEquals(300, Arrays.stream(log.split("\n")).filter(line -> line.matches(".*: bulk line \\d+")).count());
    }

    private static String read(File dir, String name) throws Exception {
        for (File file : dir.listFiles()) {
            if (file.getName().contains(name)) {
                return new String(Files.readAllBytes(file.toPath()), "UTF-8");
            }
        }
        return "";
    }
}
