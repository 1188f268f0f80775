/*
 * Shows a HIIT routine's pre-start screen: onCreate picks work and rest seconds from the level
 * flags in the "Workout" preferences, fills ten exercise rows with name, GIF and those seconds,
 * and wires buttons for detail, settings, info, pause and a 10-second lead-in countdown. start()
 * builds the countdown from timeRemaining, and its tick handler stores the remaining milliseconds,
 * so pausing and calling start() again resumes where it stopped. The isPaused and isCanceled flags
 * are shared by the buttons, the lifecycle methods and the tick handler, which cancels the timer
 * on the first tick after either is set. When the countdown finishes, the screen whistles and
 * speaks, opens ActivityFrags and calls finishAffinity. Routine data sits in public static fields,
 * so it outlives the instance and each onCreate overwrites it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Hiit07Act extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Work and rest seconds as strings, chosen in onCreate from the level flag and shown in every
     * secs row and in DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * These hold resource ids, not text; onCreate sets them before any view reads them, and
     * DialogInfo reads the title and description ids.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * One block per exercise slot: display name, GIF source passed to Glide, description and
     * video, which the row click forwards to DetailActCls as extras. Slot 15 follows slot 09 to
     * match the layout's view ids.
     */
    public static String ejercicio01, gif01, desc01, video01;
    public static String ejercicio02, gif02, desc02, video02;
    public static String ejercicio03, gif03, desc03, video03;
    public static String ejercicio04, gif04, desc04, video04;
    public static String ejercicio05, gif05, desc05, video05;
    public static String ejercicio06, gif06, desc06, video06;
    public static String ejercicio07, gif07, desc07, video07;
    public static String ejercicio08, gif08, desc08, video08;
    public static String ejercicio09, gif09, desc09, video09;
    public static String ejercicio15, gif15, desc15, video15;
    private TTSManager ttsManager = null;
    /**
     * Setting either flag makes the next tick cancel the timer, and onStop uses both to decide
     * whether to resume later; start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a live countdown is interrupted; onStart consumes it once and restarts
     * from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, 10 s at first; updated on every tick that runs,
     * so a later start() resumes from the last stored value, e.g. 6300 after a pause at 6.3 s.
     */
    private long timeRemaining = 10000;
    // Las puedes cambiar desde el menu de configuración.
    private SharedPreferences sharedPref;
    // Barra de progreso del temporizador.
    private ProgressBar progressBar;
    // Temporizador
    private TextView textView, textView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bloquear la rotacion
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        //Asignamos la imagen de fondo.
        ImageView mImageView = (ImageView) findViewById(R.id.image);
        imagenFondo = R.drawable.hiit_07;
        mImageView.setImageResource(imagenFondo);

        textTitulo = R.string.hiit_07;
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);

        textDesc = R.string.Desc_hiits;
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        textCoach = R.string.coach_hiit;


        // Recibiendo informacion de SharedPreferences.
        boolean[] level1 = {(sp = getSharedPreferences("Workout", Context.MODE_PRIVATE)).getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Flags are tested in the order level1, level2, level3, so the first true one wins; each
        // level trades rest for work within the same 90 s, e.g. level1 gives 35 + 55 and level3
        // gives 55 + 35. If none is true, neither string is assigned here and both keep whatever
        // the static fields already held, which is null on a first run in a fresh process.
        if (level1[0] == true) {
            timeSerie = "35";
            timePause = "55";
        } else if (level2[0] == true) {
            timeSerie = "45";
            timePause = "45";
        } else if (level3[0] == true) {
            timeSerie = "55";
            timePause = "35";
        }

        //ejercicio01
        ejercicio01 = getResources().getString(R.string.z78);
        // All ten slots load the same z78 name, description, GIF and video entries; the separate
        // slot variables let each row and its detail screen be changed independently.
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        //ejercicio02
        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        //ejercicio03
        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        //ejercicio04
        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        //ejercicio05
        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        //ejercicio06
        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        //ejercicio07
        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        //ejercicio08
        ejercicio08 = getResources().getString(R.string.z78);
        desc08 = getResources().getString(R.string.Desc_z78);
        gif08 = Gifs.z78;
        video08 = Videos.z78;

        //ejercicio09
        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        //ejercicio15
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;


        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each GIF source into its matching view, with the load tied to this
        // activity's lifecycle through Glide.with(this).
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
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

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Each exercise row is clickable and opens the detail screen for its own slot.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags makes a running countdown stop on its next tick. Because
                // isPaused is already true when onStop runs, resumeOnStart is not set, so coming
                // back leaves the countdown waiting for the continue button. The slot's four
                // values travel as the titulo, desc, gif and video extras.
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Hiit07Act.this.isPaused = true;
                Hiit07Act.this.isCanceled = true;

                Intent intent = new Intent(Hiit07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        // Progreso de Temporizador.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar fills and empties from the opposite end; start() sets its
        // progress to the remaining tenths of a second.
        progressBar.setRotation(180);

        // Temporizador
        textView = (TextView) findViewById(R.id.timer);

        // Textview comienza.
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // Audios de la app.
        ttsManager = new TTSManager();
        // Initialised once here; the pause button, start() and onFinish queue speech through it
        // only when the "voz" preference, which defaults to true, is on.
        ttsManager.init(Hiit07Act.this);


        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Takes the same path as the system back action: it sets isCanceled, finishes and
                // opens HiitActivity.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Constructed with this activity as context and not stored.
                DialogMenu menu = new DialogMenu(Hiit07Act.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausing before opening settings means onStop sees isPaused and does not set
                // resumeOnStart, so after returning the countdown waits for the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences hold the "voz" and "pito" switches; the level flags come from the
        // separate "Workout" file read above.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //Dialog Info

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The countdown is paused, not canceled, while the info dialog is shown, and
                // dismissing the dialog does not restart it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Hiit07Act.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Each press calls start(), which resets both flags and builds a new timer from
            // timeRemaining.
            public void onClick(View view) {

                // Funcion el temporizador.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pause prompt is spoken only when voice is enabled, but the flag below is set
                // either way. The timer stops on its next tick, leaving timeRemaining at the last
                // stored value.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = Hiit07Act.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        Intent intent = getIntent();
        onNewIntent(intent);
    }


    //Info de cada Rutina
    public class DialogInfo {
        /**
         * Builds and shows the routine info sheet at once: a title-less, cancelable dialog with a
         * transparent window background, full width and content height, anchored to the bottom and
         * animated with DialogAnimation. It shows the title and description resources and the
         * current work and rest seconds, and OK dismisses it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(back);
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Starts or resumes the lead-in countdown. Both flags are cleared first, so a timer canceled
     * by pause, a row click or onStop can be replaced; the new timer runs for timeRemaining
     * milliseconds with a 100 ms tick interval.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long millisInFuture = timeRemaining;
        long countDownInterval1 = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval1) {


            @Override
            public void onTick(long milisRestantes) {

                // A tick arriving after pause, a row click or onStop cancels the timer instead of
                // updating, so timeRemaining keeps the last running value.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto.
                    textView.setText(String.valueOf(milisRestantes / 1000));

                    // Actualizar el texto2.
                    textView2.setText("");

                    // Actualiza la barra de progreso.
                    int milisRestantesInt = (int) (milisRestantes / 100);
                    // Progress counts tenths of a second: with 7450 ms left, the timer text shows
                    // 7 and progress is set to 74; the first tick of a fresh 10000 ms run lands
                    // near 100.
                    progressBar.setProgress(milisRestantesInt);

                    // Guarda el tiempo restante
                    timeRemaining = milisRestantes;

                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Accion del pito.
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference, which defaults to true,
                    // is on.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // When voice is on, the first slot's name is spoken.
                    String text1 = ejercicio01;
                    ttsManager.initQueue(text1);
                }
                // Actualiza la barra de progreso EN 0.
                progressBar.setProgress(0);

                // Opens ActivityFrags without a transition animation. finishAffinity then finishes
                // this activity and those beneath it in the task with the same affinity, so back
                // does not return here.
                Intent myIntent = new Intent(Hiit07Act.this, ActivityFrags.class);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Empezar

        if (sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, so the start phrase is spoken on every start()
            // call, including resumes from onStart.
            String text4 = Hiit07Act.this.getResources().getString(R.string.start2);
            ttsManager.initQueue(text4);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each interruption resumes only once.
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
        // isPaused is set and the timer is canceled directly rather than waiting for a tick;
        // timeRemaining keeps the last tick's value for onStart.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing so that a tick still pending cancels the timer.
        // HiitActivity is then opened for both the close button and the system back action.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }

}
