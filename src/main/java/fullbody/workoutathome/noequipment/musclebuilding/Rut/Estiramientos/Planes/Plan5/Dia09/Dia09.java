/*
 * Shows day 9 of a stretching plan as a list of 15 exercises and runs a get-ready countdown that
 * opens the guided routine when it ends. onCreate writes each exercise's name, description, GIF
 * and video into public static fields, then fills the rows, text views and GIFs from them. Tapping
 * a row opens a detail screen for that exercise. The play, pause, info and settings buttons all
 * steer one countdown through the shared isPaused and isCanceled flags and the saved
 * timeRemaining. onStop and onStart pause and resume that countdown when the screen is left and
 * shown again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown state lives in instance fields, but the routine data is static, so each onCreate
 * overwrites it for every reader of these fields.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, before any button can queue speech through it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Tells the running timer to stop on its next tick. Pause, info, settings, onStop and every
     * row tap set it, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Checked by the timer the same way as isPaused. Row taps and the back action set it, and
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new timer on every start() call. It stays null until play is first pressed,
     * which onStop checks before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running at that moment. onStart reads it to restart
     * the countdown and then clears it, so the restart happens once.
     */
    private boolean resumeOnStart = false;
    private SharedPreferences sharedPref;
    /**
     * Length of the countdown in milliseconds, 10 s at first. Each live tick overwrites it, so a
     * restart after a pause continues from the last value shown, not from 10 s.
     */
    private long timeRemaining = 10000;

    /**
     * The 15 numbered slots each line up with a row in the layout. Slot n feeds text n, gif n,
     * secs n and layoutEjer n. They are null until onCreate has run.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String video01, video02, video03, video04, video05;
    /**
     * Seconds kept as Strings because they go straight into setText. An int would be taken as a
     * string resource id. These are only displayed here. The countdown length comes from
     * timeRemaining.
     */
    public static String timeSerie, timePause;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String video06, video07, video08, video09, video10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gif11, gif12, gif13, gif14, gif15;
    public static String video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text, so setText(int) looks them up in the app's strings.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Kept as a String so setText shows the digits "9" as text rather than looking them up as a
     * resource id.
     */
    public static String nDia;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Locked to portrait, so the activity is not rebuilt on rotation while a countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // The day label and the plan text resources are set before the views below read them, and
        // DialogInfo reads them again later.
        nDia = ("9");
        textDia = (R.string.dia9);
        textRutina = (R.string.est_warm_09);
        textCoach = (R.string.est_plans_05_desc);
        textDesc = (R.string.Desc_estiramientob);
        textPlanes = (R.string.est_plans_05);


        // Header image for the plan, also kept in a static field.
        imagenFondo = R.drawable.est_plans_05;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
            titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
            desc.setText(textDesc);
        TextView textDias = findViewById(R.id.textDia);
            textDias.setText(nDia);


        //este primer valor marca el tiempo que tendrá el ejercicio
        timeSerie = "20";
        //este segundo valor el tiempo de pausa entre series o ejercicios
        timePause = ("15");

        // Slot order is the order shown on screen. Slot 1 also matters later, because onFinish
        // speaks ejercicio01 as the first exercise. All 15 slots must be filled before the rows
        // below read them.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = Gifs.est_72;
        video02 = Videos.est_72;
        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = Gifs.est_71;
        video03 = Videos.est_71;
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = Gifs.est_29;
        video09 = Videos.est_29;
        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = Gifs.est_28;
        video10 = Videos.est_28;
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = Gifs.est_22;
        video13 = Videos.est_22;
        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = Gifs.est_09;
        video14 = Videos.est_09;
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = Gifs.est_08;
        video15 = Videos.est_08;

        // Each name goes into the row with the same number. A slot left null here would show an
        // empty row title.
        TextView text1 = findViewById(R.id.text01);
        text1.setText(ejercicio01);
        TextView text2 = findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = findViewById(R.id.text08);
        text8.setText(ejercicio08);
        TextView text9 = findViewById(R.id.text09);
        text9.setText(ejercicio09);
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

        // Glide loads each GIF reference from Gifs into the view with the same number. Loads are
        // tied to this activity, so Glide can drop them once the activity ends.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same per-exercise duration from timeSerie.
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
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        // Whole-row containers. Each row gets its own click handler below.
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


        // Each of the 15 row handlers follows one pattern. It stops any running countdown, then
        // opens DetailActCls with the four extras of that slot.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before leaving, so onStop sees no live countdown and does not
                // set resumeOnStart. The user has to press play again after coming back.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        // Same pattern as row 1, using the slot 2 fields.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);

            }
        });
        // Same pattern, slot 3.
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);

            }
        });
        // Same pattern, slot 4.
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        // Same pattern, slot 5.
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        // Same pattern, slot 6.
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        // Same pattern, slot 7.
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        // Same pattern, slot 8.
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        // Same pattern, slot 9.
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        // Same pattern, slot 10.
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        // Same pattern, slot 11.
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        // Same pattern, slot 12.
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        // Same pattern, slot 13.
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        // Same pattern, slot 14.
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Same pattern, slot 15, the last row.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(
                        getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the bar's fill is drawn from the opposite end. Lower progress
        // values then shrink toward the other side.
        progressBar.setRotation(180);

        // The timer view shows whole seconds left. timer2 holds the start prompt until the first
        // live tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Goes through onBackPressed, so the close button and the system back key take the same
        // route to Plan5Est.
        ImageView atras = findViewById(R.id.buttonClose);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog object is not kept. The DialogMenu constructor is expected to show
                // itself.
                new DialogMenu(Dia09.this);
            }
        });

        ImageView Editar = findViewById(R.id.buttonEditar);
        Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. A running countdown stops on its next tick, and onStop
                // then finds it paused and does not schedule a resume.
                isPaused = true;
                Intent settingsActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsActivity);
            }
        });

        // Assigned after several listeners are registered. That is fine because they read
        // sharedPref only when clicked, after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia09.this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses before showing the sheet. Closing the sheet does not resume, so play must
                // be pressed again.
                isPaused = true;
                new Dia09.DialogInfo(Dia09.this);

            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a countdown from the current timeRemaining: 10 s on the first press, or
                // the saved value after a pause.
                start();
            }
        });



        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speech is on unless the "voz" preference is set to false. A missing key counts
                // as on.
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Does not touch the timer directly. The next tick, within about 100 ms, sees the
                // flag and cancels.
                isPaused = true;

            }
        });

        // onNewIntent is not overridden here, so passing the launch intent runs only the inherited
        // handling.
        onNewIntent(getIntent());

    }//final del onCreate

    /**
     * Starts a new timer from the saved remaining time and announces the start. Pause or cancel
     * requests are picked up inside the tick callback.
     */
    private void start() {


        // Both flags are cleared first. Otherwise the new timer's first tick would see a stale
        // flag and cancel itself at once.
        isPaused = false;
        isCanceled = false;
        // Read once here, so later ticks change timeRemaining without changing this timer's
        // length.
        long totalTime = timeRemaining;

        // Ticks every 100 ms, which is the pause latency and the step size of the progress bar.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or cancelling is handled here rather than by cancelling the timer through
                // its field. The next tick after either flag is set cancels the timer, and the last
                // saved timeRemaining is kept for resuming.
                if (!isPaused && !isCanceled) {

                    // Integer division rounds down. For example, 9,950 ms left shows 9, and the
                    // last second shows 0.
                    long segundos = millisUntilFinished / 1000L;
                    textView.setText(String.valueOf(segundos));
                    textView2.setText("");
                    // One progress unit per 100 ms. For example, 10,000 ms gives 100 and 4,250 ms
                    // gives 42.
                    int progresoActual = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progresoActual);

                    // Saved only on live ticks, so after a pause it holds the last value shown,
                    // which start() resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer instance from inside its own callback. The timeRemaining
                    // from the previous tick is kept.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is on by default: a missing "pito" key counts as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                } // FIN DEL SONIDO POR FINALIZAR

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise in the list as the routine opens.
                    String audio01 = ejercicio01;
                    ttsManager.initQueue(audio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags takes over the routine. The reset progress bar and the sounds
                // happen before this screen goes away.
                Intent openMainActivity = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(openMainActivity);
                overridePendingTransition(0, 0); // Desactivar animaciones de inicio y fin
                // Ends this activity and the ones below it in the task that share its affinity, so
                // back from the routine does not return to this list.
                finishAffinity(); // Finalizar todas las actividades anteriores
            }
        }.start();

        // Queued after the timer has started, so the spoken prompt overlaps the first ticks rather
        // than delaying them.
        if (sharedPref.getBoolean("voz",true)){
            String textVoz = getString(R.string.start2);
            ttsManager.initQueue(textVoz);
        }

    } //fin del START



    /**
     * Pairs with onStop. It runs on every return to the foreground, but restarts only when onStop
     * recorded a live countdown.
     */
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
        // Forced here even when nothing was running, so any later tick of an old timer cancels
        // itself.
        isPaused = true;
        // Null until play has been pressed once. Cancelling here stops the timer at once rather
        // than waiting for the next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass. It sets the cancel flag, closes this screen and opens the
     * Plan5Est list explicitly.
     */
    @Override
    public void onBackPressed() {
        // Flagged before finishing, so any tick still pending cancels instead of updating views
        // that are being torn down.
        isCanceled = true;
        this.finish();
        Intent intent = new Intent(this, Plan5Est.class);
        this.startActivity(intent);
    }


    /**
     * Inner class, so it can read the outer activity's static and instance data, such as nDia and
     * timeSerie. It builds and shows the sheet entirely in its constructor.
     */
    public class DialogInfo {

        /**
         * Takes a Context for the Dialog. The callers pass the activity itself, which a dialog
         * window needs.
         */
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);

            // The title feature must be dropped before setContentView, or the call has no effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //QUITAR LA CABECERA PREDETERMINADA A LA VENTANA FLOTANTE
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            Window window = dialog.getWindow();
            // Full width and only as tall as its content, anchored to the bottom below, so it
            // reads as a bottom sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Sets the open and close animation on the window's attribute object using the
            // DialogAnimation style.
            wlp.windowAnimations = R.style.DialogAnimation;

            window.setGravity(Gravity.BOTTOM);

            // The local views shadow the outer fields' names, so the outer values are read through
            // Dia09 to avoid ambiguity.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia09.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia09.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia09.textDesc);

            // Shows the exercise and rest durations as set in onCreate: "20" and "15".
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia09.textCoach);

            // OK only dismisses the sheet. It does not restart the countdown paused when the sheet
            // opened.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown at once, so constructing a DialogInfo is all a caller needs to do.
            dialog.show();
        }
    }




}
