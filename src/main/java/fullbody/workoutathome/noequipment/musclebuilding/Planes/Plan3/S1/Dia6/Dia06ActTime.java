/*
 * Shows the exercise list for day 6 of the Plan3 routine and runs a ten-second countdown before
 * the workout screen opens. onCreate fills public static fields with the day's titles,
 * descriptions, gif and video references and per-level times, binds them to fifteen list rows, and
 * wires the buttons; tapping a row opens DetailActCls with that row's data. start() builds a
 * CountDownTimer from timeRemaining, and the isPaused and isCanceled flags, set by buttons, row
 * taps, onStop and onBackPressed, make the next tick cancel it. onStop and onStart pause and
 * resume a running countdown when the screen is left and revisited. When the countdown finishes,
 * the activity opens ActivityFrags and calls finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia06ActTime extends AppCompatActivity {

    /**
     * Shows the countdown as millisUntilFinished / 100, so 10000 ms gives 100 and 4300 ms gives
     * 43.
     */
    private ProgressBar progressBar;
    /**
     * Default preferences. The keys "voz" and "pito" gate speech and the whistle, and both default
     * to true. It is assigned near the end of onCreate, which finishes before any click or tick
     * can read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Shows the whole seconds left. textView2 holds the start prompt until the first running tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate. Every spoken message is queued through initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, edit and info buttons, by row taps and by onStop, and cleared only by
     * start(). Each tick of the running timer checks it and cancels instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed. Like isPaused, it makes the next tick cancel the timer.
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * The timer built by the latest start(). It is null until the first start, which onStop checks
     * before it cancels.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a timer was really running, and consumed by the next onStart, which
     * restarts from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000, which is ten seconds. Each running tick stores
     * millisUntilFinished here, so a later start() continues from the last shown value: paused
     * with 6300 ms left, the next timer runs 6300 ms.
     */
    private long timeRemaining = 10000;

    /**
     * Day data in public static fields, read by class name from DialogInfo. Each onCreate
     * overwrites them. The int fields hold resource ids, and nDia holds the day number as text.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Work and rest seconds as text, chosen from the Plan3 level flags in onCreate. They are shown
     * in every row and in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Fifteen exercise slots. Index n ties ejercicio, desc, gif and video together for row n and
     * for its click listener, so all four arrays of fields must stay in the same order.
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
     * References taken from Gifs. They are loaded into the row images with Glide and passed to
     * DetailActCls under the "gif" key.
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
     * References taken from Videos. Here they are only passed to DetailActCls under the "video"
     * key.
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
     * Plan3 preferences holding the level1, level2 and level3 flags. onBackPressed reads them
     * again to choose the plan screen to return to.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not recreate the activity and reset the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Declarando variables de los activitys de los planes

        nDia = "6";
        // Resource ids are stored, not strings. setText resolves them when the views and
        // DialogInfo show them.
        textDia = R.string.dia6;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.planes_04;

        // Estableciendo fondo del activity
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        // Estableciendo títulos del activity
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        // Estableciendo descripción del activity
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Estableciendo número del día en la rutina
        TextView ndia = findViewById(R.id.textDia);
        ndia.setText(nDia);


        // Each flag is read into a one-element array, and only index 0 is used. level1 defaults to
        // true and the others to false, so with nothing saved the first level applies.
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins. If level1 is true, work is 40 s and rest 80 s even when level2
        // is also true. If level1 is false and level2 true, they are 50 and 70. Only level3 alone
        // gives 60 and 60. If all three are false, both static fields keep the values they held
        // before.
        if(level1[0] == true){
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0] == true){
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0] == true){
            timeSerie = "60";
            timePause = "60";
        }

        // Names and descriptions come from string resources. The gif and video references come
        // from the static members of Gifs and Videos with the same suffix.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z32);
        desc03 = getResources().getString(R.string.Desc_z32);
        gif03 = Gifs.z32;
        video03 = Videos.z32;

        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;

        ejercicio08 = getResources().getString(R.string.z74);
        desc08 = getResources().getString(R.string.Desc_z74);
        gif08 = Gifs.z74;
        video08 = Videos.z74;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;

        ejercicio11 = getResources().getString(R.string.z46);
        desc11 = getResources().getString(R.string.Desc_z46);
        gif11 = Gifs.z46;
        video11 = Videos.z46;

        ejercicio12 = getResources().getString(R.string.z47);
        desc12 = getResources().getString(R.string.Desc_z47);
        gif12 = Gifs.z47;
        video12 = Videos.z47;

        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        ejercicio14 = getResources().getString(R.string.z94);
        desc14 = getResources().getString(R.string.Desc_z94);
        gif14 = Gifs.z94;
        video14 = Videos.z94;

        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;


        // Views text01 to text15 receive the fifteen names in slot order, so the view ids and slot
        // numbers must stay aligned.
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

        // These locals shadow the static gif fields of the same names, so the static references
        // are reached through the class name.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia06ActTime.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia06ActTime.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia06ActTime.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia06ActTime.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia06ActTime.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia06ActTime.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia06ActTime.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia06ActTime.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia06ActTime.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia06ActTime.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia06ActTime.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia06ActTime.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia06ActTime.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia06ActTime.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia06ActTime.gif15).into(gif15);

        // Every row shows the same work time, timeSerie, because this screen sets one duration per
        // level for all fifteen exercises.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(Dia06ActTime.timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(Dia06ActTime.timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(Dia06ActTime.timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(Dia06ActTime.timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(Dia06ActTime.timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(Dia06ActTime.timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(Dia06ActTime.timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(Dia06ActTime.timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(Dia06ActTime.timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(Dia06ActTime.timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(Dia06ActTime.timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(Dia06ActTime.timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(Dia06ActTime.timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(Dia06ActTime.timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(Dia06ActTime.timeSerie);

        // Each layoutEjerNN is the clickable row for slot NN. It gets a listener below that opens
        // the detail screen for that slot.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel on its next tick. isPaused
                // is already true when onStop runs, so resumeOnStart stays false and nothing
                // restarts on return. timeRemaining keeps the last shown value, so the start
                // button continues from there.
                isPaused = true;
                isCanceled = true;
                // The extras keyed titulo, desc, gif and video hand slot 01's data to
                // DetailActCls. The other fourteen listeners differ only in the slot number.
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia06ActTime.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia06ActTime.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia06ActTime.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia06ActTime.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia06ActTime.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia06ActTime.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia06ActTime.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia06ActTime.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia06ActTime.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia06ActTime.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia06ActTime.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia06ActTime.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia06ActTime.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia06ActTime.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia06ActTime.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is drawn from the opposite end and shrinks
        // toward it as progress falls.
        progressBar.setRotation(180);

        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);

        // Shows the start prompt until a running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // TextToSpeech
        ttsManager = new TTSManager();
        // The activity is passed as context. Speech is used for the start, pause and finish
        // announcements.
        ttsManager.init(this);

        // Boton Cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it also cancels the countdown and opens
                // the plan screen for the current level.
                onBackPressed();
            }
        });

        // Boton Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu object is built with this activity and is not stored.
                new DialogMenu(Dia06ActTime.this);
            }
        });

        // Boton Editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only and leaves isCanceled false. onStop then sees isPaused true, so the
                // countdown is not resumed automatically on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // SharedPreferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored in a field for the pause listener and the timer callbacks, which run after
        // onCreate returns.
        sharedPref = preferences;

        // Boton Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // DialogInfo is an inner class, so it is created through this activity instance.
                // Its constructor shows the dialog at once.
                new Dia06ActTime.DialogInfo(Dia06ActTime.this);
            }
        });

        // Boton Start timer
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new timer from timeRemaining. Before any run it counts ten seconds;
                // after a pause it continues from the last shown value.
                start();
            }
        });

        // Boton Pause timer
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause text when "voz" is on. The timer does not stop here; it stops
                // on its next tick, which sees isPaused.
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes. The displayed seconds and progress stay frozen at the
                // last running tick.
                isPaused = true;
            }
        });

        // The launch intent is handed to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then counts down from timeRemaining with 100 ms ticks, and announces the
     * start when "voz" is on. A new timer object is made on every call, so resuming means a fresh
     * timer whose length is the time left.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The length is fixed when the timer is built. Later writes to timeRemaining only affect
        // the next start().
        final long count = timeRemaining;
        countDownTimer = new CountDownTimer(count, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 7250 ms left gives (int) 72, so the bar moves in steps of one per 100 ms.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Updated only while running, so a paused or canceled countdown keeps the
                    // value from its last running tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Apart from onStop, this is the only place a paused or canceled run stops. It
                    // also keeps onFinish from firing for a timer that was paused.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays only if "pito" is on. Speech below depends separately on
                // "voz".
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // Announces slot 01's exercise name before switching screens.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }
                // Reset so the bar is empty on the frame before the activity changes.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // No transition animation is used. finishAffinity then finishes this activity and
                // those below it in the task with the same affinity, so Back from ActivityFrags
                // does not lead back here.
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
        // Announced on every call to start, including each resume after a pause or after onStart.
        if(sharedPref.getBoolean("voz", true)){
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    // DialogInfo (Boton Info)
    public class DialogInfo {

        /**
         * Builds and shows an untitled, full-width dialog anchored to the bottom with the day's
         * summary. It is shown from the constructor, so creating the object is enough. It is
         * cancelable, so Back closes it as well as the OK button.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so only the layout's own drawing shows
            // behind its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local TextView names shadow the static fields, so the static values are read
            // through Dia06ActTime.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia06ActTime.textPlanes);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia06ActTime.textRutina);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia06ActTime.textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds picked in onCreate from the Plan3 level flags.
            textTimeEx.setText(Dia06ActTime.timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia06ActTime.timePause);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. It does not clear isPaused, so the
                    // countdown stays stopped until the start button is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that another onStart without a new onStop does not restart
            // the timer again.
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
            // Only a timer that is actually running is marked for resume. One already paused or
            // canceled stays stopped after the user returns.
            resumeOnStart = true;
        }
        // Set before cancel, so any tick still delivered takes the cancel branch instead of
        // updating the views or timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the latest timer. The remaining time stays in timeRemaining for onStart or
            // the start button.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() does not return at once; the code below still runs, so the plan screen is
        // started after this activity is marked to close.
        finish();
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        // Uses the same flag order as onCreate. level1 opens Plan3Act, otherwise level2 opens
        // Plan6Act, otherwise level3 opens Plan9Act. With no flag set, nothing is started and the
        // activity just closes.
        if (level1[0] == true) {
            startActivity(new Intent(this, Plan3Act.class));
        } else if (level2[0] == true) {
            startActivity(new Intent(this, Plan6Act.class));
        } else if (level3[0] == true) {
            startActivity(new Intent(this, Plan9Act.class));
        }
    }
}
