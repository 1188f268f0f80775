/*
 * Shows day 2 of a stretching plan: onCreate fills public static fields with the day's labels,
 * fifteen exercise slots (name, description, gif, video) and the 30/15 second times, writes them
 * into the layout and wires the click listeners. Tapping an exercise row opens DetailActCls with
 * that slot's extras, while Continuar runs start(), a 10-second countdown that, when it finishes,
 * may whistle and speak the first exercise, then opens ActivityFrags and calls finishAffinity. The
 * isPaused and isCanceled flags are shared by the listeners, the timer and the lifecycle
 * callbacks, and stop the countdown at its next tick; timeRemaining holds the point to resume
 * from. onStop and onStart pause and resume a running countdown when the screen is left, and back
 * and Close return to Plan1Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The static fields are public, so other classes can read them through Dia02 without an instance;
 * they keep the values of the last onCreate for as long as the process lives, even after this
 * activity has finished.
 */
public class Dia02 extends AppCompatActivity {

    /**
     * imagenFondo and the int text fields below hold resource ids, not text, so they must go
     * through setImageResource and the setText(int) overload that resolves the id; converted to a
     * String they would display the bare number.
     */
    public static int imagenFondo;
    /**
     * Day number as plain text, shown unchanged in the header and in the info dialog.
     */
    public static String nDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textDia;
    public static int textPlanes;
    /**
     * Exercise and rest seconds kept as strings; here they are only displayed, in the list rows
     * and the info dialog, and the countdown does not read them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Fifteen slots, each a name and description resolved from string resources plus a gif and
     * video value copied from Gifs and Videos; slot n feeds row n of the list and the extras of
     * row n's click listener, and slot 01 is also what onFinish speaks.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * Created and initialised in onCreate; each spoken line goes through initQueue, and only when
     * the "voz" preference is true, which it is by default.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag, when set, makes the next timer tick cancel the timer instead of updating the
     * views, and start() clears both. isPaused is set by Pausa, Info, Editar, row taps and onStop,
     * while isCanceled is set by row taps and back.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    /**
     * Null until the first start(); onStop checks for null so leaving before any start touches no
     * timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. Each active tick stores millisUntilFinished here, so start()
     * after a pause resumes from the last tick: paused with 6300 ms left, the next start() builds
     * a 6300 ms timer.
     */
    private long timeRemaining = 10000; //cuenta atras incial
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Read at click and finish time for the "voz" (speech) and "pito" (whistle) switches, both
     * defaulting to true.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values go into the static fields first so that DialogInfo, built later, shows the
        // same values as the screen.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.est_flex_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView iv = findViewById(R.id.image);
        iv.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView text = findViewById(R.id.desc);
        text.setText(textDesc);

        // This local TextView is named like the static int field textDia and hides it for the rest
        // of onCreate, so textDia below means the view.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        /*registar texto e imagen*/
        timeSerie = "30";
        // timePause appears only in the info dialog; no rest timer runs on this screen.
        timePause = "15";

        // getString resolves each name and description for the current locale. Changing the
        // exercise in a slot means changing all four of its lines together, or the row name,
        // detail extras and gif will disagree.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = Gifs.est_15;
        video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = Gifs.est_16;
        video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = Gifs.est_65;
        video07 = Videos.est_65;

        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = Gifs.est_66;
        video08 = Videos.est_66;

        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = Gifs.est_22;
        video09 = Videos.est_22;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = Gifs.est_52;
        video11 = Videos.est_52;

        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = Gifs.est_02;
        video12 = Videos.est_02;

        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = Gifs.est_47;
        video13 = Videos.est_47;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;

        // Row n of the layout shows slot n; the text, gif, secs and layoutEjer ids must all use
        // the same n.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);

        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);

        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);

        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);

        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);

        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);

        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, and the gif string is
        // passed as the load model.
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

        // Every row shows the same timeSerie value, so all fifteen exercises are listed at 30
        // seconds.
        TextView textView01T = findViewById(R.id.secs01);
        textView01T.setText(timeSerie);

        TextView textView02T = findViewById(R.id.secs02);
        textView02T.setText(timeSerie);

        TextView textView03T = findViewById(R.id.secs03);
        textView03T.setText(timeSerie);

        TextView textView04T = findViewById(R.id.secs04);
        textView04T.setText(timeSerie);

        TextView textView05T = findViewById(R.id.secs05);
        textView05T.setText(timeSerie);

        TextView textView06T = findViewById(R.id.secs06);
        textView06T.setText(timeSerie);

        TextView textView07T = findViewById(R.id.secs07);
        textView07T.setText(timeSerie);

        TextView textView08T = findViewById(R.id.secs08);
        textView08T.setText(timeSerie);

        TextView textView09T = findViewById(R.id.secs09);
        textView09T.setText(timeSerie);

        TextView textView10T = findViewById(R.id.secs10);
        textView10T.setText(timeSerie);

        TextView textView11T = findViewById(R.id.secs11);
        textView11T.setText(timeSerie);

        TextView textView12T = findViewById(R.id.secs12);
        textView12T.setText(timeSerie);

        TextView textView13T = findViewById(R.id.secs13);
        textView13T.setText(timeSerie);

        TextView textView14T = findViewById(R.id.secs14);
        textView14T.setText(timeSerie);

        TextView textView15T = findViewById(R.id.secs15);
        textView15T.setText(timeSerie);


        /*Mostrar video*/
        LinearLayout buttonM01 = findViewById(R.id.layoutEjer01);
        // The whole row layout is the tap target, not only its text or gif.
        LinearLayout buttonM02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonM03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonM04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonM05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonM06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonM07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonM08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonM09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonM10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonM11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttonM12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonM13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonM14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttonM15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before opening the detail screen stops the countdown at its next
        // tick. Because isPaused is already true when onStop runs, resumeOnStart stays false, so
        // coming back leaves the countdown stopped until Continuar is pressed.
        buttonM01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras keys titulo, desc, gif and video are shared by every row listener and
                // are what DetailActCls receives.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
                }});

        // Same as row 1 but with slot 02; a wrong suffix in any of these listeners would open
        // another exercise's details.
        buttonM02.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 3, slot 03.
        buttonM03.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 4, slot 04.
        buttonM04.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 5, slot 05.
        buttonM05.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 6, slot 06.
        buttonM06.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 7, slot 07.
        buttonM07.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 8, slot 08.
        buttonM08.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 9, slot 09.
        buttonM09.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 10, slot 10.
        buttonM10.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 11, slot 11.
        buttonM11.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 12, slot 12.
        buttonM12.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 13, slot 13.
        buttonM13.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 14, slot 14.
        buttonM14.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Row 15, slot 15.
        buttonM15.setOnClickListener(new View.OnClickListener() {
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
            }});

        // Initialize views
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar half a turn mirrors it, so the fill shrinks from the opposite side as
        // the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays in textView2 until the first active tick clears it.
        textView2.setText(R.string.start);

        //Voz
        ttsManager = new TTSManager();
        // Initialised with this activity, before any listener or the timer can queue speech.
        ttsManager.init(this);

        /*botón Close*/
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close takes the same path as the back key: it cancels the countdown, finishes
                // this screen and opens Plan1Est.
                onBackPressed();
            }
        });

        /*botón Menu*/
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Info, opening the menu does not set isPaused, so a running countdown
                // keeps going behind it.
                new DialogMenu(Dia02.this);
            }
        });

        /*botón Editar*/
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isPaused is already true when onStop runs, so returning from settings does not
                // resume the countdown on its own.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned after the listeners are created but still inside onCreate, before any of them
        // can fire; start() and the Pausa listener read it only at run time, so the assignment
        // must stay within onCreate.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /*botón Info*/
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown stops while the dialog is shown, and dismissing it does not
                // restart it.
                new DialogInfo(Dia02.this);
            }
        });

        /*botón Continuar*/
        ImageView buttonComenzar = findViewById(R.id.continuar);
        buttonComenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the first countdown or resumes a paused one from timeRemaining.
                start();
            }
        });

        /*botón Pausa*/
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause cue depends on the "voz" preference; the pause itself does not.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The pause takes effect at the next tick, within about 100 ms, which cancels the
                // timer; timeRemaining keeps the value from the last active tick.
                isPaused = true;
            }
        });

        // Dia02 does not override onNewIntent, so this passes the launch intent to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a fresh timer from timeRemaining on each call, so a pause or
     * stop is followed by a resume rather than a restart from 10 seconds.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks are requested every 100 ms, which matches the one-step-per-100-ms progress value
        // below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A set flag is checked here rather than cancelling elsewhere, so a stop can lag
                // one tick behind the button or lifecycle event.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7450 ms left shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms, so 10000 ms maps to 100 and 7450 ms to 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on active ticks, so the value kept is the last one shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel; timeRemaining is not updated on this tick.
                    cancel();
                }
            }

            // Reached only when the countdown runs out without a flag being set at any tick.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is what gets spoken, since slot 01 comes first in
                    // the routine.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is emptied so it does not show its last partial value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer begins and is spoken on every call, resumes
        // included.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart with no running countdown recorded by
            // onStop does not restart the timer.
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
            // Only a countdown that was actually running is remembered; one stopped by Pausa,
            // Info, Editar or a row tap stays stopped.
            resumeOnStart = true;
        }
        // Set unconditionally so any tick still delivered after this point cancels rather than
        // updates views.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled at once rather than waiting for the next tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes the next tick cancel the timer, and the onStop that follows finish()
        // cancels it directly as well.
        isCanceled = true;
        // super.onBackPressed is not called; finishing and explicitly opening Plan1Est replace the
        // default back behaviour.
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows the dialog, so creating an instance is
     * all a caller does. It reads the day's static fields for its content.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature is requested before setContentView, as Android requires window
            // features to be set before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height are set after setContentView so they apply to the inflated content:
            // full width, height fitted to content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The style's animation is applied when the window appears and disappears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with full width presents the dialog as a sheet along the
            // bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textView01 = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown as is.
            textView01.setText(nDia);

            TextView textView02 = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids and use the
            // setText(int) overload.
            textView02.setText(textPlanes);

            TextView textView03 = dialog.findViewById(R.id.textRutina);
            textView03.setText(textRutina);

            TextView textView04 = dialog.findViewById(R.id.textDesc);
            textView04.setText(textDesc);

            TextView textView05 = dialog.findViewById(R.id.textTimeEx);
            // Both times are Strings, so the dialog shows "30" and "15" unchanged.
            textView05.setText(timeSerie);

            TextView textView06 = dialog.findViewById(R.id.textTimeRest);
            textView06.setText(timePause);

            TextView textView07 = dialog.findViewById(R.id.textCoach);
            textView07.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown paused by the Info button
                    // stays paused.
                    dialog.dismiss();
                }
            });
            // Shown last, after every view has been filled.
            dialog.show();
        }
    }
}
