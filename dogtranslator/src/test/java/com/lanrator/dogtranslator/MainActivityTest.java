/*
 * Drives MainActivity through Robolectric as a user would and checks each screen it reaches: the
 * intro, the seven-row voice list, and the recorder with its seek bar. It then checks the button
 * that blinks the icon while held and plays the sound when released. The helpers reach the deeper
 * screens by replaying the earlier steps from a fresh launch, and fades() lets queued animations
 * finish between steps. Other tests cover the rating prompt and its stored flag, the back key, the
 * alarms set at launch and at boot, and the notification Servis posts when the alarm fires.
 */
package com.lanrator.dogtranslator;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ironsource.mobilcore.NativeAdsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives every test a fresh Application, so preferences, alarms and dialogs from one
 * test are not seen by the next; the prompt tests rely on that.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the Application the launched activities use, so its preferences, alarm manager and
     * recorded intents show what the activity did.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void knowTheSound() {
        // Gives every media source a 300 ms length and no preparation delay; without media info,
        // Robolectric's MediaPlayer cannot play the activity's sound and the playback checks would
        // fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static MainActivity launch() {
        // setup() runs create, start, post-create and resume, then makes the window visible, so
        // the launch-time prompt and alarm already exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    //Lets the fades run to their end
    private static void fades() {
        // Advances the paused main looper's clock by 3 s and runs everything that falls due; a
        // fade longer than that would still be mid-way when a test checks visibility.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static <T extends View> T view(MainActivity activity, int id) {
        // The generic return lets callers assign the view to ListView, ImageView or View without a
        // cast; a wrong type fails at that assignment with ClassCastException.
        return activity.findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action) {
        // Builds an event at (1, 1) with down and event times of 0 and sends it straight to the
        // view, so no parent hit testing takes place.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    //Launch, first click, then a row picked
    private static MainActivity voicePicked() {
        MainActivity activity = launch();
        view(activity, R.id.textView).performClick();
        fades();
        ListView list = view(activity, R.id.objectListView);
        // getChildAt needs the list laid out; the fades() just before gives that layout time to
        // run once the list is visible. Position 0 and id 0 pick the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        fades();
        return activity;
    }

    //...then the seek bar released
    private static MainActivity recorder() {
        MainActivity activity = voicePicked();
        // Only the release is sent, with no down or move before it, and the tests below show this
        // alone moves the screen on.
        touch(view(activity, R.id.seekBar), MotionEvent.ACTION_UP);
        fades();
        return activity;
    }

    @Test
    public void launchShowsTheIntroAndSchedulesServis() {
        MainActivity activity = launch();

        // Tests the flag bit directly: 0x400 & 0x400 is non-zero when FLAG_FULLSCREEN is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Human-to-Dog Translator", text(activity, R.id.step));
        for (int id : new int[]{R.id.imageView, R.id.textView2, R.id.textView3, R.id.textView}) {
            assertEquals(View.VISIBLE, view(activity, id).getVisibility());
        }
        assertEquals(View.GONE, view(activity, R.id.menu_layout).getVisibility());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 60 * 1000 = 60 000 ms between repeats, while the first run is an hour out; the 5000 ms
        // delta absorbs the time between scheduling and this read.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(System.currentTimeMillis() + 60 * 60 * 1000, alarm.getTriggerAtMs(), 5000);
        // shadowOf on the PendingIntent exposes the Intent saved in it, so this checks which
        // component the alarm will start.
        assertEquals(Servis.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void yesStoresTheFlagAndOpensTheStorePage() {
        launch();
        // launch() itself shows the rating prompt, so the latest dialog is that prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the click posted to the main looper run before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Yes stores true under key "boolean" in the preferences file "file"; the default false
        // makes a missing key fail the check.
        assertTrue(app.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("boolean", false));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanrator.dogtranslator", store.getDataString());
        launch();
        // After Yes, a second launch builds no new dialog, so the latest one is still the first.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noThanksShowsThePromptOnTheNextLaunch() {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // No thanks writes nothing, so the key is absent rather than stored as false.
        assertFalse(app.getSharedPreferences("file", Context.MODE_PRIVATE).contains("boolean"));
        launch();
        // Because nothing was stored, a relaunch builds and shows a fresh prompt.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstClickShowsTheSevenVoices() {
        MainActivity activity = launch();

        view(activity, R.id.textView).performClick();
        fades();

        assertEquals(View.GONE, view(activity, R.id.textView2).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.menu_layout).getVisibility());
        ListView list = view(activity, R.id.objectListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The NativeAdsAdapter from stubs passes rows straight through, so the count of 7 holds
        // only the voices, with no ad rows.
        assertTrue(list.getAdapter() instanceof NativeAdsAdapter);
        assertEquals(7, list.getAdapter().getCount());
        int[] icons = {R.drawable.object, R.drawable.object2, R.drawable.object3, R.drawable.object4,
                R.drawable.object5, R.drawable.object6, R.drawable.object7};
        for (int i = 0; i < 7; i++) {
            // A null convertView makes each row build from scratch, so rows that are off screen
            // are checked as well.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Dog Voice " + (i + 1), ((TextView) row.findViewById(R.id.item_txtName)).getText().toString());
            // getCreatedFromResId gives the drawable resource the icon was loaded from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("Pick dog voice to translate!", text(activity, R.id.textView3));
        // The start button stops taking clicks while the list is up.
        assertFalse(view(activity, R.id.textView).isClickable());
    }

    @Test
    public void pickingAVoiceShowsTheRecorder() {
        MainActivity activity = launch();
        view(activity, R.id.textView).performClick();
        fades();
        ListView list = view(activity, R.id.objectListView);

        // Picks the fourth row, Dog Voice 4.
        list.performItemClick(list.getChildAt(3), 3, 3);
        fades();

        assertEquals("Voice Recorder", text(activity, R.id.step));
        assertEquals(View.GONE, list.getVisibility());
        ImageView icon = view(activity, R.id.imageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The main icon is swapped for the microphone drawable.
        assertEquals(R.drawable.microphone, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(activity, R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.aboveseek).getVisibility());
        assertEquals("Set microphone sensitivity", text(activity, R.id.belowhuge));
    }

    @Test
    public void releasingTheSeekBarReadiesTheButton() {
        MainActivity activity = recorder();

        assertEquals("Hold button to record.", text(activity, R.id.belowhuge));
        // The button takes clicks again only after the seek bar is released.
        assertTrue(view(activity, R.id.textView).isClickable());
    }

    @Test
    public void holdingBlinksTheIconAndReleasingPlaysTheSound() {
        MainActivity activity = recorder();
        View button = view(activity, R.id.textView);
        // Reads the activity's private player field by the name mp through reflection; renaming
        // that field breaks these tests.
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");

        //A release with no hold before it plays nothing
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(mp.isPlaying());

        touch(button, MotionEvent.ACTION_DOWN);
        float lowest = 1f;
        // Steps one task at a time so the alpha can be sampled mid-blink; the lowest of 20 samples
        // must drop below 0.5.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            lowest = Math.min(lowest, view(activity, R.id.imageView).getAlpha());
        }
        assertTrue(lowest < 0.5f);
        // Holding alone plays nothing; the sound starts only on the release that follows.
        assertFalse(mp.isPlaying());

        touch(button, MotionEvent.ACTION_UP);
        assertTrue(mp.isPlaying());
    }

    @Test
    public void pressesThatGetNoUpLeaveNoBlink() {
        MainActivity activity = voicePicked();
        View button = view(activity, R.id.textView);
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");

        //The dimmed button doesn't take the press, so its up goes elsewhere
        touch(button, MotionEvent.ACTION_DOWN);
        fades();
        // Duration.ZERO from getNextScheduledTaskTime means nothing is queued on the main looper,
        // so no blink was started.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Readies the button the same way recorder() does.
        touch(view(activity, R.id.seekBar), MotionEvent.ACTION_UP);
        fades();
        touch(button, MotionEvent.ACTION_DOWN);
        // A cancel instead of an up ends the press, and the checks below require the blink to stop
        // and nothing to play.
        touch(button, MotionEvent.ACTION_CANCEL);
        fades();

        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Alpha must be back at exactly 1 (delta 0), not left wherever the blink stopped.
        assertEquals(1f, view(activity, R.id.imageView).getAlpha(), 0f);
        assertFalse(mp.isPlaying());

        // A full down and up after the cancel still plays, so the cancel left the button usable.
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertTrue(mp.isPlaying());
    }

    @Test
    public void backStopsThePlaybackAndCloses() {
        MainActivity activity = launch();
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
        // Starts the player directly so there is playback for the back key to stop.
        mp.start();

        // Both key-down and key-up are sent, because Android acts on back at the key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(mp.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootSchedulesServisEveryHalfHourInPlaceOfTheLaunchAlarm() {
        launch();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers before the alarms are
        // read.
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly one alarm remains, so the boot alarm replaces the 60 s launch alarm rather than
        // sitting beside it.
        assertEquals(1, alarms.size());
        // 30 * 60 * 1000 = 1 800 000 ms between repeats.
        assertEquals(30 * 60 * 1000, alarms.get(0).getIntervalMs());
        assertEquals(Servis.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmStartsServisWhichPostsANotificationThatOpensTheApp() {
        launch();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // fireAlarm sends the alarm's PendingIntent, which Robolectric records as a started
        // service without creating it.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        // So the test builds Servis from that recorded intent and runs one start command with
        // flags 0 and startId 1.
        Servis servis = Robolectric.buildService(Servis.class, started).create().startCommand(0, 1).get();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // EXTRA_TITLE holds the content title, which is the app_name string.
        assertEquals("Dog Translator", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Servis must end itself after posting.
        assertTrue(shadowOf(servis).isStoppedBySelf());
    }

    @Test
    public void theOptionsMenuInflates() {
        MainActivity activity = launch();
        // The PopupMenu only supplies a real Menu object for the activity to inflate into.
        Menu menu = new PopupMenu(activity, view(activity, R.id.textView)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
    }
}
