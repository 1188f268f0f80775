/*
 * Builds a screen that lists fifteen exercises, each with a name, an animated image loaded by
 * Glide and a shared seconds label, and runs a ten-second countdown that opens ActivityFrags when
 * it ends. onCreate writes the day's texts and the exercise data into public static fields, then
 * fills the views from them. Tapping a row opens DetailActCls with that row's data and stops the
 * countdown for good; the pause, edit and info buttons only pause it. start() builds a fresh
 * CountDownTimer from timeRemaining, and onTick keeps timeRemaining current, so pausing and
 * continuing picks up where the last tick left off. onStop pauses a running countdown, and onStart
 * restarts it when the screen comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * All per-day data sits in public static fields, so any class can read it after onCreate without
 * an Intent; each onCreate overwrites it, and the values outlive this activity instance.
 */
public class Dia11 extends AppCompatActivity  {

    /**
     * Driven only from onTick and onFinish; rotated 180 degrees in onCreate.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, from millisUntilFinished / 1000.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first live tick clears it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any button can call initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences; the booleans "voz" (spoken cues) and "pito" (whistle) are read
     * with a default of true, so both cues play when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons, by row taps and by onStop; only start() clears it.
     * The next tick of a running timer sees it and cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; cleared only by start(). Unlike a pause, it also stops
     * onStop from arranging an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * The most recent timer built by start(); null until the first start, which is why onStop
     * checks it before use.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was really running (timer exists, neither flag set), and
     * read and cleared once in onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 (ten seconds). Each live tick stores
     * millisUntilFinished here, so a later start() continues from it: a pause at 6300 ms restarts
     * a 6300 ms timer that first shows 6.
     */
    private long timeRemaining = 10000;

    /**
     * nDia is text, shown as is; the int fields hold resource ids, so setText(int) looks up the
     * matching string or drawable.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int imagenFondo;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Seconds kept as text ("30" work, "15" rest) and only displayed; the countdown never reads
     * them.
     */
    public static String timePause, timeSerie;

    /**
     * Exercise names for slots 1 to 15, resolved from string resources in onCreate; the slot
     * number matches the text, gif, secs and layoutEjer view ids.
     */
    public static String ejercicio01,
            ejercicio02,
            ejercicio03,
            ejercicio04,
            ejercicio05,
            ejercicio06,
            ejercicio07,
            ejercicio08,
            ejercicio09,
            ejercicio10,
            ejercicio11,
            ejercicio12,
            ejercicio13,
            ejercicio14,
            ejercicio15;
    /**
     * Description text per slot, passed to DetailActCls as the "desc" extra.
     */
    public static String desc01,
            desc02,
            desc03,
            desc04,
            desc05,
            desc06,
            desc07,
            desc08,
            desc09,
            desc10,
            desc11,
            desc12,
            desc13,
            desc14,
            desc15;
    /**
     * Per-slot values copied from Gifs constants; Glide loads them into the gif views and they go
     * out as the "gif" extra.
     */
    public static String gif01,
            gif02,
            gif03,
            gif04,
            gif05,
            gif06,
            gif07,
            gif08,
            gif09,
            gif10,
            gif11,
            gif12,
            gif13,
            gif14,
            gif15;
    /**
     * Per-slot values copied from Videos constants and sent only as the "video" extra.
     */
    public static String video01,
            video02,
            video03,
            video04,
            video05,
            video06,
            video07,
            video08,
            video09,
            video10,
            video11,
            video12,
            video13,
            video14,
            video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static fields must be set before the views below read them.
        nDia = "11";
        textDia = R.string.dia11;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imageViewFondo = (ImageView) findViewById(R.id.image);
        // imagenFondo is a drawable id, so setImageResource loads it directly.
        imageViewFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        // nDia is a String, so "11" is shown literally rather than looked up as a resource id.
        textDia2.setText(nDia);

                        // Both values are only written into labels here and in DialogInfo.
                        timeSerie = "30";
                        timePause = "15";

                        // Each slot takes four values from the same exercise: name and description
                        // from resources, gif and video from the matching Gifs and Videos
                        // constants.
                        ejercicio01 = getResources().getString(R.string.est_06);
                        desc01 = getResources().getString(R.string.Desc_est_06);
                        gif01 = Gifs.est_06;
                        video01 = Videos.est_06;

                        ejercicio02 = getResources().getString(R.string.est_30);
                        desc02 = getResources().getString(R.string.Desc_est_30);
                        gif02 = Gifs.est_30;
                        video02 = Videos.est_30;

                        ejercicio03 = getResources().getString(R.string.est_39);
                        desc03 = getResources().getString(R.string.Desc_est_39);
                        gif03 = Gifs.est_39;
                        video03 = Videos.est_39;

                        ejercicio04 = getResources().getString(R.string.est_40);
                        desc04 = getResources().getString(R.string.Desc_est_40);
                        gif04 = Gifs.est_40;
                        video04 = Videos.est_40;

                        ejercicio05 = getResources().getString(R.string.est_41);
                        desc05 = getResources().getString(R.string.Desc_est_41);
                        gif05 = Gifs.est_41;
                        video05 = Videos.est_41;

                        ejercicio06 = getResources().getString(R.string.est_42);
                        desc06 = getResources().getString(R.string.Desc_est_42);
                        gif06 = Gifs.est_42;
                        video06 = Videos.est_42;

                        ejercicio07 = getResources().getString(R.string.est_14);
                        desc07 = getResources().getString(R.string.Desc_est_14);
                        gif07 = Gifs.est_14;
                        video07 = Videos.est_14;

                        ejercicio08 = getResources().getString(R.string.est_65);
                        desc08 = getResources().getString(R.string.Desc_est_65);
                        gif08 = Gifs.est_65;
                        video08 = Videos.est_65;

                        ejercicio09 = getResources().getString(R.string.est_66);
                        desc09 = getResources().getString(R.string.Desc_est_66);
                        gif09 = Gifs.est_66;
                        video09 = Videos.est_66;

                        // Slots 10 to 15 repeat slots 1 to 6 in the same order, so the list has
                        // nine different exercises.
                        ejercicio10 = getResources().getString(R.string.est_06);
                        desc10 = getResources().getString(R.string.Desc_est_06);
                        gif10 = Gifs.est_06;
                        video10 = Videos.est_06;

                        ejercicio11 = getResources().getString(R.string.est_30);
                        desc11 = getResources().getString(R.string.Desc_est_30);
                        gif11 = Gifs.est_30;
                        video11 = Videos.est_30;

                        ejercicio12 = getResources().getString(R.string.est_39);
                        desc12 = getResources().getString(R.string.Desc_est_39);
                        gif12 = Gifs.est_39;
                        video12 = Videos.est_39;

                        ejercicio13 = getResources().getString(R.string.est_40);
                        desc13 = getResources().getString(R.string.Desc_est_40);
                        gif13 = Gifs.est_40;
                        video13 = Videos.est_40;

                        ejercicio14 = getResources().getString(R.string.est_41);
                        desc14 = getResources().getString(R.string.Desc_est_41);
                        gif14 = Gifs.est_41;
                        video14 = Videos.est_41;

                        ejercicio15 = getResources().getString(R.string.est_42);
                        desc15 = getResources().getString(R.string.Desc_est_42);
                        gif15 = Gifs.est_42;
                        video15 = Videos.est_42;

        TextView text01 = (TextView) findViewById(R.id.text01);
        // Rows 1 to 15 get the slot names in order; a slot left null would make setText show an
        // empty label.
        text01. setText(ejercicio01);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02. setText(ejercicio02);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03. setText(ejercicio03);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04. setText(ejercicio04);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05. setText(ejercicio05);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06. setText(ejercicio06);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07. setText(ejercicio07);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08. setText(ejercicio08);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09. setText(ejercicio09);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10. setText(ejercicio10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11. setText(ejercicio11);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12. setText(ejercicio12);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13. setText(ejercicio13);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14. setText(ejercicio14);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15. setText(ejercicio15);

        GifImageView gif01View = findViewById(R.id.gif01);
        // Glide loads whatever the Gifs constant holds into each slot's image view, tied to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gif01View);

                        GifImageView gif02View = findViewById(R.id.gif02);
                        Glide.with(this).load(gif02).into(gif02View);

                        GifImageView gif03View = findViewById(R.id.gif03);
                        Glide.with(this).load(gif03).into(gif03View);

                        GifImageView gif04View = findViewById(R.id.gif04);
                        Glide.with(this).load(gif04).into(gif04View);

                        GifImageView gif05View = findViewById(R.id.gif05);
                        Glide.with(this).load(gif05).into(gif05View);

                        GifImageView gif06View = findViewById(R.id.gif06);
                        Glide.with(this).load(gif06).into(gif06View);

                        GifImageView gif07View = findViewById(R.id.gif07);
                        Glide.with(this).load(gif07).into(gif07View);

                        GifImageView gif08View = findViewById(R.id.gif08);
                        Glide.with(this).load(gif08).into(gif08View);

                        GifImageView gif09View = findViewById(R.id.gif09);
                        Glide.with(this).load(gif09).into(gif09View);

                        GifImageView gif10View = findViewById(R.id.gif10);
                        Glide.with(this).load(gif10).into(gif10View);

                        GifImageView gif11View = findViewById(R.id.gif11);
                        Glide.with(this).load(gif11).into(gif11View);

                        GifImageView gif12View = findViewById(R.id.gif12);
                        Glide.with(this).load(gif12).into(gif12View);

                        GifImageView gif13View = findViewById(R.id.gif13);
                        Glide.with(this).load(gif13).into(gif13View);

                        GifImageView gif14View = findViewById(R.id.gif14);
                        Glide.with(this).load(gif14).into(gif14View);

                        GifImageView gif15View = findViewById(R.id.gif15);
                        Glide.with(this).load(gif15).into(gif15View);

        //Series
        TextView series01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie, so all fifteen exercises show 30 seconds.
        series01.setText(timeSerie);

        TextView series02 = (TextView) findViewById(R.id.secs02);
        series02.setText(timeSerie);

        TextView series03 = (TextView) findViewById(R.id.secs03);
        series03.setText(timeSerie);

        TextView series04 = (TextView) findViewById(R.id.secs04);
        series04.setText(timeSerie);

        TextView series05 = (TextView) findViewById(R.id.secs05);
        series05.setText(timeSerie);

        TextView series06 = (TextView) findViewById(R.id.secs06);
        series06.setText(timeSerie);

        TextView series07 = (TextView) findViewById(R.id.secs07);
        series07.setText(timeSerie);

        TextView series08 = (TextView) findViewById(R.id.secs08);
        series08.setText(timeSerie);

        TextView series09 = (TextView) findViewById(R.id.secs09);
        series09.setText(timeSerie);

        TextView series10 = (TextView) findViewById(R.id.secs10);
        series10.setText(timeSerie);

        TextView series11 = (TextView) findViewById(R.id.secs11);
        series11.setText(timeSerie);

        TextView series12 = (TextView) findViewById(R.id.secs12);
        series12.setText(timeSerie);

        TextView series13 = (TextView) findViewById(R.id.secs13);
        series13.setText(timeSerie);

        TextView series14 = (TextView) findViewById(R.id.secs14);
        series14.setText(timeSerie);

        TextView series15 = (TextView) findViewById(R.id.secs15);
        series15.setText(timeSerie);

        //Global
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // Each layoutEjer container is the tap target for its whole row.
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

                        // A row tap sets both flags: a running countdown cancels on its next tick,
                        // and onStop then sees isPaused and does not arrange a resume, so after
                        // coming back the user must press continue. The row's four values go to
                        // DetailActCls under the keys "titulo", "desc", "gif" and "video".
                        layout01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isPaused = true;
                                isCanceled = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio01);
                                intent.putExtra("desc", desc01);
                                intent.putExtra("gif", gif01);
                                intent.putExtra("video", video01);
                                startActivity(intent);
                                }
                            });
                        // Same handling as row 1; only the slot numbers change, and every row uses
                        // the same four extra keys.
                        layout02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout04.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout05.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout06.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout07.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout08.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout09.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout10.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isPaused = true;
                                isCanceled = true;
                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                intent.putExtra("titulo", ejercicio10);
                                intent.putExtra("desc", desc10);
                                intent.putExtra("gif", gif10);
                                intent.putExtra("video", video10);
                                startActivity(intent);
                                }
                            });
                        layout11.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout12.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout13.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        layout14.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                        // The last row follows the same pattern with slot 15.
                        layout15.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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


        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its progress from the opposite end.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // R.string.start stays until the first tick that runs while neither flag is set.
        textView2.setText(R.string.start);

        //TTS INIT
        ttsManager = new TTSManager();
        // Initialised with this activity before any spoken cue can be queued.
        ttsManager.init(this);

        final ImageView buttonClose_goback = findViewById(R.id.buttonClose);
        buttonClose_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key: cancel, finish, open
                // Plan2Est.
                onBackPressed();

            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu with this activity is all the button does.
                new DialogMenu(Dia11.this);
            }
        } );

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so onStop does not arrange a resume, and the countdown
                // stays stopped after returning from settings until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned here, before any listener that reads it can run; start() is only reachable
        // after onCreate.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener ( new View.OnClickListener ( ) {
            public void onClick(View view) {
                isPaused = true;
                // Constructing DialogInfo builds and shows the dialog; the reference is not needed
                // afterwards.
                DialogInfo i = new Dia11.DialogInfo( Dia11.this );
            }
        } );

        //Continue
        final ImageView buttoncontinuar = findViewById(R.id.continuar);
        buttoncontinuar.setOnClickListener ( new View.OnClickListener ( ) {
            public void onClick(View v) {
                // Begins or continues the countdown from timeRemaining, clearing both flags.
                start();
            }
        } );

        //Pause
        final ImageView buttonpausa = findViewById(R.id.pausa);
        buttonpausa.setOnClickListener ( new View.OnClickListener ( ) {
            public void onClick(View v) {
                // The spoken pause cue plays unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc_pause);
                }
                // The timer is not cancelled here; its next tick, about 100 ms later, sees the
                // flag and cancels, and timeRemaining keeps the last live value.
                isPaused = true;
            }
        } );

        // Passes the launching Intent to onNewIntent, which this class does not override, so the
        // superclass handles it.
        onNewIntent ( getIntent () );
    }

    /**
     * Clears both flags and starts a new timer for the time left, ticking every 100 ms, then
     * queues the spoken start cue; it runs for the continue button and for an automatic resume in
     * onStart.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Despite its name this is the time left, so a resumed countdown runs only for what
        // remained.
        long timeElapsed = timeRemaining;
        countDownTimer = new CountDownTimer(timeElapsed, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick that runs while either flag is set updates nothing and cancels the timer,
                // so the display freezes at the last live values.
                if (!isPaused && !isCanceled) {
                    // Actualizar texto en textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt once counting is visible.
                    textView2.setText("");
                    // Actualizar progreso en ProgressBar
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is in tenths of a second: 10000 ms gives 100, 4500 ms gives 45.
                    progressBar.setProgress(progress);
                    // Saved so a pause followed by continue resumes from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Apart from the one in onStop, this cancel() is the only place a running
                    // countdown stops. Setting isPaused or isCanceled takes effect within one tick,
                    // about 100 ms.
                    cancel();
                }
            }

            // Runs only when the timer reaches zero without being cancelled.
            public void onFinish() {
                // The whistle plays unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the first exercise's name, read from the static field.
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar before moving on.
                progressBar.setProgress(0);
                // Lógica para el siguiente intervalo o finalización

                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                // ActivityFrags gets no extras, so any exercise data it uses must come from
                // elsewhere, such as the static fields set here.
                startActivity(intent);
                // A zero transition means the new screen appears with no animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from ActivityFrags cannot return here.
                finishAffinity();
                            }
        }.start();
        // The start cue is queued after the timer starts, on every start including resumes from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String desc_start = getResources().getString(R.string.start2);
            ttsManager.initQueue(desc_start);
        }
    }

    @Override
    protected void onStart() {
        // Runs after onStop when the screen becomes visible again.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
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
            // Only a countdown that was actually running is marked for resume; a paused or
            // cancelled one stays stopped.
            resumeOnStart = true;
        }
        // Setting the flag makes a tick that is already queued cancel rather than update the
        // views.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for the next tick, so onFinish cannot open
            // ActivityFrags while the screen is hidden; timeRemaining keeps the last tick's value.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes any queued tick of a running timer cancel it instead of drawing.
        isCanceled = true;
        finish();
        // Plan2Est opens after this screen is finished, so it does not stay behind on the back
        // stack.
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * An inner class that reads the outer static day and time fields; the constructor does all the
     * work, including showing the dialog.
     */
    public class DialogInfo {

        DialogInfo(Context c) {
            // Uses the context passed in, the activity, so the dialog belongs to its window.
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show around its
            // edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, anchored to the bottom and using the DialogAnimation
            // style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are string ids, so setText(int)
            // resolves them.
            textViewPlanes.setText(textPlanes);

            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are text, shown as is: 30 and 15 for this day.
            textViewTimeEx.setText(timeSerie);

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog; since setCancelable(true) was set, back or a tap
                    // outside closes it too.
                    dialog.dismiss();
                }
            });
            // Shown only after every view is filled, so it never appears half populated.
            dialog.show();
        }
    }
}
