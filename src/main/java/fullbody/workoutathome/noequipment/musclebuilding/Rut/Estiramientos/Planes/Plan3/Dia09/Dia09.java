/*
 * Shows one day of a plan: a portrait screen listing fifteen exercises, each with a name, an
 * animated GIF and the same seconds label, above a 10-second countdown that starts the routine.
 * onCreate first fills the public static fields with this day's texts, GIF and video references
 * and resource ids, then binds them to the layout and wires every button. Tapping an exercise row
 * stops the countdown and opens DetailActCls with that row's data. The info button opens
 * DialogInfo, which reads the same static fields. The countdown is run by start(), stopped through
 * the shared isPaused and isCanceled flags, paused in onStop and resumed in onStart; when it ends
 * it opens ActivityFrags and clears the app's activity stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia09 extends AppCompatActivity {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate, then reused for every spoken cue: the pause cue, the
     * start cue and the first exercise's name when the countdown ends.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, detail, settings and info buttons and by onStop. The next onTick sees it
     * and cancels the timer, and timeRemaining keeps its last value, so start() resumes from that
     * point.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and by onBackPressed. onTick treats it the same as isPaused, and
     * onStop also checks it: if either flag is set, onStop does not schedule a resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(). onStop relies on that null to tell that no countdown has
     * begun yet, for example on the first launch before Continue is pressed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, and only when a countdown was really running. onStart clears it before
     * calling start(), so a later onStart does not restart the countdown a second time.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000, so the first run lasts 10 s. Each
     * running tick overwrites it. A pause at 6,200 ms therefore resumes from 6,200 ms, not from
     * 10000.
     */
    private long timeRemaining = 10000;

    /**
     * All of these static fields are reassigned on every onCreate before any view or listener
     * reads them. Because they are static, the last onCreate's values are the ones a later click
     * or DialogInfo sees.
     */
    public static int imagenFondo;
    /**
     * These hold resource ids, not text or numbers. They go to setImageResource and to the int
     * overload of setText, which looks them up as resources, so a plain number stored here would
     * be resolved as an id.
     */
    public static int textRutina,textDesc, textDia, textPlanes, textCoach;
    /**
     * Unlike the ids above, this is a String, so setText shows it literally.
     */
    public static String nDia;
    /**
     * There is one group of four per row, 1 to 15: a name and a description from string resources,
     * and a GIF and a video reference from Gifs and Videos. Row N's click listener sends exactly
     * group N to DetailActCls.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    // Series y descanso
    public static String timeSerie, timePause;

    /**
     * The order matters: the static content is assigned before the views are filled from it.
     * sharedPref is assigned before onCreate returns, which is before any click can reach start()
     * or the pause handler, since those read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not recreate the activity and rerun this
        // setup.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These day-level values feed both the header filled below and DialogInfo.
        nDia = "9";
        textDia = R.string.dia9;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        final TextView textRutinas = findViewById(R.id.titulo);
        textRutinas.setText(textRutina);

        final TextView textDescs = findViewById(R.id.desc);
        textDescs.setText(textDesc);

        final TextView nDiaText = findViewById(R.id.textDia);
        nDiaText.setText(nDia);

        // timeSerie and timePause are only shown as text, in each row's seconds label and in
        // DialogInfo. The countdown length comes from timeRemaining and is not derived from these.
        timeSerie = "30";
        timePause = "15";

        // Names and descriptions are resolved from resources at this point, so they follow the
        // device's current locale each time onCreate runs.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;
        ejercicio03 = getResources().getString(R.string.est_03);
        desc03 = getResources().getString(R.string.Desc_est_03);
        gif03 = Gifs.est_03;
        video03 = Videos.est_03;
        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = Gifs.est_04;
        video04 = Videos.est_04;
        ejercicio05 = getResources().getString(R.string.est_05);
        desc05 = getResources().getString(R.string.Desc_est_05);
        gif05 = Gifs.est_05;
        video05 = Videos.est_05;
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;
        ejercicio07 = getResources().getString(R.string.est_07);
        desc07 = getResources().getString(R.string.Desc_est_07);
        gif07 = Gifs.est_07;
        video07 = Videos.est_07;
        ejercicio08 = getResources().getString(R.string.est_08);
        desc08 = getResources().getString(R.string.Desc_est_08);
        gif08 = Gifs.est_08;
        video08 = Videos.est_08;
        ejercicio09 = getResources().getString(R.string.est_09);
        desc09 = getResources().getString(R.string.Desc_est_09);
        gif09 = Gifs.est_09;
        video09 = Videos.est_09;
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;
        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;
        ejercicio12 = getResources().getString(R.string.est_12);
        desc12 = getResources().getString(R.string.Desc_est_12);
        gif12 = Gifs.est_12;
        video12 = Videos.est_12;
        ejercicio13 = getResources().getString(R.string.est_13);
        desc13 = getResources().getString(R.string.Desc_est_13);
        gif13 = Gifs.est_13;
        video13 = Videos.est_13;
        // Rows 14 and 15 take the est_49 and est_61 entries rather than continuing the numbering.
        // Row index and resource suffix match for rows 1 to 13 only.
        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;
        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

        final TextView txt01 = findViewById(R.id.text01);
        txt01.setText(ejercicio01);
        final TextView txt02 = findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        final TextView txt03 = findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        final TextView txt04 = findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        final TextView txt05 = findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        final TextView txt06 = findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        final TextView txt07 = findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        final TextView txt08 = findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        final TextView txt09 = findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        final TextView txt10 = findViewById(R.id.text10);
        txt10.setText(ejercicio10);
        final TextView txt11 = findViewById(R.id.text11);
        txt11.setText(ejercicio11);
        final TextView txt12 = findViewById(R.id.text12);
        txt12.setText(ejercicio12);
        final TextView txt13 = findViewById(R.id.text13);
        txt13.setText(ejercicio13);
        final TextView txt14 = findViewById(R.id.text14);
        txt14.setText(ejercicio14);
        final TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);

        // Each Glide request loads one row's GIF reference into its GifImageView. Glide.with(this)
        // ties the loads to this activity's lifecycle, and they complete asynchronously after
        // onCreate.
        final GifImageView gifFrame01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifFrame01);
        final GifImageView gifFrame02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifFrame02);
        final GifImageView gifFrame03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifFrame03);
        final GifImageView gifFrame04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifFrame04);
        final GifImageView gifFrame05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifFrame05);
        final GifImageView gifFrame06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifFrame06);
        final GifImageView gifFrame07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifFrame07);
        final GifImageView gifFrame08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifFrame08);
        final GifImageView gifFrame09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifFrame09);
        final GifImageView gifFrame10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifFrame10);
        final GifImageView gifFrame11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifFrame11);
        final GifImageView gifFrame12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifFrame12);
        final GifImageView gifFrame13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifFrame13);
        final GifImageView gifFrame14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifFrame14);
        final GifImageView gifFrame15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifFrame15);

        // Every row shows the same timeSerie value, "30". There is no per-exercise duration here.
        final TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(timeSerie);
        final TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        final TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        final TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        final TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        final TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        final TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        final TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        final TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        final TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        final TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        final TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        final TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        final TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        final TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        // These fifteen rows become the click targets that open the detail screen for their
        // exercise.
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

        //* BOTONES de DETALLES */
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown at its next tick, within 100 ms. Because
                // isCanceled is set, the onStop that follows does not schedule a resume, so after
                // returning from the detail screen the countdown stays stopped until Continue is
                // pressed.
                isPaused = true;
                isCanceled = true;
                // The four extras carry this row's group under the keys titulo, desc, gif and
                // video. The static fields are read at click time, not when the listener is built.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            } });

        // Rows 2 to 15 repeat row 1's handler exactly, each bound to its own numbered group of
        // static fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
            } });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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
            } });

        /* PROGRESSBAR COUNTDOWN */
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls from 100
        // toward 0 during the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays visible until the first running tick clears textView2.
        textView2.setText(R.string.start);
        // init must precede any initQueue call. The earliest such call comes from a click or a
        // timer callback, which can only happen after onCreate.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so closing also cancels the countdown and opens Plan3Est.
                onBackPressed();
            }
        });

        /* BOTONES */
        //* MENU */
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog leaves both flags untouched, so a running countdown keeps going
                // behind it.
                new DialogMenu(Dia09.this);
            }
        });

        //* SETTINGS */
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The onStop that follows then sees a paused countdown and
                // does not schedule a resume, so on return the user must press Continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Read only inside click handlers and timer callbacks. The keys "voz" (voice cues) and
        // "pito" (whistle) both default to true when they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //* TOOTIP RUTINA */
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before the dialog appears. Dismissing the dialog does
                // not clear isPaused, so the countdown stays stopped until Continue.
                isPaused = true;
                new DialogInfo(Dia09.this);
            }
        });

        //* CONTINUE */
        final ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button serves as both the first start and every resume, since start()
                // always continues from timeRemaining.
                start();
            }
        });

        //* PAUSE */
        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on, which is the default. The pause
                // itself takes effect at the next tick, at most 100 ms later.
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
                isPaused = true;
            }
        });

        // Passes the launching Intent to onNewIntent. This class does not override it, so the
        // Intent reaches the inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, so the new timer's ticks are not cancelled at once. It then builds
     * a timer from the current timeRemaining with a 100 ms interval, and queues the start cue
     * after the timer is running.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // A new timer is built on every start() and kept in a field so onStop can cancel it.
        // Otherwise stopping it relies only on isPaused or isCanceled being seen in the next
        // onTick, which is up to 100 ms later.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // When a flag is set, the tick cancels the timer without writing timeRemaining, so the
            // value from the previous running tick is what a later start() resumes from.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Whole seconds come from integer division, so 7,950 ms shows "7" and anything
                    // under 1,000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10,000 ms gives 100, and 4,320 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Updated only while running, which is what keeps the resume point exact to
                    // the last tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the voice cue are each gated by their own preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // The announced name is row 1's exercise, read from the static field at finish
                    // time.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }
                // The bar is reset to empty, because the last tick usually leaves a small nonzero
                // value.
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras, so nothing about this day travels in the
                // Intent itself.
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); //Transición de NO animación con Intent.
                finishAffinity(); //Cerrar todas las actividades relacionadas con la app y eliminar la pila de actividades.
            }
        }.start();

        // The "go" cue is queued only after the timer has been started, and only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)){
            String ejercicio = getResources().getString(R.string.start2);
            ttsManager.initQueue(ejercicio);
        }
    }



    //* TOOLTIP */
    public class DialogInfo {
        /**
         * Building a DialogInfo is enough to show it, since the constructor creates and shows the
         * dialog and no reference is kept. It fills the dialog from the day-level static fields
         * set in onCreate.
         */
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show. The dialog
            // fills the screen width, wraps its content height and sits at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //TEXTOS
            //Título
            final TextView textRutinas = dialog.findViewById(R.id.textDia);
            // nDia is shown as a literal String, while textPlanes, textRutina, textDesc and
            // textCoach are resource ids resolved by setText(int).
            textRutinas.setText(nDia);
            final TextView textPlanz = dialog.findViewById(R.id.textPlanes);
            textPlanz.setText(textPlanes);
            final TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The local variable textRutina shadows the static field, which is why the field is
            // qualified with Dia09 here and for textDesc below.
            textRutina.setText(Dia09.textRutina);
            final TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia09.textDesc);
            //Descripción
            final TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times are shown as the same strings assigned in onCreate, "30"
            // and "15".
            textTimeEx.setText(timeSerie);
            final TextView textTimeCd = dialog.findViewById(R.id.textTimeRest);
            textTimeCd.setText(timePause);
            final TextView textView = dialog.findViewById(R.id.textCoach);
            textView.setText(textCoach);

            Button texto = (Button) dialog.findViewById(R.id.buttonOk);
            texto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The isPaused set by the info button stays
                    // in effect.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //* CERRAR ACTIVIDAD */
    @Override
    protected void onStart() {
        // On first launch resumeOnStart is false, so nothing starts by itself and the countdown
        // waits for Continue.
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
            // Only a countdown that has started and was neither paused nor cancelled is marked for
            // resume, for example one still running when Home is pressed.
            resumeOnStart = true;
        }
        // Marked paused even when no timer exists. A later start(), from Continue or from onStart,
        // clears the flag again.
        isPaused = true;
        // Cancelling here stops the timer at once instead of waiting for the next tick to see
        // isPaused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finish(), so a running timer stops at its next tick. The onStop
        // that follows sees the flag and does not schedule a resume.
        isCanceled = true;
        finish();
        // Plan3Est is started after finish() with no Intent flags, so it opens on top of whatever
        // remains of the task's stack.
        startActivity(new Intent(this, Plan3Est.class)); }
}
