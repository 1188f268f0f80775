/*
 * Shows the day-5 stretching routine of plan 5 as a list of fifteen exercises and runs a start
 * countdown before the routine begins. onCreate fills public static fields with the day's texts,
 * GIF and video references, binds them to the list rows and wires the buttons. The countdown is
 * driven by the shared flags isPaused and isCanceled: handlers that leave the screen or pause set
 * them, and the next timer tick sees them and cancels itself. timeRemaining keeps the last ticked
 * value so a restart resumes from it. When the countdown ends, the activity opens ActivityFrags
 * and closes its own task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one routine day; all its routine data is assigned in onCreate, and the timer state
 * lives in the instance fields below.
 */
public class Dia05 extends AppCompatActivity {
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView timerView;
    /**
     * Shows the start label until the first tick, then is cleared on every tick.
     */
    private TextView timerView2;
    /**
     * Drains as the countdown runs; it is rotated in onCreate.
     */
    private ProgressBar progressBar;
    /**
     * Day metadata is public static, so it outlives this instance and is visible to any class;
     * every onCreate overwrites it with the same fixed values.
     */
    public static String nDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    /**
     * Exercise and rest times kept as text because they are only displayed: in each row and in the
     * info dialog. The countdown itself runs on timeRemaining, not on these.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Each exercise slot NN has a name (ejercicioNN), a description (descNN), a video reference
     * (videoNN) and a GIF reference (gifNN). Row NN of the layout shows slot NN and passes those
     * four values to the detail screen.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String video15;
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
     * Resource ids, not text: imagenFondo is the header drawable and textDia the day label string.
     */
    public static int imagenFondo;
    public static int textDia;

    /**
     * Created and initialised in onCreate; queues spoken prompts when the "voz" preference allows
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by every handler that should stop the countdown; the running timer only reacts on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Marks the countdown as abandoned, by leaving for a detail row or going back; like isPaused
     * it is checked on each tick, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs; onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Default preferences; "voz" (spoken prompts) and "pito" (whistle) are read with a default of
     * true, so both are on until the user turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Also the resume point: each tick stores the remaining milliseconds here, so a countdown
     * paused at 6400 restarts from 6400 rather than from the full 10 seconds.
     */
    private long timeRemaining = 10000; // Tiempo restante por defecto (10 segundos)

    /**
     * Builds the whole screen: day data, fifteen exercise rows, their click handlers, the timer
     * views, TTS and the toolbar buttons. No countdown starts here; it waits for the continue
     * button or an onStart resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is shown as a literal string, while the other values are resource ids resolved when
        // a TextView receives them.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int textDia inside onCreate; the static field
        // keeps the string id, and this view gets nDia.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Both values are text only; changing them alters what the rows and the info dialog say,
        // not how long the countdown runs.
        timeSerie = "20";
        timePause = "15";

        // Slots are filled in list order, and the resource numbers are not contiguous (slot 15
        // uses est_69 after est_72 in slot 14), so the slot position, not the resource number,
        // decides where an exercise appears.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = Gifs.est_07;
        video02 = Videos.est_07;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = Gifs.est_10;
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = Gifs.est_11;
        video06 = Videos.est_11;

        // Slots 7 to 15 draw on a different range of stretch resources than slots 1 to 6; each
        // slot still takes its name, description, GIF and video from the same resource key.
        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = Gifs.est_26;
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = Gifs.est_27;
        video08 = Videos.est_27;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = Gifs.est_30;
        video09 = Videos.est_30;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = Gifs.est_31;
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Row titles come from the ejercicio fields just assigned, so the assignments above must
        // run before these lines or the rows would show null text.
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

        // Glide loads each GIF reference string from Gifs into the matching row's GifImageView;
        // each row loads its image on its own.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same exercise time, "20", because all rows use the single timeSerie
        // value.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie );
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie );
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie );
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie );
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie );
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie );
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie );
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie );
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie );
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie );
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie );
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie );
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie );
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie );
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie );

        // Each row layout is the tap target that opens that exercise's detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opening a detail sets both flags, so the countdown cancels itself at its next tick.
        // Because the flags are already set when onStop runs, resumeOnStart stays false, and
        // coming back needs the continue button.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The extras keys "titulo", "desc", "gif" and "video" are the names the detail
                // screen is given; each row sends its own slot's four values under them.
                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio01);
                detailActCls.putExtra("desc", desc01);
                detailActCls.putExtra("gif", gif01);
                detailActCls.putExtra("video", video01);
                startActivity(detailActCls);
            }
        });

        // Same detail launch as row 1, with slot 2's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio02);
                detailActCls.putExtra("desc", desc02);
                detailActCls.putExtra("gif", gif02);
                detailActCls.putExtra("video", video02);
                startActivity(detailActCls);
            }
        });

        // Same as the rows above, for slot 3; every row handler below differs only in the slot it
        // reads.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio03);
                detailActCls.putExtra("desc", desc03);
                detailActCls.putExtra("gif", gif03);
                detailActCls.putExtra("video", video03);
                startActivity(detailActCls);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio04);
                detailActCls.putExtra("desc", desc04);
                detailActCls.putExtra("gif", gif04);
                detailActCls.putExtra("video", video04);
                startActivity(detailActCls);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio05);
                detailActCls.putExtra("desc", desc05);
                detailActCls.putExtra("gif", gif05);
                detailActCls.putExtra("video", video05);
                startActivity(detailActCls);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio06);
                detailActCls.putExtra("desc", desc06);
                detailActCls.putExtra("gif", gif06);
                detailActCls.putExtra("video", video06);
                startActivity(detailActCls);
            }
        });

        // Slot 7 row: stops the countdown through the flags, then opens its detail.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio07);
                detailActCls.putExtra("desc", desc07);
                detailActCls.putExtra("gif", gif07);
                detailActCls.putExtra("video", video07);
                startActivity(detailActCls);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio08);
                detailActCls.putExtra("desc", desc08);
                detailActCls.putExtra("gif", gif08);
                detailActCls.putExtra("video", video08);
                startActivity(detailActCls);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio09);
                detailActCls.putExtra("desc", desc09);
                detailActCls.putExtra("gif", gif09);
                detailActCls.putExtra("video", video09);
                startActivity(detailActCls);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio10);
                detailActCls.putExtra("desc", desc10);
                detailActCls.putExtra("gif", gif10);
                detailActCls.putExtra("video", video10);
                startActivity(detailActCls);
            }
        });

        // Slot 11 row: stops the countdown through the flags, then opens its detail.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio11);
                detailActCls.putExtra("desc", desc11);
                detailActCls.putExtra("gif", gif11);
                detailActCls.putExtra("video", video11);
                startActivity(detailActCls);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio12);
                detailActCls.putExtra("desc", desc12);
                detailActCls.putExtra("gif", gif12);
                detailActCls.putExtra("video", video12);
                startActivity(detailActCls);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio13);
                detailActCls.putExtra("desc", desc13);
                detailActCls.putExtra("gif", gif13);
                detailActCls.putExtra("video", video13);
                startActivity(detailActCls);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio14);
                detailActCls.putExtra("desc", desc14);
                detailActCls.putExtra("gif", gif14);
                detailActCls.putExtra("video", video14);
                startActivity(detailActCls);
            }
        });
        // Last row, slot 15; after this block all fifteen rows have handlers.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", ejercicio15);
                detailActCls.putExtra("desc", desc15);
                detailActCls.putExtra("gif", gif15);
                detailActCls.putExtra("video", video15);
                startActivity(detailActCls);
            }
        });

        // Rotated by 180 degrees, so the bar drains from the opposite end of its layout.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timerView2 = findViewById(R.id.timer2);
        // The start label shows until the first tick clears timerView2.
        timerView2.setText(R.string.start);

        //TTS
        ttsManager = new TTSManager();
        // Initialised before any button can fire, since the pause and start paths queue speech
        // through it.
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close button takes the same path as the system back button.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as its context; the countdown is not paused
                // here.
                new DialogMenu(Dia05.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so onStop does not mark a resume, and returning from
                // settings leaves the countdown stopped at timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners that read it, which is fine because none of them can run
        // until onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so the pause flag alone halts the timer
                // at its next tick; the user restarts with the continue button.
                isPaused = true;
                new DialogInfo(Dia05.this);
            }
        });

        final ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining.
                start();
            }
        });

        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause prompt only when voice is enabled; the flag below is set either
                // way.
                if (sharedPref.getBoolean("voz", true)) {
                    String resultado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resultado);
                }
                // The timer notices this at its next tick and cancels; timeRemaining keeps the
                // last ticked value for a later start().
                isPaused = true;
            }
        });

        // Passes the launching Intent to onNewIntent; this class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new countdown from timeRemaining with a 100 ms tick interval;
     * on the first start that is the full 10000 ms.
     */
    private void start() {
        isPaused = false; // Establecer la bandera de pausa a falso
        isCanceled = false;
        // The anonymous subclass holds this activity's state through its callbacks, so each tick
        // reads the current flags and writes back timeRemaining.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are polled per tick rather than cancelling the timer from the
                // handlers; any tick after a pause, a detail tap or back ends this timer through
                // cancel().
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del tiempo restante en el TextView
                    long secondsRemaining = millisUntilFinished / 1000;
                    timerView.setText(String.valueOf(secondsRemaining));

                    //Añadir texto adicional
                    String text = "";
                    timerView2.setText(text);

                    // Actualizar el nivel de progreso en la ProgressBar
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer instance; a new one is created by the next start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Called when the countdown runs out: whistle and spoken first exercise name, each
                // gated by its preference.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise name is announced because the routine opens at slot 1.
                    String siguiente = ejercicio01;
                    ttsManager.initQueue(siguiente);
                }
                // Restablecer el progreso de la ProgressBar al terminar la cuenta regresiva
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation.
                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task, so going back from the
                // routine does not return to this countdown.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued right after the timer starts, so it plays while the first
        // ticks run.
        if (sharedPref.getBoolean("voz", true)) {
            String resultado = getResources().getString(R.string.start2);
            ttsManager.initQueue(resultado);
        }
    }

    @Override
    protected void onStart() {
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
            resumeOnStart = true;
        }
        // Set after the resume check, because setting it first would make every stop look already
        // paused.
        isPaused = true;
        // The timer is cancelled here directly rather than waiting for a tick, since no tick may
        // come while the screen is stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        // The plan screen is started explicitly rather than relying on the back stack.
        Intent onboardingIntent = new Intent(this, Plan5Est.class);
        startActivity(onboardingIntent);
    }

    /**
     * Inner class whose constructor builds and shows the info sheet at once; it reads the outer
     * class's static day data, so those fields must be set by onCreate first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // A fresh Dialog on each call; nothing keeps a reference after show().
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The sheet spans the full width and is as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //ANIMACIÓN
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog animation style and bottom gravity make it appear as a bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (dialog.findViewById(R.id.textDia));
            textDia.setText(nDia);

            TextView textPlan = (dialog.findViewById(R.id.textPlanes));
            // textPlanes, textRutina, textDesc and textCoach are string resource ids and are
            // resolved by setText; nDia, timeSerie and timePause are shown as the literal text
            // they hold.
            textPlan.setText(textPlanes);

            TextView textRut = (dialog.findViewById(R.id.textRutina));
            textRut.setText(textRutina);

            TextView textDes = (dialog.findViewById(R.id.textDesc));
            textDes.setText(textDesc);

            TextView textTimeEx = (dialog.findViewById(R.id.textTimeEx));
            // The times shown here are the same strings as in the rows, "20" and "15".
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (dialog.findViewById(R.id.textTimeRest));
            textTimeRest.setText(timePause);

            TextView textCoa = (dialog.findViewById(R.id.textCoach));
            textCoa.setText(textCoach);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the sheet; the countdown stays paused until the user presses
            // continue.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown as soon as it is built; dialog.setCancelable(true) also lets back or an
            // outside tap close it.
            dialog.show();
        }
    }

}
