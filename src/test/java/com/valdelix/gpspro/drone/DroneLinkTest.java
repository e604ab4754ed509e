/*
 * Tests the drone link in three parts: the byte-at-a-time frame parser in ParseUtils, the
 * WelcomeActivity handshake against the DroneStandIn drone, and ProtocolManager telling protocols
 * apart by frame. MessagePacket.pack builds frames from a protocol's mark, an id and a payload,
 * and the tests raise or lower the last byte to make a frame fail or pass its check.
 * DroneCodeManager and ProtocolManager are singletons that keep state across tests, so the
 * fallback test restores them and the drone's power in finally.
 */
package com.valdelix.gpspro.drone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.WelcomeActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.message.MessagePacket;
import com.valdelix.gpspro.drone.core.parse.Parse;
import com.valdelix.gpspro.drone.core.parse.ParseUtils;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager.Protocol;
import com.valdelix.standin.DroneStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    /**
     * Polls up to 300 rounds of 50 ms of sleep plus 50 ms of looper time; it does not assert, so
     * callers check the condition again afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void framesSpanChunksAndBadOnesAreDropped() {
        byte[] bad = MessagePacket.pack(Protocol.LIHUANG.mark, 4003, new byte[]{12});
        // Raising the last byte spoils the frame's check, so the parser must drop the frame.
        bad[bad.length - 1]++;
        MessagePacket packet = null;
        // The chunks are fed one byte at a time: a lone head byte, the spoiled frame, a
        // well-formed frame with the VISON mark, and finally a good LIHUANG frame. The null check
        // before every byte proves that no packet comes out before the good frame's last byte.
        for (byte[] chunk : new byte[][]{{Parse.HEAD}, bad, MessagePacket.pack(Protocol.VISON.mark, 4003, new byte[]{9}),
                MessagePacket.pack(Protocol.LIHUANG.mark, 4006, new byte[]{1, 44})}) {
            for (byte b : chunk) {
                assertNull(packet);
                packet = ParseUtils.getInstance(Protocol.LIHUANG).parse_char(b);
            }
        }
        // Only the payload of the good 4006 frame comes out.
        assertArrayEquals(new byte[]{1, 44}, packet.getPayload());
    }

    @Test
    public void homeScreenLinksAndTelemetryShows() throws Exception {
        DroneStandIn drone = DroneStandIn.startOnce();
        Activity activity = Robolectric.setupActivity(WelcomeActivity.class);
        // The control button is enabled once the link is up.
        await(() -> activity.findViewById(R.id.control_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.control_btn).isEnabled());
        TextView info = activity.findViewById(R.id.tv_dev_info);
        assertTrue(info.getText().toString().endsWith("Firmware ver: V1.0.3_13X"));
        assertTrue(Setting.getInstance().isShowRemoteAlbum());
        assertEquals(3, DroneCodeManager.getInstance().getVisonCode());
        // Play is enabled once the code has come; the version request follows it.
        await(() -> DroneCodeManager.getInstance().getVersion() != null);
        assertEquals("FC-2.1.0", DroneCodeManager.getInstance().getVersion());
        // Waits for the application's static streamValue to become 25.
        await(() -> MyApplication.streamValue == 25);
        assertEquals(25, MyApplication.streamValue);

        TextView satellites = Robolectric.setupActivity(VisonActivity.class).findViewById(R.id.tv_level_number);
        await(() -> "12".contentEquals(satellites.getText()));
        // The satellite count on the control screen must equal the first byte the drone last sent
        // under id 4003.
        assertEquals(String.valueOf(drone.lastSent(4003)[0]), satellites.getText().toString());
    }

    @Test
    public void noDroneFallsBackAndFramesTellProtocols() {
        DroneStandIn drone = DroneStandIn.startOnce();
        drone.setPowered(false);
        ProtocolManager manager = ProtocolManager.getInstance();
        try {
            SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
            // A protocol and a code saved before start must be used when no drone answers: after
            // 11 s of looper time the screen is usable, with FeiSha as the protocol and 7 as the
            // code.
            sp.put("drone_protocol", "FEISHA");
            sp.put("vison_code", 7);
            Activity activity = Robolectric.setupActivity(WelcomeActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertTrue(activity.findViewById(R.id.control_btn).isEnabled());
            assertTrue(manager.isFeiSha());
            assertTrue(DroneCodeManager.getInstance().isVisonEquals(7));
            // copyOfRange takes protocols 1 through 4, with the end index excluded. For each one,
            // a spoiled frame leaves the protocol unknown and the same frame restored identifies
            // it; reset clears the result of the round before.
            for (Protocol protocol : Arrays.copyOfRange(Protocol.values(), 1, 5)) {
                manager.reset();
                byte[] frame = MessagePacket.pack(protocol.mark, 4003, new byte[]{12});
                frame[frame.length - 1]++;
                manager.checkProtocol(frame);
                assertTrue(manager.isNone());
                frame[frame.length - 1]--;
                manager.checkProtocol(frame);
                assertEquals(protocol, manager.getProtocol());
            }
        } finally {
            // The singletons and the drone outlive the test, so they are restored even when an
            // assertion fails.
            manager.reset();
            DroneCodeManager.getInstance().reset();
            drone.setPowered(true);
        }
    }
}
