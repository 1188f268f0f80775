/*
 * Builds the screen for one fixed routine of fifteen exercises. Each exercise's name and
 * description come from string resources and its animation and video references come from Gifs and
 * Videos; all are stored in public static fields and shown in numbered rows. Work and rest seconds
 * come from level flags in the private "Workout" preferences, while the voice and whistle switches
 * come from the default preferences. A ten second countdown, started by the play button, runs on
 * the helper CountDownTimer; when it ends, ActivityFrags opens and finishAffinity closes this
 * screen. The click handlers, lifecycle callbacks and each timer tick share the isPaused and
 * isCanceled flags, and a tick that sees either flag cancels the timer but keeps the time left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Routine data lives in static fields written by onCreate, so the values stay after this instance
 * is gone, until something assigns them again.
 */
public class Ent02Activity extends AppCompatActivity {

    /**
     * Description text, one field per exercise slot 01 to 15. The slot number matches the row's
     * text, gif, secs and layoutEjer view IDs, and the row whose click sends this value as the
     * "desc" extra.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Exercise names. Besides labelling the rows and going out as the "titulo" extra, ejercicio01
     * is the text spoken when the countdown reaches zero.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Gif references. Glide loads each one into its row, and a row click passes it on as the "gif"
     * extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Video references. They are never displayed on this screen and are only passed on as the
     * "video" extra of a row click.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Opened on the "Workout" file in onCreate and read there only for the three level flags.
     */
    SharedPreferences sp;

    /**
     * These hold resource IDs, not text. The info dialog reads textTitulo and textDesc again to
     * fill its own views.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Work and rest durations as display strings, chosen by level in onCreate. In each level the
     * pair adds up to 100, for example 40 and 60 for level two.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Created in onCreate before any listener can speak. initQueue is used for the start, pause
     * and finish announcements.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and edit buttons, by row clicks and by onStop. It is cleared only in
     * start().
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by back. Like isPaused, it is cleared only in start(), and either flag
     * stops the timer on its next tick. They differ in one place: onStop arms a resume only when
     * neither flag is set.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop and consumed by onStart, so one return to the screen restarts the countdown
     * once.
     */
    private boolean resumeOnStart = false;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left in the countdown. It starts at 10000, and each unpaused tick stores the
     * latest value, so a restart continues from the last tick rather than from ten seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // One-element holders, each read only once below.
        boolean[] level1 = new boolean[1];
        boolean[] level2 = new boolean[1];
        boolean[] level3 = new boolean[1];

        // The flags are tested in the order one, two, three, so if several are true the lowest
        // level wins.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        level1[0] = sp.getBoolean("level1", false);
        level2[0] = sp.getBoolean("level2", false);
        level3[0] = sp.getBoolean("level3", false);

        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.clases_02;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // If no flag is true, no branch runs. timeSerie and timePause then keep their previous
        // static values, which are null if nothing set them earlier in this process.
        if (level1[0]){
            timeSerie = "35";
            timePause = "65";
        }else if (level2[0]){
            timeSerie = "40";
            timePause = "60";
        }else if (level3[0]){
            timeSerie = "50";
            timePause = "50";
        }

        // Each block fills one slot with the name and description strings and the gif and video
        // references. The rows, secs labels and click handlers below read these fields, so this
        // part has to run first.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z19);
        desc02 = getResources().getString(R.string.Desc_z19);
        gif02 = Gifs.z19;
        video02 = Videos.z19;

        ejercicio03 = getResources().getString(R.string.z21);
        desc03 = getResources().getString(R.string.Desc_z21);
        gif03 = Gifs.z21;
        video03 = Videos.z21;

        ejercicio04 = getResources().getString(R.string.z28);
        desc04 = getResources().getString(R.string.Desc_z28);
        gif04 = Gifs.z28;
        video04 = Videos.z28;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z44);
        desc07 = getResources().getString(R.string.Desc_z44);
        gif07 = Gifs.z44;
        video07 = Videos.z44;

        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;

        ejercicio09 = getResources().getString(R.string.z71);
        desc09 = getResources().getString(R.string.Desc_z71);
        gif09 = Gifs.z71;
        video09 = Videos.z71;

        ejercicio10 = getResources().getString(R.string.z72);
        desc10 = getResources().getString(R.string.Desc_z72);
        gif10 = Gifs.z72;
        video10 = Videos.z72;

        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75;
        video11 = Videos.z75;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z96);
        desc13 = getResources().getString(R.string.Desc_z96);
        gif13 = Gifs.z96;
        video13 = Videos.z96;

        ejercicio14 = getResources().getString(R.string.z100);
        desc14 = getResources().getString(R.string.Desc_z100);
        gif14 = Gifs.z100;
        video14 = Videos.z100;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row labels take the names just loaded, in slot order.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the screen is destroyed.
        com.felipecsl.gifimageview.library.GifImageView gifView01 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        com.felipecsl.gifimageview.library.GifImageView gifView02 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        com.felipecsl.gifimageview.library.GifImageView gifView03 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        com.felipecsl.gifimageview.library.GifImageView gifView04 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        com.felipecsl.gifimageview.library.GifImageView gifView05 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        com.felipecsl.gifimageview.library.GifImageView gifView06 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        com.felipecsl.gifimageview.library.GifImageView gifView07 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        com.felipecsl.gifimageview.library.GifImageView gifView08 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        com.felipecsl.gifimageview.library.GifImageView gifView09 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        com.felipecsl.gifimageview.library.GifImageView gifView10 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        com.felipecsl.gifimageview.library.GifImageView gifView11 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        com.felipecsl.gifimageview.library.GifImageView gifView12 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        com.felipecsl.gifimageview.library.GifImageView gifView13 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        com.felipecsl.gifimageview.library.GifImageView gifView14 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        com.felipecsl.gifimageview.library.GifImageView gifView15 = (com.felipecsl.gifimageview.library.GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value, because this screen stores no duration for a
        // single exercise.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The whole row layout is the touch target for opening an exercise's detail screen.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);

        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);

        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);

        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);

        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);

        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);

        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);

        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);

        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);

        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);

        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);

        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);

        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);

        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);

        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel on its next tick. isCanceled is set
        // before the new activity hides this one, so onStop does not arm resumeOnStart, and on
        // return the timer stays stopped until play is pressed.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's values under the keys "titulo", "desc", "gif"
                // and "video". The later rows reuse these keys with their own slot.
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                Ent02Activity.this.startActivity(myIntent);
            }
        });

        // The last row follows the same pattern with slot 15.
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Ent02Activity.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                Ent02Activity.this.startActivity(myIntent);
            }
        });


        // Turned half a turn, so the fill draws from the opposite end as the tick values fall.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first unpaused tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonExit = findViewById(R.id.buttonClose);
        // Routed through onBackPressed, so closing also cancels the countdown and opens
        // WokoutsActivity.
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonVolver = findViewById(R.id.buttonMenu);
        buttonVolver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog leaves both flags alone, so a running countdown keeps going
                // behind it.
                new DialogMenu(Ent02Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not stop the activity, so onStop and onStart do not run for it.
                // After dismissing, the user must press play to continue.
                isPaused = true;
                new DialogInfo(Ent02Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // isPaused is set before leaving, so onStop does not arm resumeOnStart, and coming
                // back needs play.
                isPaused = true;

                Ent02Activity.this.startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned before any click can reach the play or pause handler, both of which read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Although this view is held as a reset button, it calls start(), which continues from
        // timeRemaining rather than returning to ten seconds.
        ImageView buttonReset = findViewById(R.id.continuar);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                // The "voz" default is true, so the pause is announced unless the setting is
                // stored as false.
                if(sharedPref.getBoolean("voz",true)) {
                    String voicePaused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voicePaused);
                }

                // Only raises the flag. The timer keeps running until its next tick sees the flag
                // and cancels, and the display stays at the last unpaused tick.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Default preferences. Only the "voz" and "pito" switches are read from them here.
     */
    private SharedPreferences sharedPref;

    /**
     * Clears both flags, builds a new timer from timeRemaining and then queues the start
     * announcement. For example, if the last unpaused tick stored 6400, the new timer runs from
     * 6400 ms, showing 6 and progress 64.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // The second argument is the tick interval, 100 ms, which matches the progress value
        // counting tenths of a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates. 7350 ms shows 7 and sets progress to 73, and the
                    // value is stored in timeRemaining for a later restart.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside the tick without touching timeRemaining, so the last
                    // unpaused value is kept for start().
                    cancel();
                }
            }


            // Runs when the countdown reaches zero without being cancelled. It signals the start
            // and hands over to the exercise screen.
            public void onFinish() {

                // The "pito" default is true, so the whistle plays unless it is stored as false.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the first exercise by name, using the slot loaded in onCreate.
                    String voice = ejercicio01;
                    ttsManager.initQueue(voice);
                }

                // Cleared explicitly, because the last tick can leave the bar above zero.
                progressBar.setProgress(0);

                Intent myIntent = new Intent(Ent02Activity.this, ActivityFrags.class);
                Ent02Activity.this.startActivity(myIntent);
                // A zero for both animations makes the switch to the exercise screen happen
                // without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity along with those below it in the task that share its
                // affinity, so back from the exercise screen does not return here.
                finishAffinity();

            }
        }.start();

        // Spoken on every call, including the automatic resume from onStart, and queued after the
        // timer has already started.
        if(sharedPref.getBoolean("voz",true)) {
            String voiceIni = getResources().getString(R.string.start2);
            ttsManager.initQueue(voiceIni);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears both flags, so the resumed timer continues from timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually running is remembered. One already stopped by
            // pause, a row click or back stays stopped after the return.
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancels directly instead of waiting for a tick to see isPaused, so onFinish cannot fire
        // while the screen is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass. Instead it raises isCanceled so any remaining tick cancels,
     * finishes this screen and opens WokoutsActivity explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this ,WokoutsActivity.class));
    }


    /**
     * An inner class whose constructor builds and shows the dialog at once. No reference is kept,
     * and its content comes from the static title, description and duration fields.
     */
    public class DialogInfo {
        DialogInfo(Context contexto) {
            final Dialog dialog = new Dialog(contexto);
            // No title, a transparent background, full width and bottom gravity together make the
            // dialog appear as a panel anchored to the bottom edge.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the dialog just as the OK button does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView textoExplicativo = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work and rest strings exactly as chosen in onCreate.
            textoExplicativo.setText(timeSerie);

            TextView textoTimeRest = dialog.findViewById(R.id.textTimeRest);
            textoTimeRest.setText(timePause);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing only closes the dialog. isPaused stays set, so the countdown
                    // waits for play.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }


}
