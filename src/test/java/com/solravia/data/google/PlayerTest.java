package com.solravia.data.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.allevia.hossary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    private QuranAudioService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ObbFixture.create(app);
        ObbFixture.registerMedia(600_000);
        service = Robolectric.buildService(QuranAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuranAudioService.class), service.onBind(null));
    }

    /** Hands the service what the app started (as the system would), then runs the main looper. */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(i, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PlayerActivity open(int track) {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("STREAM1", track);
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        deliver();
        return a;
    }

    private String text(PlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int image(PlayerActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String title(int track) {
        String sur = app.getString(app.getResources().getIdentifier("Sur" + track, "string", app.getPackageName()));
        return sur.substring(0, sur.indexOf("(")) + "  "
                + app.getString(app.getResources().getIdentifier("SurAr" + track, "string", app.getPackageName()));
    }

    // Job 1: opening the player starts and binds the service, which plays NNN.mp3 from the OBB zip.
    @Test
    public void openingPlaysTheTrackFromTheExpansionFile() {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("STREAM1", 7);
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals("PLAY_NEW_MEDIA", started.getAction());
        assertEquals(7, started.getIntExtra("STREAM1", 0));
        deliver();
        assertTrue(a.serviceBound);
        assertEquals(ObbFixture.source(7), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isPlaying());
        assertEquals(title(7), text(a, R.id.title));
        assertEquals(app.getString(R.string.playing), text(a, R.id.ld));
        assertEquals(R.drawable.ic_pause_black_18dp, image(a, R.id.btnplay));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:05", text(a, R.id.currentTime));
        assertEquals("10:00", text(a, R.id.duration));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(-908767821);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.sura) + " " + app.getString(R.string.SurAr7),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String[] actions = {"ACTION_NEXT", "ACTION_PAUSE", "ACTION_PREVIOUS", "ACTION_STOP"};
        for (int k = 0; k < 4; k++) {
            assertEquals("com.allevia.quran." + actions[k],
                    shadowOf(n.actions[k].actionIntent).getSavedIntent().getAction());
        }

        a.findViewById(R.id.img_songs).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getString(R.string.background), ShadowToast.getTextOfLatestToast());
    }
}
