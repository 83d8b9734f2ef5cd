/*
 * Drives one screen through three stages with fades. First an intro with a start button, then a
 * list of seven dog voices shown after the first tap, then a recorder stage reached by picking any
 * voice. In the recorder stage, releasing the seek bar re-enables the button, and holding then
 * releasing it plays one bundled sound. The stage is tracked only by view visibility and alpha
 * plus the start flag, which switches the button from its click role to its press-and-hold role.
 * onCreate also sets up the ad SDKs, schedules a repeating alarm that starts Servis, and asks for
 * a rating until the user accepts.
 */
package com.lanrator.dogtranslator;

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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

    //Declare variables
    private ListView list;
    /**
     * Duration in ms shared by every fade on the screen; the icon blink uses its own 350 and 175
     * ms timings instead.
     */
    private int mShortAnimationDuration = 500;
    private TextView button,text,title,tip,huge,belowhuge,aboveseek;
    private RelativeLayout menu;
    private SeekBar seek;
    private ImageView icon;
    private int distance = 0;
    private String tf_optical = "fonts/Optical.ttf";
    private List<ListObjects> myObjects = new ArrayList<ListObjects>();
    /**
     * start becomes true once the seek bar has been released; finger is true between a tracked
     * down and its up or cancel, and the blink loop reads it.
     */
    private Boolean start = false,finger = false;
    /**
     * Name of the private SharedPreferences file that holds the rating flag.
     */
    private static String filename = "file";
    Intent intent;
    PendingIntent pintent;
    private MediaPlayer mp;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //OnCreate mehod.
        //Initialize mobileCore and startapp adunits.
        fullscreen();

        // The fullscreen flag is set on the window before super.onCreate and setContentView, so
        // the layout is inflated into a window that is already fullscreen.
        super.onCreate(savedInstanceState);
        MobileCore.init(this, "MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG,MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.NATIVE_ADS);
        StartAppSDK.init(this, "STARTAPP_DEV_ID", "STARTAPP_APP_ID", false);
        MobileCore.setNativeAdsBannerSupport(true);
        MobileCore.showInterstitial(this, null);
        setContentView(R.layout.activity_main);

        //Notification Service Start Alarm

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The first alarm fires 60 minutes after launch.
        cal.add(Calendar.MINUTE,60);

        //Service Initialize
        intent = new Intent(this, Servis.class);
        pintent = PendingIntent.getService(this, 0, intent, 0);

        //Alarm start from the time in calendar, every minute, call the service
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // 60*1000 is 60,000 ms, so after that first hour Servis is started every minute. Each
        // launch builds an equal PendingIntent (same component, request code 0, flags 0), and
        // AlarmManager replaces an alarm already set for it, so reopening the activity pushes the
        // first firing back to an hour away.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                60*1000, pintent);




        //For settings screen, create mediaplayer & get view objects
        mp = MediaPlayer.create(this,R.raw.sound);
        menu = (RelativeLayout)findViewById(R.id.menu_layout);
        button = (TextView)findViewById(R.id.textView);
        text = (TextView)findViewById(R.id.textView2);
        icon = (ImageView)findViewById(R.id.imageView);
        title = (TextView)findViewById(R.id.step);
        tip = (TextView)findViewById(R.id.textView3);
        belowhuge = (TextView)findViewById(R.id.belowhuge);
        belowhuge.setText("Set microphone sensitivity");
        belowhuge.setTextSize(15);
        aboveseek = (TextView)findViewById(R.id.aboveseek);
        aboveseek.setText("Microphone Sensitivity");
        aboveseek.setTextSize(15);
        Typeface.createFromAsset(getAssets(),tf_optical);
        aboveseek.setVisibility(View.GONE);
        seek = (SeekBar)findViewById(R.id.seekBar);
        //show rate popup
        RatePopUp();

        //setup SeekBar
        seek.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    // Releasing the seek bar completes the recorder setup. belowhuge fades out
                    // over 500 ms, its text is swapped while it is invisible, and it then fades
                    // back in, so the change never shows mid-fade.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        belowhuge.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                belowhuge.setText("Hold button to record.");

                                belowhuge.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                            }
                        });
                        // The button was dimmed to 0.4 and made unclickable on the first click;
                        // restoring both here lets the touch listener accept presses again.
                        button.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

                        button.setClickable(true);
                        // With start true, onClick skips its branch from now on, so later taps
                        // neither reinstall the touch listener nor replay the intro fades.
                        start=true;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        distance = progress;
                    }

                });

        //get visibility ready
        seek.setAlpha(0.0f);
        // Recorder widgets start GONE and fully transparent so Step1_2 can fade them in from alpha
        // 0.
        seek.setVisibility(View.GONE);
        belowhuge.setAlpha(0.0f);
        belowhuge.setVisibility(View.GONE);
        title.setTextColor(Color.WHITE);
        title.setText("Human-to-Dog Translator");
        title.setTextSize(18f);


        //Adapter initializing
        adapter = new MyListAdapter();
        list = (ListView)findViewById(R.id.objectListView);
        // The ListView is given the native-ads wrapper, not the plain adapter. Because the
        // ArrayAdapter holds myObjects itself, the voices added next still appear.
        NativeAdsAdapter na = MobileCore.buildNativeAdsAdapter(this, adapter,R.layout.listview_ads); // Using the adapter above
        myObjects.add(new ListObjects("Dog Voice 1", R.drawable.object));
        myObjects.add(new ListObjects("Dog Voice 2", R.drawable.object2));
        myObjects.add(new ListObjects("Dog Voice 3", R.drawable.object3));
        myObjects.add(new ListObjects("Dog Voice 4", R.drawable.object4));
        myObjects.add(new ListObjects("Dog Voice 5", R.drawable.object5));
        myObjects.add(new ListObjects("Dog Voice 6", R.drawable.object6));
        myObjects.add(new ListObjects("Dog Voice 7", R.drawable.object7));
        // Ad slots are requested at positions 2, 5 and 8 of a list holding seven voices.
        na.setAdsPositions(2,5,8);
        list.setAdapter(na);
        list.setVisibility(View.GONE);
        list.setAlpha(0.0f);

        //list item click listen
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position is not read, so every voice leads to the same recorder step
                // and the same sound.
                Step1_2();
            }
        });




        //On click listener if users start translation
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This branch runs only while start is false. It leaves the button unclickable
                // until the seek bar release sets start, so in practice it runs once.
                if(start == false){

                    //On Touch Listener: while the button is held the icon blinks,
                    //on release the sound is played

                    button.setOnTouchListener(new View.OnTouchListener() {
                        // One blink is a 350 ms fade-out then a 175 ms fade-in. If the finger is
                        // still down, the runnable is re-posted 175 ms later, so a held button
                        // blinks about every 700 ms. finger is checked only after the fade-in, so
                        // a release lets the current blink finish.
                        Runnable mAction = new Runnable() {
                            @Override
                            public void run() {
                                icon.animate().alpha(0).setDuration(350).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        icon.animate().alpha(1).setDuration(175).setListener(new AnimatorListenerAdapter(){
                                            @Override
                                            public void onAnimationEnd(Animator animation){
                                                if(finger){
                                                    mHandler.postDelayed(mAction, 175);
                                                }

                                            }
                                        });





                                    }
                                });

                            }
                        };



                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // The dimmed button doesn't take the press, so no up would
                                    // come to end a blink.
                                    if (!v.isClickable()) return false;
                                    // A repeated down while a press is already tracked is consumed
                                    // and starts no second blink loop.
                                    if (mHandler != null) return true;
                                    finger = true;
                                    // mHandler is non-null exactly while a press is tracked, and
                                    // the up and cancel cases pair with this down through it.
                                    mHandler = new Handler();
                                    mHandler.post(mAction);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    finger = false;
                                    // An up or cancel with no tracked press is consumed and plays
                                    // no sound.
                                    if (mHandler == null) return true;
                                    mHandler.removeCallbacks(mAction);
                                    mHandler = null;
                                    // A cancelled press ends the blink but plays nothing.
                                    if (event.getAction() == MotionEvent.ACTION_UP) mp.start();
                                    break;
                            }
                            // Returning false leaves every event to the button's own touch
                            // handling as well.
                            return false;
                        }
                    });
                    icon.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(null);
                    button.animate().alpha(.4f).setDuration(mShortAnimationDuration).setListener(null);
                    tip.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The new tip is set while the tip is invisible; its fade back in is
                            // started when the text fade ends.
                            tip.setText("Pick dog voice to translate!");


                        }
                    });

                    button.setText("Hold Button");
                    // Clicks stay off until the seek bar is released; the touch listener also
                    // refuses presses while the button is unclickable.
                    button.setClickable(false);




                    //Subject text view hides
                    text.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {

                            super.onAnimationEnd(animator);

                            //When its gone, remove it
                            icon.setVisibility(View.GONE);
                            // Views are set GONE only after their fade ends, so the layout does
                            // not shift mid-animation.
                            text.setVisibility(View.GONE);
                            //Settings menu fades in
                            menu.setVisibility(View.VISIBLE);
                            menu.animate()
                                    .alpha(1f)
                                    .setDuration(mShortAnimationDuration)
                                    .setListener(null);

                            //tip fades back in
                            tip.animate()
                                    .alpha(1f)
                                    .setDuration(mShortAnimationDuration)
                                    .setListener(null);

                            // The list must be VISIBLE before its alpha animation starts, or the
                            // fade could not be seen.
                            list.setVisibility(View.VISIBLE);
                            //voice list fades in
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
    //popup method
    public void RatePopUp() {

        // The flag under key "boolean" defaults to false, so the dialog appears on every onCreate
        // until the user taps Yes.
        someData = getSharedPreferences(filename, Context.MODE_PRIVATE);
        rate = someData.getBoolean("boolean", false);
        if (!rate){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Please Rate Our Application 5 Stars If You Like It");
            builder1.setCancelable(true);

            builder1.setPositiveButton("Yes, Please",
                    new DialogInterface.OnClickListener() {



                        @Override
                        public void onClick(DialogInterface rdialog, int id) {
                            // commit() writes synchronously, so the flag is stored before the
                            // store page opens and the prompt is not shown on later launches.
                            rate=true;
                            SharedPreferences.Editor editor = someData.edit();
                            editor.putBoolean("boolean",rate);
                            editor.commit();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanrator.dogtranslator")); // missing 'http://' will cause crashed
                            startActivity(intent);

                            rdialog.cancel();
                        }
                    });

            builder1.setNegativeButton("No, Thanks",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface rdialog, int id) {
                            // Declining stores nothing, so the prompt returns on the next launch.
                            rdialog.cancel();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }


    }
    @Override
    public void onBackPressed() {
        if(mp.isPlaying()){
            mp.stop();
        }
        // The activity is not finished here directly; finish runs inside the interstitial
        // callback, so closing waits on that callback.
        MobileCore.showInterstitial(this, new CallbackResponse() {
            @Override
            public void onConfirmation(TYPE type) {

                finish();

            }
        });
    }
    @Override
    protected void onDestroy() {
        // The player lives for the whole activity because the touch listener and onBackPressed
        // both use it, so it is released only here.
        mp.release();
        super.onDestroy();
    }
    //Fullscreen method
    private void fullscreen(){
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    //Methods for hiding objects with fade
    //Step1 -> Step2
    private void Step1_2(){

        // Moves from the voice list to the recorder. The tip is rewritten while faded out. The
        // microphone icon, left at alpha 0 by the first click, is shown transparent. When the list
        // fade ends, the list is removed, the title changes, and the seek bar, labels, tip and
        // icon fade in together.
        tip.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tip.setText("Record your voice to translate.");


            }
        });

        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.microphone);
        // aboveseek becomes visible at alpha 0 right away so it takes its layout space before it
        // fades in with the rest.
        aboveseek.setAlpha(0f);
        aboveseek.setVisibility(View.VISIBLE);

        list.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                list.setVisibility(View.GONE);
                title.setText("Voice Recorder");
                seek.setVisibility(View.VISIBLE);
                belowhuge.setVisibility(View.VISIBLE);

                seek.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                belowhuge.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                aboveseek.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
                tip.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

                icon.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

            }
        });

    }

    //The end of Step1_2
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return true;
    }

    //Adapter for list
    private ArrayAdapter<ListObjects> adapter;
    /**
     * Binds myObjects to library_view rows. The superclass shares the same list, so the count
     * follows myObjects, and getView reads each item by position straight from it.
     */
    private class MyListAdapter extends ArrayAdapter<ListObjects>{
        public MyListAdapter(){
            super (MainActivity.this, R.layout.library_view,myObjects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //make sure we have a view
            View itemView = convertView;
            // A recycled row is only re-filled. A new one is inflated with attachToRoot false
            // because the ListView adds the row itself.
            if(itemView == null){
                itemView = getLayoutInflater().inflate(R.layout.library_view,parent,false);

            }

            //find the obj to work with

            ListObjects currentObj = myObjects.get(position);
            //fill the view
            ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);
            imageView.setImageResource(currentObj.getIconID());
            Typeface tf = Typeface.createFromAsset(getAssets(),tf_optical);
            TextView nameText = (TextView) itemView.findViewById(R.id.item_txtName);
            nameText.setText(currentObj.getName());
            nameText.setTypeface(tf);
            nameText.setTextColor(Color.WHITE);
            nameText.setTextSize(22);

            return itemView;
        }
    }
    /**
     * someData and rate are fields so the dialog's Yes handler can still reach them after
     * RatePopUp has returned.
     */
    private SharedPreferences someData;
    private Boolean rate = false;
    private StartAppAd startAppAd = new StartAppAd(this);



};
