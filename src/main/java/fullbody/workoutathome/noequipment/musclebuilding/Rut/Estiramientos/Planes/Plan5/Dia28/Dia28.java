/*
 * Shows one day of a stretching plan: fifteen exercises, each with a name, an animated preview and
 * a duration, and a countdown that runs before the routine starts. onCreate fills public static
 * fields with the day's strings, resource ids and gif and video references, then binds them to the
 * views, and each row opens a detail screen for its own exercise. start() counts down from
 * timeRemaining, which every tick updates, so starting again continues where the count stopped.
 * The isPaused and isCanceled flags are set by buttons, navigation and lifecycle callbacks, and
 * either one stops the timer at its next tick. When the count ends, the routine screen opens and
 * this screen is finished; onStop and onStart pause and resume a count that was running.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28;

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
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia28 extends AppCompatActivity {

    /**
     * The public static fields describe the day being shown. onCreate overwrites them each time it
     * runs, and DialogInfo and the timer's finish step read them, so they hold null or zero until
     * onCreate has run once.
     */
    public static int imagenFondo;
    public static int textRutina;
    /**
     * nDia is shown directly as text. textDia holds a string resource id that this class sets but
     * never reads.
     */
    public static String nDia;
    public static int textDia;
    /**
     * timeSerie and timePause are only displayed, as seconds per exercise and seconds of rest. The
     * countdown in start() runs from timeRemaining, not from these values.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * The values with the same number (ejercicioNN, descNN, gifNN, videoNN) together describe one
     * exercise. Row layoutEjerNN sends exactly those four values to DetailActCls.
     */
    public static String ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03, ejercicio04, desc04, ejercicio05, desc05,
            ejercicio06, desc06, ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09, ejercicio10, desc10, ejercicio11, desc11,
            ejercicio12, desc12, ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;
    /**
     * textCoach, textDesc and textPlanes are string resource ids, so they go through setText(int)
     * rather than being shown as numbers.
     */
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick, and either one set to true makes that tick cancel the
     * timer. isCanceled also tells onStop that the count was left on purpose and must not be
     * resumed automatically.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Only onStop sets this, and only when a count was actually running. onStart clears it when it
     * restarts the count.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000 (10 s) and is updated on every tick
     * that is not paused, so a later start() continues from where the last one stopped. Nothing in
     * this class resets it to 10000, so a finished or partly run count is never restarted from the
     * full value in the same instance.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences. The keys "voz" (speech) and "pito" (whistle) are read with a default of
     * true, so both cues play when the user has never set them.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields are set first because the image, the texts below and DialogInfo all
        // read them.
        nDia = "28";
        textDia = R.string.dia28;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        final ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        final TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        final TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        final TextView textDia01 = findViewById(R.id.textDia);
        textDia01.setText(nDia);

        timeSerie = "20";
        timePause = "15";
        // Names and descriptions are read from string resources, so they follow the device locale.
        // The gif and video references come from the Gifs and Videos constants with the same
        // suffix.
        ejercicio01 = getResources().getString(R.string.est_74);
        desc01 = getResources().getString(R.string.Desc_est_74);
        gif01 = Gifs.est_74;
        video01 = Videos.est_74;
        ejercicio02 = getResources().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 = Gifs.est_73;
        video02 = Videos.est_73;
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;
        ejercicio04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = Gifs.est_71;
        video04 = Videos.est_71;
        ejercicio05 = getResources().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 = Gifs.est_70;
        video05 = Videos.est_70;
        ejercicio06 = getResources().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 = Gifs.est_63;
        video06 = Videos.est_63;
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;
        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        // Each row's title comes from the exercise stored under the same number, so the rows keep
        // the order in which the fields were filled above.
        final TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        final TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        final TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        final TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        final TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        final TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        final TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        final TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        final TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        final TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        final TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        final TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        final TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        final TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        final TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each gif reference into its view asynchronously and ties the request to this
        // activity's lifecycle.
        final GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        final GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        final GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        final GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        final GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        final GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        final GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        final GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        final GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        final GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value, because each exercise of this day has the same
        // duration.
        final TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        final TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        final TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        final TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        final TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        final TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        final TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        final TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        final TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        final TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        final TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        final TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        final TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        final TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        final TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //Ejercicios
        final LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Tapping a row sets both flags. Any running countdown then cancels on its next tick, and
        // because isCanceled is true, onStop will not schedule a resume. After coming back from
        // DetailActCls, the user must press start again, and the count continues from
        // timeRemaining. The extras keys "titulo", "desc", "gif" and "video" are what the detail
        // screen is given.
        layout01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        // Same pattern as row 1, with the second exercise's values. Rows 3 to 15 below repeat it
        // with their own values.
        layout02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });
        //Termino Ejercicios

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored. As the progress falls during the count,
        // the bar therefore shrinks toward the opposite end from an unrotated bar.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // This start prompt stays visible until the first tick clears it.
        textView2.setText(R.string.start);
        // The speech manager is set up here, before any initQueue call, because both start() and
        // the pause button queue phrases on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Salir
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button takes the same path as the back key, so it also cancels the
                // count and returns to Plan5Est.
                onBackPressed();
            }
        });

        //Menu
        final ImageView buttonM = findViewById(R.id.buttonMenu);
        buttonM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog does not touch either flag, so a running countdown keeps going
                // behind it.
                new DialogMenu(Dia28.this);
            }
        });

        //Editar Perfil
        final ImageView buttonE = findViewById(R.id.buttonEditar);
        buttonE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. The count stops at its next tick, and onStop then sees it
                // as paused, so the count is not resumed when the user returns.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // This is assigned after the listeners are registered. Clicks are only delivered after
        // onCreate returns, so start() and the pause handler always find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Info Rutina
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info dialog pauses the count. Dismissing the dialog does not restart
                // it; the start button has to be pressed again.
                isPaused = true;
                new DialogInfo(Dia28.this);
            }
        });

        final ImageView empezar = findViewById(R.id.continuar);
        empezar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing start after a pause resumes from timeRemaining rather than from the
                // full 10 s.
                start();
            }

        });

        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    // When "voz" is on, the pause phrase is spoken before the flag is set.
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes here. The timer stops at its next tick, at most about 100
                // ms later, and that tick does not update timeRemaining, so the value shown last
                // is the value kept.
                isPaused = true;
            }

        });

        // The intent that launched this activity is passed to onNewIntent, which this class does
        // not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new timer for timeRemaining ms that ticks every 100 ms, then,
     * when "voz" is on, queues the spoken start phrase. For example, after a pause at 6400 ms, the
     * new timer runs for 6400 ms and the display resumes at 6.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeCount;
        timeCount = timeRemaining;
        countDownTimer = new CountDownTimer(timeCount, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick, so pausing or cancelling never needs a
                // reference to this timer. Cancelling leaves both flags set, which is why start()
                // clears them first.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the seconds: 6400 ms shows "6" and 900 ms shows
                    // "0". The progress is millis / 100, so 10000 ms gives 100 and 6400 ms gives
                    // 64. Saving the remaining time here is what makes a later start() resume.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When "pito" is on, the whistle plays, and when "voz" is on, the first exercise's
                // name is spoken as the count ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = ejercicio01;
                    ttsManager.initQueue(pause);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras. The static fields set in onCreate are
                // the only data this class leaves behind for it.
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation between this screen and the
                // routine.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so backing out of the routine does not return here.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued right after the timer starts, so speech and counting begin
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.start2);
            ttsManager.initQueue(pause);
        }
    }

    @Override
    protected void onStart() {
        // onStart also runs on first launch. resumeOnStart is false then, so the count never
        // starts by itself.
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
        // isPaused is set after the check so that it cannot block the resume decision, and any
        // tick still pending then cancels. For example, pressing pause and then Home leaves
        // isPaused true before the check, so no resume is scheduled.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running count at its next tick and keeps onStop from scheduling a
        // resume. This screen is finished and Plan5Est is started as a new activity.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    /**
     * Building a DialogInfo shows the dialog immediately, and the object is not kept. It reads the
     * outer class's static fields, so it shows whatever values the latest onCreate set.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is transparent so that only the layout's own background shows.
            // The dialog takes the full width, wraps its height and sits at the bottom of the
            // screen, using the DialogAnimation style for its window animations.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            final TextView textPlan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids passed to
            // setText(int). nDia, timeSerie and timePause are strings set as they are.
            textPlan.setText(textPlanes);
            final TextView textR = dialog.findViewById(R.id.textRutina);
            textR.setText(textRutina);
            final TextView textD = dialog.findViewById(R.id.textDesc);
            textD.setText(textDesc);
            final TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);
            final TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            final TextView textCoa = dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button only closes the dialog; a count paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
