/*
 * Shows a stretching day's routine screen. onCreate writes the day's labels, fifteen exercise
 * names, descriptions, gif and video references and the 20 and 15 second timings into static
 * fields, renders them into the layout, and wires each row to a detail screen. A start button runs
 * a countdown whose remaining time lives in timeRemaining. Pause, info, settings and row taps only
 * raise isPaused or isCanceled, and the running timer sees this on its next 100 ms tick, cancels
 * itself and leaves timeRemaining for the next start to resume from. When the countdown ends it
 * plays a whistle and speaks the first exercise name, each behind its own preference, then opens
 * ActivityFrags and finishes this activity and those below it with the same affinity. onStop and
 * onStart pause and later restart a countdown that was running when the screen was left, and back
 * opens Plan5Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Per-instance fields hold the countdown state (flags, timer, timeRemaining), while the static
 * fields hold the routine data filled in by onCreate.
 */
public class Dia17 extends AppCompatActivity {
    /**
     * textView shows the whole seconds left, and textView2 shows the start prompt until the first
     * tick blanks it.
     */
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; every spoken cue goes through initQueue on this
     * instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Read for the "voz" and "pito" switches, both true when never saved. It is assigned in
     * onCreate after the listeners that read it are registered, which works because those
     * listeners only run on later clicks.
     */
    private SharedPreferences sharedPref;

    /**
     * The timer's onTick polls isPaused and isCanceled instead of being cancelled directly, and
     * either flag being true makes the next tick cancel it. The settings button sets only
     * isPaused, row taps set both, and back sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * A new instance replaces it on every start(). It stays null until the first start, which
     * onStop checks before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, 10 s at first. onTick overwrites it with what is left, so
     * it carries a paused countdown's position into the next start(), and nothing in this class
     * sets it back to 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Static, so one copy is shared by all instances and rewritten on each onCreate; DialogInfo
     * and the row listeners read these fields directly. The numbered groups line up, so
     * ejercicioNN, descNN, gifNN and videoNN all describe exercise NN.
     */
    public static String nDia, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, timeSerie, timePause, gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text, so the setText and setImageResource calls that take them
     * resolve them as resources.
     */
    public static int textDia, textRutina, textDesc, textCoach, textPlanes, imagenFondo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        /* PERSONALIZAR ACTIVIDAD */
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;

        textPlanes = R.string.est_plans_05; //Plan numero
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina); //Título
        ((TextView) findViewById(R.id.desc)).setText(textDesc); //Descripcion
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // TIEMPO EJERCICIOS //
        timeSerie = "20";
        // Seconds per exercise and per rest, kept as strings because this class only displays
        // them: timeSerie in every row's seconds label and in the info dialog, timePause only in
        // the dialog.
        timePause = "15";

        // EJERCICIOS Y GIFS
        ejercicio01 = getResources().getString(R.string.est_27); //Nombre ejercicio
        // Each exercise takes its name and description from string resources and its gif and video
        // from Gifs and Videos, using the same est_ key for all four so they stay matched.
        desc01 = getResources().getString(R.string.Desc_est_27); //Descripción
        gif01 = Gifs.est_27;  //Gif
        video01 = Videos.est_27; //Video

        ejercicio02 = getResources().getString(R.string.est_26); //Nombre ejercicio
        desc02 = getResources().getString(R.string.Desc_est_26); //Descripción
        gif02 = Gifs.est_26;  //Gif
        video02 = Videos.est_26; //Video

        ejercicio03 = getResources().getString(R.string.est_20); //Nombre ejercicio
        desc03 = getResources().getString(R.string.Desc_est_20); //Descripción
        gif03 = Gifs.est_20;  //Gif
        video03 = Videos.est_20; //Video

        ejercicio04 = getResources().getString(R.string.est_19); //Nombre ejercicio
        desc04 = getResources().getString(R.string.Desc_est_19); //Descripción
        gif04 = Gifs.est_19;  //Gif
        video04 = Videos.est_19; //Video

        ejercicio05 = getResources().getString(R.string.est_11); //Nombre ejercicio
        desc05 = getResources().getString(R.string.Desc_est_11); //Descripción
        gif05 = Gifs.est_11;  //Gif
        video05 = Videos.est_11; //Video

        ejercicio06 = getResources().getString(R.string.est_10); //Nombre ejercicio
        desc06 = getResources().getString(R.string.Desc_est_10); //Descripción
        gif06 = Gifs.est_10;  //Gif
        video06 = Videos.est_10; //Video

        ejercicio07 = getResources().getString(R.string.est_46); //Nombre ejercicio
        desc07 = getResources().getString(R.string.Desc_est_46); //Descripción
        gif07 = Gifs.est_46;  //Gif
        video07 = Videos.est_46; //Video

        ejercicio08 = getResources().getString(R.string.est_45); //Nombre ejercicio
        desc08 = getResources().getString(R.string.Desc_est_45); //Descripción
        gif08 = Gifs.est_45;  //Gif
        video08 = Videos.est_45; //Video

        ejercicio09 = getResources().getString(R.string.est_30); //Nombre ejercicio
        desc09 = getResources().getString(R.string.Desc_est_30); //Descripción
        gif09 = Gifs.est_30;  //Gif
        video09 = Videos.est_30; //Video

        // Entries 10 to 15 reuse the resources of entries 01 to 06 in the same order, so the list
        // runs through those six exercises a second time; changing one of a pair does not change
        // the other.
        ejercicio10 = getResources().getString(R.string.est_27); //Nombre ejercicio
        desc10 = getResources().getString(R.string.Desc_est_27); //Descripción
        gif10 = Gifs.est_27;  //Gif
        video10 = Videos.est_27; //Video

        ejercicio11 = getResources().getString(R.string.est_26); //Nombre ejercicio
        desc11 = getResources().getString(R.string.Desc_est_26); //Descripción
        gif11 = Gifs.est_26;  //Gif
        video11 = Videos.est_26; //Video

        ejercicio12 = getResources().getString(R.string.est_20); //Nombre ejercicio
        desc12 = getResources().getString(R.string.Desc_est_20); //Descripción
        gif12 = Gifs.est_20;  //Gif
        video12 = Videos.est_20; //Video

        ejercicio13 = getResources().getString(R.string.est_19); //Nombre ejercicio
        desc13 = getResources().getString(R.string.Desc_est_19); //Descripción
        gif13 = Gifs.est_19;  //Gif
        video13 = Videos.est_19; //Video

        ejercicio14 = getResources().getString(R.string.est_11); //Nombre ejercicio
        desc14 = getResources().getString(R.string.Desc_est_11); //Descripción
        gif14 = Gifs.est_11;  //Gif
        video14 = Videos.est_11; //Video

        ejercicio15 = getResources().getString(R.string.est_10); //Nombre ejercicio
        desc15 = getResources().getString(R.string.Desc_est_10); //Descripción
        gif15 = Gifs.est_10;  //Gif
        video15 = Videos.est_10; //Video

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each gif reference into its row's GifImageView, with requests bound to this
        // activity through with(this).
        GifImageView mGifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(mGifImageView01);
        GifImageView mGifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mGifImageView02);
        GifImageView mGifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mGifImageView03);
        GifImageView mGifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mGifImageView04);
        GifImageView mGifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mGifImageView05);
        GifImageView mGifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mGifImageView06);
        GifImageView mGifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mGifImageView07);
        GifImageView mGifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mGifImageView08);
        GifImageView mGifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mGifImageView09);
        GifImageView mGifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mGifImageView10);
        GifImageView mGifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mGifImageView11);
        GifImageView mGifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mGifImageView12);
        GifImageView mGifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mGifImageView13);
        GifImageView mGifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mGifImageView14);
        GifImageView mGifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mGifImageView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Each row layout is the tap target for its exercise, and the fifteen listeners below
        // differ only in which numbered fields they send.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            // Setting both flags makes a running countdown cancel on its next tick. Because
            // isPaused is already true when onStop runs, resumeOnStart stays false, so returning
            // from the detail screen does not restart the timer.
            isPaused = true;
            isCanceled = true;
            // The exercise's four values travel as extras named "titulo", "desc", "gif" and
            // "video".
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio01);
            i.putExtra("desc", desc01);
            i.putExtra("gif", gif01);
            i.putExtra("video", video01);
            startActivity(i);
        }});

        layoutEjer02.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio02);
            i.putExtra("desc", desc02);
            i.putExtra("gif", gif02);
            i.putExtra("video", video02);
            startActivity(i);
        }});

        layoutEjer03.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio03);
            i.putExtra("desc", desc03);
            i.putExtra("gif", gif03);
            i.putExtra("video", video03);
            startActivity(i);
        }});

        layoutEjer04.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio04);
            i.putExtra("desc", desc04);
            i.putExtra("gif", gif04);
            i.putExtra("video", video04);
            startActivity(i);
        }});

        layoutEjer05.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio05);
            i.putExtra("desc", desc05);
            i.putExtra("gif", gif05);
            i.putExtra("video", video05);
            startActivity(i);
        }});

        layoutEjer06.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio06);
            i.putExtra("desc", desc06);
            i.putExtra("gif", gif06);
            i.putExtra("video", video06);
            startActivity(i);
        }});

        layoutEjer07.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio07);
            i.putExtra("desc", desc07);
            i.putExtra("gif", gif07);
            i.putExtra("video", video07);
            startActivity(i);
        }});

        layoutEjer08.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio08);
            i.putExtra("desc", desc08);
            i.putExtra("gif", gif08);
            i.putExtra("video", video08);
            startActivity(i);
        }});

        layoutEjer09.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio09);
            i.putExtra("desc", desc09);
            i.putExtra("gif", gif09);
            i.putExtra("video", video09);
            startActivity(i);
        }});

        layoutEjer10.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio10);
            i.putExtra("desc", desc10);
            i.putExtra("gif", gif10);
            i.putExtra("video", video10);
            startActivity(i);
        }});

        layoutEjer11.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio11);
            i.putExtra("desc", desc11);
            i.putExtra("gif", gif11);
            i.putExtra("video", video11);
            startActivity(i);
        }});

        layoutEjer12.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio12);
            i.putExtra("desc", desc12);
            i.putExtra("gif", gif12);
            i.putExtra("video", video12);
            startActivity(i);
        }});

        layoutEjer13.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio13);
            i.putExtra("desc", desc13);
            i.putExtra("gif", gif13);
            i.putExtra("video", video13);
            startActivity(i);
        }});

        layoutEjer14.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio14);
            i.putExtra("desc", desc14);
            i.putExtra("gif", gif14);
            i.putExtra("video", video14);
            startActivity(i);
        }});

        layoutEjer15.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio15);
            i.putExtra("desc", desc15);
            i.putExtra("gif", gif15);
            i.putExtra("video", video15);
            startActivity(i);
        }});

        /// CONTADOR ///

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so its fill is drawn from the opposite edge as
        // ticks lower the progress.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        // The start prompt sits in textView2 until the first tick replaces it with an empty
        // string.
        textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Initialised here, before any button or the timer can queue speech.
        ttsManager.init(this);

        //Boton atrás
        ImageView botonAtras = findViewById(R.id.buttonClose);
        botonAtras.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // The close icon runs the same path as the system back key.
            onBackPressed();
        }});

        //MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Opening the menu does not touch isPaused, so a running countdown keeps going behind
            // it.
            new DialogMenu(Dia17.this);
        }});

        // Abrir ajustes
        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Only isPaused is set, which stops the timer on its next tick. onStop then finds
            // isPaused already true and records nothing to resume, so the start button continues
            // from the saved timeRemaining.
            isPaused = true;
            Intent i = new Intent(getApplication(), UserSettingsActivity.class);
            startActivity(i);
        }});

        // Fetched once here; the pause listener and both timer callbacks read it later.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // INFORMACIÓN RUTINA //
        ImageView botonReiniciar = findViewById(R.id.buttonInfo);
        botonReiniciar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            isPaused = true;
            // The constructor builds and shows the dialog itself, so the returned object is not
            // needed. The countdown stays stopped after the dialog closes until start is pressed
            // again.
            DialogInfo dialog = new DialogInfo(Dia17.this);
        }});

        ImageView botonStart = findViewById(R.id.continuar);
        botonStart.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // start() runs from timeRemaining. After a pause it continues where it stopped, and on
            // a fresh screen it runs the full 10 seconds.
            start();
        }});

        ImageView botonPausa = findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // The spoken pause cue is queued before the flag is set; the timer itself stops on its
            // next tick, not at once.
            if (sharedPref.getBoolean("voz", true)){
                final String toSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(toSpeak);
            }
            isPaused = true;
        }});

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * The constructor does all the work: it builds, fills and shows a bottom-anchored, full-width
     * info sheet from the static routine fields, and keeps no reference to it afterwards.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            boolean isCancelable = true;

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key close the sheet as well as the OK button.
            dialog.setCancelable(isCancelable);
            // A transparent window background lets the layout's own drawing show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Width fills the screen and height wraps the content, set after setContentView has
            // inflated the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // Writing to the attributes object in place sets the style used for the enter and exit
            // animation.
            wmlp.windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                dialog.dismiss();
            }});

            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown. It clears both flags, builds a fresh timer from
     * timeRemaining with a 100 ms interval, and queues the spoken start cue if voice is on. A
     * first start runs 10,000 ms, while a start after a pause at 6,200 ms runs 6,200 ms.
     */
    private void start(){
        isPaused = false;
        // Both flags must be cleared before the timer starts, or its first tick would see a stale
        // flag and cancel it at once.
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100l) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how every pause path stops the timer.
                // timeRemaining keeps the last ticked value, which the next start() resumes from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 9,950 ms shows 9 and the final
                    // second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000) + "");
                    textView2.setText("");
                    // Progress is in tenths of a second: 4,300 ms gives 43, and the full 10,000 ms
                    // gives 100.
                    int i = (int) ((millisUntilFinished) / 100);
                    progressBar.setProgress(i);
                    // Saving the remaining time on every tick lets a pause and restart continue
                    // instead of starting over.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and voice are separate switches, each on when the preference has never
                // been saved.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getApplicationContext());

                if (sharedPref.getBoolean("voz", true)) {
                    // The voice cue is the first exercise's name, ejercicio01.
                    final String toSpeak = ejercicio01;
                    ttsManager.initQueue(toSpeak);
                }

                // The bar is emptied, since the last tick may have left a small value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 switches off the transition animation to ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this screen and those beneath it in the task with the same
                // affinity, so back from ActivityFrags does not land here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer has been started, so speech and countdown begin
        // together.
        if (sharedPref.getBoolean("voz", true)){
            final String toSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(toSpeak);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart with no running countdown left at
            // onStop does not restart it again.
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
            // Only a countdown that was running is marked for resuming; one already paused by the
            // user, a row tap, settings or info stays paused.
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancelled directly here rather than waiting for a tick to notice isPaused; onStart's
        // start() later builds a new timer from timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running countdown on its next tick. The base back handling is not
        // called: the screen finishes itself and explicitly opens Plan5Est.
        isCanceled = true;
        finish();
        Intent i = new Intent(Dia17.this, Plan5Est.class);
        startActivity(i);
    }
}
