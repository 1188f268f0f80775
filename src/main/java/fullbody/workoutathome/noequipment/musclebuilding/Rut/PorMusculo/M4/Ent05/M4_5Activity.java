/*
 * Shows one muscle-group routine as a list of fifteen exercises, each with a name, an animated
 * image and a per-set time, and runs a short countdown before the routine itself starts. onCreate
 * picks the set and rest times from the level stored in the Workout preferences, fills static
 * fields with each exercise's text, gif and video, binds them to the views and wires every button.
 * The countdown state (isPaused, isCanceled, timeRemaining and resumeOnStart) is shared by the
 * click handlers, start() and the lifecycle callbacks. A handler stops the timer only by setting a
 * flag, which the next tick checks. When the count reaches zero the screen opens ActivityFrags and
 * closes itself together with the screens below it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M4_5Activity extends AppCompatActivity {

    /**
     * Driven only from onTick and onFinish, and set from the remaining time in tenths of a second,
     * so a 10000 ms count starts it at 100 and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Default preferences read for the voz and pito switches, which gate the spoken prompts and
     * the whistle; each counts as on when it is unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Workout preferences that hold the level1 to level3 flags; they are read only in onCreate.
     */
    SharedPreferences sp;

    /**
     * Resource ids for the header image, title and description; they are static so DialogInfo can
     * read them again later, and each onCreate overwrites them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Per-slot text, gif and video references for the fifteen exercises, plus the set and rest
     * times as display strings. Being public static, they outlive this instance and any class can
     * read them; every onCreate reassigns them.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Created in onCreate; every spoken prompt on this screen goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Each tick checks both flags, and either one being true makes the running timer cancel itself
     * at that tick. onStop uses isPaused together with isCanceled to decide whether the countdown
     * was running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The most recent countdown; start() replaces it each time and onStop cancels it.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when the countdown was live, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the countdown has left, 10000 before the first start. Each live tick stores its
     * value here, so a later start() continues from the same point instead of from ten seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored in the static fields before they are used, because DialogInfo reads them again
        // when the info button is pressed.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView fondoImagen = (ImageView) findViewById(R.id.image);
        fondoImagen.setImageResource(imagenFondo);

        TextView textview1 = (TextView) findViewById(R.id.titulo);
        textview1.setText(textTitulo);

        TextView textview2 = (TextView) findViewById(R.id.desc);
        textview2.setText(textDesc);

        // The three level flags are read once here; only this method uses them.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] levelOne = {sp.getBoolean("level1", false)};
        boolean[] levelTwo = {sp.getBoolean("level2", false)};
        boolean[] levelThree = {sp.getBoolean("level3", false)};

        // The first flag found true, checked in the order level1, level2, level3, picks the times:
        // level1 gives 55 and 100, level2 gives 65 and 90, level3 gives 75 and 80. If none is
        // true, timeSerie and timePause keep their previous static values, which are null in a
        // fresh process.
        if (levelOne[0] == true) {

            timeSerie = "55";
            timePause = "100";

        } else if (levelTwo[0] == true) {

            timeSerie = "65";
            timePause = "90";

        } else if (levelThree[0] == true) {

            timeSerie = "75";
            timePause = "80";
        }

        // Each slot takes its name and description from resources and its gif and video references
        // from the Gifs and Videos tables. The views and click handlers below use the slot number,
        // not the resource key.
        ejercicio01 = getResources().getString(R.string.z24);
        desc01 = getResources().getString(R.string.Desc_z24);
        gif01 = Gifs.z24;
        video01 = Videos.z24;

        ejercicio02 = getResources().getString(R.string.z25);
        desc02 = getResources().getString(R.string.Desc_z25);
        gif02 = Gifs.z25;
        video02 = Videos.z25;

        ejercicio03 = getResources().getString(R.string.z26);
        desc03 = getResources().getString(R.string.Desc_z26);
        gif03 = Gifs.z26;
        video03 = Videos.z26;

        ejercicio04 = getResources().getString(R.string.z27);
        desc04 = getResources().getString(R.string.Desc_z27);
        gif04 = Gifs.z27;
        video04 = Videos.z27;

        ejercicio05 = getResources().getString(R.string.z29);
        desc05 = getResources().getString(R.string.Desc_z29);
        gif05 = Gifs.z29;
        video05 = Videos.z29;

        ejercicio06 = getResources().getString(R.string.z30);
        desc06 = getResources().getString(R.string.Desc_z30);
        gif06 = Gifs.z30;
        video06 = Videos.z30;

        ejercicio07 = getResources().getString(R.string.z31);
        desc07 = getResources().getString(R.string.Desc_z31);
        gif07 = Gifs.z31;
        video07 = Videos.z31;

        ejercicio08 = getResources().getString(R.string.z35);
        desc08 = getResources().getString(R.string.Desc_z35);
        gif08 = Gifs.z35;
        video08 = Videos.z35;

        ejercicio09 = getResources().getString(R.string.z36);
        desc09 = getResources().getString(R.string.Desc_z36);
        gif09 = Gifs.z36;
        video09 = Videos.z36;

        ejercicio10 = getResources().getString(R.string.z35);
        desc10 = getResources().getString(R.string.Desc_z35);
        gif10 = Gifs.z35;
        video10 = Videos.z35;

        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = getResources().getString(R.string.z46);
        desc12 = getResources().getString(R.string.Desc_z46);
        gif12 = Gifs.z46;
        video12 = Videos.z46;

        ejercicio13 = getResources().getString(R.string.z47);
        desc13 = getResources().getString(R.string.Desc_z47);
        gif13 = Gifs.z47;
        video13 = Videos.z47;

        ejercicio14 = getResources().getString(R.string.z58);
        desc14 = getResources().getString(R.string.Desc_z58);
        gif14 = Gifs.z58;
        video14 = Videos.z58;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Views are bound by slot: textNN shows ejercicioNN.
        TextView myTextView = (TextView) findViewById(R.id.text01);
        myTextView.setText(ejercicio01);

        TextView myTextView2 = (TextView) findViewById(R.id.text02);
        myTextView2.setText(ejercicio02);

        TextView myTextView3 = (TextView) findViewById(R.id.text03);
        myTextView3.setText(ejercicio03);

        TextView myTextView4 = (TextView) findViewById(R.id.text04);
        myTextView4.setText(ejercicio04);

        TextView myTextView5 = (TextView) findViewById(R.id.text05);
        myTextView5.setText(ejercicio05);

        TextView myTextView6 = (TextView) findViewById(R.id.text06);
        myTextView6.setText(ejercicio06);

        TextView myTextView7 = (TextView) findViewById(R.id.text07);
        myTextView7.setText(ejercicio07);

        TextView myTextView8 = (TextView) findViewById(R.id.text08);
        myTextView8.setText(ejercicio08);

        TextView myTextView9 = (TextView) findViewById(R.id.text09);
        myTextView9.setText(ejercicio09);

        TextView myTextView10 = (TextView) findViewById(R.id.text10);
        myTextView10.setText(ejercicio10);

        TextView myTextView11 = (TextView) findViewById(R.id.text11);
        myTextView11.setText(ejercicio11);

        TextView myTextView12 = (TextView) findViewById(R.id.text12);
        myTextView12.setText(ejercicio12);

        TextView myTextView13 = (TextView) findViewById(R.id.text13);
        myTextView13.setText(ejercicio13);

        TextView myTextView14 = (TextView) findViewById(R.id.text14);
        myTextView14.setText(ejercicio14);

        TextView myTextView15 = (TextView) findViewById(R.id.text15);
        myTextView15.setText(ejercicio15);

        // Glide loads each gif reference into the matching GifImageView, and the loads are tied to
        // this activity's lifecycle.
        GifImageView gif01View = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01View);

        GifImageView gif02View = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);

        GifImageView gif03View = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);

        GifImageView gif04View = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);

        GifImageView gif05View = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);

        GifImageView gif06View = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);

        GifImageView gif07View = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);

        GifImageView gif08View = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);

        GifImageView gif09View = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);

        GifImageView gif10View = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);

        GifImageView gif11View = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);

        GifImageView gif12View = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);

        GifImageView gif13View = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);

        GifImageView gif14View = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);

        GifImageView gif15View = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);

        // Every slot shows the same per-set time, the level's timeSerie string.
        TextView tiempots01 = (TextView) findViewById(R.id.secs01);
        tiempots01.setText(timeSerie);

        TextView tiempots02 = (TextView) findViewById(R.id.secs02);
        tiempots02.setText(timeSerie);

        TextView tiempots03 = (TextView) findViewById(R.id.secs03);
        tiempots03.setText(timeSerie);

        TextView tiempots04 = (TextView) findViewById(R.id.secs04);
        tiempots04.setText(timeSerie);

        TextView tiempots05 = (TextView) findViewById(R.id.secs05);
        tiempots05.setText(timeSerie);

        TextView tiempots06 = (TextView) findViewById(R.id.secs06);
        tiempots06.setText(timeSerie);

        TextView tiempots07 = (TextView) findViewById(R.id.secs07);
        tiempots07.setText(timeSerie);

        TextView tiempots08 = (TextView) findViewById(R.id.secs08);
        tiempots08.setText(timeSerie);

        TextView tiempots09 = (TextView) findViewById(R.id.secs09);
        tiempots09.setText(timeSerie);

        TextView tiempots10 = (TextView) findViewById(R.id.secs10);
        tiempots10.setText(timeSerie);

        TextView tiempots11 = (TextView) findViewById(R.id.secs11);
        tiempots11.setText(timeSerie);

        TextView tiempots12 = (TextView) findViewById(R.id.secs12);
        tiempots12.setText(timeSerie);

        TextView tiempots13 = (TextView) findViewById(R.id.secs13);
        tiempots13.setText(timeSerie);

        TextView tiempots14 = (TextView) findViewById(R.id.secs14);
        tiempots14.setText(timeSerie);

        TextView tiempots15 = (TextView) findViewById(R.id.secs15);
        tiempots15.setText(timeSerie);

        // Each row layout is the tap target that opens the detail screen for its slot.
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

        // Tapping a row sets both flags, so a running countdown cancels at its next tick, and then
        // opens DetailActCls with the slot's four values under the keys titulo, desc, gif and
        // video. isPaused is already true when onStop runs, so resumeOnStart stays false. Coming
        // back therefore leaves the countdown stopped until continuar is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last of the fifteen rows. All rows handle the flags the same way, so changing how
        // opening a detail view affects the countdown means editing each handler.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar, whose progress falls as the time runs down, empties
        // from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);

        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised before any button can be tapped, because the pause button and start() queue
        // speech through it.
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routed through onBackPressed, so the close button and the system back key both
                // cancel the countdown and go to M4HomeActivity.
                onBackPressed();

            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The instance is not kept, and the button leaves the countdown flags alone, so a
                // running countdown keeps going.
                DialogMenu dialogMs = new DialogMenu(M4_5Activity.this);

            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set. The countdown stops at its next tick, and because onStop
                // then finds it paused, it is not resumed on return.
                isPaused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read on every prompt and at finish, so a change made on the settings screen takes effect
        // without recreating this activity.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first means the countdown stays stopped after the dialog closes, and the
                // user restarts it with continuar. DialogInfo shows itself from its constructor,
                // so the reference is not used.
                isPaused = true;

                DialogInfo AF = new M4_5Activity.DialogInfo(M4_5Activity.this);  /* Con la rutina actual */
            }
        });


        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // start() runs from timeRemaining, so this button both begins the first count and
                // resumes after any pause.
                start();

            }
        });

        ImageView buttonPausar = (ImageView) findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause prompt is queued before the flag is set. The countdown stops at
                // its next tick, up to one 100 ms interval later, not at once.
                if (sharedPref.getBoolean("voz", true)) {

                    String description = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(description);
                }

                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds a fresh timer over timeRemaining with a 100 ms tick, and then
     * queues the spoken start prompt. A paused timer has already cancelled itself, so each resume
     * builds a new one.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: at 6400 ms left the label shows 6 (integer division by 1000), progress
                // becomes 64 and timeRemaining becomes 6400. When a flag is set the tick only
                // cancels, so timeRemaining keeps the last live value for the next start().
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and then the spoken name of ejercicio01 announce the routine's first
                // exercise; each can be switched off separately.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getApplicationContext());

                if (sharedPref.getBoolean("voz", true)) {

                    String description = ejercicio01;
                    ttsManager.initQueue(description);
                }

                progressBar.setProgress(0);

                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and the ones below it in the task that share its affinity, so going
                // back from ActivityFrags does not return to this list.
                Intent intent = new Intent(M4_5Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        timer.start();

        // Queued after timer.start() on every start, including resumes after a pause.
        if (sharedPref.getBoolean("voz", true)) {

            String description = getResources().getString(R.string.start2);
            ttsManager.initQueue(description);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart does not begin another timer unless
            // onStop sets the flag again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Forced to true so the flags match the cancelled timer; the next start() clears it.
        isPaused = true;
        if (timer != null) {
            // Cancelled directly as well, because the flag alone would only take effect at a next
            // tick.
            timer.cancel();
        }
    }

    /**
     * Marks the countdown cancelled so its next tick stops it, closes this screen and opens
     * M4HomeActivity.
     */
    @Override
    public void onBackPressed() {

        isCanceled = true;

        finish();
        startActivity(new Intent(this, M4HomeActivity.class));

    }

    /**
     * Inner class whose constructor builds and shows a dialog with the routine title, description
     * and the level's set and rest times. It keeps no state, so creating an instance only runs
     * this setup.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed with the back key as well as with the OK button.
            dialog.setCancelable(true);

            // The transparent window background lets the dialog_info layout's own background show.
            // The window spans the full width, wraps its height and is anchored to the bottom,
            // using the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // Reads the static ids set in onCreate, so the dialog shows the same title and
            // description as the header.
            textRutina.setText(textTitulo);

            TextView textDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The strings chosen in onCreate are shown as they are. If they are null, setText
            // shows an empty field.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            final Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; it does not restart the countdown that the
                    // info button paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
