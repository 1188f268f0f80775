/*
 * Shows one timed workout routine: its picture, title, description and ten exercises, with a
 * ten-second countdown in front of it. The saved level flags set the work and rest seconds, and
 * the exercise names, descriptions, GIFs and videos go into public static fields that the info
 * dialog and the detail screen read. isPaused and isCanceled are shared by the buttons, the timer
 * and the lifecycle methods: each button only sets a flag, and the running timer cancels itself on
 * its next tick. When the countdown ends, the app whistles, speaks the first exercise name, opens
 * ActivityFrags and closes this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Time05Act extends AppCompatActivity {

    //VARIABLES
    public static int imagenFondo;
    /**
     * Resource ids, not text, set in onCreate and read again by DialogInfo.
     */
    public static int textTitulo;
    public static int textDesc;

    /**
     * Exercise slots 01 to 09 and 15 are static, so every reader sees the values set by the latest
     * onCreate of this class.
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
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc15;

    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video15;

    /**
     * Seconds as text, because they go straight into TextViews.
     */
    public static String timeSerie;
    public static String timePause;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown. It starts at 10 s and each tick overwrites it,
     * so a paused run resumes from where it stopped.
     */
    private long timeRemaining = 10000;
    /**
     * Reads the "Workout" preferences that hold the level flags. sharedPref above reads the
     * default preferences, which hold the "voz" and "pito" switches.
     */
    SharedPreferences sp;

    //TENER EN CUENTA:
    //id01, id02, id03, id04, id05, id06, id07, id08, id09, id15


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_hiit);

        //FORMATO FIJO
        imagenFondo = R.drawable.workoutstime_05; //FONDO
        textTitulo = R.string.workoutstime_05; //TITULO
        textDesc = R.string.Desc_WorkoutsTime5; //DESCRIPCION

        ImageView imagenRutina = findViewById(R.id.image);
        imagenRutina.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //LEVELS --- EDITAR TIEMPOS
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // The flags are checked in order, so the first true one wins.
        boolean[] level1 = {sp.getBoolean("level1", false)}; //BEGGINER
        boolean[] level2 = {sp.getBoolean("level2", false)}; //INTERVALED
        boolean[] level3 = {sp.getBoolean("level3", false)};  //ADVANCED

        // If none of the three flags is true, neither time is set here, and both keep any earlier
        // value, or null if nothing has set them yet. For example, with level2 set, each exercise
        // shows "30" and the info dialog shows 30 work and 30 rest.
        if (level1[0]){
            timeSerie = "20"; //TIEMPO SERIE
            timePause = "40"; //TIEMPO PAUSA
        } else if (level2[0]) {
            timeSerie = "30"; //TIEMPO SERIE
            timePause = "30"; //TIEMPO PAUSA
        } else if (level3[0]) {
            timeSerie = "40"; //TIEMPO SERIE
            timePause = "20"; //TIEMPO PAUSA
        }

        //TENER EN CUENTA:
        //EJERCICIOS, DESCRIPCIONES, GIFS & VIDEOS

        //EJERCICIO 1
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        //EJERCICIO 2
        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        //EJERCICIO 3
        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        //EJERCICIO 4
        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        //EJERCICIO 5
        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        //EJERCICIO 6
        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        //EJERCICIO 7
        ejercicio07 = getResources().getString(R.string.z52);
        desc07 = getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        //EJERCICIO 8
        ejercicio08 = getResources().getString(R.string.z86);
        desc08 = getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        //EJERCICIO 9
        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.z64);
        desc15 = getResources().getString(R.string.Desc_z64);
        gif15 = Gifs.z64;
        video15 = Videos.z64;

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


        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(Time05Act.this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(Time05Act.this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(Time05Act.this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(Time05Act.this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(Time05Act.this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(Time05Act.this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(Time05Act.this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(Time05Act.this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(Time05Act.this).load(gif09).into(gifImageView09);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(Time05Act.this).load(gif15).into(gifImageView15);


        // Every exercise row shows the same work time, because the level sets one value for the
        // whole routine.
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


        // Setting both flags before leaving stops a running countdown on its next tick, so it
        // cannot open the routine behind the detail screen. The four extras are keyed "titulo",
        // "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }

        });

        layoutEjer02.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }

        });

        layoutEjer03.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }

        });

        layoutEjer04.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }

        });

        layoutEjer05.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }

        });

        layoutEjer06.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }

        });

        layoutEjer07.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }

        });

        layoutEjer08.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }

        });

        layoutEjer09.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }

        });

        layoutEjer15.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }

        });




        //TEMPORIZADORES
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it empties in the opposite direction as the
        // countdown runs down.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The timer text stays empty and this label reads start until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only builds the menu object and keeps no reference to it.
                DialogMenu dialogMenu = new DialogMenu(Time05Act.this);
            }
        });

        //EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without speaking, so a countdown is not left running while the settings
                // screen is open.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any button can be tapped, because the pause listener and start() read
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Time05Act.this);
            }
        });

        //CONTINUAR
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is also the first start, because nothing else calls start() when the
                // screen opens.
                start();
            }
        });

        //PAUSA
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause message is spoken only when the "voz" switch is on, which is the
                // default. Pausing only raises the flag, and the timer stops itself within about
                // 100 ms.
                if (sharedPref.getBoolean("voz", true)){
                    String finalTipWorkout = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(finalTipWorkout);
                }
                isPaused = true;
            }
        });


        onNewIntent(getIntent());
    }


    /**
     * Clears both flags and builds a new timer from timeRemaining, so a first call runs the full
     * 10 s and a later call continues from the last tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms. A raised flag makes the next tick cancel the timer instead of
        // updating the screen.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown by integer division and the bar counts in tenths of
                    // a second. For example, 7350 ms left shows "7" and sets progress 73.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that ran, so resuming loses at most one tick interval.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and speech each follow their own default-preference switch, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // The first exercise name is spoken because the routine begins with slot 01.
                    String finalTipWorkout = ejercicio01;
                    ttsManager.initQueue(finalTipWorkout);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Time05Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation, and finishAffinity then closes
                // this screen and the screens below it in the task.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start prompt is queued after the timer starts, so the speech does not hold back the
        // countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String finalTipWorkout = getResources().getString(R.string.start2);
            ttsManager.initQueue(finalTipWorkout);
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
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the timer at once instead of waiting for the next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        // Raising the cancel flag stops a running countdown, which could otherwise still open
        // ActivityFrags after this screen is gone.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Shows a bottom sheet with the routine title, description, work and rest seconds, read from
     * the static fields. It shows itself when built, and the object does nothing after that.
     */
    public class DialogInfo {

        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


            //USAR ANIMACION DE ENTRADA
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //DIALOG POSICION
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDesc01 = dialog.findViewById(R.id.textDesc);
            textDesc01.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the level times chosen in onCreate. These can be null if no level flag was
            // set.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line is filled with a fixed string resource.
            textCoach.setText(R.string.espacio);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses. Because the dialog is cancelable, back or a tap outside also
            // closes it, and the countdown stays paused until continue is pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
