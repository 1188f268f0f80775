/*
 * Builds the screen for day 27 of the third stretching plan. onCreate fills public static fields
 * with the names, descriptions, GIF and video references of fifteen exercises, plus timing and
 * info values, then shows them and links each exercise row to DetailActCls. start() runs a
 * 10-second countdown that shows the seconds left and fills a progress bar. When it finishes it
 * plays a whistle and hands the first exercise name to the TTS manager, each only if the
 * preferences allow, then opens ActivityFrags and finishes the task's activities. Every button
 * handler, the timer's onTick and the lifecycle methods share the isPaused and isCanceled flags:
 * setting either one makes the running timer cancel itself on its next tick, and onStop/onStart
 * pause and resume it through resumeOnStart.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia27 extends AppCompatActivity {

    /**
     * Exercise display names, one per row of the routine. They are static, so they hold the values
     * from the latest onCreate and can be read as class fields without an instance.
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
     * Descriptions matching ejercicio01 to ejercicio15 by number; each one is sent as the "desc"
     * extra when its row is tapped.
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
     * GIF references taken from Gifs; each is loaded into its row's GifImageView with Glide and
     * sent as the "gif" extra.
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
     * Video references taken from Videos; in this class they are used only as the "video" extra
     * for DetailActCls.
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

    // sets
    public static String timeSerie;
    // rest
    public static String timePause;
    // info
    public static String nDia;

    /**
     * These hold string resource ids, not text. They reach setText(int), which resolves them, so
     * each must hold a valid R.string id before the views or DialogInfo use it.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;

    /**
     * Drawable resource id for the header image, set in onCreate before the ImageView uses it.
     */
    public static int imagenFondo;

    // Countdown
    private TTSManager ttsManager = null;
    /**
     * When true, the running timer cancels itself on its next tick. timeRemaining keeps its last
     * tick value, so start() can resume from there.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another screen or going back. It stops the timer the same way isPaused
     * does, and either flag keeps onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until start() runs for the first time, so onStop checks for null before
     * cancelling it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and read by onStart so the timer
     * restarts once when the screen returns.
     */
    private boolean resumeOnStart = false;

    /**
     * Shows the whole seconds left, taken from each tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick of a running timer clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the countdown, 10000 before the first start. Each displayed tick
     * overwrites it, so a later start() continues from the last value instead of going back to 10
     * seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for the keys "voz" and "pito". Both are read with a default
     * of true, so their sounds play while the keys are unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait orientation is requested before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // parametros
        nDia = "27";

        // These ids are resolved later by setText(int), here and in DialogInfo. textCoach and
        // textPlanes are shown only in DialogInfo.
        textDia = R.string.dia27;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textViewD = findViewById(R.id.textDia);
        // nDia is a plain string, so setText(CharSequence) shows "27" as it stands, unlike the
        // resource-id fields above.
        textViewD.setText(nDia);

        // exercise time
         timeSerie = "30";
        // rest
        timePause = "15";
        // ejercicio01

        ejercicio01 = getResources().getString(R.string.est_19);
        // Names and descriptions are resolved through getResources() when the activity is created,
        // so they follow the current locale. The GIF and video values come from static fields of
        // Gifs and Videos.
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;

        // ejercicio02
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;

        // ejercicio03
        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = Gifs.est_26;
        video03 = Videos.est_26;

        // ejercicio04
        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = Gifs.est_27;
        video04 = Videos.est_27;

        // ejercicio05
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        // ejercicio06
        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = Gifs.est_49;
        video06 = Videos.est_49;

        // ejercicio07
        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = Gifs.est_61;
        video07 = Videos.est_61;

        // ejercicio08
        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = Gifs.est_47;
        video08 = Videos.est_47;

        // ejercicio09
        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = Gifs.est_63;
        video09 = Videos.est_63;

        // ejercicio10

        ejercicio10 = getResources().getString(R.string.z02);
        // Exercises 10 to 12 use the z02, z03 and z04 resources. Exercises 13 to 15 assign the
        // same three, so rows 13 to 15 show the same content as rows 10 to 12.
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = Gifs.z02;
        video10 = Videos.z02;

        // ejercicio11
        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = Gifs.z03;
        video11 = Videos.z03;

        // ejercicio12
        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;

        // ejercicio13
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;

        // ejercicio14
        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14 = Videos.z03;

        // ejercicio15
        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;

        // rutina

        TextView textView01 = findViewById(R.id.text01);
        // Row n shows ejercicio n. The ids text01 to text15 must exist in
        // activity_clase_est_planes; otherwise findViewById returns null and setText throws.
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView010 = findViewById(R.id.text10);
        textView010.setText(ejercicio10);
        TextView textView011 = findViewById(R.id.text11);
        textView011.setText(ejercicio11);
        TextView textView012 = findViewById(R.id.text12);
        textView012.setText(ejercicio12);
        TextView textView013 = findViewById(R.id.text13);
        textView013.setText(ejercicio13);
        TextView textView014 = findViewById(R.id.text14);
        textView014.setText(ejercicio14);
        TextView textView015 = findViewById(R.id.text15);
        textView015.setText(ejercicio15);

        // gifs

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle; load receives the string
        // held in the matching gif field.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView010 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView010);

        GifImageView gifImageView011 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView011);

        GifImageView gifImageView012 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView012);

        GifImageView gifImageView013 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView013);

        GifImageView gifImageView014 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView014);

        GifImageView gifImageView015 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView015);

        // secs

        TextView textViewD01 = findViewById(R.id.secs01);
        // Every row shows the same exercise time as text, timeSerie ("30"). The countdown does not
        // use this value; it runs on timeRemaining.
        textViewD01.setText(timeSerie);
        TextView textViewD02 = findViewById(R.id.secs02);
        textViewD02.setText(timeSerie);
        TextView textViewD03 = findViewById(R.id.secs03);
        textViewD03.setText(timeSerie);
        TextView textViewD04 = findViewById(R.id.secs04);
        textViewD04.setText(timeSerie);
        TextView textViewD05 = findViewById(R.id.secs05);
        textViewD05.setText(timeSerie);
        TextView textViewD06 = findViewById(R.id.secs06);
        textViewD06.setText(timeSerie);
        TextView textViewD07 = findViewById(R.id.secs07);
        textViewD07.setText(timeSerie);
        TextView textViewD08 = findViewById(R.id.secs08);
        textViewD08.setText(timeSerie);
        TextView textViewD09 = findViewById(R.id.secs09);
        textViewD09.setText(timeSerie);
        TextView textViewD010 = findViewById(R.id.secs10);
        textViewD010.setText(timeSerie);
        TextView textViewD011 = findViewById(R.id.secs11);
        textViewD011.setText(timeSerie);
        TextView textViewD012 = findViewById(R.id.secs12);
        textViewD012.setText(timeSerie);
        TextView textViewD013 = findViewById(R.id.secs13);
        textViewD013.setText(timeSerie);
        TextView textViewD014 = findViewById(R.id.secs14);
        textViewD014.setText(timeSerie);
        TextView textViewD015 = findViewById(R.id.secs15);
        textViewD015.setText(timeSerie);

        // layout
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each of the fifteen rows gets its own click handler below. All of them follow one
        // pattern and differ only in which numbered fields they send.
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer010 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer011 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer012 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer013 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer014 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer015 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // onclick layout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before leaving, so a running timer cancels on its next tick.
                // When onStop then runs it sees the flags set and schedules no automatic resume,
                // so the user must press continue after returning.
                isPaused = true;
                isCanceled = true;
                // The application context builds the Intent. DetailActCls gets the exercise only
                // through the four extras "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // Opening the detail screen stops this activity, so onStop runs after both flags
                // are already set.
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        // onclick layout
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Row 10 sends exercise 10's fields. They equal row 13's, so both rows open the
                // same detail content.
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        // onclick layout
        layoutEjer014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // onclick layout
        layoutEjer015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Countdown

        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its filled part is anchored at the opposite
        // end. The timer sets its progress in tenths of a second left.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays in textView2 until the first tick of a running timer clears it.
        textView2.setText(R.string.start);

        // The TTS manager is set up here, before any button handler or the timer can hand it a
        // message.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // button close
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon follows the same path as the system back action: cancel the
                // countdown, finish, and open Plan3Est.
                onBackPressed();

            }
        });

        // button menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DialogMenu is only constructed with this activity. The countdown flags are left
                // untouched, so a running timer keeps counting while the menu is open.
                DialogMenu dialogMenu = new DialogMenu(Dia27.this);
            }
        });

        // button editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set. Opening the settings screen stops this activity, and
                // because the flag is already set, onStop schedules no resume.
                isPaused = true;

                // getApplication() serves as the context for this Intent.
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // sharedpref

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // button info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing before the dialog freezes the countdown at its last tick. Dismissing the
                // dialog does not restart it; only the continue button does.
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so the instance
                // is not kept.
                DialogInfo dialogInfo = new DialogInfo(Dia27.this);
            }
        });

        // continuar
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // pausa
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice message is handed over before the flag is set. The timer does not stop
                // at once; its next tick sees the flag and cancels.
                if (sharedPref.getBoolean("voz", true))  {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        // The launching intent is passed to onNewIntent. This class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, so it continues from where a pause left
     * off. Both flags are cleared first, because the new timer's onTick cancels itself as soon as
     * either flag is true. Apart from onStop, which cancels the timer through its field, the only
     * way to stop it is to set one of these flags.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // create new CountDownTimer
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            // Runs at the 100 ms interval passed to the constructor. The flag check here is how
            // pause and cancel take effect, because the buttons never cancel the timer directly.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Converts the time left to tenths of a second: 10000 ms gives 100 and 6500 ms
                    // gives 65, so the value shrinks as the countdown runs.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The time is saved only on ticks that display. A pause therefore keeps the
                    // last shown value, and start() resumes from it.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true))  {
                    // The message is always the name of exercise 1, whichever row was opened last.
                    String msg = ejercicio01;
                    ttsManager.initQueue(msg);
                }
                progressBar.setProgress(0);

                // No extras are added to this intent.
                Intent intent = new Intent(Dia27.this,  ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens without a transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so Back from ActivityFrags cannot return to this
                // screen.
                finishAffinity();
            }

        }.start();
        // The start prompt is handed over after the timer starts, on every call, including resumes
        // after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            ttsManager.initQueue(msg);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() runs, so a later onStart does not restart the
            // timer again unless onStop has set the flag anew.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // A resume is scheduled only for a countdown that is running, neither paused nor
            // cancelled. A countdown already paused by a button stays paused when the screen
            // returns.
            resumeOnStart = true;
        }
        // isPaused is set in every case, so the screen comes back in the same state a pause button
        // leaves. start() is the only way back to counting.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running timer at its next tick and keeps the onStop that follows
        // finish from scheduling a resume.
        isCanceled = true;
        finish();
        // Plan3Est is started explicitly after finish, so going back from this screen opens
        // Plan3Est whatever screen opened this one.
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);

    }

    /**
     * Shows the day, plan, routine, description, exercise and rest times and coach text in a
     * dialog anchored to the bottom of the screen. All the work happens in the constructor, which
     * shows the dialog before returning.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            // Each construction creates a new Dialog and keeps no reference to it, so every tap on
            // the info icon builds a fresh one.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the system back action also dismisses the dialog, as the OK button
            // does.
            dialog.setCancelable(true);
            // The window background is transparent, so only the layout's own backgrounds are
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sets the window to the full screen width, with its height wrapped to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The window sits at the bottom of the screen, and the DialogAnimation style provides
            // its open and close animations.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = (TextView) dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are strings shown as they stand. textPlanes,
            // textRutina, textDesc and textCoach are resource ids that setText(int) resolves.
            textViewDia.setText(nDia);
            TextView textViewPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            textViewPlan.setText(textPlanes);
            TextView textViewRutina= (TextView) dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);
            TextView textViewDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textViewTimeEx.setText(timeSerie);
            TextView textViewTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);
            TextView textViewCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            // The dialog is shown from the constructor, so creating a DialogInfo is enough to
            // display it.
            dialog.show();
        }
    }
}
