/*
 * Shows one day of a stretching plan as a list of fifteen exercises, each with a name, an
 * animation and a seconds label, and runs a countdown that opens the guided routine when it
 * reaches zero. onCreate fills the public static fields with the day's labels and each exercise's
 * name, description, gif and video, binds them to the rows, and wires the buttons. The continue
 * button calls start(), which builds a countdown from timeRemaining. The pause, info and settings
 * buttons, the exercise rows, back and onStop set isPaused or isCanceled, and the next tick reads
 * these flags to cancel the timer while keeping the time left. onStop and onStart together pause
 * and then resume a countdown that was running when the screen was hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia25 extends AppCompatActivity {
    /**
     * Day number as text, shown both in the header and in the info dialog; like every static here
     * it is overwritten each time onCreate runs and outlives this instance.
     */
    public static String nDia;
    /**
     * Resource ids, not text: each is passed to the setText(int) or setImageResource overload,
     * which looks the resource up.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Display strings in seconds; nothing in this class parses them, and the countdown length
     * comes from timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Gifs constants for the fifteen slots, loaded into the row images by Glide and handed to the
     * detail screen as the "gif" extra.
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
     * Localized exercise names; slot 01 is also spoken when the countdown finishes.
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
     * Localized descriptions, used only as the "desc" extra for the detail screen.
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
     * Videos constants, used only as the "video" extra for the detail screen.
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
     * Rotated 180 degrees in onCreate and updated from onTick with the time left in tenths of a
     * second.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left while ticking; textView2 holds the start prompt until the first
     * live tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any button can queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, settings, info and onStop; cleared only by start(). Any tick that sees it true
     * cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back; it stops a tick the same way isPaused does, and
     * start() clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), which is why onStop checks it before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 ms (10 s). Each live tick overwrites it, so a later
     * start() resumes from the last stored value instead of restarting.
     */
    private long timeRemaining = 10000;
    /**
     * Read for the "voz" (speech) and "pito" (whistle) switches; both default to true when the key
     * is absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation cannot recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-specific values; the rest of onCreate reads them only through these statics.
        nDia = ("25");
        textDia = R.string.dia25;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        // Background drawable for the header image, applied just below.
        imagenFondo = R.drawable.est_plans_04;

        ImageView imageMain = findViewById(R.id.image);
        imageMain.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDi = findViewById(R.id.textDia);
        textDi.setText(nDia);

        // Every row shows the same 30 s label; timePause appears only in the info dialog.
        timeSerie = "30";
        timePause = "15";

        //ejercicio01
        ejercicio01 = (getResources().getString(R.string.est_03));
        // Slot numbers and resource keys differ: slot 04 uses est_07 and slot 15 uses est_40. The
        // on-screen order follows the slots, and each slot takes its name, description, gif and
        // video from a single est_ key.
        desc01 = (getResources().getString(R.string.Desc_est_03));
        gif01 = (Gifs.est_03);
        video01 = (Videos.est_03);

        //ejercicio02
        ejercicio02 = (getResources().getString(R.string.est_04));
        desc02 = (getResources().getString(R.string.Desc_est_04));
        gif02 = (Gifs.est_04);
        video02 = (Videos.est_04);

        //ejercicio03
        ejercicio03 = (getResources().getString(R.string.est_05));
        desc03 = (getResources().getString(R.string.Desc_est_05));
        gif03 = (Gifs.est_05);
        video03 = (Videos.est_05);

        //ejercicio04
        ejercicio04 = (getResources().getString(R.string.est_07));
        desc04 = (getResources().getString(R.string.Desc_est_07));
        gif04 = (Gifs.est_07);
        video04 = (Videos.est_07);

        //ejercicio05
        ejercicio05 = (getResources().getString(R.string.est_14));
        desc05 = (getResources().getString(R.string.Desc_est_14));
        gif05 = (Gifs.est_14);
        video05 = (Videos.est_14);

        //ejercicio06
        ejercicio06 = (getResources().getString(R.string.est_28));
        desc06 = (getResources().getString(R.string.Desc_est_28));
        gif06 = (Gifs.est_28);
        video06 = (Videos.est_28);

        //ejercicio07
        ejercicio07 = (getResources().getString(R.string.est_29));
        desc07 = (getResources().getString(R.string.Desc_est_29));
        gif07 = (Gifs.est_29);
        video07 = (Videos.est_29);

        //ejercicio08
        ejercicio08 = (getResources().getString(R.string.est_30));
        desc08 = (getResources().getString(R.string.Desc_est_30));
        gif08 = (Gifs.est_30);
        video08 = (Videos.est_30);

        //ejercicio09
        ejercicio09 = (getResources().getString(R.string.est_33));
        desc09 = (getResources().getString(R.string.Desc_est_33));
        gif09 = (Gifs.est_33);
        video09 = (Videos.est_33);

        //ejercicio10
        ejercicio10 = (getResources().getString(R.string.est_34));
        desc10 = (getResources().getString(R.string.Desc_est_34));
        gif10 = (Gifs.est_34);
        video10 = (Videos.est_34);

        //ejercicio11
        ejercicio11 = (getResources().getString(R.string.est_35));
        desc11 = (getResources().getString(R.string.Desc_est_35));
        gif11 = (Gifs.est_35);
        video11 = (Videos.est_35);

        //ejercicio12
        ejercicio12 = (getResources().getString(R.string.est_36));
        desc12 = (getResources().getString(R.string.Desc_est_36));
        gif12 = (Gifs.est_36);
        video12 = (Videos.est_36);

        //ejercicio13
        ejercicio13 = (getResources().getString(R.string.est_37));
        desc13 = (getResources().getString(R.string.Desc_est_37));
        gif13 = (Gifs.est_37);
        video13 = (Videos.est_37);

        //ejercicio14
        ejercicio14 = (getResources().getString(R.string.est_38));
        desc14 = (getResources().getString(R.string.Desc_est_38));
        gif14 = (Gifs.est_38);
        video14 = (Videos.est_38);

        //ejercicio15
        ejercicio15 = (getResources().getString(R.string.est_40));
        desc15 = (getResources().getString(R.string.Desc_est_40));
        gif15 = (Gifs.est_40);
        video15 = (Videos.est_40);


        // Row n's name view receives the slot n name, so the layout ids text01 to text15 must line
        // up with the slots.
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(ejercicio01);
        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);


        // Glide loads each gif string into its row image asynchronously and ties the request to
        // this activity's lifecycle.
        GifImageView image01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(image01);
        GifImageView image02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(image02);
        GifImageView image03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(image03);
        GifImageView image04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(image04);
        GifImageView image05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(image05);
        GifImageView image06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(image06);
        GifImageView image07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(image07);
        GifImageView image08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(image08);
        GifImageView image09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(image09);
        GifImageView image10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(image10);
        GifImageView image11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(image11);
        GifImageView image12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(image12);
        GifImageView image13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(image13);
        GifImageView image14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(image14);
        GifImageView image15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(image15);


        // Every seconds label gets the same timeSerie text.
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


        //ejercicios clickable
        LinearLayout layEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layEjer15 = findViewById(R.id.layoutEjer15);

        // Each of the fifteen row listeners follows one pattern: it stops any running countdown
        // through both flags, then opens DetailActCls with that slot's "titulo", "desc", "gif" and
        // "video" extras. Because isPaused is already true when onStop runs, returning from the
        // detail screen does not resume the countdown; the user has to press continue.
        layEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        layEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        //boton inicio (la rutina se inicia una vez se toca el boton)
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar fills, so it drains the
        // other way as the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // TTS must be initialised here, before the pause, start or finish paths queue any text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //boton close
        ImageView buttonClos = findViewById(R.id.buttonClose);
        buttonClos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also cancels the countdown and opens
                // Plan4Est.
                onBackPressed();
            }
        });

        //boton DialogMenu change
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept; constructing it is the only thing this button does.
                new DialogMenu(Dia25.this);
            }
        });

        //boton configuracion
        ImageView buttonConfig = findViewById(R.id.buttonEditar);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means the next tick cancels the timer. Because isPaused is true
                // when onStop runs, the countdown stays paused after returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //se muestra/emite sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia25.this);

        // Pauses a running countdown before showing the dialog. Dismissing the dialog does not
        // restart it; the user has to press continue.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new Dia25.DialogInfo(Dia25.this);
            }
        });

        // The only control that starts or resumes the countdown, from whatever timeRemaining
        // holds.
        ImageView boton = findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        //boton pausa (se pausa el ejercicio y se anuncia por voz)
        ImageView buttonPause = findViewById(R.id.pausa);
        // The spoken notice is queued only when "voz" is on or unset. The flag stops the timer at
        // its next tick, and the time left is kept for the next start().
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and starts a new countdown from timeRemaining. The first run covers
     * 10000 ms; after a pause it resumes from the last value stored by a tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        //se reanuda desde el tiempo restante anterior
        long millisInFuture = timeRemaining;
        // onTick receives the milliseconds left. That value feeds the seconds text and the
        // progress bar and is saved back into timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //se pausa/resume el Timer
                if (isPaused || isCanceled) {
                    // Cancels from inside its own tick. timeRemaining keeps the value from the
                    // previous live tick, so a resume loses at most one tick's worth of time.
                    cancel();
                } else {
                    // Integer division truncates, so 7350 ms shows "7" and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100 and 7350 ms gives 73.
                    progressBar.setProgress((int) (millisUntilFinished / 100)); // Actualiza el progress bar con el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, which is the one the routine opens
                    // with.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0); // Actualizar el progress bar al estado final
                // Opens the routine screen with no transition animation.
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intent);
                Dia25.this.overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so back from the routine does not land here.
                finishAffinity();

            }
        }.start();

        // The "start" phrase is queued right after the timer starts, on every press of continue,
        // including resumes.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    //Back btn
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onStart() {
        // onStart also runs on first launch, but resumeOnStart is false then, so nothing starts
        // until continue is pressed.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one stop/start cycle resumes only once.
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
        // Setting the flag and cancelling directly together stop the timer even if no further tick
        // arrives. timeRemaining keeps the last ticked value for the resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops any pending tick; the activity then closes and Plan4Est is opened in its
        // place, without the default back handling.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    //metodo DialogInfo
    public class DialogInfo {
        /**
         * Builds and shows a bottom-anchored, full-width sheet that lists the day, plan, routine,
         * description, exercise and rest seconds, and coach text. It is an inner class so it can
         * read the activity's statics.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, with height taken from the content; gravity BOTTOM then pins it
            // to the lower edge.
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Open and close animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //text en el cuadro dialog
            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown literally, while textPlanes, textRutina, textDesc and
            // textCoach are ints that setText resolves as string resources.
            textDia.setText(nDia);
            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            textPlanes2.setText(textPlanes);
            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows "30" for the exercise time and "15" for the rest time, exactly as set in
            // onCreate.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            //boton dialog ok
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. The countdown paused by the info button stays paused
            // until continue is pressed.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of construction, so every view is filled before the dialog appears.
            dialog.show();
        }
    }
}
