/*
 * Robolectric tests for the daily-hadith screen, the push path from MyFirebaseMessagingService to
 * posted notifications, the notification action receiver and NotificationActivity. setUp starts a
 * loopback HTTP server on a free port. It serves a generated PNG at /img.png, and at /translate it
 * serves whatever translateAnswer holds at request time. A push is delivered straight to a
 * Robolectric-built service; the test then reads the shadow NotificationManager and the intents
 * saved inside each PendingIntent, and drives the activities or receiver those intents target. The
 * service and HadithToday share the saved hadith only through the default shared preferences.
 */
package com.allevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HadithPushTest {
    /**
     * The Robolectric application, used for system services, default preferences and activities
     * started from the application context.
     */
    private Application app;
    /**
     * Bound to port 0 so the system picks a free port; url() reads the actual port back, and
     * tearDown stops the server after each test.
     */
    private HttpServer server;
    /**
     * Body served by /translate, read on every request, so a test can change it between task runs;
     * a test sets it before it calls /translate.
     */
    private String translateAnswer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A blank 40x20 RGB image encoded as PNG gives the notification and the header a real,
        // decodable bitmap to download.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The PNG bytes are taken from the buffer on each request, so every fetch gets the full
        // image.
        server.createContext("/img.png", ex -> reply(ex, png.toByteArray()));
        server.createContext("/translate", ex -> reply(ex, translateAnswer.getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        // The Content-Length is set to the exact body size before writing; closing the body stream
        // in try-with-resources completes the exchange.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about five seconds, idling the main looper each
     * round so callbacks posted by background work can run; it fails unless the condition holds at
     * the end.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Blocks on the AsyncTask's background result for up to 10 seconds, which throws on timeout,
     * and then idles the main looper so onPostExecute has run before the caller asserts.
     */
    private static void finish(android.os.AsyncTask<?, ?, ?> task) throws Exception {
        task.get(10, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connection check inside the app report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The share buttons start a chooser; the send intent to check is the one wrapped in its
     * EXTRA_INTENT.
     */
    private static Intent sharedIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Takes alternating key and value arguments, so ("title", "T2", "message", "M2") yields a
     * bundle with two entries; an odd count would throw on the last key.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(b);
    }

    private static void deliver(RemoteMessage msg) {
        // The service is created through Robolectric's lifecycle and the callback is called
        // directly on the test thread, so the notification is posted before this returns.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(msg);
    }

    // The saved hadith is shown; share sends it with the store link; back closes.
    @Test
    public void hadithTodayShowsSharesAndCloses() {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("saved_hadith_title", "T1").putString("saved_hadith_message", "M1").commit();
        HadithToday a = Robolectric.buildActivity(HadithToday.class).setup().get();
        assertEquals("T1", text(a, R.id.hadith_title));
        assertEquals("M1", text(a, R.id.hadith_message));

        a.findViewById(R.id.hadith_share).performClick();
        Intent send = sharedIntent(shadowOf(a).getNextStartedActivity());
        // The shared text is the message, then a newline, then the store link, checked from both
        // ends.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("M1\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.allevia.hossary"));
        assertEquals("T1", send.getStringExtra(Intent.EXTRA_SUBJECT));

        a.findViewById(R.id.hadith_back).performClick();
        assertTrue(a.isFinishing());
    }

    // Without a saved hadith the code's default shows; offline each translate button shows
    // no_internet_connection in the translation view, and share then sends the saved hadith alone.
    @Test
    public void hadithTodayDefaultsAndOfflineTranslate() {
        // Taken offline before the activity is built, so every click below sees no connection.
        offline();
        HadithToday a = Robolectric.buildActivity(HadithToday.class).setup().get();
        assertEquals("اقرؤوا القرآن", text(a, R.id.hadith_title));
        assertTrue(text(a, R.id.hadith_message).startsWith("عن أبي أمامة"));
        String noNet = a.getString(R.string.no_internet_connection);
        int[] buttons = {R.id.hadith_translate_en, R.id.hadith_translate_fr, R.id.hadith_translate_es,
                R.id.hadith_translate_ru, R.id.hadith_translate_ur, R.id.hadith_translate_ind};
        for (int id : buttons) {
            ((TextView) a.findViewById(R.id.hadith_translated_message)).setText("");
            a.findViewById(id).performClick();
            assertEquals(noNet, text(a, R.id.hadith_translated_message));
        }
        a.findViewById(R.id.hadith_share).performClick();
        String shared = sharedIntent(shadowOf(a).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        // The expected prefix comes from the activity's own saved_hadith_message field, so the
        // check follows whatever default text the activity holds.
        assertTrue(shared.startsWith(a.saved_hadith_message + "\n\n"));
        // The offline text in the translation view must never leak into what is shared.
        assertFalse(shared.contains(noNet));
    }

    // JsonTask_translate shows the answer's `result`, translation_problem for a short one, and
    // keeps the previous text when the answer has none.
    @Test
    public void translateTaskShowsResultOrProblem() throws Exception {
        HadithToday a = Robolectric.buildActivity(HadithToday.class).setup().get();
        TextView translated = a.findViewById(R.id.hadith_translated_message);

        translateAnswer = "{\"result\":\"The Quran will intercede\"}";
        // JsonTask_translate is an inner class, so an instance needs the enclosing activity, hence
        // a.new.
        HadithToday.JsonTask_translate task = a.new JsonTask_translate();
        task.execute(url("/translate"));
        // Checked before finish(), while the request is pending: the original message is hidden
        // for the duration of the request.
        assertEquals(View.GONE, a.hadith_message.getVisibility());
        finish(task);
        assertEquals("The Quran will intercede", translated.getText().toString());
        // Once the result is shown, the original message is visible again and the translate view
        // is hidden.
        assertEquals(View.VISIBLE, a.hadith_message.getVisibility());
        assertEquals(View.GONE, a.hadith_googl_translate.getVisibility());

        // A result this short counts as a failed translation and shows translation_problem instead
        // of the text.
        translateAnswer = "{\"result\":\"short\"}";
        finish(a.new JsonTask_translate().execute(url("/translate")));
        assertEquals(a.getString(R.string.translation_problem), translated.getText().toString());

        // An answer without a result key leaves the view alone; it still holds the
        // translation_problem text set by the run above.
        translateAnswer = "{\"error\":\"The service is not available\"}";
        finish(a.new JsonTask_translate().execute(url("/translate")));
        assertEquals(a.getString(R.string.translation_problem), translated.getText().toString());
    }

    // A data message with a picture posts a big-picture notification on admin_channel that
    // opens NotificationActivity with the message; hadith=true saves it for HadithToday.
    @Test
    public void dataMessagePostsNotificationAndSavesHadith() {
        // Carries both an image URL and hadith "true", so it covers the picture style and saving
        // the hadith.
        deliver(message("title", "T2", "message", "M2", "img_url", url("/img.png"), "hadith", "true"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("admin_channel", n.getChannelId());
        assertEquals("T2", n.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_TEMPLATE holds the class name of the style, which tells a big-picture notification
        // from a big-text one.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // The picture notification is built without action buttons, unlike the text one in
        // pushRules.
        assertNull(n.actions);
        // getSavedIntent returns the intent that the content PendingIntent wraps, i.e. what a tap
        // would open.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("M2", open.getStringExtra("message"));
        assertEquals(url("/img.png"), open.getStringExtra("img_url"));
        assertEquals("M2", PreferenceManager.getDefaultSharedPreferences(app).getString("saved_hadith_message", null));
        assertEquals("T2", PreferenceManager.getDefaultSharedPreferences(app).getString("saved_hadith_title", null));

        // A freshly built HadithToday reads the preferences the service just wrote.
        HadithToday a = Robolectric.buildActivity(HadithToday.class).setup().get();
        assertEquals("M2", text(a, R.id.hadith_message));
    }

    // Without a picture the notification is text with Delete and Share; a notification-only
    // message posts the same kind; switched off, nothing is posted and nothing saved; a new token
    // subscribes to the package's topic.
    @Test
    public void pushRules() {
        // A data message with no image and hadith "false".
        deliver(message("title", "T3", "message", "M3", "hadith", "false"));
        // Only gcm.notification.* keys, so this is a notification-only message with no data
        // payload.
        deliver(message("gcm.notification.title", "T4", "gcm.notification.body", "M4"));
        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            assertEquals("admin_channel", n.getChannelId());
            // Both notifications carry exactly two actions, Delete and Share.
            assertEquals(2, n.actions.length);
            assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals(NotificationActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Neither message saved a hadith: one says "false" and the other has no hadith key.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("saved_hadith_message", null));

        // With receive_notification false, the next message must be dropped entirely.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("receive_notification", false).commit();
        deliver(message("title", "T5", "message", "M5", "hadith", "true"));
        // Still two: the switched-off message posted nothing and, below, saved nothing even though
        // it says hadith "true".
        assertEquals(2, notifications().size());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("saved_hadith_message", null));

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token");
        // The package name is the topic that the new token subscribes to.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("com.allevia.hossary"));
    }

    // The notification's Share action shares title and message and removes it; Delete
    // removes it.
    @Test
    public void notificationActionsShareAndDelete() throws Exception {
        deliver(message("title", "T6", "message", "M6"));
        Notification n = notifications().get(0);
        Intent share = null;
        Intent delete = null;
        for (Notification.Action action : n.actions) {
            // The two actions are told apart by the action string of the intent each one wraps.
            Intent i = shadowOf(action.actionIntent).getSavedIntent();
            // Any action that is not SHARE is taken as delete, and the assertion below confirms it
            // really is DELETE.
            if ("SHARE".equals(i.getAction())) share = i; else delete = i;
        }
        assertNotNull(share);
        assertEquals("DELETE", delete.getAction());

        // The receiver is called directly with the saved intent, as the broadcast would deliver
        // it.
        new NotificationReceiver().onReceive(app, share);
        assertTrue(notifications().isEmpty());
        // The receiver starts the chooser from the application context, so it is read from the
        // application's shadow.
        Intent send = sharedIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("T6", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("M6", send.getStringExtra(Intent.EXTRA_TEXT));

        deliver(message("title", "T7", "message", "M7"));
        n = notifications().get(0);
        for (Notification.Action action : n.actions) {
            Intent i = shadowOf(action.actionIntent).getSavedIntent();
            // Only the DELETE intent is delivered here.
            if ("DELETE".equals(i.getAction())) new NotificationReceiver().onReceive(app, i);
        }
        assertTrue(notifications().isEmpty());
        // Delete removes the notification and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // The notification screen shows title, message and the picture header; share sends the
    // message; back from the task root goes to MainActivity.
    @Test
    public void notificationActivityShowsSharesAndGoesBack() throws Exception {
        Intent intent = new Intent(app, NotificationActivity.class)
                .putExtra("title", "T8").putExtra("message", "M8").putExtra("img_url", url("/img.png"));
        // Building with the intent makes its extras available to the activity's onCreate.
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("T8", text(a, R.id.hadith_title));
        assertEquals("M8", text(a, R.id.hadith_message));
        View header = a.findViewById(R.id.header_layout);
        // The header picture is fetched from the local server in the background, so the test polls
        // until the header's background becomes a BitmapDrawable.
        waitFor(() -> header.getBackground() instanceof BitmapDrawable);

        a.findViewById(R.id.hadith_share).performClick();
        Intent send = sharedIntent(shadowOf(a).getNextStartedActivity());
        assertEquals("M8", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("T8", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The activity was built alone, so it is the task root and back opens MainActivity instead
        // of returning.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Offline, translate shows no_internet_connection in place of the message, and share still
    // sends the message; opened without extras the screen goes to SplashActivity.
    @Test
    public void notificationActivityOfflineAndWithoutExtras() {
        offline();
        Intent intent = new Intent(app, NotificationActivity.class).putExtra("title", "T9").putExtra("message", "M9");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        a.findViewById(R.id.hadith_translate_ru).performClick();
        // Unlike HadithToday, which has a separate translation view, this screen shows the error
        // in the message view itself.
        assertEquals(a.getString(R.string.no_internet_connection), text(a, R.id.hadith_message));
        a.findViewById(R.id.hadith_share).performClick();
        assertEquals("M9", sharedIntent(shadowOf(a).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        // Built with no extras at all, so the screen sends the user to the splash screen and
        // finishes.
        NotificationActivity bare = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bare.isFinishing());
    }

    // Each of two notifications opens its own message.
    @Test
    public void eachNotificationOpensItsOwnMessage() {
        deliver(message("title", "T10", "message", "M10"));
        deliver(message("title", "T11", "message", "M11"));
        // Two posts, two notifications: the second did not replace the first.
        assertEquals(2, notifications().size());
        for (Notification n : notifications()) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            // Each content intent carries the same title its notification shows, so the second
            // post did not overwrite the first one's extras.
            assertEquals(title, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("title"));
        }
    }

    // A touch on back (down, move, up) from the task root starts MainActivity once.
    @Test
    public void notificationBackTouchStartsMainOnce() {
        Intent intent = new Intent(app, NotificationActivity.class).putExtra("title", "T12").putExtra("message", "M12");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        View back = a.findViewById(R.id.hadith_back);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Arguments are down time 0, event time 0, the action, x 1, y 1 and meta state 0: a
            // tap inside the view with no real timing.
            back.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        // One started activity, then none: the down, move, up sequence starts MainActivity exactly
        // once.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
