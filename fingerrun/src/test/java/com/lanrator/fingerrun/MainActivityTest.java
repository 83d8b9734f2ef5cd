/*
 * Drives MainActivity through Robolectric as a user would and checks each screen: the intro, the
 * seven-row mode list, the speed screen with its seek bar, then the button that starts and
 * restarts a run on the chronometer. speedSet() reaches the last screen by replaying every earlier
 * step from a fresh launch, and fades() lets queued animations finish between steps. Other tests
 * cover the rating prompt and its stored flag, the back key, the alarms set at launch and at boot,
 * and the notification Servis posts when the alarm fires.
 */
package com.lanrator.fingerrun;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives every test a fresh Application, so preferences, alarms and dialogs do not
 * carry from one test to the next; the prompt tests depend on that.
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
        // Gives every media source a 300 ms length and no preparation delay, so Robolectric's
        // MediaPlayer has info for any sound the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static MainActivity launch() {
        // setup() runs create, start, post-create and resume, then shows the window, so the prompt
        // and alarm exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    //Lets the fades run to their end
    private static void fades() {
        // Advances the paused main looper's clock by 3 s and runs everything due; a longer fade
        // would still be mid-way at the next check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static <T extends View> T view(MainActivity activity, int id) {
        // The generic return lets callers assign to ListView, ImageView or View without a cast; a
        // wrong type throws ClassCastException at the assignment.
        return activity.findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action) {
        // Builds an event at (1, 1) with times of 0 and sends it straight to the view, skipping
        // parent hit testing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    //Launch, first click, a row picked, then the seek bar released
    private static MainActivity speedSet() {
        MainActivity activity = launch();
        view(activity, R.id.textView).performClick();
        fades();
        ListView list = view(activity, R.id.objectListView);
        // getChildAt needs the list laid out, which the fades() before it allows; position 0 and
        // id 0 pick the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        fades();
        // Only the release is sent, with no down or drag, and that alone moves the screen on.
        touch(view(activity, R.id.seekBar), MotionEvent.ACTION_UP);
        fades();
        return activity;
    }

    @Test
    public void launchShowsTheIntroAndSchedulesServis() {
        MainActivity activity = launch();

        // Tests the bit directly: 0x400 & 0x400 is non-zero when FLAG_FULLSCREEN is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Finger Running Track", text(activity, R.id.step));
        for (int id : new int[]{R.id.imageView, R.id.textView2, R.id.textView3, R.id.textView}) {
            assertEquals(View.VISIBLE, view(activity, id).getVisibility());
        }
        for (int id : new int[]{R.id.menu_layout, R.id.pad, R.id.clock, R.id.chronometer}) {
            assertEquals(View.GONE, view(activity, id).getVisibility());
        }

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm repeats every 60 000 ms, with its first run an hour out; the 5000 ms delta
        // covers the time between scheduling and this read.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(System.currentTimeMillis() + 60 * 60 * 1000, alarm.getTriggerAtMs(), 5000);
        // shadowOf on the PendingIntent exposes its saved Intent, showing which component the
        // alarm starts.
        assertEquals(Servis.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void yesStoresTheFlagAndOpensTheStorePage() {
        launch();
        // The rating prompt comes from launch() itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Yes stores true under "boolean" in the preferences file "file"; the false default makes
        // a missing key fail.
        assertTrue(app.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("boolean", false));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanrator.fingerrun", store.getDataString());
        launch();
        // After Yes, a relaunch builds no new dialog, so the latest one is unchanged.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noThanksShowsThePromptOnTheNextLaunch() {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // No thanks writes nothing, so the key is absent rather than false.
        assertFalse(app.getSharedPreferences("file", Context.MODE_PRIVATE).contains("boolean"));
        launch();
        // With nothing stored, the relaunch builds and shows a new prompt.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstClickShowsTheSevenModes() {
        MainActivity activity = launch();

        view(activity, R.id.textView).performClick();
        fades();

        assertEquals(View.GONE, view(activity, R.id.textView2).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.menu_layout).getVisibility());
        ListView list = view(activity, R.id.objectListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The NativeAdsAdapter from stubs passes rows through, so the 7 counted are only the
        // modes, with no ad rows.
        assertTrue(list.getAdapter() instanceof NativeAdsAdapter);
        assertEquals(7, list.getAdapter().getCount());
        int[] icons = {R.drawable.object, R.drawable.object2, R.drawable.object3, R.drawable.object4,
                R.drawable.object5, R.drawable.object6, R.drawable.object7};
        String[] names = {"Max Speed Test", "Cardio", "Time Survival", "Fast and Furious", "Relax", "Just Do It", "Running Rounds"};
        for (int i = 0; i < 7; i++) {
            // A null convertView builds each row afresh, so off-screen rows are checked too.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.item_txtName)).getText().toString());
            // getCreatedFromResId gives the drawable resource each icon came from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("Pick running mode to start!", text(activity, R.id.textView3));
        assertEquals("Start", text(activity, R.id.textView));
        // The button keeps its Start label but takes no clicks while the list is up.
        assertFalse(view(activity, R.id.textView).isClickable());
    }

    @Test
    public void pickingAModeShowsTheSpeedSettings() {
        MainActivity activity = launch();
        view(activity, R.id.textView).performClick();
        fades();
        ListView list = view(activity, R.id.objectListView);

        // Picks the fourth row, Fast and Furious.
        list.performItemClick(list.getChildAt(3), 3, 3);
        fades();

        assertEquals("Speed Settings", text(activity, R.id.step));
        assertEquals(View.GONE, list.getVisibility());
        ImageView icon = view(activity, R.id.imageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The main icon is swapped for the microphone drawable.
        assertEquals(R.drawable.microphone, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(activity, R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.aboveseek).getVisibility());
        assertEquals("Set running track speed", text(activity, R.id.belowhuge));
    }

    @Test
    public void releasingTheSeekBarReadiesTheButton() {
        MainActivity activity = speedSet();

        assertEquals("Start Running Track", text(activity, R.id.belowhuge));
        // The button takes clicks again once the seek bar is released.
        assertTrue(view(activity, R.id.textView).isClickable());
    }

    @Test
    public void theNextClickStartsARun() {
        MainActivity activity = speedSet();
        Chronometer chronometer = view(activity, R.id.chronometer);

        // Robolectric's clock moves only when the looper is advanced, so a base at or after this
        // reading shows that the click set the base.
        long clicked = SystemClock.elapsedRealtime();
        view(activity, R.id.textView).performClick();
        assertTrue(chronometer.getBase() >= clicked);
        // The text reads 00:00 at once, before any looper time passes, so setting the base redrew
        // it immediately.
        assertEquals("00:00", chronometer.getText().toString());
        // The pad, clock and chronometer fade in, so visibility is checked only after the fades.
        fades();

        for (int id : new int[]{R.id.pad, R.id.clock, R.id.chronometer}) {
            assertEquals(View.VISIBLE, view(activity, id).getVisibility());
        }
        assertEquals("Go go go!", text(activity, R.id.textView3));
        assertEquals("Restart", text(activity, R.id.textView));
        // The menu bar's background is swapped for menu_layout_background_2 once a run starts.
        assertEquals(R.drawable.menu_layout_background_2, shadowOf(view(activity, R.id.menu_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void laterClicksRestartTheChronometer() {
        MainActivity activity = speedSet();
        Chronometer chronometer = view(activity, R.id.chronometer);
        view(activity, R.id.textView).performClick();
        fades();

        // The first run has already aged 3 s in fades(): if it began at time t, this reading is t
        // + 3000, so a base at or after it proves the second click reset the count.
        long clicked = SystemClock.elapsedRealtime();
        view(activity, R.id.textView).performClick();

        assertTrue(chronometer.getBase() >= clicked);
        // The display drops back to 00:00 on the restart.
        assertEquals("00:00", chronometer.getText().toString());
        // The label stays Restart for every later click.
        assertEquals("Restart", text(activity, R.id.textView));
    }

    @Test
    public void backCloses() {
        MainActivity activity = launch();

        // Both key-down and key-up are sent, because Android acts on back at the key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootSchedulesServisEveryHalfHourInPlaceOfTheLaunchAlarm() {
        launch();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast before the alarms are read.
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Only one alarm remains, so the boot alarm takes the place of the 60 s launch alarm.
        assertEquals(1, alarms.size());
        // 30 * 60 * 1000 = 1 800 000 ms between repeats.
        assertEquals(30 * 60 * 1000, alarms.get(0).getIntervalMs());
        assertEquals(Servis.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmStartsServisWhichPostsANotificationThatOpensTheApp() {
        launch();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // fireAlarm sends the alarm's PendingIntent, which Robolectric only records as a started
        // service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        // So the test builds Servis from that intent and runs one start command with flags 0 and
        // startId 1.
        Servis servis = Robolectric.buildService(Servis.class, started).create().startCommand(0, 1).get();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // EXTRA_TITLE holds the content title, the app_name string.
        assertEquals("Finger Running Track", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Servis must stop itself after posting.
        assertTrue(shadowOf(servis).isStoppedBySelf());
    }

    @Test
    public void theOptionsMenuInflates() {
        MainActivity activity = launch();
        // The PopupMenu only provides a real Menu to inflate into.
        Menu menu = new PopupMenu(activity, view(activity, R.id.textView)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
    }
}
