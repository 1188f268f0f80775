/*
 * Shows day 6 of a stretching plan as a list of fifteen exercises, and runs a short countdown
 * before the routine itself opens. onCreate writes the day's texts and each slot's title,
 * description, GIF and video into public static fields, fills the layout from them, and makes each
 * row open DetailActCls with that slot's values. The continue button calls start(), which counts
 * down from timeRemaining. When the countdown ends it may play a whistle and speak the first
 * exercise, depending on preferences, then opens ActivityFrags and calls finishAffinity. Stopping
 * goes through the shared isPaused and isCanceled flags, which every tick checks before cancelling
 * itself, while timeRemaining keeps the milliseconds left for the next start(); onStop and onStart
 * pause and resume a countdown that was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Routine data lives in public static fields, so the inner DialogInfo and the anonymous listeners
 * read whatever onCreate last stored; each new onCreate overwrites those fields.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * Day number as plain text, shown unchanged in the header and in the info dialog.
     */
    public static String nDia;

    public static int textDia;

    /**
     * These hold string resource ids, not text; setText with an int looks the resource up when it
     * is shown.
     */
    public static int textRutina, textCoach, textDesc;

    public static int textPlanes;

    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * Durations in seconds, kept as text because they only label views; the countdown length comes
     * from timeRemaining, not from these.
     */
    public static String timeSerie, timePause, ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03;
    public static String ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06;
    public static String ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09, ejercicio10, desc10;
    public static String ejercicio11, desc11, ejercicio12, desc12, ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;

    /**
     * Slot N here lines up with ejercicioN and descN; the GIF value is the model Glide loads, and
     * both the GIF and the video value travel as extras to DetailActCls.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; every spoken cue in this screen goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onStop; the running
     * countdown checks it on each tick and cancels itself, so setting it stops the timer on its
     * next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when a detail screen opens or the user goes back; start() clears
     * both flags.
     */
    private boolean isCanceled = false;
    /**
     * A new timer is built on every start(); this stays null until continue is first pressed,
     * which onStop checks before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only after onStop interrupted a countdown that was still running; it tells onStart to
     * call start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, 10000 at first; each live tick overwrites it, so a paused
     * countdown restarts from the last value shown instead of from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences; read for the "voz" flag (spoken cues) and the "pito" flag (whistle),
     * and both count as true when absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not switch to another layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_clase_est_planes);

//-->> CONFIGURACION: -------------------------------------------------------------

        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.musculo_12;
        textCoach = R.string.est_flexibility;

        textDesc = R.string.Desc_estiramientoa;

        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // The header views are filled from the static fields assigned just above, so those
        // assignments have to come first.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia1 = findViewById(R.id.textDia);
        textDia1.setText(nDia);

        // Shown next to each exercise and in the info dialog; changing them does not change how
        // long the countdown runs.
        timeSerie = "30"; // En segundos
        timePause = "15"; // En segundos

        // Para Enlazar Layout de DetailActCls (ver al final):
        ejercicio01 = getResources().getString(R.string.est_01);
        // Each slot takes its title and description from string resources and its GIF and video
        // from the matching Gifs and Videos constants.
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        // Slot numbers are screen positions, not resource numbers: slot 03 holds est_08, slot 04
        // est_09, slots 05 and 06 hold est_12 and est_13, and slots 07 to 15 hold est_15 to
        // est_23.
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;

        // Textos ejercicios  ------------------------------------------
        TextView text01 = findViewById(R.id.text01);
        // Row texts text01 to text15 show the titles in slot order, matching the layoutEjer rows
        // and GIF views with the same number.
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

        // GIFs ejercicios  ----------------------------------------------
        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending requests are
        // dropped when it is destroyed.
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

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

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

        // Segundos ejercicios:
        TextView secs1 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie value, 30, because the day uses one duration
        // for every stretch.
        secs1.setText(timeSerie);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);

        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(timeSerie);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);

        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(timeSerie);

        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(timeSerie);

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

//-->> ...............................................ENLACE GIF-VIDEO-DESC:

        // Enlace con DetailActCls:
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // One tappable row per slot; the listener set on each below opens the detail screen for
        // that slot only.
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

        // A row tap sets both flags, so a running countdown cancels on its next tick before the
        // detail screen covers this one. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false, and on return the countdown waits for continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" carry the slot's values; the
                // receiving screen has to read the same keys.
                next.putExtra("titulo", ejercicio01);
                next.putExtra("desc", desc01);
                next.putExtra("gif", gif01);
                next.putExtra("video", video01);
                startActivity(next);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio02);
                next.putExtra("desc", desc02);
                next.putExtra("gif", gif02);
                next.putExtra("video", video02);
                startActivity(next);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio03);
                next.putExtra("desc", desc03);
                next.putExtra("gif", gif03);
                next.putExtra("video", video03);
                startActivity(next);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio04);
                next.putExtra("desc", desc04);
                next.putExtra("gif", gif04);
                next.putExtra("video", video04);
                startActivity(next);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio05);
                next.putExtra("desc", desc05);
                next.putExtra("gif", gif05);
                next.putExtra("video", video05);
                startActivity(next);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio06);
                next.putExtra("desc", desc06);
                next.putExtra("gif", gif06);
                next.putExtra("video", video06);
                startActivity(next);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio07);
                next.putExtra("desc", desc07);
                next.putExtra("gif", gif07);
                next.putExtra("video", video07);
                startActivity(next);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio08);
                next.putExtra("desc", desc08);
                next.putExtra("gif", gif08);
                next.putExtra("video", video08);
                startActivity(next);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio09);
                next.putExtra("desc", desc09);
                next.putExtra("gif", gif09);
                next.putExtra("video", video09);
                startActivity(next);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio10);
                next.putExtra("desc", desc10);
                next.putExtra("gif", gif10);
                next.putExtra("video", video10);
                startActivity(next);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio11);
                next.putExtra("desc", desc11);
                next.putExtra("gif", gif11);
                next.putExtra("video", video11);
                startActivity(next);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio12);
                next.putExtra("desc", desc12);
                next.putExtra("gif", gif12);
                next.putExtra("video", video12);
                startActivity(next);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio13);
                next.putExtra("desc", desc13);
                next.putExtra("gif", gif13);
                next.putExtra("video", video13);
                startActivity(next);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio14);
                next.putExtra("desc", desc14);
                next.putExtra("gif", gif14);
                next.putExtra("video", video14);
                startActivity(next);
            }
        });

        // Same pattern as the first row, for the last slot, est_23.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent next = new Intent(getApplicationContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicio15);
                next.putExtra("desc", desc15);
                next.putExtra("gif", gif15);
                next.putExtra("video", video15);
                startActivity(next);
            }
        });

//-->> FIN CONFIGURACION  --------------------------------------------------------

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills and drains from the end opposite its default
        // direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick clears it.
        textView2.setText(R.string.start);

        // Initialised once here and reused by the pause cue, the start cue and the announcement
        // when the countdown ends.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close takes the same path as the back key: cancel, finish, then open Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the info and settings buttons, this leaves isPaused alone, so a running
                // countdown keeps going behind the menu.
                new DialogMenu(Dia06.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses only; isCanceled stays false. When the settings screen covers this one,
                // onStop finds isPaused already true and leaves resumeOnStart false, so nothing
                // restarts on return until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered but before any of them can fire, because
        // clicks are only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Pauses first, then builds and shows the dialog; dismissing it does not resume
                // the countdown.
                new DialogInfo(Dia06.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Also resumes after a pause, because start() continues from the value kept in
                // timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cue is spoken only when "voz" is true or unset; the flag set below makes the
                // timer cancel on its next tick, leaving the last number on screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Its constructor builds and shows the dialog at once, so creating an instance is the whole
     * call. It reads the activity's static fields, so it shows the values onCreate stored.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features have to be requested before setContentView, so this line must stay
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show; the window
            // then spans the full width, wraps its height, sits at the bottom and uses
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);

            TextView plan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, while nDia,
            // timeSerie and timePause are plain strings, so setText takes both forms here.
            plan.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView exercise = dialog.findViewById(R.id.textTimeEx);
            exercise.setText(timeSerie);

            TextView descanso = dialog.findViewById(R.id.textTimeRest);
            descanso.setText(timePause);

            TextView mission = dialog.findViewById(R.id.textCoach);
            mission.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the dialog leaves isPaused true, so the countdown goes on only
                    // through continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown from timeRemaining and builds a new timer on each call.
     * Example: the first press runs 10000 ms; if pause is pressed after a tick that left 6200 ms,
     * timeRemaining is 6200 and the next call counts from there.
     */
    private void start() {

        // Both flags are cleared before the timer is built; otherwise its first tick would see a
        // stale flag and cancel it at once.
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so a tick at 9950 ms shows 9 and one at
                    // 6200 ms shows 6.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second: 10000 ms gives 100 and 6200 ms gives 62, so the bar
                    // drops by about one step for each 100 ms tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause the last shown value is where the
                    // next start() begins.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops the timer from inside its own tick once either flag is set;
                    // timeRemaining keeps the last live value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays when "pito" is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 01, the first exercise of the routine, as the next screen
                    // opens.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // Opens ActivityFrags with no transition animation; finishAffinity then closes
                // this activity and those below it in the task that share its affinity, so back
                // cannot return here.
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken on every call, including the automatic restart from onStart after the screen was
        // left.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so one interrupted countdown leads to exactly one automatic
            // restart.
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
            // Example: the countdown is at 7 s and the user presses Home; this flag is set, the
            // timer below is cancelled with timeRemaining near 7000, and onStart restarts from
            // there. If pause had been pressed first, isPaused is already true and nothing
            // resumes.
            resumeOnStart = true;
        }
        // Set in every case, so the flags match a stopped timer even if the countdown was not
        // running.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels right away instead of waiting for a tick to notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Set before finishing, so any tick that still arrives cancels the timer instead of
        // updating views.
        isCanceled = true;
        finish();
        // Plan1Est is started as a new activity after this one finishes, rather than reached
        // through the back stack.
        startActivity(new Intent(Dia06.this, Plan1Est.class));
    }
}
