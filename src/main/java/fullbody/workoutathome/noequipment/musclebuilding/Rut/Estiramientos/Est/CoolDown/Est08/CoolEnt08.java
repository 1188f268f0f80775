/*
 * Runs a fixed cool-down stretching routine screen. onCreate fills public static fields with
 * fifteen exercise slots plus the routine's title, description and timing, writes them into
 * fifteen rows, and makes each row open DetailActCls. The start button runs a countdown that
 * drives a progress bar; when it ends it can whistle and speak the first exercise, then opens
 * ActivityFrags and closes the task's activities. The button handlers, the lifecycle callbacks and
 * the timer's onTick share the isPaused and isCanceled flags, and onTick stops the timer once
 * either is set. onStop and onStart pause and resume the countdown through timeRemaining and
 * resumeOnStart.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every piece of routine data lives in static fields, so each onCreate overwrites them and the
 * values outlast any one instance; DialogInfo reads them by class name rather than through the
 * instance.
 */
public class CoolEnt08 extends AppCompatActivity {
    /**
     * Resource ids, not text: the background drawable, the title, description and coach strings,
     * set in onCreate and passed to setText or setImageResource as ids.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Slots 01 to 15 run in parallel: slot n feeds row text n, gif view n and the extras of row
     * n's detail intent. timeSerie and timePause are display strings only; the countdown length
     * comes from timeRemaining, not from them.
     */
    public static String timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate; every voice prompt goes through initQueue and is gated
     * by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and row handlers and by onStop; the running timer checks it on
     * every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; like isPaused it makes the next tick cancel the timer, and
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks it before using it.
     */
    private CountDownTimer timer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart, so a
     * countdown the user paused on purpose is not restarted on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, 10000 or ten seconds at first. Each start() builds a new
     * timer from this value, so a countdown paused with 6400 ms left resumes from 6400, not from
     * ten seconds. It is updated only on ticks that were not paused, so it can trail the real time
     * by up to one tick.
     */
    private long timeRemaining = 10000;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so a rotation never recreates the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids are stored in the static fields before being shown, because DialogInfo shows
        // the same values later.
        imagenFondo = R.drawable.est_flex_01;
        textTitulo = R.string.est_posWorkout_08;
        textDesc = R.string.Desc_estiramientoa;

        textCoach = (R.string.est_plans_04_coach);

        ImageView img_plank = (ImageView) findViewById(R.id.image);
        img_plank.setImageResource(imagenFondo);

        TextView text_title = (TextView) findViewById(R.id.titulo);
        text_title.setText(textTitulo);
        TextView text_desc = (TextView) findViewById(R.id.desc);
        text_desc.setText(textDesc);

        // Kept as strings because they go straight into setText on the secs rows and in
        // DialogInfo; nothing parses them.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes a localized name and description from resources and a gif and video
        // reference from Gifs and Videos; getString throws if an id is missing.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_67);
        desc06 = getResources().getString(R.string.Desc_est_67);
        gif06 = Gifs.est_67;
        video06 = Videos.est_67;

        ejercicio07 = getResources().getString(R.string.est_68);
        desc07 = getResources().getString(R.string.Desc_est_68);
        gif07 = Gifs.est_68;
        video07 = Videos.est_68;

        // Slots 08 to 14 repeat slots 01 to 07 in the same order, and slot 15 repeats slot 03, so
        // the rows show seven stretches twice and one of them a third time.
        ejercicio08 = getResources().getString(R.string.est_10);
        desc08 = getResources().getString(R.string.Desc_est_10);
        gif08 = Gifs.est_10;
        video08 = Videos.est_10;

        ejercicio09 = getResources().getString(R.string.est_11);
        desc09 = getResources().getString(R.string.Desc_est_11);
        gif09 = Gifs.est_11;
        video09 = Videos.est_11;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39;
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40;
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_67);
        desc13 = getResources().getString(R.string.Desc_est_67);
        gif13 = Gifs.est_67;
        video13 = Videos.est_67;

        ejercicio14 = getResources().getString(R.string.est_68);
        desc14 = getResources().getString(R.string.Desc_est_68);
        gif14 = Gifs.est_68;
        video14 = Videos.est_68;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) binds each load to this activity's lifecycle, so loads still pending
        // when the screen is destroyed are dropped.
        GifImageView imageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);

        GifImageView imageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);

        GifImageView imageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);

        GifImageView imageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);

        GifImageView imageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);

        GifImageView imageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);

        GifImageView imageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);

        GifImageView imageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);

        GifImageView imageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);

        GifImageView imageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);

        GifImageView imageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);

        GifImageView imageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);

        GifImageView imageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);

        GifImageView imageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);

        GifImageView imageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);


        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Each layoutEjer row is the tap target for the exercise shown in the matching text, gif
        // and secs views.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Setting both flags makes a running countdown cancel itself on its next tick. Because
        // isPaused and isCanceled are both true when onStop runs, resumeOnStart stays false, so
        // coming back from the detail screen leaves the countdown stopped until start is pressed
        // again. The extras keys "titulo", "desc", "gif" and "video" are the ones DetailActCls
        // receives.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });

        // The same as the first row, using slot 02; each later row differs only in its slot
        // number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });


        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });

        // Slot 08 holds the same data as slot 01, so this row opens the same detail content as the
        // first row.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });


        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });


        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });

        // Slot 15 repeats slot 03's exercise; changing it means editing its four fields in
        // onCreate, not this handler.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });

        // Rotating the bar by 180 degrees flips its drawing, so as progress drops with each tick
        // the bar empties in the opposite direction to the default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView shows whole seconds left while ticking; textView2 shows the start prompt and is
        // cleared on the first tick that is not paused.
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // init gets the activity as its context; later initQueue calls assume this has already
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView mCloseBtn = (ImageView) findViewById(R.id.buttonClose);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing takes the same route as the back key: the countdown is cancelled and the
                // user returns to CoolDownAct.
                onBackPressed();


            }
        });


        ImageView mMenoBtn = (ImageView) findViewById(R.id.buttonMenu);
        mMenoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the info button, opening the menu does not pause, so a running countdown
                // keeps going behind the menu.
                new DialogMenu(CoolEnt08.this);

            }
        });

        ImageView mEditarBtn = (ImageView) findViewById(R.id.buttonEditar);
        mEditarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set, so onStop leaves resumeOnStart false and the countdown
                // stays paused after returning from settings.
                isPaused = true;
                startActivity(new Intent(CoolEnt08.this.getApplication(), UserSettingsActivity.class));

            }
        });


        // Assigned here, before any click can be handled, because the pause and start handlers,
        // start() and onFinish all read preferences through this field.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView mInfoBtn = (ImageView) findViewById(R.id.buttonInfo);
        mInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first means that when the dialog is dismissed the countdown stays
                // stopped at its last value until start is pressed.
                isPaused = true;

                new DialogInfo(CoolEnt08.this);

            }
        });

        ImageView mEmpezarBtn = (ImageView) findViewById(R.id.continuar);
        mEmpezarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // start() builds a fresh timer from timeRemaining on each press, so it doubles as
                // the resume button after a pause.
                start();

            }
        });

        ImageView mPauseBtn = (ImageView) findViewById(R.id.pausa);
        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken notice is queued before the flag is set; the timer itself stops on
                // its next tick, and timeRemaining keeps the value from the last tick it recorded.
                if (sharedPref.getBoolean("voz", true)) {
                    String notifyText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(notifyText);
                }
                isPaused = true;

            }
        });

        Intent intent = getIntent();
        onNewIntent(intent);

    }

    /**
     * Clearing both flags before creating the timer matters: onTick checks them first, and a flag
     * still set from an earlier pause would cancel the new timer on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer counts down from timeRemaining and calls back every 100 ms. A pause is noticed
        // only inside onTick, so stopping lags by up to one interval.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9999 ms shows 9 and anything under 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit is 100 ms: 10000 ms left gives 100, 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice are separate preferences, "pito" and "voz", and both
                // default to true when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise of the routine, read from the static
                    // slot filled in onCreate.
                    String notifyText = CoolEnt08.ejercicio01;
                    ttsManager.initQueue(notifyText);
                }

                progressBar.setProgress(0);

                // Passing zero to overridePendingTransition removes the switch animation.
                // finishAffinity then finishes this activity and the ones below it in the task
                // with the same affinity, so back from ActivityFrags cannot return here.
                Intent startIntent = new Intent(CoolEnt08.this, ActivityFrags.class);
                startActivity(startIntent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        // The timer starts before the spoken prompt is queued, so speaking does not delay the
        // count.
        timer.start();

        if (sharedPref.getBoolean("voz", true)) {
            String notifyText = getResources().getString(R.string.start2);
            ttsManager.initQueue(notifyText);
        }


    }

    @Override
    protected void onStart() {
        // start() clears both flags and continues from the saved timeRemaining instead of starting
        // a new ten seconds.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The check runs before isPaused is forced to true below; a countdown already paused or
        // cancelled by the user fails it, so resumeOnStart stays false for it.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (timer != null) {
            // Cancelling directly stops the timer at once instead of waiting for the next tick to
            // see isPaused.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first means a running timer cancels itself on its next tick and the
        // coming onStop does not schedule a resume. finish is called before startActivity so that
        // this screen is replaced by CoolDownAct rather than kept under it.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, CoolDownAct.class));

    }


    /**
     * An inner class, so it can reach the activity, though it reads the routine data through the
     * static fields. The constructor builds and shows the dialog straight away, so creating an
     * instance is all a caller needs to do.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, or the dialog throws
            // when it adds its content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets the layout draw its own shape. With full
            // width, wrapped height, bottom gravity and the animation style, the dialog opens as a
            // bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text_title = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are string resource ids, so setText resolves them
            // to localized text, while timeSerie and timePause are shown as the literal strings
            // "30" and "15".
            text_title.setText(CoolEnt08.textTitulo);

            TextView text_desc = (TextView) dialog.findViewById(R.id.textDesc);
            text_desc.setText(CoolEnt08.textDesc);

            TextView text_serie = (TextView) dialog.findViewById(R.id.textTimeEx);
            text_serie.setText(CoolEnt08.timeSerie);

            TextView text_descanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            text_descanso.setText(CoolEnt08.timePause);

            TextView text_coach = (TextView) dialog.findViewById(R.id.textCoach);
            text_coach.setText(CoolEnt08.textCoach);

            final Button mOkBtn = (Button) dialog.findViewById(R.id.buttonOk);
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not touch the countdown; it stays paused because the info
                    // button set isPaused before this dialog opened.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

}
