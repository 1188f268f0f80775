/*
 * Shows day 16 of a stretching plan. onCreate fills public static fields with the day's labels and
 * fifteen exercises (name, description, GIF, video), binds them to numbered views in the layout,
 * and gives each exercise row a tap that opens its detail screen. start() runs a 10-second lead-in
 * countdown that watches the isPaused and isCanceled flags, and onStop and onStart pause it and
 * resume it when the user leaves the screen and comes back. When the countdown finishes it plays a
 * whistle or speaks the first exercise name, as the saved preferences allow, then opens
 * ActivityFrags and closes this screen. DialogInfo shows a summary built from the same static
 * fields, and back or close returns to Plan5Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia16 extends AppCompatActivity {

    /**
     * Set by the pause, settings and info buttons, by exercise taps and by onStop. Only start()
     * clears it, and the running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and by back. Like isPaused, it stops the timer at its next tick and
     * only start() clears it. onStop treats either flag as meaning the countdown is not running.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer built by start(). It stays null until play is first pressed, which is
     * why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that interrupted a running countdown and the next onStart, which
     * clears it and calls start().
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Each tick overwrites it, so a
     * later start() builds a new timer from the last value seen rather than from 10 s. For
     * example, a pause after a tick that reported 6400 restarts a 6.4 s countdown.
     */
    private long timeRemaining = 10000;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first tick
     * blanks it. Both are updated only from the timer.
     */
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any listener that speaks can fire.
     */
    private TTSManager ttsManager = null;

    /**
     * These ints hold resource ids: a drawable for imagenFondo and string resources for the rest.
     * They go to the setImageResource and setText(int) overloads, so each must be a valid id of
     * the right type. Because they are static, every instance of this activity shares them, and
     * DialogInfo reads them from there.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;

    /**
     * These strings are shown as literal text. nDia, timeSerie and timePause only feed labels in
     * this file; the countdown length comes from timeRemaining, not from timeSerie.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;
    /**
     * Fields with the same two-digit suffix describe one exercise. onCreate fills them from the
     * same est_ key, and they travel together into that slot's text view, GIF view and detail
     * intent.
     */
    public static String gif01, video01, desc01;
    public static String gif02, video02, desc02;
    public static String gif03, video03, desc03;
    public static String gif04, video04, desc04;
    public static String gif05, video05, desc05;
    public static String gif06, video06, desc06;
    public static String gif07, video07, desc07;
    public static String gif08, video08, desc08;
    public static String gif09, video09, desc09;
    public static String gif10, video10, desc10;
    public static String gif11, video11, desc11;
    public static String gif12, video12, desc12;
    public static String gif13, video13, desc13;
    public static String gif14, video14, desc14;
    public static String gif15, video15, desc15;
    /**
     * Display names read from string resources. onFinish also speaks ejercicio01 aloud.
     */
    public static String ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;

    /**
     * Default shared preferences, read for the boolean keys "voz" (speech) and "pito" (whistle);
     * both count as on when the key is absent. The field is assigned late in onCreate, which is
     * still before start() or the pause listener can run, because listeners fire only after
     * onCreate returns.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day and plan labels are set first, so the header views below and DialogInfo can read
        // them.
        nDia = "16";
        textDia = R.string.dia16;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;

        textPlanes = R.string.est_plans_05;
        imagenFondo  = R.drawable.est_plans_05;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView textrutina   = findViewById(R.id.titulo);
        textrutina.setText(textRutina);
        TextView textdesc   = findViewById(R.id.desc);
        textdesc.setText(textDesc);
        TextView textdia = findViewById(R.id.textDia);
        // The day view gets the literal nDia text, not the textDia string resource.
        textdia.setText(nDia);


        // Shown beside each exercise and in the info dialog. Nothing in this file parses these
        // strings or uses them for timing.
        timeSerie   = "20";
        timePause  = "15";

        //EJERCICIO01
        ejercicio01  = getResources().getString(R.string.est_70);
        // Each block pairs a name and a description string with the Gifs and Videos constants
        // under the same est_ key. Slots 01 to 15 take the keys 70, 71, 72, 73, 74, 45, 46, 40,
        // 32, 30, 27, 26, 20, 19 and 06, in that order, and the later blocks follow the slot
        // numbers, not the keys.
        desc01   = getResources().getString(R.string.Desc_est_70);
        gif01    = Gifs.est_70;
        video01  = Videos.est_70;

        //EJERCICIO02
        ejercicio02  = getResources().getString(R.string.est_71);
        desc02   = getResources().getString(R.string.Desc_est_71);
        gif02    = Gifs.est_71;
        video02  = Videos.est_71;

        //EJERCICIO03
        ejercicio03  = getResources().getString(R.string.est_72);
        desc03   = getResources().getString(R.string.Desc_est_72);
        gif03    = Gifs.est_72;
        video03  = Videos.est_72;

        //EJERCICIO04
        ejercicio04  = getResources().getString(R.string.est_73);
        desc04   = getResources().getString(R.string.Desc_est_73);
        gif04    = Gifs.est_73;
        video04  = Videos.est_73;

        //EJERCICIO05
        ejercicio05  = getResources().getString(R.string.est_74);
        desc05   = getResources().getString(R.string.Desc_est_74);
        gif05    = Gifs.est_74;
        video05  = Videos.est_74;

        //EJERCICIO06
        ejercicio06  = getResources().getString(R.string.est_45);
        desc06   = getResources().getString(R.string.Desc_est_45);
        gif06   = Gifs.est_45;
        video06 = Videos.est_45;

        //EJERCICIO07
        ejercicio07  = getResources().getString(R.string.est_46);
        desc07   = getResources().getString(R.string.Desc_est_46);
        gif07   = Gifs.est_46;
        video07 = Videos.est_46;

        //EJERCICIO08
        ejercicio08  = getResources().getString(R.string.est_40);
        desc08   = getResources().getString(R.string.Desc_est_40);
        gif08    = Gifs.est_40;
        video08  = Videos.est_40;

        //EJERCICIO09
        ejercicio09  = getResources().getString(R.string.est_32);
        desc09   = getResources().getString(R.string.Desc_est_32);
        gif09    = Gifs.est_32;
        video09  = Videos.est_32;

        //EJERCICIO10
        ejercicio10  = getResources().getString(R.string.est_30);
        desc10   = getResources().getString(R.string.Desc_est_30);
        gif10    = Gifs.est_30;
        video10  = Videos.est_30;

        //EJERCICIO11
        ejercicio11  = getResources().getString(R.string.est_27);
        desc11   = getResources().getString(R.string.Desc_est_27);
        gif11   = Gifs.est_27;
        video11 = Videos.est_27;

        //EJERCICIO12
        ejercicio12  = getResources().getString(R.string.est_26);
        desc12   = getResources().getString(R.string.Desc_est_26);
        gif12   = Gifs.est_26;
        video12 = Videos.est_26;

        //EJERCICIO13
        ejercicio13  = getResources().getString(R.string.est_20);
        desc13   = getResources().getString(R.string.Desc_est_20);
        gif13    = Gifs.est_20;
        video13  = Videos.est_20;

        //EJERCICIO14
        ejercicio14  = getResources().getString(R.string.est_19);
        desc14   = getResources().getString(R.string.Desc_est_19);
        gif14   = Gifs.est_19;
        video14 = Videos.est_19;

        //EJERCICIO15
        ejercicio15  = getResources().getString(R.string.est_06);
        desc15   = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;


        //TEXTO
        TextView text01   = findViewById(R.id.text01);
        // Slot n always shows exercise n across text0n, gif0n, secs0n and layoutEjer0n. Changing
        // one exercise means changing its data block, these four view blocks and its click
        // listener together.
        text01.setText(ejercicio01);
        TextView text02   = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03   = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04   = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05   = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06   = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07   = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08   = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09   = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10   = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11   = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12   = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13   = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14   = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15   = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //GIFS
        GifImageView gif01view = findViewById(R.id.gif01);
        // Glide loads each GIF string into its view asynchronously. with(this) ties each request
        // to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gif01view);
        GifImageView gif02view = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02view);
        GifImageView gif03view = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03view);
        GifImageView gif04view = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04view);
        GifImageView gif05view = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05view);
        GifImageView gif06view = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06view);
        GifImageView gif07view = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07view);
        GifImageView gif08view = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08view);
        GifImageView gif09view = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09view);
        GifImageView gif10view = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10view);
        GifImageView gif11view = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11view);
        GifImageView gif12view = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12view);
        GifImageView gif13view = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13view);
        GifImageView gif14view = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14view);
        GifImageView gif15view = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15view);

       //SERIES/REPES
        TextView sec01   = findViewById(R.id.secs01);
        // Every exercise shows the same work time, timeSerie.
        sec01.setText(timeSerie);
        TextView sec02   = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03   = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04   = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05   = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06   = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07   = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08   = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09   = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10   = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11   = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12   = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13   = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14   = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15   = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        // Cada Ejercicio
        LinearLayout layoutEjer01  = findViewById(R.id.layoutEjer01);
        // Each row is looked up once here and gets its own listener below.
        LinearLayout layoutEjer02  = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03  = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04  = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05  = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06  = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07  = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08  = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09  = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10  = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11  = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12  = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13  = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14  = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15  = findViewById(R.id.layoutEjer15);

        // Acción en el click de cada ejercicio
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick. The flags are
                // already set when onStop runs for the detail screen, so onStop does not mark the
                // countdown for resume. On return the user presses play, and it continues from
                // timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The extras use the keys titulo, desc, gif and video. The other fourteen
                // listeners send the same keys with their own slot's values, so a key renamed here
                // must be renamed in all fifteen.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as slot 01 but with slot 02's values; the listeners for slots 03 to 15
                // repeat the pattern.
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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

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
            }
        });

        // The bar is rotated 180 degrees, so it is drawn from the opposite side. The timer sets
        // its progress in tenths of a second left, so 10000 ms becomes 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Speech is initialised once per activity instance. start(), the pause button and onFinish
        // all queue text on this manager.
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back button, so it also flags the countdown as
                // cancelled.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike info and settings, this does not touch the countdown flags.
                new DialogMenu(Dia16.this);
            }
        });

        final ImageView buttonSettings = findViewById(R.id.buttonEditar);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onStop then sees the timer as stopped, so the countdown
                // stays paused after returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused while the info sheet is open, and dismissing the sheet
                // does not resume it.
                isPaused = true;
                new DialogInfo(Dia16.this);
            }
        });

        final ImageView play = (ImageView)findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining; see start().
                start();
            }
        });

        final ImageView pause = (ImageView)findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken notice plays only when speech is enabled. The pause itself is just
                // the flag, which the timer acts on at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, starts a new countdown of timeRemaining ms with 100 ms ticks, and then
     * announces the start by voice if speech is enabled.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The new timer replaces the stored one, so onStop can cancel the latest timer directly.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, the timer is never stopped directly from outside. Pause,
                // cancel, an exercise tap and the back button only set flags, and the timer stops
                // itself here on its next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down, so 9999 ms shows 9 and 999 ms shows 0.
                    textView.setText("" + (millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 7350 ms gives 73, and 99 ms gives 0.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saved so that a later start() resumes from this point rather than from 10 s.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and voice are separate preferences, both on by default, so both, one or
                // neither may play.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation. finishAffinity then
                // finishes this activity and those below it in the task with the same affinity, so
                // leaving the routine does not come back to them.
                Intent intentCalentamiento = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(intentCalentamiento);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // This runs right after the timer starts, so the spoken start overlaps the first ticks.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }



    /**
     * A non-static inner class, so it can read the activity's fields. Constructing it builds and
     * shows the dialog at once, and callers keep no reference to it.
     */
    public class DialogInfo {

        /**
         * The Context parameter, named DialogInfo, is the host activity; the info button passes
         * Dia16.this.
         */
        DialogInfo(final Context DialogInfo) {
            final Dialog dialog = new Dialog(DialogInfo);
            // A window feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The sheet is full width, as tall as its content, and anchored to the bottom. The
            // DialogAnimation style sets its window animations.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia   = dialog.findViewById(R.id.textDia);
            // nDia is set as literal text, while textPlanes and textRutina are string resource
            // ids.
            textDia.setText(nDia);
            TextView textPlan   = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);
            TextView textRut   = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            TextView textDesc   = dialog.findViewById(R.id.textDesc);
            // The local views named textDesc and textCoach hide the static fields, so those two
            // fields are qualified with Dia16.
            textDesc.setText(Dia16.textDesc);
            TextView textTimeE   = dialog.findViewById(R.id.textTimeEx);
            // The same strings label the exercise rows; here they fill the exercise time and rest
            // time.
            textTimeE.setText(timeSerie);
            TextView textTimeR   = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);
            TextView textCoach   = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia16.textCoach);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the sheet; a countdown that the info button paused stays
                    // paused.
                    dialog.dismiss();
                }

            });

            // The dialog is shown only after every view is filled.
            dialog.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart with no interrupting onStop
            // does nothing.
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
            // Example: the countdown is running and Home is pressed, so this is set and onStart
            // restarts from timeRemaining. If pause was pressed before Home, the flag stays false
            // and the countdown stays paused on return.
            resumeOnStart = true;
        }
        // Set in every case, so the timer's next onTick, if one is still delivered, also stops it.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the stored timer directly rather than waiting for its next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops a running timer at its next tick, and onStop also cancels it as this
        // screen goes away.
        isCanceled = true;
        // This screen finishes and starts Plan5Est in place of the inherited back handling.
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }



}
