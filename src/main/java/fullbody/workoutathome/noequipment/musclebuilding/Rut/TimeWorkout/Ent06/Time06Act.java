/*
 * Shows one timed routine screen. On creation it fills the header, reads saved level flags to
 * choose the series and pause seconds, and puts eight exercises' names, descriptions, gifs and
 * videos into public static fields, which stay set after the activity ends. It then wires the
 * exercise rows, toolbar buttons, pause and continue. Continue runs a countdown from
 * timeRemaining, starting at 10 s. The countdown stops when the isPaused or isCanceled flag is
 * seen at a tick. onStop and onStart pause and resume it. When it finishes, it opens ActivityFrags
 * and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Time06Act extends AppCompatActivity {
    //VARIABLES GLOBALES
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio15;
    /**
     * Gif and video values come from the Gifs and Videos constants under the same key as each
     * exercise's string resources. They feed Glide here and are sent as extras to DetailActCls.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc15;
    /**
     * These hold resource ids, not text. DialogInfo reads them again to fill its title and
     * description.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Seconds are kept as strings and shown as they are. They are only assigned when one of the
     * three level flags is true; otherwise they keep their previous static value, which is null if
     * nothing ever set them.
     */
    public static String timeSerie, timePause;
    //reloj
    private ProgressBar progressBar;
    private TextView textView, textView2;
    //tts
    private TTSManager ttsManager = null;
    /**
     * Default preferences give the "voz" (speech) and "pito" (whistle) switches, both read with a
     * default of true.
     */
    private SharedPreferences sharedPref;
    /**
     * The private "Workout" file holds the level1 to level3 flags read in onCreate.
     */
    SharedPreferences sp;
    // timer
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed by the next onStart so it
     * resumes once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. Each tick overwrites it, so a stopped countdown resumes from
     * here. For example, stopping at 6400 ms makes the next start() count 6400 ms.
     */
    private long timeRemaining = 10000; // tiempo restante inicial del temporizador

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait so a rotation does not recreate the activity and rebuild the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        imagenFondo = R.drawable.workoutstime_06;
        textTitulo = R.string.workoutstime_06;
        textDesc = R.string.Desc_WorkoutsTime6;

        //Imagen, título y descripción de la rutina
        ImageView imagen=(ImageView)findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView texto=(TextView)findViewById(R.id.titulo);
        texto.setText(textTitulo);
        TextView desc=(TextView)findViewById(R.id.desc);
        desc.setText(textDesc);

        //DATOS GUARDADOS SHAREDPREFERENCE
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Flags are read once, here; a level changed elsewhere is picked up only when this
        // activity is created again.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        //TIEMPOS SEGÚN NIVEL
        if (level1[0]){
            timeSerie = "20"; timePause = "40";

        }else if (level2[0]){
            timeSerie = "30"; timePause = "30";

        }else if (level3[0]){
            timeSerie = "40"; timePause = "20";
        }

        // Slots 01 to 07 and 15 each pair a name and a description from resources with the gif and
        // video of the same key; row ids follow the same numbering.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;
        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;
        ejercicio03 = getResources().getString(R.string.z01);
        desc03 = getResources().getString(R.string.Desc_z01);
        gif03 = Gifs.z01;
        video03 = Videos.z01;
        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;
        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;
        ejercicio06 = getResources().getString(R.string.z04);
        desc06 = getResources().getString(R.string.Desc_z04);
        gif06 = Gifs.z04;
        video06 = Videos.z04;
        ejercicio07 = getResources().getString(R.string.z98);
        desc07 = getResources().getString(R.string.Desc_z98);
        gif07 = Gifs.z98;
        video07 = Videos.z98;
        ejercicio15 = getResources().getString(R.string.z37);
        desc15 = getResources().getString(R.string.Desc_z37);
        gif15 = Gifs.z37;
        video15 = Videos.z37;

        //LIENZOS Nombres de ejercicios
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //LIENZOS Gif
        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide loads each gif value into its GifImageView and ties the request to this activity.
        Glide.with(this).load(gif01).into(gifView1);
        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);
        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);
        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);
        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);
        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);
        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //LIENZOS Tiempo
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        //Botón que despliega video demostrativo
        LinearLayout button1 = findViewById(R.id.layoutEjer01);
        LinearLayout button2 = findViewById(R.id.layoutEjer02);
        LinearLayout button3 = findViewById(R.id.layoutEjer03);
        LinearLayout button4 = findViewById(R.id.layoutEjer04);
        LinearLayout button5 = findViewById(R.id.layoutEjer05);
        LinearLayout button6 = findViewById(R.id.layoutEjer06);
        LinearLayout button7 = findViewById(R.id.layoutEjer07);
        LinearLayout button15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls with its own four extras. The eight listeners differ only in
        // which slot's fields they send.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the onStop check fail, so resumeOnStart
                // stays false; after returning from the detail screen the user must tap continue.
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;

                Intent intent = new Intent(Time06Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //RELOJ
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it empties as progress
        // drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick, the second text shows the start label; onTick clears it.
        textView2.setText(R.string.start);

        //VOZ
        ttsManager = new TTSManager();
        // The speech engine must be initialised here before any initQueue call in the pause, start
        // or finish paths.
        ttsManager.init(this);

        //Boton ir atrás retornar MainActivity
        ImageView btn1 = findViewById(R.id.buttonClose);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the same back handling, so it also cancels the
                // countdown and opens MainActivity.
                onBackPressed();
            }
        });

        //Boton Menu configuración
        ImageView btn2 = findViewById(R.id.buttonMenu);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch the pause flags, so a running countdown keeps
                // going behind it.
                new DialogMenu(Time06Act.this);
            }
        });

        //Boton Editar Preferencia pausar cuando abre UserSetting
        ImageView btn3 = findViewById(R.id.buttonEditar);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The countdown stops at its next tick, and onStop will not
                // arm an automatic resume when the settings screen covers this one.
                isPaused =true;
                Intent i=new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        //DATOS GUARDADOS Preference ( pito, voz ,etc)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton Información
        ImageView btn4 = findViewById(R.id.buttonInfo);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the info dialog. Dismissing the dialog does not restart
                // the countdown; continue does.
                isPaused =true;
                // muestra dialog Info
                new DialogInfo(Time06Act.this);
            }
        });

        //Boton Continuar
        ImageView btn5 = findViewById(R.id.continuar);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, or starts the full 10 s if nothing has run yet.
                start();

            }
        });

        //Boton pausar
        ImageView btn6 = findViewById(R.id.pausa);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice is queued before the flag is set; the timer itself stops
                // at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String enunciado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(enunciado);
                }
                isPaused =true;

            }
        });
        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags, then builds a countdown over timeRemaining with ticks requested
     * every 100 ms. A new timer object is created on every call.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long millisInFuture = timeRemaining;

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing works by cancelling from inside the tick. timeRemaining keeps the value
                // from the last tick that was allowed to run.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 6999 ms shows as 6.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms, so the initial 10000 ms gives 100, and 6400 ms
                    // gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante

                }

            }

            // onFinish does not check the pause flags; it runs whenever the countdown reaches its
            // end without being cancelled.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the one about to begin.
                    String enunciado = ejercicio01;
                    ttsManager.initQueue(enunciado);
                }
                progressBar.setProgress(0);

                // ir a otra actividad
                Intent intent = new Intent(Time06Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task, so back from
                // ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // anuncia el inicio por voz
        if (sharedPref.getBoolean("voz", true)) {
            // Queued on every call, including resumes after a pause.
            String enunciado = getResources().getString(R.string.start2);
            ttsManager.initQueue(enunciado);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared first so a later onStart, without a new onStop arming it, does not start
            // another countdown.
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
        // Set even when no timer exists, so a later tick from any leftover timer cancels itself.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly as well, so the countdown cannot reach onFinish and open
            // ActivityFrags while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown at its next tick, because cancel() is not called here. MainActivity
        // is started after finish(), so this screen leaves the back stack.
        isCanceled = true; // detener temporizador
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


    // >>>>>>  Class DialogInfo <<<<<<<
    public class DialogInfo{

        /**
         * Builds and shows a bottom-anchored dialog with the routine's title, description, series
         * and rest seconds. The dialog can be closed by the OK button or by cancelling it.
         */
        DialogInfo(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            //CONFIGURACIÓN PARA DESPLEGAR EL DIALOG
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // VARIABLE Y LIENZOS
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

            Button btnCerrar = dialog.findViewById(R.id.buttonOk);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is tapped.
                    dialog.dismiss();
                }
            });
            //MOSTRAR EL DIALOG
            dialog.show();
        }
    }
}
