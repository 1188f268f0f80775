/*
 * Shows one day's routine screen. It fills fifteen exercise rows with names, GIFs and a seconds
 * label, and the seconds come from the difficulty level stored in the "Plan2" preferences. The
 * continue button starts a countdown of ten seconds on a progress bar. When it runs out, the
 * countdown whistles, speaks the first exercise's name, opens ActivityFrags and closes this task's
 * activities. The row clicks, the pause, settings and info buttons, the lifecycle callbacks and
 * the timer itself all share the flags isPaused and isCanceled, and setting either one stops the
 * timer at its next tick. timeRemaining keeps the last ticked value, so a later start() continues
 * from that point instead of starting over.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia01ActTime extends AppCompatActivity {

    /**
     * Screen texts held as resource ids, except nDia, which is shown as literal text. They are
     * static, so the values set in onCreate stay set after this instance ends, and DialogInfo
     * reads them through the class name.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static String nDia;

    /**
     * Exercise names for rows 1 to 15 in display order. ejercicio01 is also the name spoken when
     * the countdown finishes.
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
     * Descriptions for rows 1 to 15, sent as the "desc" extra when a row is tapped.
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
     * GIF sources taken from Gifs. Glide loads them into the rows, and they are also sent as the
     * "gif" extra to the detail screen.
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
     * Video values taken from Videos, sent as the "video" extra to the detail screen.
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
     * Work and rest seconds kept as display strings and chosen by difficulty level. If no level
     * flag is true, onCreate leaves them unchanged, which is null on the first run.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * The private "Plan2" preferences that hold the level flags; onBackPressed reopens them to
     * pick the plan screen to return to.
     */
    SharedPreferences sp;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left on the countdown, starting at 10000. Every live tick stores the remaining
     * time here, so the next start() builds its timer from the paused point.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences. The "voz" and "pito" flags are read at each use rather than cached, so
     * a changed setting applies at the next announcement.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech helper; it is initialised in onCreate before any initQueue call can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the next tick cancel the timer, and start() clears both. onStop
     * also checks both to decide whether to resume later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until the first start(), and onStop relies on that to tell whether a countdown was ever
     * started. Each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a live countdown was interrupted; onStart reads it and clears it.
     */
    private boolean resumeOnStart = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day and plan labels. DialogInfo reads these static values later.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_01;;

        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);

        TextView txtRutina = findViewById(R.id.titulo);
        txtRutina.setText(textRutina);

        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);

        TextView txtDia = findViewById(R.id.textDia);
        // The day label shows the literal nDia, "1", not the textDia resource.
        txtDia.setText(nDia);


        //INICIO del Metodo SharedPreferences (niveles de dificultad)=


        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Level1 defaults to true, so with nothing stored the first level applies. Each flag is
        // wrapped in a one-element array.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Flags are checked in order and the first true one wins. For example, level1 false and
        // level2 true gives 50 seconds of work and 70 of rest, even if level3 is also true.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        //leer las string de strings.xml
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        // Each block fills index n of all four groups from the same z-key, and row n later shows
        // index n. Rows 11 to 15 do not follow ascending key order: z80 comes before z55, z56, z91
        // and z75.
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z11);
        desc02 = getResources().getString(R.string.Desc_z11);
        gif02 = Gifs.z11;
        video02 = Videos.z11;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;



        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;


        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;

        ejercicio11 = getResources().getString(R.string.z80);
        desc11 = getResources().getString(R.string.Desc_z80);
        gif11 = Gifs.z80;
        video11 = Videos.z80;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z56);
        desc13 = getResources().getString(R.string.Desc_z56);
        gif13 = Gifs.z56;
        video13 = Videos.z56;

        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;


        //Establecer textos de los ejercicios
        TextView tx01 = findViewById(R.id.text01);
        // Row n's title is ejercicioNN; the views text01 to text15 must exist in
        // activity_clase_planes or findViewById returns null here.
        tx01.setText(ejercicio01);
        TextView tx02 = findViewById(R.id.text02);
        tx02.setText(ejercicio02);
        TextView tx03 = findViewById(R.id.text03);
        tx03.setText(ejercicio03);
        TextView tx04 = findViewById(R.id.text04);
        tx04.setText(ejercicio04);
        TextView tx05 = findViewById(R.id.text05);
        tx05.setText(ejercicio05);
        TextView tx06 = findViewById(R.id.text06);
        tx06.setText(ejercicio06);
        TextView tx07 = findViewById(R.id.text07);
        tx07.setText(ejercicio07);
        TextView tx08 = findViewById(R.id.text08);
        tx08.setText(ejercicio08);
        TextView tx09 = findViewById(R.id.text09);
        tx09.setText(ejercicio09);
        TextView tx10 = findViewById(R.id.text10);
        tx10.setText(ejercicio10);
        TextView tx11 = findViewById(R.id.text11);
        tx11.setText(ejercicio11);
        TextView tx12 = findViewById(R.id.text12);
        tx12.setText(ejercicio12);
        TextView tx13 = findViewById(R.id.text13);
        tx13.setText(ejercicio13);
        TextView tx14 = findViewById(R.id.text14);
        tx14.setText(ejercicio14);
        TextView tx15 = findViewById(R.id.text15);
        tx15.setText(ejercicio15);

        //GIF animaciones

        //ESTABLECE EL GIF
        GifImageView gifImageView0 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle; the gif string is passed
        // straight to load().
        Glide.with(this)
                .load(gif01).into(gifImageView0);
        //ESTABLECE EL GIF 2
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02).into(gifImageView02);

        //ESTABLECE EL GIF 3
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03).into(gifImageView03);
        //ESTABLECE EL GIF 4
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04).into(gifImageView04);

        //ESTABLECE EL GIF 5
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05).into(gifImageView05);
        //ESTABLECE EL GIF 6
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06).into(gifImageView06);

        //ESTABLECE EL GIF 7
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07).into(gifImageView7);
        //ESTABLECE EL GIF 8
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08).into(gifImageView8);

        //ESTABLECE EL GIF 9
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09).into(gifImageView9);
        //ESTABLECE EL GIF 10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10).into(gifImageView10);

        //ESTABLECE EL GIF 11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11).into(gifImageView11);
        //ESTABLECE EL GIF 12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12).into(gifImageView12);

        //ESTABLECE EL GIF 13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13).into(gifImageView13);
        //ESTABLECE EL GIF 14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14).into(gifImageView14);

        //ESTABLECE EL GIF 15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15).into(gifImageView15);

        // All fifteen seconds labels show the same level-based timeSerie; there is no per-exercise
        // time.
        TextView textTiempo1 = findViewById(R.id.secs01);
        textTiempo1.setText(timeSerie);

        TextView textTiempo2 = findViewById(R.id.secs02);
        textTiempo2.setText(timeSerie);

        TextView textTiempo3 = findViewById(R.id.secs03);
        textTiempo3.setText(timeSerie);

        TextView textTiempo4 = findViewById(R.id.secs04);
        textTiempo4.setText(timeSerie);

        TextView textTiempo5 = findViewById(R.id.secs05);
        textTiempo5.setText(timeSerie);

        TextView textTiempo6 = findViewById(R.id.secs06);
        textTiempo6.setText(timeSerie);

        TextView textTiempo7 = findViewById(R.id.secs07);
        textTiempo7.setText(timeSerie);

        TextView textTiempo8 = findViewById(R.id.secs08);
        textTiempo8.setText(timeSerie);

        TextView textTiempo9 = findViewById(R.id.secs09);
        textTiempo9.setText(timeSerie);

        TextView textTiempo10 = findViewById(R.id.secs10);
        textTiempo10.setText(timeSerie);

        TextView textTiempo11 = findViewById(R.id.secs11);
        textTiempo11.setText(timeSerie);

        TextView textTiempo12 = findViewById(R.id.secs12);
        textTiempo12.setText(timeSerie);

        TextView textTiempo13 = findViewById(R.id.secs13);
        textTiempo13.setText(timeSerie);

        TextView textTiempo14 = findViewById(R.id.secs14);
        textTiempo14.setText(timeSerie);

        TextView textTiempo15 = findViewById(R.id.secs15);
        textTiempo15.setText(timeSerie);


        //Establecer onClick

        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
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


        // Tapping a row sets both flags, so a running countdown cancels at its next tick. Because
        // isPaused is already true when onStop runs, resumeOnStart stays false, and after
        // returning the countdown waits for the continue button. The extras keys are "titulo",
        // "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio01);
                detailIntent.putExtra("desc", desc01);
                detailIntent.putExtra("gif", gif01);
                detailIntent.putExtra("video",video01);
                startActivity(detailIntent);

            }
        });

        // Same pattern as row 1. The static fields are read when the click happens, not when the
        // listener is built.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio02);
                detailIntent.putExtra("desc", desc02);
                detailIntent.putExtra("gif", gif02);
                detailIntent.putExtra("video",video02);
                startActivity(detailIntent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio03);
                detailIntent.putExtra("desc", desc03);
                detailIntent.putExtra("gif", gif03);
                detailIntent.putExtra("video",video03);
                startActivity(detailIntent);

            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio04);
                detailIntent.putExtra("desc", desc04);
                detailIntent.putExtra("gif", gif04);
                detailIntent.putExtra("video",video04);
                startActivity(detailIntent);

            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio05);
                detailIntent.putExtra("desc", desc05);
                detailIntent.putExtra("gif", gif05);
                detailIntent.putExtra("video",video05);
                startActivity(detailIntent);

            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio06);
                detailIntent.putExtra("desc", desc06);
                detailIntent.putExtra("gif", gif06);
                detailIntent.putExtra("video",video06);
                startActivity(detailIntent);

            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio07);
                detailIntent.putExtra("desc", desc07);
                detailIntent.putExtra("gif", gif07);
                detailIntent.putExtra("video",video07);
                startActivity(detailIntent);

            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio08);
                detailIntent.putExtra("desc", desc08);
                detailIntent.putExtra("gif", gif08);
                detailIntent.putExtra("video",video08);
                startActivity(detailIntent);

            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio09);
                detailIntent.putExtra("desc", desc09);
                detailIntent.putExtra("gif", gif09);
                detailIntent.putExtra("video",video09);
                startActivity(detailIntent);

            }
        });

        // Row 10 opens the detail screen with the z50 exercise's data, following the same
        // flag-then-launch order.
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio10);
                detailIntent.putExtra("desc", desc10);
                detailIntent.putExtra("gif", gif10);
                detailIntent.putExtra("video",video10);
                startActivity(detailIntent);

            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio11);
                detailIntent.putExtra("desc", desc11);
                detailIntent.putExtra("gif", gif11);
                detailIntent.putExtra("video",video11);
                startActivity(detailIntent);

            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio12);
                detailIntent.putExtra("desc", desc12);
                detailIntent.putExtra("gif", gif12);
                detailIntent.putExtra("video",video12);
                startActivity(detailIntent);

            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio13);
                detailIntent.putExtra("desc", desc13);
                detailIntent.putExtra("gif", gif13);
                detailIntent.putExtra("video",video13);
                startActivity(detailIntent);

            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio14);
                detailIntent.putExtra("desc", desc14);
                detailIntent.putExtra("gif", gif14);
                detailIntent.putExtra("video",video14);
                startActivity(detailIntent);

            }
        });
        // Last row. Like the others, it stops the countdown before leaving instead of letting it
        // finish in the background.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent detailIntent = new Intent(Dia01ActTime.this,  DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio15);
                detailIntent.putExtra("desc", desc15);
                detailIntent.putExtra("gif", gif15);
                detailIntent.putExtra("video",video15);
                startActivity(detailIntent);

            }
        });

        //Cuenta regresiva



        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's fill direction. Ticks set its progress to the
        // remaining milliseconds divided by 100, which is 100 at the full 10000 ms.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer label shows the start text until the first live tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reuses onBackPressed, so it also cancels the countdown and navigates to
                // the level's plan screen.
                onBackPressed();
            }
        });

        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogMenu with this activity is the whole action. The flags are
                // untouched, so a running countdown keeps going behind the menu.
                DialogMenu DialogMenu = new DialogMenu(Dia01ActTime.this);
            }
        });

        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough to cancel at the next tick. onStop then
                // sees it set, so returning from settings does not resume automatically.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned in onCreate, before any click or the timer can read it; the pause listener and
        // start() both depend on it being non-null.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Info pauses the countdown first. Dismissing the dialog does not resume it; the
                // continue button must be pressed again.
                Dia01ActTime.DialogInfo dialogInfo = new DialogInfo(Dia01ActTime.this);
            }
        });

        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press calls start(), which builds a fresh timer from timeRemaining and
                // announces the start again when voice is on.
                start();
            }
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase when "voz" is on (default true), then sets isPaused. The
                // timer stops on its next tick, up to 100 ms later, and timeRemaining keeps the
                // last value shown.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to the inherited onNewIntent handler.
        onNewIntent(getIntent());
    }
    /**
     * Clears both flags first; otherwise the new timer's first tick would cancel it at once. It
     * then counts down from timeRemaining in 100 ms steps. For example, pausing at 6400 ms and
     * continuing starts a 6400 ms timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeInMills = timeRemaining;
        countDownTimer = new CountDownTimer(timeInMills, 100) {
            @Override
            public void onTick(long l) {
                // Cancellation happens inside the tick because the flags are set elsewhere without
                // a handle to the timer. Nothing changes on screen, so the last values stay
                // visible.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Integer division truncates the seconds. For example, l = 9950 shows 9 and
                    // sets progress 99, and l = 999 shows 0.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Storing the remaining time only on live ticks means a cancelled tick's value
                    // never overwrites the paused point.
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // Plays the whistle unless "pito" is set to false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, the one the routine opens with, when
                    // voice is on.
                    String voiceText = Dia01ActTime.ejercicio01;
                    ttsManager.initQueue(voiceText);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task with the same affinity, so back
                // does not return here.
                Intent start = new Intent(Dia01ActTime.this, ActivityFrags.class);
                startActivity(start);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start phrase is queued after the timer begins, on every start() call, including
        // resumes after a pause.
        if(sharedPref.getBoolean("voz", true)) {
            String inicio= getResources().getString(R.string.start2);
            ttsManager.initQueue(inicio);
        }
    }

    /**
     * An inner class whose constructor builds and shows the dialog. The caller does not need to
     * keep the object, and no fields are stored.
     */
    public class DialogInfo{

        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // Android requires the no-title feature to be requested before setContentView, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show without a
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, pinned to the bottom and animated with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtNDia= dialog.findViewById(R.id.textDia);
            // nDia is set as plain text; textPlanes, textRutina and textDesc below go through the
            // resource-id overload of setText.
            txtNDia.setText(Dia01ActTime.nDia);

            TextView txtPlanes= dialog.findViewById(R.id.textPlanes);
            txtPlanes.setText(Dia01ActTime.textPlanes);

            TextView txtInfo= dialog.findViewById(R.id.textRutina);
            txtInfo.setText(Dia01ActTime.textRutina);

            TextView txtDesc= dialog.findViewById(R.id.textDesc);
            txtDesc.setText(Dia01ActTime.textDesc);

            TextView txtTime= dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work and rest seconds as computed in onCreate.
            txtTime.setText(Dia01ActTime.timeSerie);

            TextView txtRest= dialog.findViewById(R.id.textTimeRest);
            txtRest.setText(Dia01ActTime.timePause);



            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown paused by the info button stays
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that only a new interruption in onStop can trigger another
            // automatic resume.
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
            // Records that a live countdown was interrupted. A countdown already paused or
            // cancelled is not resumed on return.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so any tick still pending after this point also cancels.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels right away instead of waiting for the next tick, since ticks may not arrive
            // while the screen is stopped.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() is called before the plan screen is started. Both take effect once this method
        // returns, so the order does not change what the user sees.
        finish();


        // Reopens the "Plan2" preferences and applies the same first-true order as onCreate. With
        // no level flag set, no plan screen is started and the activity simply finishes.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        if (level1[0]) {
            // Level1 returns to Plan2Act, level2 to Plan5Act and level3 to Plan8Act.
            startActivity(new Intent(Dia01ActTime.this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(Dia01ActTime.this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(Dia01ActTime.this, Plan8Act.class));
        }

    }



}
