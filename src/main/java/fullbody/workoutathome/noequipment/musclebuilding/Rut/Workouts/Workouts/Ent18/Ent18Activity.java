/*
 * Shows one workout routine screen: onCreate fills public static fields with fifteen exercises
 * (name, description, gif and video reference) and with exercise and rest seconds chosen by the
 * saved level, then puts them into the list rows and the info dialog. Tapping a row stops any
 * countdown and opens DetailActCls with that exercise's extras. The start button runs a countdown
 * from timeRemaining. Each tick reads the shared isPaused and isCanceled flags, so buttons and
 * lifecycle callbacks stop it just by setting them. When the countdown ends it opens ActivityFrags
 * and closes this task's activities, while onStop and onStart pause and resume it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent18Activity extends AppCompatActivity {

    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any button that speaks is wired up, so every
     * initQueue call finds it ready.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared stop signals: any value of true makes the next onTick cancel the countdown.
     * isCanceled also marks leaving for good, which onStop treats like a pause when it decides
     * whether to resume.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Null until start() first runs; onStop uses that to tell whether a countdown was ever
     * started.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart to restart
     * it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10 seconds; each tick stores the latest value, so
     * start() after a pause carries on from where it stopped instead of from 10 seconds.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;

    /**
     * Static, so these outlive the instance; onCreate overwrites them each time and DialogInfo
     * reads them through the outer class.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc, textCoach;
    /**
     * Seconds as text, not numbers, because they go straight into TextViews; they stay unchanged
     * from any earlier value when no level flag is set.
     */
    public static String timeSerie, timePause;

    /**
     * Fifteen parallel groups, one per list row: display name, description text, and the gif and
     * video references passed on to Glide and to the detail screen.
     */
    public static String ejercicio01, desc01, gif01, video01;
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
 * The "Workout" preferences file holding the level flags; sharedPref below is a different store,
 * the app's default preferences, which holds the voice and whistle switches.
 */
SharedPreferences sp;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks to portrait before the layout is set, so the screen is laid out once in the final
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Resource ids, not text, are stored, so the views and the dialog resolve them in the
        // current locale.
        imagenFondo = R.drawable.clases_18;
        textTitulo = R.string.clases_18;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView txtTitulo = (TextView) findViewById(R.id.titulo);
        txtTitulo.setText(textTitulo);

        TextView txtDesc = (TextView) findViewById(R.id.desc);
        txtDesc.setText(textDesc);

        // Each flag defaults to false when the key is missing; the one-element arrays only hold
        // the value read.
        sp = this.getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] bArray = {sp.getBoolean("level1", false)};
        boolean[] bArray2 = {sp.getBoolean("level2", false)};
        boolean[] bArray3 = {sp.getBoolean("level3", false)};

        // Checked in order, so the first true flag wins: with level1 and level2 both true the
        // times are 35 s of work and 65 s of rest. Each branch adds up to 100 s per round.
        if (bArray[0]) {
        timeSerie = "35";
        timePause = "65";
        }else if (bArray2[0]) {
        timeSerie = "40";
        timePause = "60";
        }else if (bArray3[0]) {
        timeSerie = "50";
        timePause = "50";
        }


        // Row 1 gets its name and description from string resources and its gif and video
        // references from the Gifs and Videos classes; rows 2 to 15 repeat the pattern with other
        // keys.
        ejercicio01 = getResources().getString(R.string.z37);
        desc01 = getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;

        ejercicio02 = getResources().getString(R.string.z40);
        desc02 = getResources().getString(R.string.Desc_z40);
        gif02 = Gifs.z40;
        video02 = Videos.z40;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z50);
        desc04 = getResources().getString(R.string.Desc_z50);
        gif04 = Gifs.z50;
        video04 = Videos.z50;

        ejercicio05 = getResources().getString(R.string.z54);
        desc05 = getResources().getString(R.string.Desc_z54);
        gif05 = Gifs.z54;
        video05 = Videos.z54;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z56);
        desc07 = getResources().getString(R.string.Desc_z56);
        gif07 = Gifs.z56;
        video07 = Videos.z56;

        ejercicio08 = getResources().getString(R.string.z59);
        desc08 = getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = getResources().getString(R.string.z80);
        desc10 = getResources().getString(R.string.Desc_z80);
        gif10 = Gifs.z80;
        video10 = Videos.z80;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z89);
        desc12 = getResources().getString(R.string.Desc_z89);
        gif12 = Gifs.z89;
        video12 = Videos.z89;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z101);
        desc14 = getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;

        // The fifteenth and last group; the layout has matching text15, gif15, secs15 and
        // layoutEjer15 views.
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        //mostrar ejercicios
        TextView text1 = (TextView) findViewById(R.id.text01);
        // The row labels use the names just loaded, so the loading above must come first.
        text1.setText(ejercicio01);
        TextView text2 = (TextView) findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = (TextView) findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = (TextView) findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = (TextView) findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = (TextView) findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = (TextView) findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = (TextView) findViewById(R.id.text08);
        text8.setText(ejercicio08);
        TextView text9 = (TextView) findViewById(R.id.text09);
        text9.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //mostrar imagenes
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads whatever gif01 holds into the GifImageView and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        TextView text1seg = (TextView) findViewById(R.id.secs01);
        // Every row shows the same exercise seconds for the chosen level, not a per-exercise
        // value.
        text1seg.setText(timeSerie);
        TextView text2seg = (TextView) findViewById(R.id.secs02);
        text2seg.setText(timeSerie);
        TextView text3seg = (TextView) findViewById(R.id.secs03);
        text3seg.setText(timeSerie);
        TextView text4seg = (TextView) findViewById(R.id.secs04);
        text4seg.setText(timeSerie);
        TextView text5seg = (TextView) findViewById(R.id.secs05);
        text5seg.setText(timeSerie);
        TextView text6seg = (TextView) findViewById(R.id.secs06);
        text6seg.setText(timeSerie);
        TextView text7seg = (TextView) findViewById(R.id.secs07);
        text7seg.setText(timeSerie);
        TextView text8seg = (TextView) findViewById(R.id.secs08);
        text8seg.setText(timeSerie);
        TextView text9seg = (TextView) findViewById(R.id.secs09);
        text9seg.setText(timeSerie);
        TextView text10seg = (TextView) findViewById(R.id.secs10);
        text10seg.setText(timeSerie);
        TextView text11seg = (TextView) findViewById(R.id.secs11);
        text11seg.setText(timeSerie);
        TextView text12seg = (TextView) findViewById(R.id.secs12);
        text12seg.setText(timeSerie);
        TextView text13seg = (TextView) findViewById(R.id.secs13);
        text13seg.setText(timeSerie);
        TextView text14seg = (TextView) findViewById(R.id.secs14);
        text14seg.setText(timeSerie);
        TextView text15seg = (TextView) findViewById(R.id.secs15);
        text15seg.setText(timeSerie);

        //abrir ejercicios
        LinearLayout l01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each LinearLayout is a whole clickable row for one exercise.
        LinearLayout l02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout l03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout l04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout l05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout l06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout l07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout l08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout l09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout l10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout l11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout l12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout l13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout l14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout l15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes any running countdown cancel on its next tick.
        // Because they are already true when onStop runs, resumeOnStart stays false, so coming
        // back from the detail screen does not restart the timer by itself. The extras use the
        // keys titulo, desc, gif and video.
        l01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1, but with the second exercise's fields; each row's listener captures only
        // its own four static fields.
        l02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        l03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        l04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        l05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        l06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        l07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        l08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        l09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        l10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        l11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        l12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        l13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        l14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row; the fields are static and read at click time, so a later onCreate changes
        // what an older listener sends.
        l15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent18Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //timer
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so it is drawn from the opposite side as the
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The prompt stays until the first tick of a started countdown replaces it with an empty
        // string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised once here; start(), the pause button and onFinish all queue speech through
        // this single manager.
        ttsManager.init(this);

        ImageView btnBack = (ImageView) findViewById(R.id.buttonClose);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it also cancels the timer and
                // opens the workouts list.
                onBackPressed();
            }
        });

        ImageView btnMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu without touching isPaused, so a running countdown keeps going
                // behind it.
                new DialogMenu(Ent18Activity.this);
            }
        });

        ImageView btnInfo = (ImageView) findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first; a dialog does not stop the activity, so onStop never sets
                // resumeOnStart and the user must press start again.
                isPaused = true;
                new DialogInfo(Ent18Activity.this);
            }
        });
        ImageView btnEdit = (ImageView) findViewById(R.id.buttonEditar);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pausing before the settings screen opens means onStop sees a paused timer and
                // leaves resumeOnStart false.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read on every click and tick instead of once, so changes made in the settings screen
        // take effect without recreating this activity.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView btnStart = (ImageView) findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new countdown from the current timeRemaining.
                start();
            }
        });
        ImageView btnPause = (ImageView) findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice key defaults to true, so speech is on unless it has been switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only sets the flag; the countdown actually stops on its next tick, and
                // timeRemaining keeps the last ticked value for the next start().
                isPaused = true;
            }
        });
        // Not overridden in this class, so the inherited handler receives the launching intent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags first; otherwise the first onTick would see the old flags and cancel
     * the new countdown at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Counts down from timeRemaining with a step of 100, the same unit the progress
        // calculation divides by.
        timer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping from inside the tick lets the other handlers stop the countdown just by
                // setting a flag.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //setup progress bar values
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 7350 ms gives progress 73, and the full 10000 ms gives
                    // 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a pause loses at most one step of time when the
                    // countdown is restarted.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each follow their own default-true switch.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one the next screen begins
                    // with.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The last tick stops above zero, so the bar is emptied here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent18Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Called after startActivity and the zero-length transition, so ActivityFrags is
                // already launched when this activity and those below it in the task with the same
                // affinity are finished. Back from the next screen then does not return here.
                finishAffinity();
            }
        };
        // Started before the spoken cue is queued, so the count runs even while speech is pending.
        timer.start();
        //voice
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    /**
     * An inner class, so it can read the outer static fields directly; all its work happens in the
     * constructor, so creating it shows the dialog.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE );
            dialog.setCancelable(true);
            // A transparent window background lets the rounded shape in the layout show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, anchored to the bottom with the slide
            // animation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textTit = (TextView) dialog.findViewById(R.id.textRutina);
            // Shows the same title and description resources that onCreate set for the screen.
            textTit.setText(textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // Qualified by the class name because the local TextView named textDesc hides the
            // static field here.
            textDesc.setText(Ent18Activity.textDesc);
            TextView textTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the level's exercise and rest seconds as text; these are the only place the
            // rest time is shown.
            textTime.setText(timeSerie);
            TextView textTim = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTim.setText(timePause);

            Button bOk = dialog.findViewById(R.id.buttonOk);
            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown stays paused until start is pressed
                    // again.
                    dialog.dismiss();
                }
            });
            // Shown last, after every view and listener is set.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart does not resume a second time unless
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
            // Only a countdown that was really running is marked. One paused by the user or
            // canceled by a row, Back or settings stays stopped on return.
            resumeOnStart = true;
        }
        // Set even when no countdown ran, so any tick still queued sees the flag and does nothing
        // more.
        isPaused = true;
        if (timer != null) {
            // Cancels at once instead of waiting for a tick, so onFinish cannot launch
            // ActivityFrags while the screen is hidden.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as canceled for good, so its next tick stops it and onStop does not
        // mark it for resume.
        isCanceled = true;
        // finish runs before the new activity starts, so this screen is not left in the back stack
        // under the workouts list.
        finish();
        Intent intent = new Intent(this, WokoutsActivity.class);
        // Opens the workouts list explicitly instead of relying on whatever screen is beneath this
        // one.
        startActivity(intent);
    }
}
