/*
 * Checks that FHFileParser, started on an asset stream file, splits it into frames that
 * DecodeSoftManager decodes and passes to its frame listener.
 */
package com.valdelix.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import com.valdelix.baselibrary.connect.GetStreamManagerTest;
import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FHFileParserTest {

    /** The asset stream file is split and its frames reach the soft decoder's listener. */
    @Test
    public void playsAssetStreamThroughSoftDecoder() throws Exception {
        // got holds the last width, the last height and the number of frames seen.
        int[] got = new int[3];
        DecodeSoftManager.getInstance().setOnUpdateFrameListener((w, h, data) -> {
            got[0] = w;
            got[1] = h;
            got[2]++;
        });
        FHFileParser parser = new FHFileParser();
        parser.start("video_sample.stream");
        try {
            // Ten frames within about 15 seconds show playback keeps going past the first frame.
            GetStreamManagerTest.waitFor(() -> got[2] >= 10);
            assertEquals(320, got[0]);
            assertEquals(240, got[1]);
        } finally {
            // Released in finally so the parser stops even when the wait fails.
            parser.release();
        }
    }
}
