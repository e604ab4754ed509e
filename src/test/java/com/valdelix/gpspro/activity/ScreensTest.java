/*
 * Drives the app's screens under Robolectric, opening each activity directly and following the
 * intents its clicks start. The helpers open, next and waitFor move the main looper on, so posted
 * work and answers from DroneStandIn, NoFlyZoneServer and simulated locations arrive before the
 * assertions. ShadowPdfProcessor stands in for the PDF renderer's native part when the manual
 * opens. Settings that would outlast a test, such as the proxy properties, are cleared in finally
 * blocks.
 */
package com.valdelix.gpspro.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.rx.vison.VisonControlConsumer;
import com.valdelix.gpspro.utils.SettingSPUtils;
import com.valdelix.standin.DroneStandIn;
import com.valdelix.standin.NoFlyZoneServer;
import com.valdelix.videoeditor.SelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.ShadowPdfProcessor.class)
public class ScreensTest {

    /**
     * PdfRenderer's native part doesn't run here: this counts the pages of the PDF it is handed
     * and draws nothing.
     */
    @Implements(className = "android.graphics.pdf.PdfProcessor")
    public static class ShadowPdfProcessor {
        private int pages;

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
            // ISO-8859-1 maps every byte to one char, so binary parts of the PDF can't fail
            // decoding.
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // A file with one page object splits into 2 pieces, giving 1 page. The \b keeps "/Type
            // /Pages", the page tree, from counting. The -1 limit keeps a match at the very end
            // from being lost.
            pages = pdf.split("/Type /Page\\b", -1).length - 1;
        }

        @Implementation
        protected int getNumPages() {
            return pages;
        }

        @Implementation
        protected void retainPage(int page) {
        }

        @Implementation
        protected int getPageWidth(int page) {
            // Every page reports the same fixed size, so the viewer can lay pages out without
            // reading them.
            return 595;
        }

        @Implementation
        protected int getPageHeight(int page) {
            return 842;
        }

        @Implementation
        protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
        }

        @Implementation
        protected void releasePage(int page) {
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Click handlers may post work, so the looper is idled before asking which activity was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Tries up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
     * answers posted from other threads are handled.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void prepareCalibratesThenTheGuideLeadsToTheControlScreen() throws Exception {
        DroneStandIn drone = DroneStandIn.startOnce();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_MEDIA_IMAGES,
                READ_MEDIA_VIDEO, READ_MEDIA_AUDIO, RECORD_AUDIO);
        PrepareActivity prepare = open(PrepareActivity.class, null);
        waitFor(MyApplication::isDeviceConnected);
        prepare.findViewById(R.id.btn_level_calibration).performClick();
        // Passes once the last CONTROL packet the drone received has bit 0x10 set in byte 4.
        waitFor(() -> drone.lastReceived(VisonControlConsumer.CONTROL) != null && (drone.lastReceived(VisonControlConsumer.CONTROL)[4] & 0x10) != 0);

        prepare.findViewById(R.id.btn_go_fly).performClick();
        GuideActivity guide = open(GuideActivity.class, next(prepare));
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertEquals(VisonActivity.class.getName(), next(guide).getComponent().getClassName());
    }

    @Test
    public void settingsOpenAManualAndTheLogList() {
        // Old log files are closed and a new entry is added, so the log list has an app log to
        // show.
        LogManager.closeAll();
        LogManager.getInstance().addLog("opened by the test's app");
        SettingActivity setting = open(SettingActivity.class, null);
        setting.findViewById(R.id.app_manual).performClick();
        ShowPDFActivity manual = open(ShowPDFActivity.class, next(setting));
        assertEquals("APP Manual", ((TextView) manual.findViewById(R.id.title_tv)).getText().toString());
        PDFView pdfView = manual.findViewById(R.id.pdf_view);
        // The page count comes from ShadowPdfProcessor, so the bundled manual must hold exactly
        // one page object.
        assertEquals(1, pdfView.getPageCount());
        assertNotNull(pdfView.getDrawable());

        setting.findViewById(R.id.log).performClick();
        LogListActivity logs = open(LogListActivity.class, next(setting));
        ListView list = logs.findViewById(R.id.log_list);
        boolean appLog = false;
        for (int i = 0; i < list.getCount(); i++) {
            // Passes if any listed name contains "_app_", whatever other logs exist.
            appLog |= ((String) list.getItemAtPosition(i)).contains("_app_");
        }
        assertTrue(appLog);
        assertEquals(View.GONE, logs.findViewById(R.id.log_delete_all).getVisibility());
    }

    @Test
    public void languageSwitchChangesTheTexts() {
        LanguageActivity language = open(LanguageActivity.class, null);
        language.findViewById(R.id.language_zh).performClick();
        // After the switch, the application's own resources return the Chinese strings, not just
        // the screen's.
        assertEquals("帮助", app.getString(R.string.home_help));
        assertEquals(WelcomeActivity.class.getName(), next(language).getComponent().getClassName());
    }

    @Test
    public void noFlyZoneDownloadSavesTheAreaAndBackAsksBeforeThat() throws Exception {
        File cells = tmp.newFolder();
        // Port 0 lets the server pick a free port; start returns it and it becomes the HTTP proxy,
        // so the app's downloads reach this server.
        NoFlyZoneServer server = new NoFlyZoneServer(0, cells);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        try {
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
            LocationManager locationManager = app.getSystemService(LocationManager.class);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(22.5);
            location.setLongitude(114.0);
            shadowOf(locationManager).simulateLocation(location);
            // The location is simulated before the screen opens, so it is there when the screen
            // looks it up.
            DownloadNoFlyZoneDataActivity activity = open(DownloadNoFlyZoneDataActivity.class, null);

            // Back before any download must ask first and leave the screen open.
            activity.findViewById(R.id.back_btn).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            assertFalse(activity.isFinishing());
            ask.dismiss();

            // The server has no file for the cell yet: the failure is told and the screen stays.
            activity.findViewById(R.id.download_btn).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals(activity.getString(R.string.text_download_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            // With the cell's file now on the server, the second download succeeds, stores the
            // content as area.txt and closes the screen.
            Files.write(new File(cells, "jsondataCN6537").toPath(), "zone 6537".getBytes());
            activity.findViewById(R.id.download_btn).performClick();
            waitFor(activity::isFinishing);
            File area = new File(activity.getExternalFilesDir(null), "area.txt");
            assertEquals("zone 6537", new String(Files.readAllBytes(area.toPath())));
            assertEquals(activity.getString(R.string.text_download_finish), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findDroneCentresTheMapOnTheSavedPositionBesideThePhone() {
        // The screen is opened once before the saved position is written; the screen that is
        // checked is the second one.
        open(FindDroneActivity.class, null);
        SPUtils.getInstance(app).put("drone_latitude", 22.543396f);
        SPUtils.getInstance(app).put("drone_longitude", 113.9521f);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location is allowed only after the first screen, so only this second screen gets the
        // phone's position.
        View map = open(FindDroneActivity.class, null).findViewById(R.id.map_view);
        // The phone 0.0002 degrees (22 m) north of the drone.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.543596);
        location.setLongitude(113.9521);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        int x = map.getWidth() / 2, y = map.getHeight() / 2;
        // The centre pixel checks the drone mark at the map centre. The phone, 22 m north, is
        // checked 22 pixels above it, so the map draws about one pixel per metre here.
        assertEquals(0xFFF44336, bitmap.getPixel(x, y));
        assertEquals(0xFF2196F3, bitmap.getPixel(x, y - 22));
    }

    @Test
    public void activeTimeIsSavedOnceAndShown() throws Exception {
        DroneStandIn.startOnce();
        waitFor(MyApplication::isDeviceConnected);
        ActiveActivity first = open(ActiveActivity.class, null);
        // Opening the screen with the drone connected must have stored a non-empty time, which the
        // screen then shows.
        String saved = SettingSPUtils.getInstance().getActiveTime();
        assertFalse(saved.isEmpty());
        assertTrue(((TextView) first.findViewById(R.id.active_time)).getText().toString().contains(saved));

        // An overwritten time must show on the next opening, so the screen reads the saved value
        // each time.
        SettingSPUtils.getInstance().saveActiveTime("2020-01-02 03:04:05");
        ActiveActivity again = open(ActiveActivity.class, null);
        assertTrue(((TextView) again.findViewById(R.id.active_time)).getText().toString().contains("2020-01-02 03:04:05"));
    }

    @Test
    public void editorListsTheVideosInSavePath() throws Exception {
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        WelcomeActivity home = open(WelcomeActivity.class, null);
        home.findViewById(R.id.video_editor_btn).performClick();
        Intent intent = next(home);
        // The files are made after the intent is taken but before the screen opens, since the list
        // is read in onCreate.
        for (String name : new String[]{"a.mp4", "b.mp4", "photo.jpg"}) {
            new File(MyApplication.SAVE_PATH, name).createNewFile();
        }
        SelectActivity select = open(SelectActivity.class, intent);
        ListView list = select.findViewById(R.id.video_list);
        // photo.jpg is left out, leaving a.mp4 and b.mp4.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        // Position 1 is b.mp4 after sorting. The expected path assumes SAVE_PATH ends with a
        // separator.
        assertEquals(MyApplication.SAVE_PATH + "b.mp4", next(select).getStringExtra("path"));
    }
}
