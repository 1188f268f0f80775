/*
 * Shows the day-three routine of "Plan3": a header, fifteen exercise rows, and a countdown that
 * leads into the timed workout. onCreate picks the work and rest times from the saved level, fills
 * the static exercise fields, binds them to the rows, and wires the buttons. The countdown runs
 * through start(), which shares the isPaused, isCanceled and timeRemaining flags with the click
 * handlers and with onStop/onStart, so leaving the screen stops it and returning may resume it.
 * When the countdown finishes it opens ActivityFrags and closes this task's activities. Back sends
 * the user to the plan screen that matches the level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia03ActTime extends AppCompatActivity {

    /**
     * Fifteen exercise slots, filled in onCreate. They are public and static, so any class can
     * read them without an instance, and the last value written by any instance is the one seen.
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
     * Descriptions for the fifteen slots, in the same order as the ejercicio fields; each row's
     * click handler sends the matching one to DetailActCls.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;

    /**
     * Gif sources for the slots, passed to Glide for the row images and sent as the "gif" extra of
     * the detail screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15;

    /**
     * Video sources for the slots; here they are only forwarded as the "video" extra when a row is
     * tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * timeSerie and timePause hold seconds as text, set from the level in onCreate; nDia is the
     * day number shown in the header and the info dialog.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * Android resource ids for the header and info dialog, set once in onCreate and read later by
     * DialogInfo.
     */
    public static int imagenFondo, textRutina, textCoach, textDesc, textDia, textPlanes;

    // TIMER
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    // MOTIVATIONAL VOICE
    private TTSManager ttsManager = null;
    /**
     * Set by pause, row clicks, the settings and info buttons, and onStop; the countdown checks it
     * on every tick and stops itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and back; like isPaused it stops the countdown at its next tick, and it
     * also keeps onStop from arranging an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent countdown started by start(); null until the first start, which onStop
     * uses to tell whether there is anything to stop.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed by onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the countdown, starting at 10000; each tick stores the latest value so
     * a new start() continues from where the last one stopped instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default app preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches,
     * both treated as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Preferences file "Plan3", which holds the three level flags read here and again in
     * onBackPressed.
     */
    SharedPreferences sp;

    /**
     * Sets up the whole screen in order: static day data, level times, exercise slots, row views,
     * click handlers, timer views and the speech helper. The slots must be filled before the rows
     * and gifs are bound, because those steps read them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These writes go to static fields through this, so the values outlive the instance and
        // are what DialogInfo reads.
        this.nDia = "3";
        this.textDia = R.string.dia3;
        this.textRutina = R.string.Back_Arms_Abs;
        this.textCoach = R.string.planes_03_coach;
        this.textDesc = R.string.Desc_efective;
        this.textPlanes = R.string.planes_03;
        this.imagenFondo = R.drawable.planes_03;

        // Header views show the background image, routine title, description and day number from
        // the values just set.
        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);

        //VERIFICAMOS EL NIVEL DEL PLAN
        sp = this.getSharedPreferences("Plan3",android.content.Context.MODE_PRIVATE);

        // Level flags default to level1 on and the others off, so a user with nothing saved gets
        // level 1.
        final boolean[] level1 = {sp.getBoolean("level1", true)};

        final boolean[] level2 = {sp.getBoolean("level2", false)};

        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins in the order level1, level2, level3. For example level1 false
        // and level2 true gives 50 s of work and 70 s of rest, even if level3 is also true.
        if (level1[0] == true) {

            timeSerie = "40";
            timePause = "80";
        } else {

            if (level2[0] == true) {

                timeSerie = "50";
                timePause = "70";
            } else {

                // When no flag is true, neither timeSerie nor timePause is assigned here, so they
                // keep whatever static values they already held.
                if (level3[0] == true) {

                    timeSerie = "60";
                    timePause = "60";
                }
            }
        }

        // Each slot copies a name and description from string resources and a video and gif from
        // the Videos and Gifs tables, all under the same key, so the four values of a slot always
        // describe the same exercise.
        Dia03ActTime.ejercicio01 = getResources().getString(R.string.z18);
        Dia03ActTime.desc01 = getResources().getString(R.string.Desc_z18);
        Dia03ActTime.video01 = Videos.z18;
        Dia03ActTime.gif01 = Gifs.z18;

        Dia03ActTime.ejercicio02 = getResources().getString(R.string.z34);
        Dia03ActTime.desc02 = getResources().getString(R.string.Desc_z34);
        Dia03ActTime.video02 = Videos.z34;
        Dia03ActTime.gif02 = Gifs.z34;

        Dia03ActTime.ejercicio03 = getResources().getString(R.string.z56);
        Dia03ActTime.desc03 = getResources().getString(R.string.Desc_z56);
        Dia03ActTime.video03 = Videos.z56;
        Dia03ActTime.gif03 = Gifs.z56;

        Dia03ActTime.ejercicio04 = getResources().getString(R.string.z59);
        Dia03ActTime.desc04 = getResources().getString(R.string.Desc_z59);
        Dia03ActTime.video04 = Videos.z59;
        Dia03ActTime.gif04 = Gifs.z59;

        // Slots 5, 7 and 9 share one key and slots 6 and 8 share another, so these exercises
        // appear more than once in the list.
        Dia03ActTime.ejercicio05 = getResources().getString(R.string.z01);
        Dia03ActTime.desc05 = getResources().getString(R.string.Desc_z01);
        Dia03ActTime.video05 = Videos.z01;
        Dia03ActTime.gif05 = Gifs.z01;

        Dia03ActTime.ejercicio06 = getResources().getString(R.string.z43);
        Dia03ActTime.desc06 = getResources().getString(R.string.Desc_z43);
        Dia03ActTime.video06 = Videos.z43;
        Dia03ActTime.gif06 = Gifs.z43;

        Dia03ActTime.ejercicio07 = getResources().getString(R.string.z01);
        Dia03ActTime.desc07 = getResources().getString(R.string.Desc_z01);
        Dia03ActTime.video07 = Videos.z01;
        Dia03ActTime.gif07 = Gifs.z01;

        Dia03ActTime.ejercicio08 = getResources().getString(R.string.z43);
        Dia03ActTime.desc08 = getResources().getString(R.string.Desc_z43);
        Dia03ActTime.video08 = Videos.z43;
        Dia03ActTime.gif08 = Gifs.z43;

        Dia03ActTime.ejercicio09 = getResources().getString(R.string.z01);
        Dia03ActTime.desc09 = getResources().getString(R.string.Desc_z01);
        Dia03ActTime.video09 = Videos.z01;
        Dia03ActTime.gif09 = Gifs.z01;

        Dia03ActTime.ejercicio10 = getResources().getString(R.string.z23);
        Dia03ActTime.desc10 = getResources().getString(R.string.Desc_z23);
        Dia03ActTime.video10 = Videos.z23;
        Dia03ActTime.gif10 = Gifs.z23;

        Dia03ActTime.ejercicio11 = getResources().getString(R.string.z28);
        Dia03ActTime.desc11 = getResources().getString(R.string.Desc_z28);
        Dia03ActTime.video11 = Videos.z28;
        Dia03ActTime.gif11 = Gifs.z28;

        Dia03ActTime.ejercicio12 = getResources().getString(R.string.z88);
        Dia03ActTime.desc12 = getResources().getString(R.string.Desc_z88);
        Dia03ActTime.video12 = Videos.z88;
        Dia03ActTime.gif12 = Gifs.z88;

        // Slots 12 to 15 all use the same key.
        Dia03ActTime.ejercicio13 = getResources().getString(R.string.z88);
        Dia03ActTime.desc13 = getResources().getString(R.string.Desc_z88);
        Dia03ActTime.video13 = Videos.z88;
        Dia03ActTime.gif13 = Gifs.z88;

        Dia03ActTime.ejercicio14 = getResources().getString(R.string.z88);
        Dia03ActTime.desc14 = getResources().getString(R.string.Desc_z88);
        Dia03ActTime.video14 = Videos.z88;
        Dia03ActTime.gif14 = Gifs.z88;

        Dia03ActTime.ejercicio15 = getResources().getString(R.string.z88);
        Dia03ActTime.desc15 = getResources().getString(R.string.Desc_z88);
        Dia03ActTime.video15 = Videos.z88;
        Dia03ActTime.gif15 = Gifs.z88;

        // Each row's label shows its slot's name; the view ids follow the slot numbers one to one.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif source into the row's image view, bound to this activity's
        // lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(Dia03ActTime.this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(Dia03ActTime.this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(Dia03ActTime.this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(Dia03ActTime.this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(Dia03ActTime.this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(Dia03ActTime.this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(Dia03ActTime.this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(Dia03ActTime.this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(Dia03ActTime.this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(Dia03ActTime.this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(Dia03ActTime.this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(Dia03ActTime.this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(Dia03ActTime.this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(Dia03ActTime.this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(Dia03ActTime.this).load(gif15).into(gifView15);

        // Every row shows the same per-exercise time, the level's timeSerie.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The whole row layout is the tap target for opening that exercise's details.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels on its next tick and
        // onStop does not arrange a resume; on return the user must press continue. The extras
        // "titulo", "desc", "gif" and "video" carry the slot's four values to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio01);
                noticia.putExtra("desc", desc01);
                noticia.putExtra("gif", gif01);
                noticia.putExtra("video", video01);
                startActivity(noticia);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio02);
                noticia.putExtra("desc", desc02);
                noticia.putExtra("gif", gif02);
                noticia.putExtra("video", video02);
                startActivity(noticia);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio03);
                noticia.putExtra("desc", desc03);
                noticia.putExtra("gif", gif03);
                noticia.putExtra("video", video03);
                startActivity(noticia);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio04);
                noticia.putExtra("desc", desc04);
                noticia.putExtra("gif", gif04);
                noticia.putExtra("video", video04);
                startActivity(noticia);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio05);
                noticia.putExtra("desc", desc05);
                noticia.putExtra("gif", gif05);
                noticia.putExtra("video", video05);
                startActivity(noticia);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio06);
                noticia.putExtra("desc", desc06);
                noticia.putExtra("gif", gif06);
                noticia.putExtra("video", video06);
                startActivity(noticia);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio07);
                noticia.putExtra("desc", desc07);
                noticia.putExtra("gif", gif07);
                noticia.putExtra("video", video07);
                startActivity(noticia);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio08);
                noticia.putExtra("desc", desc08);
                noticia.putExtra("gif", gif08);
                noticia.putExtra("video", video08);
                startActivity(noticia);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio09);
                noticia.putExtra("desc", desc09);
                noticia.putExtra("gif", gif09);
                noticia.putExtra("video", video09);
                startActivity(noticia);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio10);
                noticia.putExtra("desc", desc10);
                noticia.putExtra("gif", gif10);
                noticia.putExtra("video", video10);
                startActivity(noticia);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio11);
                noticia.putExtra("desc", desc11);
                noticia.putExtra("gif", gif11);
                noticia.putExtra("video", video11);
                startActivity(noticia);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio12);
                noticia.putExtra("desc", desc12);
                noticia.putExtra("gif", gif12);
                noticia.putExtra("video", video12);
                startActivity(noticia);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio13);
                noticia.putExtra("desc", desc13);
                noticia.putExtra("gif", gif13);
                noticia.putExtra("video", video13);
                startActivity(noticia);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio14);
                noticia.putExtra("desc", desc14);
                noticia.putExtra("gif", gif14);
                noticia.putExtra("video", video14);
                startActivity(noticia);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent noticia = new Intent(Dia03ActTime.this, DetailActCls.class);
                noticia.putExtra("titulo", ejercicio15);
                noticia.putExtra("desc", desc15);
                noticia.putExtra("gif", gif15);
                noticia.putExtra("video", video15);
                startActivity(noticia);
            }
        });

        // LOGICA DEL TIMER - 10 segundos
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // PARA QUE SE MUEVA HACIA LA IZQUIERDA
        // Large number of the countdown, written with whole seconds on each tick.
        textView = (TextView) findViewById(R.id.timer);

        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        //voz motivadora

        ttsManager = new TTSManager();
        // The speech helper is created once here and used for the pause, start and first-exercise
        // announcements.
        ttsManager.init(this);

        final ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it follows the same level-based route
                // back.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built from the activity; nothing here touches the countdown.
                new DialogMenu(Dia03ActTime.this);
            }
        });

        final ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops at its next tick and is not resumed
                // automatically when the settings screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read before any button that uses it can be pressed, since all the handlers below only
        // run after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Creating DialogInfo builds and shows the dialog in its constructor; the
                // reference is not used afterwards. Closing it does not restart the countdown.
                Dia03ActTime.DialogInfo dialog = new Dia03ActTime.DialogInfo(Dia03ActTime.this);

            }
        });

        final ImageView buttonContinue = (ImageView) findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh countdown from timeRemaining, so after a pause this continues
                // from the last recorded tick.
                start();
            }
        });

        final ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the "voz" preference is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown notices this on its next tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call goes to the inherited
        // implementation with the launching intent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, then builds a new countdown for the remaining time with a tick
     * argument of 100, and finally queues the spoken start phrase. Every call creates a new timer
     * object and stores it in countDownTimer.
     */
    private void start() {
        isPaused = false; // Resumir
        isCanceled = false;
        // The tick handler reads the flags itself, because pausing only sets isPaused and relies
        // on the next tick to cancel.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override public void onTick(long millisUntilFinished) {
                // A stopped tick returns without storing timeRemaining, so the value kept is the
                // one from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown by integer division, so 9950 ms displays "9", and
                    // progress uses tenths of a second: 7350 ms gives a progress of 73, and the
                    // first full 10000 ms would give 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time here is what lets onStop and the pause button stop
                    // the countdown and later resume it from this point.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override public void onFinish() {
                // Whistle and voice are separate switches; each plays only when its preference is
                // on or absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is announced, read from the static slot that
                    // onCreate filled.
                    final String ejercicio01 = Dia03ActTime.ejercicio01;
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // The workout screen is opened with no transition animation.
                Intent next = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(next);
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity together with the activities below it in
                // the same task that share its affinity, so back from the workout does not return
                // here.
                finishAffinity();
            }
        }.start();
        // Queued right after the timer starts, so the start phrase plays while the countdown runs.
        if (sharedPref.getBoolean("voz", true)) {
            final String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    /**
     * Does not call the inherited back handling; it finishes this screen itself and opens the plan
     * screen for the current level instead.
     */
    @Override public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // isCanceled is already true at this point, so the onStop that follows finishing does not
        // set resumeOnStart.
        finish();

        //VERIFICAMOS EL NIVEL DEL PLAN
        sp = this.getSharedPreferences("Plan3",android.content.Context.MODE_PRIVATE);

        // The level flags are read again from "Plan3" at the moment of leaving, with the same
        // defaults as in onCreate.
        final boolean[] level1 = {sp.getBoolean("level1", true)};

        final boolean[] level2 = {sp.getBoolean("level2", false)};

        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // Same first-true order as in onCreate: level1 opens Plan3Act, level2 Plan6Act, level3
        // Plan9Act. With no flag set, no screen is started and the user only leaves this one.
        if (level1[0] == true) {
            startActivity(new Intent(this, Plan3Act.class));
        } else {
            if (level2[0] == true) {
                startActivity(new Intent(this, Plan6Act.class));
            } else {
                if (level3[0] == true) {
                    startActivity(new Intent(this, Plan9Act.class));
                }
            }
        }
    }

    /**
     * Inner class whose constructor builds and shows the routine info dialog; it reads the static
     * day fields, so it depends on onCreate having set them.
     */
    public class DialogInfo {

        DialogInfo(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width and content height, anchored at the bottom with the DialogAnimation
            // style, so the dialog appears as a panel at the screen's foot.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // Day number, plan name, routine and description come from the static fields set in
            // onCreate.
            textDia.setText(Dia03ActTime.nDia);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia03ActTime.textPlanes);

            TextView text = (TextView) dialog.findViewById(R.id.textRutina);
            text.setText(Dia03ActTime.textRutina);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia03ActTime.textDesc);

            TextView textTimeE = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Work and rest times are the level's timeSerie and timePause strings.
            textTimeE.setText(Dia03ActTime.timeSerie);

            TextView textTimeR = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(Dia03ActTime.timePause);

            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is pressed.
                    dialog.dismiss();
                }
            });

            // The dialog is shown as soon as it is constructed, so creating a DialogInfo is enough
            // to display it.
            dialog.show();
        }
    }// fin class DialogInfo

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting so a later onStart does not start a second
            // countdown.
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
        // Trace: with the countdown running, Home triggers onStop, resumeOnStart becomes true, the
        // timer is cancelled, and onStart then calls start() again from timeRemaining. If the user
        // had already paused, the flag stays false and nothing restarts.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer at once rather than waiting for the next tick to
            // see isPaused.
            countDownTimer.cancel();
        }
    }
}
