/*
 * Shows one HIIT routine screen: a header image, title, description and ten exercise rows, then
 * runs a ten-second countdown that leads into ActivityFrags. onCreate reads three level flags from
 * the "Workout" preferences to choose the work and rest times, fills the exercise strings into
 * static fields, and wires click handlers for the detail screen, settings, an info dialog, and the
 * start and pause controls. The countdown shares isPaused, isCanceled and timeRemaining with the
 * lifecycle methods. Pausing stops the timer at its next tick but keeps the remaining time; onStop
 * stops a running countdown and marks it so onStart restarts it from where it stopped. When the
 * countdown ends it may whistle and speak, depending on default preferences, then opens
 * ActivityFrags and finishes this activity and those below it with the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Hiit02Act extends AppCompatActivity {

    /**
     * Resource ids for this routine's header image, title, description and coach text, assigned in
     * onCreate. DialogInfo reads the title and description ids. Because they are static, they hold
     * the values from the most recently created instance.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Per-exercise name, description, GIF and video strings, plus the work and rest times in
     * seconds as text. Being static, each onCreate overwrites them, and the row handlers, the
     * countdown and DialogInfo read the latest values.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio15, desc15, gif15, video15;

    /**
     * Private "Workout" preferences; only the level1, level2 and level3 flags are read from it
     * here.
     */
    SharedPreferences sp;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Text-to-speech helper created in onCreate; every spoken prompt on this screen goes through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, by the settings and info buttons, by row clicks and by onStop;
     * start() clears it. Once it is true, the running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by the back action, and cleared by start(). onStop schedules an
     * automatic restart only when neither this nor isPaused is set.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was still running; onStart consumes it
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, 10000 at first. Each live tick stores its value here, so
     * a new timer built by start() continues from the last tick instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences: "voz" gates spoken prompts and "pito" gates the final whistle, and both
     * count as on when the key is missing.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        // Fixed resources for this routine, kept in static fields so DialogInfo can show the same
        // title and description.
        imagenFondo = R.drawable.hiit_02;
        textTitulo = R.string.hiit_02;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        /**Nivel 1*/
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array, and only index 0 is ever used.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        /**Nivel 2*/
        boolean[] level2 = {sp.getBoolean("level2", false)};
        /**Nivel 3*/
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Checked in order, so level1 wins if several flags are set: level1 gives 35 s work and 55
        // s rest, level2 gives 45 and 45, and level3 gives 55 and 35. If no flag is set, both
        // times keep whatever the static fields last held, which is null before any assignment.
        if (level1[0]) {
            timeSerie = "35";
            timePause = "55";
        } else if (level2[0]) {
            timeSerie = "45";
            timePause = "45";
        } else if (level3[0]) {
            timeSerie = "55";
            timePause = "35";
        }
        /** Ejercicio 01 */
        ejercicio01 = getResources().getString(R.string.z11);
        /** Descripción 01 */
        desc01 = getResources().getString(R.string.Desc_z11);
        /** Gif 01 */
        gif01 = Gifs.z11;
        /** Video 01 */
        video01 = Videos.z11;

        /** Ejercicio 02 */
        ejercicio02 = getResources().getString(R.string.z78);
        /** Descripción 02 */
        desc02 = getResources().getString(R.string.Desc_z78);
        /** Gif 02 */
        gif02 = Gifs.z78;
        /** Video 02 */
        video02 = Videos.z78;

        /** Ejercicio 03 */
        ejercicio03 = getResources().getString(R.string.z88);
        /** Descripción 03 */
        desc03 = getResources().getString(R.string.Desc_z88);
        /** Gif 03 */
        gif03 = Gifs.z88;
        /** Video 03 */
        video03 = Videos.z88;

        /** Ejercicio 04 */
        ejercicio04 = getResources().getString(R.string.z45);
        /** Descripción 04 */
        desc04 = getResources().getString(R.string.Desc_z45);
        /** Gif 04 */
        gif04 = Gifs.z45;
        /** Video 04 */
        video04 = Videos.z45;

        /** Ejercicio 05 */
        ejercicio05 = getResources().getString(R.string.z91);
        /** Descripción 05 */
        desc05 = getResources().getString(R.string.Desc_z91);
        /** Gif 05 */
        gif05 = Gifs.z91;
        /** Video 05 */
        video05 = Videos.z91;

        /** Ejercicio 06 */
        ejercicio06 = getResources().getString(R.string.z64);
        /** Descripción 06 */
        desc06 = getResources().getString(R.string.Desc_z64);
        /** Gif 06 */
        gif06 = Gifs.z64;
        /** Video 06 */
        video06 = Videos.z64;

        /** Ejercicio 07 */
        ejercicio07 = getResources().getString(R.string.z84);
        /** Descripción 07 */
        desc07 = getResources().getString(R.string.Desc_z84);
        /** Gif 07 */
        gif07 = Gifs.z84;
        /** Video 07 */
        video07 = Videos.z84;

        /** Ejercicio 8 */
        ejercicio08 = getResources().getString(R.string.z55);
        /** Descripción 8 */
        desc08 = getResources().getString(R.string.Desc_z55);
        /** Gif 8 */
        gif08 = Gifs.z55;
        /** Video 8 */
        video08 = Videos.z55;

        /** Ejercicio 9 */
        ejercicio09 = getResources().getString(R.string.z73);
        /** Descripción 9 */
        desc09 = getResources().getString(R.string.Desc_z73);
        /** Gif 9 */
        gif09 = Gifs.z73;
        /** Video 9 */
        video09 = Videos.z73;

        /** Ejercicio 15 */
        ejercicio15 = getResources().getString(R.string.z04);
        /** Descripción 15 */
        desc15 = getResources().getString(R.string.Desc_z04);
        /** Gif 15 */
        gif15 = Gifs.z04;
        /** Video 15 */
        video15 = Videos.z04;

        // Rows use the suffixes 01 to 09 and then 15, and the same ten suffixes name the
        // exercise's text, GIF, time and click target.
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
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each GIF string into its view asynchronously, with the request tied to this
        // activity's lifecycle.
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
        // 15 Ejercicio
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same level-based work time rather than a time of its own.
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
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Obtener los layouts de los ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Establecer los listeners (Escuchadores)
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the countdown stops at its next tick.
                // Because isCanceled is set, onStop does not schedule a restart, and on return the
                // countdown stays stopped at timeRemaining until start is tapped.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives this exercise's name, description, GIF and video
                // under the keys titulo, desc, gif and video. The other row handlers differ only
                // in which exercise's fields they send.
                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // 15 Ejercicio
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same handler as the other rows, for the tenth exercise, whose fields end in
                // 15.
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit02Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated so the bar fills from the opposite side. The tick sets progress to
        // millisUntilFinished / 100, so 10000 ms left gives 100 and 4500 ms gives 45.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick clears it.
        textView2.setText(R.string.start);

        // Initialised here so that the pause button and start() can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // --> Abrir Menú Principal
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden back action, which cancels the countdown and returns
                // to HiitActivity.
                onBackPressed();
            }
        });

        final ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor receives this activity, and the instance is not kept here.
                DialogMenu dialogMenu = new DialogMenu(Hiit02Act.this);
            }
        });

        final ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, but that alone stops onStop from scheduling a restart. The
                // countdown therefore stays stopped after returning from settings until start is
                // tapped.
                isPaused = true;
                Intent intentNovedad = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intentNovedad);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown at its next tick; dismissing the dialog does not restart it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Hiit02Act.this);
            }
        });

        // Continuar - Iniciar
        final ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from timeRemaining, so after a pause the countdown resumes where it
                // stopped.
                start();
            }
        });

        // Pause - Pausar temporizador
        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued even when no countdown is running. The flag then stops
                // a running timer at its next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent()); // --> Manejar intención
    }

    /**
     * Clears both flags, starts a fresh CountDownTimer from timeRemaining with a 100 ms tick, and
     * announces the start if voice is on. The start button and onStart call it, and each call
     * stores the new timer in countDownTimer, which is the field onStop cancels.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The timer checks the flags itself; only onStop cancels it through its field. Once
                // paused or canceled, it cancels itself and leaves timeRemaining unchanged.
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so a stopped timer leaves the last shown value for
                    // the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                /** pito final del tiempo */
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                /** Sonido TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name before the screen switches.
                    String nombre = ejercicio01;
                    ttsManager.initQueue(nombre);
                }
                progressBar.setProgress(0); /** Poner la barra de progreso en 0 */
                // ActivityFrags is started with no extras, and it is started before finishAffinity
                // so the new screen exists when this activity and those below it in the task with
                // the same affinity are finished.
                Intent intent = new Intent(Hiit02Act.this, ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch immediate.
                overridePendingTransition(0, 0); /**Anim*/
                finishAffinity();
            }
        }.start();

        /** Iniciando, sonido TTS */
        if (sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, so the start prompt plays while the countdown
            // runs.
            String saludo = getResources().getString(R.string.start2);
            ttsManager.initQueue(saludo);
        }
    }

    // Abrir Menú Principal //
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared first so that a later onStart restarts again only if onStop sets it anew.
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
        // Pausing is forced whether or not a countdown was running. The timer is also canceled
        // directly instead of waiting for its own next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that a running timer stops at its next tick and onStop will not
        // schedule a restart. The superclass back handling is not called; this activity finishes
        // and HiitActivity is started in its place.
        isCanceled = true;
        finish();
        Intent intent2 = new Intent(this, HiitActivity.class);
        startActivity(intent2);
    }

    /**
     * Dialogo - Mostrar información de la rutina
     */
    public class DialogInfo {

        /**
         * Builds and shows the dialog immediately, so the caller need not keep the instance. As an
         * inner class, it reads the activity's static fields directly.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible. The
            // window spans the full width, sits at the bottom and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textNombre = dialog.findViewById(R.id.textRutina);
            textNombre.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc hides the static field, so the field is qualified
            // with the class name here.
            textDesc.setText(Hiit02Act.textDesc);

            TextView textEsp = dialog.findViewById(R.id.textTimeEx);
            // The work and rest times chosen by level in onCreate.
            textEsp.setText(timeSerie);

            TextView textDes = dialog.findViewById(R.id.textTimeRest);
            textDes.setText(timePause);

            // Despite the variable name, this is the OK button and it only dismisses the dialog;
            // setCancelable(true) also lets the back key close it.
            final Button cancel = dialog.findViewById(R.id.buttonOk);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
