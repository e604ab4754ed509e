/*
 * Exercises GetStreamManager, the shared singleton that splits received bytes into frames and
 * passes decoded frames to a listener. The first test runs it end to end against DroneStandIn and
 * VideoServer. The other two push hand-made chunks through feed, which calls onReceive,
 * getOneFrame and decodeFrame in that order. Each test sets its own listener, which stores the
 * last width and height in got and counts frames. JUnit makes a new instance per test, so the
 * count starts at zero each time.
 */
package com.valdelix.baselibrary.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.VideoGLView;
import com.valdelix.sdk.VNDK;
import com.valdelix.standin.DroneStandIn;
import com.valdelix.standin.VideoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GetStreamManagerTest {
    /**
     * The singleton is shared by all tests; each test replaces its listener before use.
     */
    private final GetStreamManager manager = GetStreamManager.getInstance();
    private final int[] got = new int[3];

    /**
     * Polls up to 150 times at 100 ms, about 15 seconds, then asserts the condition, so a timeout
     * fails the test.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /** The drone's video reaches the screen at its size; a lost frame asks for an I-frame; a photo is saved. */
    @Test
    public void streamShowsFramesRequestsIFrameAndTakesPhoto() throws Exception {
        DroneStandIn.startOnce();
        VideoServer server = VideoServer.current();
        waitFor(BaseApplication::isDeviceConnected);
        PlayInfo.streamType = PlayInfo.StreamType.H264;
        // The view goes into a real activity window, and the looper is idled so it is attached
        // before frames arrive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoGLView view = new VideoGLView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        manager.setOnUpdateFrameListener((w, h, data) -> {
            view.onUpdateFrame(w, h, data);
            got[0] = w;
            got[1] = h;
            got[2]++;
        });
        manager.start();
        try {
            waitFor(() -> got[2] >= 3);
            // Only width and height are compared; got[2] is the frame count.
            assertArrayEquals(new int[]{VideoServer.WIDTH, VideoServer.HEIGHT}, Arrays.copyOf(got, 2));
            int requests = server.getIFrameRequests();
            // Dropping one frame must make the manager ask VideoServer for a new I-frame, seen as
            // its request count rising above the earlier value.
            server.dropNextFrame();
            waitFor(() -> server.getIFrameRequests() > requests);

            // The save folder is set up before takePhoto, which writes into SAVE_PATH.
            BaseApplication.getInstance().initMainSaveFilePath();
            File photo = FunctionHelper.takePhoto();
            assertEquals(new File(BaseApplication.SAVE_PATH), photo.getParentFile());
            assertTrue(photo.length() > 0);
        } finally {
            // Stopped in finally so the singleton doesn't keep streaming into later tests.
            manager.stop();
        }
    }

    /** Junk and an impossible header are skipped; a frame split over chunks decodes once whole; a new height shows. */
    @Test
    public void splitsFramesAcrossChunksAndSkipsJunk() throws Exception {
        byte[] frame = VideoServer.frame(0, VideoServer.TYPE_I, VideoServer.picture(0));
        byte[] junk = {1, 2, (byte) 0xA5, 0x5A, (byte) 0xA1, 0, 0x7F, 0, 0, 0, 0, 0, 0, 0};
        start();
        // The junk bytes come first, followed by only the first 100 bytes of a frame. No frame is
        // complete yet, so nothing is decoded.
        feed(concat(junk, Arrays.copyOf(frame, 100)));
        assertEquals(0, got[2]);
        // The rest of the frame completes it within this feed, so the count becomes 1.
        feed(Arrays.copyOfRange(frame, 100, frame.length));
        assertEquals(1, got[2]);
        assertArrayEquals(new int[]{VideoServer.WIDTH, VideoServer.HEIGHT}, Arrays.copyOf(got, 2));

        ByteArrayOutputStream half = new ByteArrayOutputStream();
        // A blank JPEG half as tall, sent as the next I-frame, shows that the listener reports
        // each frame's own size.
        ImageIO.write(new BufferedImage(VideoServer.WIDTH, VideoServer.HEIGHT / 2, BufferedImage.TYPE_INT_RGB), "jpg", half);
        feed(VideoServer.frame(1, VideoServer.TYPE_I, half.toByteArray()));
        assertArrayEquals(new int[]{VideoServer.WIDTH, VideoServer.HEIGHT / 2, 2}, got);
    }

    /** On GK chips a frame whose check bytes differ is dropped, and so is all until the next I-frame. */
    @Test
    public void badCheckBytesWaitForTheNextIFrame() throws Exception {
        byte[] picture = VideoServer.picture(0);
        byte[] bad = VideoServer.frame(0, VideoServer.TYPE_P, picture);
        // Raising bytes 8 to 11 by one each makes the frame's check bytes disagree with its
        // content.
        for (int i = 8; i < 12; i++) bad[i]++;
        start();
        // Set after start and put back to 0 in finally, so the other tests run with chipMaker 0.
        PlayInfo.chipMaker = 7;
        try {
            feed(bad);
            // A valid P-frame after the bad one is still dropped while the manager waits for an
            // I-frame.
            feed(VideoServer.frame(1, VideoServer.TYPE_P, picture));
            assertTrue(manager.isWaitIFrame());
            assertEquals(0, got[2]);
            // Only the I-frame clears the wait, and it is the first frame counted.
            feed(VideoServer.frame(2, VideoServer.TYPE_I, picture));
            assertFalse(manager.isWaitIFrame());
            assertEquals(1, got[2]);
        } finally {
            PlayInfo.chipMaker = 0;
        }
    }

    /**
     * Only the JPEG stream type is created here, so chunks fed in are handled without the network.
     */
    private void start() {
        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
        VNDK.createVideoStream(PlayInfo.streamType.getType());
        manager.setOnUpdateFrameListener((w, h, data) -> {
            got[0] = w;
            got[1] = h;
            got[2]++;
        });
    }

    private void feed(byte[] bytes) {
        // One call of each per chunk, so a chunk that completes a frame is decoded before feed
        // returns.
        manager.onReceive(bytes, bytes.length);
        manager.getOneFrame();
        manager.decodeFrame();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // For example, 14 bytes of a and 100 of b give 114 bytes with a first.
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
