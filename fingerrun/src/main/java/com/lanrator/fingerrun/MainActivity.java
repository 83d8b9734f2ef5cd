/*
 * Full-screen activity that leads the user from an intro screen, through a list of running modes
 * and a speed seek bar, to a running screen with a chronometer, and shows ads and a rating prompt.
 * onCreate schedules a repeating alarm that starts Servis, builds every view and wires the
 * listeners, so the rest of the flow is driven by user events. The Start button's click handler
 * acts as a small state machine on the start and restart flags. The list click calls Step1_2 and
 * sets start. Releasing the seek bar re-enables the button, which then opens the running screen
 * and sets restart.
 */
package com.lanrator.fingerrun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.NativeAdsAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Fade length in milliseconds used by most animations here, e.g. 500 ms for each fade-out or
     * fade-in.
     */
    private int mShortAnimationDuration = 500;
    private int distance = 0;
    Intent intent;
    PendingIntent pintent;
    private static String filename = "file";
    private TextView button;
    private TextView aboveseek;
    private TextView text;
    private TextView title;
    private RelativeLayout menu;
    private ImageView icon;
    private TextView huge;
    private TextView belowhuge;
    private ListView list;
    private ArrayAdapter<ListObjects> adapter;
    private ImageView pad;
    private TextView tip;
    private ImageView clock;
    private Chronometer chrom;
    private String tf_optical = "fonts/Optical.ttf";
    private List<ListObjects> myObjects = new ArrayList<ListObjects>();
    private SeekBar seek;
    private Handler mHandler;
    /**
     * Set by a list item click and cleared when the running screen opens; while true, the button
     * opens the running screen.
     */
    private Boolean start = false;
    private Boolean finger = false;
    /**
     * Set once the running screen is shown; from then on the button only resets the chronometer.
     */
    private Boolean restart = false;
    private MediaPlayer mp;
    private StartAppAd startAppAd = new StartAppAd(this);
    private Boolean rate = false;
    /**
     * Assigned in RatePopUp and read again by the positive-button listener to write the rated
     * flag.
     */
    private SharedPreferences someData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Window flags are applied before the layout is set, so the first frame already draws
        // without the status bar.
        fullscreen();
        super.onCreate(savedInstanceState);

        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.NATIVE_ADS);

        StartAppSDK.init(this,"YOUR_STARTAPP_DEVELOPER_ID","YOUR_STARTAPP_APP_ID",false);

        MobileCore.setNativeAdsBannerSupport(true);

        // Passing a null callback means nothing runs when this interstitial closes, unlike
        // onBackPressed.
        MobileCore.showInterstitial(this, null);

        setContentView(R.layout.activity_main);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE, 60);
        intent = new Intent(this, Servis.class);
        // Request code 0 and flags 0 return any existing PendingIntent that matches this Servis
        // intent. Because of that, setRepeating below replaces an earlier alarm for the same
        // intent instead of adding a second one.
        pintent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is 60 minutes after this onCreate, then it repeats every 60000 ms, one
        // minute. RTC_WAKEUP wakes the device for each trigger. Since this runs on every onCreate,
        // each launch pushes the first trigger back to an hour from then.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 60000, pintent);
        mp = MediaPlayer.create(this,R.raw.sound);

        menu = (RelativeLayout) findViewById(R.id.menu_layout);
        button = (TextView) findViewById(R.id.textView);
        text = (TextView) findViewById(R.id.textView2);
        icon = (ImageView) findViewById(R.id.imageView);

        title = (TextView) findViewById(R.id.step);
        tip = (TextView) findViewById(R.id.textView3);
        pad = (ImageView) findViewById(R.id.pad);
        clock = (ImageView) findViewById(R.id.clock);
        chrom = (Chronometer) findViewById(R.id.chronometer);
        belowhuge = (TextView) findViewById(R.id.belowhuge);
        belowhuge.setText("Set running track speed");
        belowhuge.setTextSize(15);

        aboveseek = (TextView) findViewById(R.id.aboveseek);
        aboveseek.setText("Running Track Speed");
        aboveseek.setTextSize(15);
        Typeface.createFromAsset(getAssets(), tf_optical);
        aboveseek.setVisibility(View.GONE);

        seek = (SeekBar) findViewById(R.id.seekBar);

        // The rating dialog is shown over the screen that is being built, before any of the views
        // below fade in.
        RatePopUp();

        // Views that fade in later start both transparent and GONE, so a later
        // setVisibility(VISIBLE) followed by alpha(1f) fades them in from nothing.
        pad.setAlpha(0f);
        pad.setVisibility(View.GONE);
        chrom.setAlpha(0f);
        chrom.setVisibility(View.GONE);
        clock.setAlpha(0f);
        clock.setVisibility(View.GONE);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the latest seek bar value; this listener is the only writer.
                distance = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // belowhuge fades out, its text changes at the end of the fade, and it fades back
                // in. The inner setListener(null) is needed because a ViewPropertyAnimator keeps
                // its listener across animations. Without it, the second animation's end would
                // call this listener again and loop.
                belowhuge.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        belowhuge.setText("Start Running Track");
                        belowhuge.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                    }
                });

                // This undoes the dim to 0.4 and the setClickable(false) from the intro branch, so
                // Start only works after the user has released the seek bar once.
                button.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                button.setClickable(true);
            }
        });
        seek.setAlpha(0f);
        seek.setVisibility(View.GONE);
        belowhuge.setAlpha(0f);
        belowhuge.setVisibility(View.GONE);

        title.setTextColor(Color.WHITE);
        title.setText("Finger Running Track");
        title.setTextSize(18);
        // ArrayAdapter keeps a reference to myObjects, so the items added below still show, even
        // though they are added after the adapter is built.
        adapter = new MyListAdapter();
        list = (ListView) findViewById(R.id.objectListView);
        // The native ads adapter wraps MyListAdapter; the ListView is given this wrapper, not the
        // plain adapter.
        NativeAdsAdapter adaptor = MobileCore.buildNativeAdsAdapter(this, adapter, R.layout.listview_ads);


        myObjects.add(new ListObjects("Max Speed Test", R.drawable.object));
        myObjects.add(new ListObjects("Cardio", R.drawable.object2));
        myObjects.add(new ListObjects("Time Survival", R.drawable.object3));
        myObjects.add(new ListObjects("Fast and Furious", R.drawable.object4));
        myObjects.add(new ListObjects("Relax", R.drawable.object5));
        myObjects.add(new ListObjects("Just Do It", R.drawable.object6));
        myObjects.add(new ListObjects("Running Rounds", R.drawable.object7));




        // Places ad rows at these positions in the list shown by the wrapping adapter.
        adaptor.setAdsPositions(2, 5, 8);
        list.setAdapter(adaptor);

        list.setVisibility(View.GONE);
        list.setAlpha(0f);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Every mode leads to the same speed step; position and id are ignored. start is set
            // here, but the button stays unclickable until the seek bar is released.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Step1_2();
                start = true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Three states: start true opens the running screen, restart true resets the
                // timer, and neither (the first press) moves from the intro to the mode list.
                if (start) {

                    icon.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    icon.setVisibility(View.GONE);

                    belowhuge.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    belowhuge.setVisibility(View.GONE);

                    tip.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    tip.setText("Go go go!");

                    menu.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    // The background is swapped while the fade-out animation runs, then the next
                    // animate() call fades the menu back in.
                    menu.setBackgroundResource(R.drawable.menu_layout_background_2);
                    pad.setVisibility(View.VISIBLE);

                    menu.animate()
                            .alpha(1f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    pad.animate()
                            .alpha(1f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);

                    chrom.setVisibility(View.VISIBLE);
                    clock.setVisibility(View.VISIBLE);

                    chrom.animate()
                            .alpha(1f)
                            .setDuration(100)
                            .setListener(null);
                    clock.animate()
                            .alpha(1f)
                            .setDuration(100)
                            .setListener(null);

                    tip.animate()
                            .alpha(1f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);

                    // Moves to the restart state. Clearing start means later presses reach only
                    // the restart branch, so the running screen is not built again.
                    button.setText("Restart");
                    chrom.setBase(SystemClock.elapsedRealtime());
                    chrom.start();
                    restart = true;
                    start = false;

                } else if (restart) {
                    // Resetting the base to the current elapsedRealtime makes the chronometer
                    // count from 00:00 again. Calling start on a running chronometer keeps it
                    // running.
                    chrom.setBase(SystemClock.elapsedRealtime());
                    chrom.start();
                } else {

                    icon.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    // The button is dimmed and made unclickable until onStopTrackingTouch restores
                    // it.
                    button.animate()
                            .alpha(0.4f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(null);
                    // The tip text changes only when the fade-out ends, so the swap happens while
                    // the text is invisible.
                    tip.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    tip.setText("Pick running mode to start!");
                                }
                            });
                    button.setText("Start");
                    button.setClickable(false);

                    // The menu, tip and mode list are shown only after the intro text has fully
                    // faded. The list fades in from the alpha 0 set in onCreate.
                    text.animate()
                            .alpha(0f)
                            .setDuration(mShortAnimationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    icon.setVisibility(View.GONE);
                                    text.setVisibility(View.GONE);
                                    menu.setVisibility(View.VISIBLE);
                                    menu.animate()
                                            .alpha(1f)
                                            .setDuration(mShortAnimationDuration)
                                            .setListener(null);
                                    tip.animate()
                                            .alpha(1f)
                                            .setDuration(mShortAnimationDuration)
                                            .setListener(null);
                                    list.setVisibility(View.VISIBLE);
                                    list.animate()
                                            .alpha(1f)
                                            .setDuration(mShortAnimationDuration)
                                            .setListener(null);

                                }
                            });
                }
            }
        });
    }

    /**
     * Reads the "boolean" key from the private preferences file named by filename, which defaults
     * to false. Only the positive button stores true. "No, Thanks" or cancelling leaves it false,
     * so the dialog shows again on the next onCreate.
     */
    public void RatePopUp(){
        someData = getSharedPreferences(filename,Context.MODE_PRIVATE);
        rate = someData.getBoolean("boolean",false);
        if (!rate) {
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setMessage("You can help us make better apps. Just rate 5 Stars. Thank you!");
            builder1.setCancelable(true);
            builder1.setPositiveButton(
                    "Yeah, why not",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface rdialog, int id) {
                            rate = true;
                            SharedPreferences.Editor editor = someData.edit();
                            editor.putBoolean("boolean",rate);
                            // commit writes synchronously before the store page opens, so the flag
                            // is saved even if the app is left right away.
                            editor.commit();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the app's store page with a plain ACTION_VIEW intent.
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanrator.fingerrun"));
                            startActivity(i);
                            rdialog.cancel();
                        }
                    });
            builder1.setNegativeButton(
                    "No, Thanks",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface rdialog, int id) {
                            rdialog.cancel();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
    }

    @Override
    public void onBackPressed(){

        MobileCore.showInterstitial(this, new CallbackResponse() {
            @Override
            public void onConfirmation(CallbackResponse.TYPE eventType) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Frees the player created in onCreate; the player must not be used after this call.
        mp.release();
        super.onDestroy();
    }

    /**
     * Uses the same value for flags and mask, which turns on only FLAG_FULLSCREEN and leaves other
     * window flags unchanged.
     */
    private void fullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Moves from the mode list to the speed screen. The tip text changes once it has faded out.
     * The list fades out and becomes GONE, and only then do the seek bar, its labels, the tip and
     * the icon fade in, so the two screens never show at once.
     */
    private void Step1_2() {


        tip.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        tip.setText("Set the speed to start.");

                    }
                });

        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.microphone);
        // aboveseek is made visible at alpha 0 so that the fade started in the list's end callback
        // begins from transparent.
        aboveseek.setAlpha(0f);
        aboveseek.setVisibility(View.VISIBLE);

        list.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        list.setVisibility(View.GONE);
                        // The title switches here, when the list is already hidden, rather than at
                        // the start of the fade.
                        title.setText("Speed Settings");
                        seek.setVisibility(View.VISIBLE);
                        belowhuge.setVisibility(View.VISIBLE);

                        seek.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(null);
                        belowhuge.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(null);
                        aboveseek.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(null);
                        tip.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(null);
                        icon.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(null);

                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    /**
     * Draws each ListObjects entry as a row with its icon and its name in the Optical font, in
     * white at size 22.
     */
    private class MyListAdapter extends ArrayAdapter<ListObjects> {
        public MyListAdapter() {
            super(MainActivity.this, R.layout.library_view, myObjects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Recycled rows are reused as they are; a new row is inflated only when there is none
            // to reuse. Each field is set again on every call, so a reused row shows no old data.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.library_view, parent, false);
            }
            // Library current object
            ListObjects currentObj = myObjects.get(position);
            // Fill the image
            ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);
            // getIconID holds a drawable resource id, such as R.drawable.object for "Max Speed
            // Test".
            imageView.setImageResource(currentObj.getIconID());
            // Font path
            Typeface tf = Typeface.createFromAsset(getAssets(), tf_optical);
            // Name text
            TextView nameText = (TextView) itemView.findViewById(R.id.item_txtName);
            nameText.setText(currentObj.getName());
            nameText.setTypeface(tf);
            nameText.setTextColor(Color.WHITE);
            nameText.setTextSize(22);

            // Returns the row the ListView will draw; the ads adapter wraps this adapter.
            return itemView;
        }
    }


}
