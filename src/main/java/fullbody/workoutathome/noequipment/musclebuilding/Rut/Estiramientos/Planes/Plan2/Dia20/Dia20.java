/*
 * Builds the preview screen for day 20 of a stretching plan and runs a ten-second countdown before
 * the routine opens. onCreate fills the public static fields with the day's texts, the name,
 * description, GIF and video reference of each of fifteen exercises, and the series and rest
 * times, then binds them to the layout rows and buttons. The start button calls start(), which
 * runs a CountDownTimer whose ticks obey the isPaused and isCanceled flags, and onStop and onStart
 * pause and resume it. When the countdown ends, ActivityFrags is opened; the back action goes to
 * Plan2Est instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Suppresses deprecation warnings for the deprecated platform APIs used here, such as the
 * android.preference PreferenceManager and onBackPressed.
 */
@SuppressWarnings("deprecation")
public class Dia20 extends AppCompatActivity {

    /**
     * The day data is static, so it belongs to the class, not the instance: every value is
     * overwritten by each onCreate. Other code reading these fields sees null or 0 until onCreate
     * has run once.
     */
    public static String nDia;
    public static int textDia;
    /**
     * These hold resource IDs, not text: textPlanes, textRutina, textDesc and textCoach are string
     * IDs that setText(int) resolves, and imagenFondo is a drawable ID.
     */
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Seconds per exercise and per rest, kept as strings because they are only shown in TextViews;
     * the countdown in this class does not read them.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Four fields per slot, 01 to 15: the localized name and description from resources, and the
     * GIF and video references from Gifs and Videos. The slot number matches the layout row with
     * the same suffix.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String desc01;
    public static String video01;
    public static String ejercicio02;
    public static String gif02;
    public static String desc02;
    public static String video02;
    public static String ejercicio03;
    public static String gif03;
    public static String desc03;
    public static String video03;
    public static String ejercicio04;
    public static String gif04;
    public static String desc04;
    public static String video04;
    public static String ejercicio05;
    public static String gif05;
    public static String desc05;
    public static String video05;
    public static String ejercicio06;
    public static String gif06;
    public static String desc06;
    public static String video06;
    public static String ejercicio07;
    public static String gif07;
    public static String desc07;
    public static String video07;
    public static String ejercicio08;
    public static String gif08;
    public static String desc08;
    public static String video08;
    public static String ejercicio09;
    public static String gif09;
    public static String desc09;
    public static String video09;
    public static String ejercicio10;
    public static String gif10;
    public static String desc10;
    public static String video10;
    public static String ejercicio11;
    public static String gif11;
    public static String desc11;
    public static String video11;
    public static String ejercicio12;
    public static String gif12;
    public static String desc12;
    public static String video12;
    public static String ejercicio13;
    public static String gif13;
    public static String desc13;
    public static String video13;
    public static String ejercicio14;
    public static String gif14;
    public static String desc14;
    public static String video14;
    public static String ejercicio15;
    public static String gif15;
    public static String desc15;
    public static String video15;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TextView textView2;
    /**
     * Either flag makes the timer's next tick cancel it, and either one being set at onStop keeps
     * the countdown from resuming on return.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 (ten seconds). Each running tick overwrites it, so a
     * stopped countdown restarts from the last tick's value. For example, a countdown paused just
     * after a tick at 6340 resumes from 6340. Nothing in this class resets it to 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        // The header views read the static fields assigned just above, so those assignments must
        // come first.
        ImageView midrawable = findViewById(R.id.image);
        midrawable.setImageResource(imagenFondo);
        TextView mititulo = findViewById(R.id.titulo);
        mititulo.setText(textRutina);
        TextView minombre = findViewById(R.id.desc);
        minombre.setText(textDesc);
        TextView midia = findViewById(R.id.textDia);
        midia.setText(nDia);

        //TIEMPOS
        timeSerie = "30";
        timePause = "15";

        //NOMBRES
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = Gifs.est_07;
        video01 = Videos.est_07;
        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = Gifs.est_28;
        video02 = Videos.est_28;
        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = Gifs.est_29;
        video03 = Videos.est_29;
        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = Gifs.est_33;
        video04 = Videos.est_33;
        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = Gifs.est_34;
        video05 = Videos.est_34;
        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = Gifs.est_35;
        video06 = Videos.est_35;
        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = Gifs.est_36;
        video07 = Videos.est_36;
        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = Gifs.est_37;
        video08 = Videos.est_37;
        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = Gifs.est_38;
        video09 = Videos.est_38;
        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = Gifs.est_43;
        video10 = Videos.est_43;
        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = Gifs.est_44;
        video11 = Videos.est_44;
        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = Gifs.est_56;
        video12 = Videos.est_56;
        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = Gifs.est_57;
        video13 = Videos.est_57;
        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;
        // Slot 15 uses the same resources as slot 1 (est_07), so the list starts and ends with the
        // same stretch.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = Gifs.est_07;
        video15 = Videos.est_07;

        //NOMBRE EJERCICIOS
        TextView tv01 = findViewById(R.id.text01);
        tv01.setText(ejercicio01);
        TextView tv02 = findViewById(R.id.text02);
        tv02.setText(ejercicio02);
        TextView tv03 = findViewById(R.id.text03);
        tv03.setText(ejercicio03);
        TextView tv04 = findViewById(R.id.text04);
        tv04.setText(ejercicio04);
        TextView tv05 = findViewById(R.id.text05);
        tv05.setText(ejercicio05);
        TextView tv06 = findViewById(R.id.text06);
        tv06.setText(ejercicio06);
        TextView tv07 = findViewById(R.id.text07);
        tv07.setText(ejercicio07);
        TextView tv08 = findViewById(R.id.text08);
        tv08.setText(ejercicio08);
        TextView tv09 = findViewById(R.id.text09);
        tv09.setText(ejercicio09);
        TextView tv10 = findViewById(R.id.text10);
        tv10.setText(ejercicio10);
        TextView tv11 = findViewById(R.id.text11);
        tv11.setText(ejercicio11);
        TextView tv12 = findViewById(R.id.text12);
        tv12.setText(ejercicio12);
        TextView tv13 = findViewById(R.id.text13);
        tv13.setText(ejercicio13);
        TextView tv14 = findViewById(R.id.text14);
        tv14.setText(ejercicio14);
        TextView tv15 = findViewById(R.id.text15);
        tv15.setText(ejercicio15);

        // The local GifImageView variables shadow the static gif fields. The class-qualified
        // Dia20.gifNN is therefore needed to load the reference string rather than the view.
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // cleared when the activity is destroyed.
        Glide.with(this).load(Dia20.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia20.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia20.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia20.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia20.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia20.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia20.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia20.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia20.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia20.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia20.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia20.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia20.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia20.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia20.gif15).into(gif15);

        // Every row shows the same series time; no exercise has its own duration.
        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(timeSerie);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

       //ONCLICK EJERCICIOS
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
        // Opening an exercise's details sets both flags, so a running countdown cancels on its
        // next tick. Because isPaused is already true at onStop, the countdown does not resume on
        // return; pressing start continues it from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras titulo, desc, gif and video are filled from the static fields as they
                // stand at click time.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", Dia20.gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", Dia20.gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", Dia20.gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", Dia20.gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", Dia20.gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", Dia20.gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", Dia20.gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", Dia20.gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", Dia20.gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", Dia20.gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", Dia20.gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", Dia20.gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", Dia20.gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", Dia20.gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                // Slot 15 sends the same data as slot 1.
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", Dia20.gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });
        
        
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it shrinks toward the opposite end as progress falls
        // from about 100 toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, timer2 shows the start prompt; onTick blanks it.
        textView2.setText(R.string.start);
        // A single speech instance, created before any listener can speak; start(), the pause
        // button and onFinish all queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, which cancels the countdown and opens Plan2Est.
        buttonClose.setOnClickListener(v -> onBackPressed());
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(v -> new DialogMenu(this));
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Settings only sets isPaused. The countdown stops on its next tick, and onStop then does
        // not arm resumeOnStart, so it stays paused after return.
        buttonEditar.setOnClickListener(v -> {
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });
        // Assigned after the listeners are set but still inside onCreate, so it exists before any
        // click or timer callback reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown; dismissing it does not restart it.
        buttonInfo.setOnClickListener(v -> {
            isPaused = true;
            new DialogInfo(Dia20.this);
        });
        ImageView buttonRestart = findViewById(R.id.continuar);
        // Start also acts as resume: start() builds a new timer from timeRemaining, not from ten
        // seconds.
        buttonRestart.setOnClickListener(v -> start());

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(v -> {
            // When "voz" was never saved it counts as true, so speech is on unless the setting was
            // turned off.
            if (sharedPref.getBoolean("voz", true)) {
                String voice = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(voice);
            }
            // Only the flag is set here. The timer cancels itself on its next tick, about 100 ms
            // later at most, and that tick does not update timeRemaining.
            isPaused = true;
        });

        // onNewIntent is not overridden in this class, so the launch intent goes to the superclass
        // handler.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags and starts a new timer for timeRemaining with a 100 ms tick. Each tick
     * shows whole seconds and sets progress in tenths of a second; at 7350 ms the text is 7 and
     * the progress 73. The start announcement is queued after the timer has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself here rather than in the button handlers, so timeRemaining
                // keeps the previous tick's value for the next start().
                if (!isPaused && !isCanceled) {
                   // Integer division truncates, so 999 ms shows 0 and 9950 ms shows 9.
                   textView.setText(String.valueOf(millisUntilFinished / 1000));
                   textView2.setText("");
                   int progress = (int) (millisUntilFinished / 100);
                   progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {


                // When "pito" was never saved it counts as true, so the whistle plays unless it
                // was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine opens.
                    String voice = ejercicio01;
                    ttsManager.initQueue(voice);
                }

                progressBar.setProgress(0);
                Intent i = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(i);
                // Zero animation IDs turn off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity along with those below it in the task that
                // share its affinity, so going back from ActivityFrags does not return to this
                // preview.
                finishAffinity();
            }
        };
        countDownTimer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.start2);
            ttsManager.initQueue(voice);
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
        // Both the flag and the cancel stop the timer; start() clears the flag again when onStart
        // resumes.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Set before finish() so that a running timer cancels on its next tick and cannot reach
        // onFinish and open the routine after leaving.
        isCanceled = true;
        finish();
        // Back always lands on Plan2Est, whatever activity sat below this screen.
        Intent i = new Intent(this, Plan2Est.class);
        startActivity(i);
    }

    /**
     * Builds and shows an untitled dialog with the plan, routine, description, series and rest
     * times and coach text, all read from the static fields set by onCreate. Calling the
     * constructor is enough, because it shows the dialog itself.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own background. Full
            // width with bottom gravity places the dialog along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies to
            // the opening animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView midia = dialog.findViewById(R.id.textDia);
            midia.setText(nDia);
            TextView mitituloPlanes = dialog.findViewById(R.id.textPlanes);
            mitituloPlanes.setText(textPlanes);
            TextView mititulo = dialog.findViewById(R.id.textRutina);
            mititulo.setText(textRutina);
            TextView minombre = dialog.findViewById(R.id.textDesc);
            minombre.setText(textDesc);
            TextView tiempo = dialog.findViewById(R.id.textTimeEx);
            // Shows the raw strings 30 and 15, the same values the exercise rows display.
            tiempo.setText(timeSerie);
            TextView tiempodescanso = dialog.findViewById(R.id.textTimeRest);
            tiempodescanso.setText(timePause);
            TextView txtcoach = dialog.findViewById(R.id.textCoach);
            txtcoach.setText(textCoach);
            Button btnok = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the countdown paused by the info button stays paused.
            btnok.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }
}
