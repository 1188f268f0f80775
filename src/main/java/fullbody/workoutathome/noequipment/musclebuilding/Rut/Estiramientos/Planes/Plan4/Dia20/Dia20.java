/*
 * Shows day 20 of a stretching plan and runs a short countdown before the routine itself starts.
 * onCreate fills public static fields with the day's texts, resource ids and fifteen exercises,
 * copies them into the layout, and wires the row, menu and timer buttons. Tapping the continue
 * button calls start(), which builds a CountDownTimer from timeRemaining; each tick updates the
 * digits and the progress bar, and onFinish opens ActivityFrags and closes this screen. The
 * isPaused and isCanceled flags are shared by the buttons, the tick callback and the lifecycle
 * methods, and timeRemaining carries the countdown across pauses so a later start() resumes where
 * it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every day-specific value is set at the top of onCreate, and the rest of the screen reads only
 * the fields set there.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Drawn with a half-turn rotation in onCreate; its progress is derived from the remaining
     * milliseconds on each tick.
     */
    private ProgressBar progressBar;
/**
 * Created and initialised in onCreate, so button taps and timer callbacks can queue speech only
 * after that point.
 */
private TTSManager ttsManager = null;
/**
 * Set by the row, pause, info, edit and onStop paths; the next tick of a running timer sees it and
 * cancels that timer without touching timeRemaining.
 */
private boolean isPaused = false;
    /**
     * Set when the user leaves for an exercise detail or goes back; like isPaused, it stops the
     * timer at its next tick, and start() clears both flags.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when the countdown was actually running, and read and cleared once in
     * onStart, so a countdown the user paused stays paused after returning.
     */
    private boolean resumeOnStart = false;
            private TextView textView;
            private TextView textView2;
            /**
             * Milliseconds still to count, starting at 10000 (ten seconds); each active tick
             * stores the latest value so a restart continues from it instead of from ten seconds.
             */
            private long timeRemaining = 10000;
            /**
             * Read for the "voz" (speech) and "pito" (whistle) switches, both treated as on when
             * the key is missing.
             */
            private SharedPreferences sharedPref;
            /**
             * Static, so the values outlive this instance and are only filled once onCreate has
             * run; nDia, timeSerie and timePause are shown as text in both the screen and the info
             * dialog.
             */
            public static String nDia, timeSerie, timePause;
            /**
             * These hold resource ids, not text, so setText(int) resolves them against the current
             * locale wherever they are shown.
             */
            public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
            /**
             * Slot numbers match the layout ids by suffix: slot 07 feeds text07, gif07, secs07 and
             * the layoutEjer07 click handler; ejercicio01 is also the name spoken when the
             * countdown ends.
             */
            public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
            public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
            public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
            public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Everything here runs in order: day data first, then slots, then views, so each setText and
     * Glide call finds its static field already filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the activity is not rebuilt by rotation while the
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);


        //Variables que cambian por cada día
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        //Cargo la imagen de fondo
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //REcibo y cargo los datos de la rutina
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        // Texto información
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaRut = findViewById(R.id.textDia);
        textDiaRut.setText(nDia);

    // Asignación valores
        timeSerie = "20";
        timePause = "15";

        // Each slot takes four values from matching keys, so swapping an exercise means changing
        // the string, description, Gifs and Videos names together; this day uses est_19, 20, 21,
        // 26, 27, 30, 32, 40, 45, 46 and 70 to 74 in that order.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = Gifs.est_21;
        video03 = Videos.est_21;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_30);
        desc06 = getResources().getString(R.string.Desc_est_30);
        gif06 = Gifs.est_30;
        video06 = Videos.est_30;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = Gifs.est_45;
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = Gifs.est_46;
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_70);
        desc11 = getResources().getString(R.string.Desc_est_70);
        gif11 = Gifs.est_70;
        video11 = Videos.est_70;

        ejercicio12 = getResources().getString(R.string.est_71);
        desc12 = getResources().getString(R.string.Desc_est_71);
        gif12 = Gifs.est_71;
        video12 = Videos.est_71;

        ejercicio13 = getResources().getString(R.string.est_72);
        desc13 = getResources().getString(R.string.Desc_est_72);
        gif13 = Gifs.est_72;
        video13 = Videos.est_72;

        ejercicio14 = getResources().getString(R.string.est_73);
        desc14 = getResources().getString(R.string.Desc_est_73);
        gif14 = Gifs.est_73;
        video14 = Videos.est_73;

        ejercicio15 = getResources().getString(R.string.est_74);
        desc15 = getResources().getString(R.string.Desc_est_74);
        gif15 = Gifs.est_74;
        video15 = Videos.est_74;

    //Cargo los ejercicios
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

// Cargo los GIFS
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

        //Asignar tiempo ejercicios
        TextView Timer1 = findViewById(R.id.secs01);
        Timer1.setText(timeSerie);

        TextView Timer2 = findViewById(R.id.secs02);
        Timer2.setText(timeSerie);

        TextView Timer3 = findViewById(R.id.secs03);
        Timer3.setText(timeSerie);

        TextView Timer4 = findViewById(R.id.secs04);
        Timer4.setText(timeSerie);

        TextView Timer5 = findViewById(R.id.secs05);
        Timer5.setText(timeSerie);

        TextView Timer6 = findViewById(R.id.secs06);
        Timer6.setText(timeSerie);

        TextView Timer7 = findViewById(R.id.secs07);
        Timer7.setText(timeSerie);

        TextView Timer8 = findViewById(R.id.secs08);
        Timer8.setText(timeSerie);

        TextView Timer9 = findViewById(R.id.secs09);
        Timer9.setText(timeSerie);

        TextView Timer10 = findViewById(R.id.secs10);
        Timer10.setText(timeSerie);

        TextView Timer11 = findViewById(R.id.secs11);
        Timer11.setText(timeSerie);

        TextView Timer12 = findViewById(R.id.secs12);
        Timer12.setText(timeSerie);

        TextView Timer13 = findViewById(R.id.secs13);
        Timer13.setText(timeSerie);

        TextView Timer14 = findViewById(R.id.secs14);
        Timer14.setText(timeSerie);

        TextView Timer15 = findViewById(R.id.secs15);
        Timer15.setText(timeSerie);


//BUTTON EJERCICIOS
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

        // Every row handler follows the same pattern: it sets both flags so a running countdown
        // cancels at its next tick instead of finishing behind the detail screen, then passes the
        // slot's title, description, GIF and video under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        //PROGRESSBAR + TIMER + TEXT TIME
        progressBar = findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so as progress falls from 100 toward 0 the
        // filled part shrinks from the opposite side.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick the large timer text is empty and this second label shows the
        // start prompt; the first active tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Speech is set up once per activity instance, before any button can call initQueue on it.
        ttsManager.init(this);

    // BOTONES PRINCIPALES
      ImageView CloseButton = findViewById(R.id.buttonClose);
        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the system back action, including
                // cancelling the countdown and returning to the plan list.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch isPaused, so a running countdown keeps going
                // behind it.
                new DialogMenu(Dia20.this);
            }
        });

        // EDITAR
        ImageView EditarButton = findViewById(R.id.buttonEditar);
        EditarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here; onStop also cancels the timer when the settings
                // screen covers this one, and resumeOnStart stays false because the flag is
                // already set.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

    //TTS COMANDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView VozButton = findViewById(R.id.buttonInfo);
        VozButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at its next tick and stays stopped after the dialog closes,
                // until the continue button calls start() again.
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });
        ImageView Continuar = findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() clears both flags and builds a new timer from timeRemaining, so after a
                // pause the count resumes from the last shown value.
                start();
            }
        });

        ImageView Pausa = findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken cue is queued first; the pause itself takes effect only when the next
                // tick reads isPaused and cancels the timer.
                if(sharedPref.getBoolean("voz",true)) {
                    String ejtocolas = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejtocolas);
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent()); // registramos el evento new intent

    }

    /**
     * Called from the continue button and from onStart; both flags are cleared before the timer
     * exists so its first tick is not cancelled at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer gets the remaining milliseconds and 100 as its second argument; the tick code
        // divides by 100 to get the bar's position.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // Worked example: with 4550 ms left the text shows 4 (integer division by 1000)
                // and the bar is set to 45; with the full 10000 ms it is set to 100.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Only active ticks store the remaining time, so a cancelled tick leaves
                    // timeRemaining at the last value the user saw.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick stops this timer instance; the flags alone
                    // do not stop it.
                    cancel();
                }

            }

            // Only reached when no tick has seen a flag set, which means the countdown ran to zero
            // uninterrupted.
            public void onFinish() {
                // PITO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise of the day, matching slot 01 shown in the list.
                    String ejtocolas = ejercicio01;
                    ttsManager.initQueue(ejtocolas);
                }

                // The bar is reset before leaving so it does not stay at its last tick value
                // during the transition.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to the routine screen immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from the routine does not return to this countdown.
                finishAffinity();
            }
        };
        // The timer starts before the spoken start cue is queued, so speech and counting begin
        // together.
        countDownTimer.start();

        if(sharedPref.getBoolean("voz",true)) {
            String ejtocola = getResources().getString(R.string.start2);
            ttsManager.initQueue(ejtocola);
        }
    }
    @Override
    protected void onStart() {
        // Runs after the activity becomes visible again, for example after returning from Home,
        // another app or the settings screen.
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
        isPaused = true;
        // Stops the timer right away instead of waiting for the next tick to read isPaused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }


    /**
     * Inner, not static, class, so it reads the activity's static day data and uses the context
     * passed in; the constructor builds and shows the dialog in one step.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            // The dialog is local to the constructor, so the OK button's listener is its only
            // handle for dismissing it later.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background together with full-width layout and bottom gravity
            // lets the layout's own shape show as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The window animation style is set before show() so the opening animation applies.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaDialog = (TextView) dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are strings; textPlanes, textRutina, textDesc and
            // textCoach are resource ids, so the two kinds go through different setText overloads.
            textDiaDialog.setText(nDia);

            TextView textPlanDialog = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanDialog.setText(textPlanes);

            TextView textRutinaDialog = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinaDialog.setText(textRutina);

            TextView textDescDialog = (TextView) dialog.findViewById(R.id.textDesc);
            textDescDialog.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoachDialog = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachDialog.setText(textCoach);



            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the dialog does not restart the countdown; the user must tap
                    // continue again.
                    dialog.dismiss();
                }
            });

            // setCancelable(true) also lets a back press or an outside tap close the dialog
            // without the OK button.
            dialog.show();

        }

    }

}
