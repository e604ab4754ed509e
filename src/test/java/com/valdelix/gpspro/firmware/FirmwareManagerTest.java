/*
 * Checks that upgrading a 2500-byte file to the control target reports progress and then success,
 * in that order. The listener records every callback into one list. The upgrade finishes
 * asynchronously, so the loop polls every 50 ms for at most 200 rounds (about 10 s), draining the
 * main looper each time, until "ok" appears.
 */
package com.valdelix.gpspro.firmware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdelix.standin.DroneStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirmwareManagerTest {

    @Test
    public void upgradeSendsTheFileInBlocks() throws Exception {
        DroneStandIn.startOnce();
        File file = File.createTempFile("fc_", ".bin");
        Files.write(file.toPath(), new byte[2500]);
        ArrayList<Object> events = new ArrayList<>();
        FirmwareManager.getInstance().upgrade(FirmwareManager.TARGET_CONTROL, file, new FirmwareManager.OnUpgradeListener() {
            public void onProgress(int percent) {
                events.add(percent);
            }

            public void onSuccess() {
                events.add("ok");
            }

            public void onFail() {
                events.add("fail");
            }
        });
        for (int i = 0; i < 200 && !events.contains("ok"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the whole list also rules out a fail event, repeated progress values or
        // anything arriving after success.
        assertEquals(Arrays.asList(33, 66, 100, "ok"), events);
    }
}
