/*
 * Starts a live stream on a view created from a bare Robolectric activity, pushing to the address
 * the KwaiManager singleton returns. It then checks that the started flag is on after start and
 * off after stop. PlayInfo's static frame size is set before start is called.
 */
package com.valdelix.gpspro.live.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.VideoGLView;
import com.valdelix.gpspro.live.kwai.KwaiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

    /** Live publishes to the address the Kwai sign-in gives, and stops. */
    @Test
    public void startsOnKwaiPushAddressAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayInfo.frameWidth = 320;
        PlayInfo.frameHeight = 240;
        LiveManager live = LiveManager.getInstance();
        live.start(new VideoGLView(activity), KwaiManager.getInstance().getPushUrl());
        assertTrue(live.isLiveStarted());
        live.stop();
        assertFalse(live.isLiveStarted());
    }
}
