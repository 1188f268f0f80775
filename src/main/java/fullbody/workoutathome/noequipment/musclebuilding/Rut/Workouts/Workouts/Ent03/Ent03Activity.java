/*
 * Runs the countdown screen shown before a 15-exercise routine: it lists each exercise with its
 * name, animated preview and per-set seconds, then counts down and opens ActivityFrags when the
 * count reaches zero. onCreate picks per-set and rest seconds from the level flags in the
 * "Workout" preferences and writes the routine's names, descriptions, gif and video references
 * into public static fields, which stay set after this screen closes. The countdown is steered by
 * two flags, isPaused and isCanceled, that start() clears and that buttons, exercise rows, back
 * navigation and onStop set; the running timer checks them on each tick and cancels itself.
 * timeRemaining carries the milliseconds left across pauses, and onStop and onStart use
 * resumeOnStart to continue a count that was running when the screen went out of view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent03Activity extends AppCompatActivity {

    /**
     * Filled from the remaining milliseconds divided by 100, so the 10000 ms start gives 100 and
     * it drops by about one every tenth of a second.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, from integer division of the tick's milliseconds by 1000.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Every spoken message in this class (pause notice, start announcement and first exercise
     * name) goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Opened on the "Workout" preferences file; only the three level flags are read from it.
     */
    SharedPreferences sp;

    /**
     * Default preferences; "voz" switches spoken messages and "pito" the whistle, and both count
     * as on when the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the background image, title, description and coach text, set in onCreate;
     * the title and description ids are read again by DialogInfo.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Fifteen groups of name, description, gif reference and video reference, numbered in the
     * order the rows appear on screen; onCreate fills all of them on each creation and each row
     * click passes one group to DetailActCls. Being static, they hold the values from the latest
     * onCreate of any instance.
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
     * Per-set and rest seconds kept as text; in this class they are only passed to setText. When
     * none of the three level flags is true, onCreate leaves them at whatever value they already
     * held.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Set by the pause, info and editor buttons and by onStop; the timer's next tick sees it and
     * cancels, leaving timeRemaining at the last value shown.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and back navigation; it stops the timer the same way isPaused does,
     * and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer made by start(); it stays null until the first start, which is how onStop tells
     * whether a count was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a count was running unpaused, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts down from; 10000 gives a ten-second first count, and
     * each tick overwrites it, so after a pause at 6300 ms a new start() runs 6.3 seconds more.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock to portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // poner imagen de fondo, titulo, descrp y coach por programa
        imagenFondo = R.drawable.clases_03;
        textTitulo = R.string.clases_03;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView imagenID = findViewById(R.id.image);
        // The header image and the two texts below are the only per-routine values on the top of
        // the screen.
        imagenID.setImageResource(imagenFondo);

        TextView tituloID = findViewById(R.id.titulo);
        tituloID.setText(textTitulo);

        TextView descID = findViewById(R.id.desc);
        descID.setText(textDesc);

        // Cargar el nivel elegido, level1, level2, level3
        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        // Each flag is read once into a one-element array; only index 0 is used below.
        final boolean[] levelPref = {sp.getBoolean("level1", false)};
        final boolean[] levelPref2 = {sp.getBoolean("level2", false)};
        final boolean[] levelPref3 = {sp.getBoolean("level3", false)};

        // The first true flag wins in the order level1, level2, level3: level1 gives 35 s work and
        // 65 s rest, level2 gives 40 and 60, level3 gives 50 and 50, so each pair adds up to 100
        // seconds.
        if (levelPref[0] == true){
            timeSerie = "35";
            timePause = "65";
        } else if (levelPref2[0] == true){
            timeSerie = "40";
            timePause = "60";
        } else if (levelPref3[0] == true){
            timeSerie = "50";
            timePause = "50";
        }

        // 15 ejercicios en total
        ejercicio01 = getResources().getString(R.string.z03);
        // Names and descriptions come from string resources, so they follow the device language;
        // the gif and video values are read from the Gifs and Videos classes under the same z key.
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = Gifs.z03;
        video01 = Videos.z03;
        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;
        ejercicio03 = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = Gifs.z37;
        video03 = Videos.z37;
        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;
        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;
        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;
        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;
        ejercicio08 = getResources().getString(R.string.z62);
        desc08 = getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08 = Videos.z62;
        ejercicio09 = getResources().getString(R.string.z70);
        desc09 = getResources().getString(R.string.Desc_z70);
        gif09 = Gifs.z70;
        video09 = Videos.z70;
        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;
        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;
        ejercicio12 = getResources().getString(R.string.z93);
        desc12 = getResources().getString(R.string.Desc_z93);
        gif12 = Gifs.z93;
        video12 = Videos.z93;
        ejercicio13 = getResources().getString(R.string.z95);
        desc13 = getResources().getString(R.string.Desc_z95);
        gif13 = Gifs.z95;
        video13 = Videos.z95;
        // Rows 14 and 15 take z76 and z77, so the routine order is not the numeric order of the
        // keys.
        ejercicio14 = getResources().getString(R.string.z76);
        desc14 = getResources().getString(R.string.Desc_z76);
        gif14 = Gifs.z76;
        video14 = Videos.z76;
        ejercicio15 = getResources().getString(R.string.z77);
        desc15 = getResources().getString(R.string.Desc_z77);
        gif15 = Gifs.z77;
        video15 = Videos.z77;

        // titulo ej01 y gifs ej01
        TextView titleId = findViewById(R.id.text01); //titulo de ejercicios
        // text01 to text15 map one to one to ejercicio01 to ejercicio15; reordering the static
        // groups reorders the visible titles.
        titleId.setText(ejercicio01);
        TextView titleId2 = findViewById(R.id.text02); //titulo de ejercicios
        titleId2.setText(ejercicio02);
        TextView titleId3 = findViewById(R.id.text03); //titulo de ejercicios
        titleId3.setText(ejercicio03);
        TextView titleId4 = findViewById(R.id.text04); //titulo de ejercicios
        titleId4.setText(ejercicio04);
        TextView titleId5 = findViewById(R.id.text05); //titulo de ejercicios
        titleId5.setText(ejercicio05);
        TextView titleId6 = findViewById(R.id.text06); //titulo de ejercicios
        titleId6.setText(ejercicio06);
        TextView titleId7 = findViewById(R.id.text07); //titulo de ejercicios
        titleId7.setText(ejercicio07);
        TextView titleId8 = findViewById(R.id.text08); //titulo de ejercicios
        titleId8.setText(ejercicio08);
        TextView titleId9 = findViewById(R.id.text09); //titulo de ejercicios
        titleId9.setText(ejercicio09);
        TextView titleId10 = findViewById(R.id.text10); //titulo de ejercicios
        titleId10.setText(ejercicio10);
        TextView titleId11 = findViewById(R.id.text11); //titulo de ejercicios
        titleId11.setText(ejercicio11);
        TextView titleId12 = findViewById(R.id.text12); //titulo de ejercicios
        titleId12.setText(ejercicio12);
        TextView titleId13 = findViewById(R.id.text13); //titulo de ejercicios
        titleId13.setText(ejercicio13);
        TextView titleId14 = findViewById(R.id.text14); //titulo de ejercicios
        titleId14.setText(ejercicio14);
        TextView titleId15 = findViewById(R.id.text15); //titulo de ejercicios
        titleId15.setText(ejercicio15);

        GifImageView gifImageView = (GifImageView)findViewById(R.id.gif01);
        // Glide loads each gif reference into its view in the background, bound to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(gifImageView);
        GifImageView gifImageView2 = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // segundos totales en ser segundos por serie de los ejercicios en clase
        TextView timeId1 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie value; the seconds do not vary by exercise.
        timeId1.setText(timeSerie);
        TextView timeId2 = findViewById(R.id.secs02);
        timeId2.setText(timeSerie);
        TextView timeId3 = findViewById(R.id.secs03);
        timeId3.setText(timeSerie);
        TextView timeId4 = findViewById(R.id.secs04);
        timeId4.setText(timeSerie);
        TextView timeId5 = findViewById(R.id.secs05);
        timeId5.setText(timeSerie);
        TextView timeId6 = findViewById(R.id.secs06);
        timeId6.setText(timeSerie);
        TextView timeId7 = findViewById(R.id.secs07);
        timeId7.setText(timeSerie);
        TextView timeId8 = findViewById(R.id.secs08);
        timeId8.setText(timeSerie);
        TextView timeId9 = findViewById(R.id.secs09);
        timeId9.setText(timeSerie);
        TextView timeId10 = findViewById(R.id.secs10);
        timeId10.setText(timeSerie);
        TextView timeId11 = findViewById(R.id.secs11);
        timeId11.setText(timeSerie);
        TextView timeId12 = findViewById(R.id.secs12);
        timeId12.setText(timeSerie);
        TextView timeId13 = findViewById(R.id.secs13);
        timeId13.setText(timeSerie);
        TextView timeId14 = findViewById(R.id.secs14);
        timeId14.setText(timeSerie);
        TextView timeId15 = findViewById(R.id.secs15);
        timeId15.setText(timeSerie);

        // layout de ejercicios para abrir detail
        final LinearLayout detail01 = findViewById(R.id.layoutEjer01);
        // Each of the fifteen rows opens DetailActCls for its own exercise; the handlers differ
        // only in which numbered group of static fields they pass.
        final LinearLayout detail02 = findViewById(R.id.layoutEjer02);
        final LinearLayout detail03 = findViewById(R.id.layoutEjer03);
        final LinearLayout detail04 = findViewById(R.id.layoutEjer04);
        final LinearLayout detail05 = findViewById(R.id.layoutEjer05);
        final LinearLayout detail06 = findViewById(R.id.layoutEjer06);
        final LinearLayout detail07 = findViewById(R.id.layoutEjer07);
        final LinearLayout detail08 = findViewById(R.id.layoutEjer08);
        final LinearLayout detail09 = findViewById(R.id.layoutEjer09);
        final LinearLayout detail10 = findViewById(R.id.layoutEjer10);
        final LinearLayout detail11 = findViewById(R.id.layoutEjer11);
        final LinearLayout detail12 = findViewById(R.id.layoutEjer12);
        final LinearLayout detail13 = findViewById(R.id.layoutEjer13);
        final LinearLayout detail14 = findViewById(R.id.layoutEjer14);
        final LinearLayout detail15 = findViewById(R.id.layoutEjer15);

        detail01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                // Both flags are raised before startActivity, so the running count cancels on its
                // next tick and onStop, run once the detail screen covers this one, does not set
                // resumeOnStart; on return the count stays stopped until the continue button is
                // tapped.
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are the names the detail screen
                // receives these values under.
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        detail02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        detail03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        detail04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        detail05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        detail06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        detail07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        detail08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        detail09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        detail10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        detail11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        detail12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        detail13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        detail14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        detail15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cuando detenemos la actividad pausamos la cuenta
                isPaused = true;
                isCanceled = true;

                // set elected gif and title
                Intent i = new Intent (Ent03Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it fills and empties from the opposite side to
        // its default.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // TTS
        ttsManager = new TTSManager();
        // Initialised here, before any button that speaks can be tapped.
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon behaves exactly like the back key: it cancels the count and
                // returns to WokoutsActivity.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch the countdown flags, so a running count keeps
                // going behind it.
                new DialogMenu(Ent03Activity.this);
            }
        });

        ImageView help = findViewById(R.id.buttonInfo);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the timer while the info dialog is open; closing the dialog
                // does not restart it.
                isPaused = true;
                new DialogInfo(Ent03Activity.this);

            }
        });

        ImageView editor = findViewById(R.id.buttonEditar);
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving makes onStop see isPaused and skip resumeOnStart, so
                // coming back from settings does not restart the count.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });


        // sonido configuraciones

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // botones
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new timer from timeRemaining, which is the full 10 seconds the first
                // time and the leftover time after a pause.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The spoken pause notice goes out only when "voz" is on, with a missing key
                // counting as on.
                if(sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Only the flag changes here; the timer stops on its next tick, about 100 ms
                // later, and timeRemaining keeps the last tick's value.
                isPaused = true;


            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override, so only the
        // inherited handling runs.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, starts a new countdown of timeRemaining milliseconds in 100 ms steps, and
     * then announces the start when voice is on.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // 100 ms steps let the progress bar move in hundredths of the ten-second count.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // The flags are checked only here, so pausing or cancelling takes effect on the
                // next tick rather than at once.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Example: at 7350 ms left, the label shows 7, the bar gets 73 and
                    // timeRemaining becomes 7350.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                }

            }

            // Reached only when the count runs out without being cancelled; it leaves this screen
            // for good.
            public void onFinish() {
                // Play whistle
                if (sharedPref.getBoolean("pito", true)){
                    // The whistle plays unless the "pito" preference is false.
                    SoundPool.playWhistle(getApplicationContext());
                }

                // TTS-text
                if (sharedPref.getBoolean("voz", true)){

                    // Speaks the name of the routine's first exercise, the one the next screen
                    // begins with.
                    String message = ejercicio01;
                    ttsManager.initQueue(message);
                }

                // Set to zero because the last tick can leave the bar at 1, for example with 100
                // ms left.
                progressBar.setProgress(0);

                // No extras are attached; the routine's data reaches other classes only through
                // the static fields filled in onCreate.
                Intent i = new Intent (Ent03Activity.this, ActivityFrags.class);
                Ent03Activity.this.startActivity(i);
                // Zero enter and exit animations make the switch to the next screen immediate.
                overridePendingTransition(0, 0);

                // Closes this activity and the ones below it in the task that share its affinity,
                // so this screen is gone once the routine begins.
                finishAffinity();
            }
        }.start();

        // The start announcement follows the timer's creation and, like the other messages,
        // depends on the "voz" preference.
        if (sharedPref.getBoolean("voz", true)) {

            String message = getResources().getString(R.string.start2);
            ttsManager.initQueue(message);

        }
    }

    @Override
    protected void onStart() {
        // On first launch resumeOnStart is false, so the count starts only from the continue
        // button.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not resume the count a second
            // time.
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
            // A count that was never started, or that was already paused or cancelled, leaves
            // resumeOnStart false.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly here stops the timer at once, without waiting for a tick to see
            // the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // cuando detenemos la actividad pausamos la cuenta
        isCanceled = true;

        // Does not call the inherited back handling; it finishes this screen and opens
        // WokoutsActivity as a new activity, and onStop then cancels any running timer directly.
        finish();
        Intent i = new Intent(this, WokoutsActivity.class);
        startActivity(i);
    }


    /**
     * Building one shows the routine info sheet as a side effect of the constructor; the caller
     * does not keep the object.
     */
    public class DialogInfo{
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key close it; the countdown stays paused either way,
            // because the help button already set isPaused.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show at its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // A full-width, content-height window anchored to the bottom, with the dialog
            // animation style, makes it appear as a bottom sheet.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //poner tanto titulo como descripción de la página de préparation según wokouts
            TextView titulo = dialog.findViewById(R.id.textRutina);
            // The title and description ids come from the static fields set in onCreate.
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Work and rest seconds are the same level-based text chosen in onCreate that the rows
            // show.
            time.setText(timeSerie);

            TextView timePausea = dialog.findViewById(R.id.textTimeRest);
            timePausea.setText(timePause);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the count has to be resumed from the continue
                    // button.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
