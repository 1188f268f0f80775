/*
 * Shows one fixed stretching routine of fifteen exercises and runs a short countdown before the
 * routine's exercise screen opens. onCreate fills the public static name, description, GIF and
 * video fields, binds them to fifteen rows, and wires each row to open DetailActCls with that
 * slot's data. The start, pause, close and lifecycle methods share the flags isPaused and
 * isCanceled and the field timeRemaining, so a countdown can stop and later resume from where it
 * left off. When the countdown finishes it plays a whistle and speaks the first exercise name,
 * each only if its preference allows. It then opens ActivityFrags and closes the tasks's
 * activities below it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one routine: the static fields describe the routine, and the instance fields drive
 * the pre-start countdown.
 */
public class M04Act extends AppCompatActivity {
    /**
     * Drawable and string resource ids for the header and the info dialog. onCreate sets them each
     * time it runs, and DialogInfo reads them back.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Per-exercise and rest seconds, kept as text because they only fill TextViews. The countdown
     * length comes from timeRemaining, not from these.
     */
    public static String timePause;
    public static String timeSerie;
    /**
     * Each numbered group holds one slot: display name, description, GIF reference loaded by
     * Glide, and video reference. The number ties a group to the rowsss
     * text01/gif01/secs01/layoutEjer01 with the same suffix.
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
    /**
     * Default preferences, read at click and finish time for the "voz" (speech) and "pito"
     * (whistle) switches.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate. Every spoken announcement in this class goes through
     * it.
     */
    private TTSManager ttsManager = null;

    /**
     * Either flag being true makes the next onTick cancel the running timer. Pause and the info
     * button set only isPaused, while the exercise rows and onBackPressed also set isCanceled.
     * start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so that onStart restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Remaining countdown in milliseconds: 10 seconds before the first start, then overwritten on
     * every live tick. A restart after a pause therefore continues instead of starting over.
     */
    private long timeRemaining = 10_000;

    /**
     * Builds the whole screen in one pass: the static data first, then the views that read it,
     * then the listeners. The order matters because the rows and the dialog read the static
     * fields.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, so a rotation does not recreate the activity in the middle of a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Bloquear vertical
        setContentView(R.layout.activity_clase);

        //INICIO VARIABLES
        imagenFondo = R.drawable.hiit_08;
        // The values are stored as resource ids. setText(int) resolves them here and again in
        // DialogInfo.
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo); // Nombre rutina
        ((TextView) findViewById(R.id.desc)).setText(textDesc); // Descripcion rutina

        // Strings such as "30" go straight into the secs TextViews and the info dialog. Changing
        // them changes only the labels.
        timeSerie = "30";   // Tiempo en cada ejercicio
        timePause = "15";

        // Names and descriptions are resolved from resources for the current locale. Gif and video
        // values come from the Gifs and Videos holders. The order of these blocks fixes which
        // exercise sits in which numbered row.
        ejercicio01 = getResources().getString(R.string.est_02); // Nombre ejercicio
        desc01 = getResources().getString(R.string.Desc_est_02);
        gif01 = Gifs.est_02;    //Imagen Gif
        video01 = Videos.est_02;

        ejercicio02 = getResources().getString(R.string.est_12); // Nombre ejercicio
        desc02 = getResources().getString(R.string.Desc_est_12);
        gif02 = Gifs.est_12;    //Imagen Gif
        video02 = Videos.est_12;

        ejercicio03 = getResources().getString(R.string.est_13); // Nombre ejercicio
        desc03 = getResources().getString(R.string.Desc_est_13);
        gif03 = Gifs.est_13;    //Imagen Gif
        video03 = Videos.est_13;

        ejercicio04 = getResources().getString(R.string.est_15); // Nombre ejercicio
        desc04 = getResources().getString(R.string.Desc_est_15);
        gif04 = Gifs.est_15;    //Imagen Gif
        video04 = Videos.est_15;

        ejercicio05 = getResources().getString(R.string.est_16); // Nombre ejercicio
        desc05 = getResources().getString(R.string.Desc_est_16);
        gif05 = Gifs.est_16;    //Imagen Gif
        video05 = Videos.est_16;

        ejercicio06 = getResources().getString(R.string.est_22); // Nombre ejercicio
        desc06 = getResources().getString(R.string.Desc_est_22);
        gif06 = Gifs.est_22;    //Imagen Gif
        video06 = Videos.est_22;

        ejercicio07 = getResources().getString(R.string.est_24); // Nombre ejercicio
        desc07 = getResources().getString(R.string.Desc_est_24);
        gif07 = Gifs.est_24;    //Imagen Gif
        video07 = Videos.est_24;

        ejercicio08 = getResources().getString(R.string.est_25); // Nombre ejercicio
        desc08 = getResources().getString(R.string.Desc_est_25);
        gif08 = Gifs.est_25;    //Imagen Gif
        video08 = Videos.est_25;

        ejercicio09 = getResources().getString(R.string.est_60); // Nombre ejercicio
        desc09 = getResources().getString(R.string.Desc_est_60);
        gif09 = Gifs.est_60;    //Imagen Gif
        video09 = Videos.est_60;

        ejercicio10 = getResources().getString(R.string.est_62); // Nombre ejercicio
        desc10 = getResources().getString(R.string.Desc_est_62);
        gif10 = Gifs.est_62;    //Imagen Gif
        video10 = Videos.est_62;

        ejercicio11 = getResources().getString(R.string.est_65); // Nombre ejercicio
        desc11 = getResources().getString(R.string.Desc_est_65);
        gif11 = Gifs.est_65;    //Imagen Gif
        video11 = Videos.est_65;

        ejercicio12 = getResources().getString(R.string.est_66); // Nombre ejercicio
        desc12 = getResources().getString(R.string.Desc_est_66);
        gif12 = Gifs.est_66;    //Imagen Gif
        video12 = Videos.est_66;

        ejercicio13 = getResources().getString(R.string.est_75); // Nombre ejercicio
        desc13 = getResources().getString(R.string.Desc_est_75);
        gif13 = Gifs.est_75;    //Imagen Gif
        video13 = Videos.est_75;

        ejercicio14 = getResources().getString(R.string.est_76); // Nombre ejercicio
        desc14 = getResources().getString(R.string.Desc_est_76);
        gif14 = Gifs.est_76;    //Imagen Gif
        video14 = Videos.est_76;

        ejercicio15 = getResources().getString(R.string.est_77); // Nombre ejercicio
        desc15 = getResources().getString(R.string.Desc_est_77);
        gif15 = Gifs.est_77;    //Imagen Gif
        video15 = Videos.est_77;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01); // Nombre ejercicio
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02); // Nombre ejercicio
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03); // Nombre ejercicio
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04); // Nombre ejercicio
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05); // Nombre ejercicio
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06); // Nombre ejercicio
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07); // Nombre ejercicio
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08); // Nombre ejercicio
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09); // Nombre ejercicio
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10); // Nombre ejercicio
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11); // Nombre ejercicio
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12); // Nombre ejercicio
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13); // Nombre ejercicio
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14); // Nombre ejercicio
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15); // Nombre ejercicio

        // INICIO GIFs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with on this activity ties each GIF load to the activity's lifecycle, so loads
        // stop when it is destroyed. Each slot's gif string is loaded into the view with the
        // matching number.
        Glide.with(M04Act.this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(M04Act.this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(M04Act.this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(M04Act.this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(M04Act.this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(M04Act.this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(M04Act.this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(M04Act.this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(M04Act.this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(M04Act.this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(M04Act.this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(M04Act.this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(M04Act.this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(M04Act.this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(M04Act.this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie); // Tiempo ejercicio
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

        // The fifteen row containers become the tap targets. Their ids must exist in
        // activity_clase, or the setOnClickListener calls below fail.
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

        // Each row listener follows the same pattern, changing only the slot number. It stops any
        // countdown, then opens DetailActCls with the four values of that slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running timer on its next tick. isCanceled also keeps
                // onStop from setting resumeOnStart, so returning from the detail screen does not
                // restart the countdown by itself.
                isPaused = true;
                isCanceled = true;
                // The extras keys "titulo", "desc", "gif" and "video" carry the slot's data. The
                // receiving screen must read the same names.
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio01);
                toDetailActCls.putExtra("desc", desc01);
                toDetailActCls.putExtra("gif", gif01);
                toDetailActCls.putExtra("video", video01);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, but for slot 02's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio02);
                toDetailActCls.putExtra("desc", desc02);
                toDetailActCls.putExtra("gif", gif02);
                toDetailActCls.putExtra("video", video02);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 03.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio03);
                toDetailActCls.putExtra("desc", desc03);
                toDetailActCls.putExtra("gif", gif03);
                toDetailActCls.putExtra("video", video03);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 04.
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio04);
                toDetailActCls.putExtra("desc", desc04);
                toDetailActCls.putExtra("gif", gif04);
                toDetailActCls.putExtra("video", video04);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 05.
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio05);
                toDetailActCls.putExtra("desc", desc05);
                toDetailActCls.putExtra("gif", gif05);
                toDetailActCls.putExtra("video", video05);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 06.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio06);
                toDetailActCls.putExtra("desc", desc06);
                toDetailActCls.putExtra("gif", gif06);
                toDetailActCls.putExtra("video", video06);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 07.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio07);
                toDetailActCls.putExtra("desc", desc07);
                toDetailActCls.putExtra("gif", gif07);
                toDetailActCls.putExtra("video", video07);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 08.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio08);
                toDetailActCls.putExtra("desc", desc08);
                toDetailActCls.putExtra("gif", gif08);
                toDetailActCls.putExtra("video", video08);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 09.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio09);
                toDetailActCls.putExtra("desc", desc09);
                toDetailActCls.putExtra("gif", gif09);
                toDetailActCls.putExtra("video", video09);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 10.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio10);
                toDetailActCls.putExtra("desc", desc10);
                toDetailActCls.putExtra("gif", gif10);
                toDetailActCls.putExtra("video", video10);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 11.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio11);
                toDetailActCls.putExtra("desc", desc11);
                toDetailActCls.putExtra("gif", gif11);
                toDetailActCls.putExtra("video", video11);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 12.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio12);
                toDetailActCls.putExtra("desc", desc12);
                toDetailActCls.putExtra("gif", gif12);
                toDetailActCls.putExtra("video", video12);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 13.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio13);
                toDetailActCls.putExtra("desc", desc13);
                toDetailActCls.putExtra("gif", gif13);
                toDetailActCls.putExtra("video", video13);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 14.
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio14);
                toDetailActCls.putExtra("desc", desc14);
                toDetailActCls.putExtra("gif", gif14);
                toDetailActCls.putExtra("video", video14);
                startActivity(toDetailActCls);
            }
        });

        // Same as row one, for slot 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toDetailActCls = new Intent(getApplicationContext(), DetailActCls.class);
                toDetailActCls.putExtra("titulo", ejercicio15);
                toDetailActCls.putExtra("desc", desc15);
                toDetailActCls.putExtra("gif", gif15);
                toDetailActCls.putExtra("video", video15);
                startActivity(toDetailActCls);
            }
        });

        // The bar is rotated 180 degrees, so it drains in the opposite direction to the layout's
        // default as progress falls toward 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, timer2 shows the start prompt. onTick then clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The TTS manager is initialised with this activity before any button can ask it to speak.
        ttsManager.init(this);
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reuses onBackPressed, so both paths cancel the countdown and return to
                // MainActivity the same way.
                onBackPressed();
            }
        });
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M04Act.this);
            }
        });
        ImageView btnEdit = findViewById(R.id.buttonEditar);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings pauses the countdown but does not set isCanceled. onStop will
                // then see isPaused already true, so the countdown does not auto-resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before onCreate returns. Every listener and timer callback that reads
        // sharedPref runs later, so they all find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttoninfo = findViewById(R.id.buttonInfo);
        buttoninfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets isPaused so a running countdown halts while the info sheet is open.
                // Dismissing the sheet does not resume it.
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself. The reference is
                // not needed afterwards.
                DialogInfo dialog = new DialogInfo(M04Act.this);
            }
        });
        ImageView buttonstart = findViewById(R.id.continuar);
        buttonstart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap on start builds a new timer from the current timeRemaining. This is
                // also how a paused countdown resumes.
                start();
            }
        });
        ImageView buttonpause = findViewById(R.id.pausa);
        buttonpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When "voz" is on (true if never set), the pause phrase is spoken. Then isPaused
                // makes the next tick cancel the timer, and timeRemaining keeps the last value
                // written.
                if (sharedPref.getBoolean("voz", true)) {
                    String announceStart2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announceStart2);
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // any handling comes from the superclass.
        onNewIntent(getIntent());
    }
    /**
     * Starts or resumes the countdown. Example: paused with timeRemaining = 6,340 ms, a tap on
     * start clears both flags and builds a 6,340 ms timer. The first tick then shows "6" and a
     * progress of 63.
     */
    private void start() {

        // Usa el tiempo restante del temporizador anterior si existe.
        isPaused = false;
        isCanceled = false;
        // A local copy of the field. The new timer's length is fixed when it is built, while
        // onTick keeps updating the field through M04Act.this.
        long timeRemaining = this.timeRemaining;

        // The arguments are the countdown length and a 100 ms tick step. The step matches the
        // division by 100 used for progress.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, not only when pause is tapped. Any code
                // that sets isPaused or isCanceled stops the timer within one tick. The else
                // branch cancels it.
                if (!isPaused && !isCanceled) {

                    // Integer division floors the value: 9,950 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit equals 100 ms. From the initial 10,000 ms the value starts
                    // at 100 and falls by about 1 per tick. The same millisUntilFinished is then
                    // saved to timeRemaining for a later resume.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante para el temporizador de pausa.
                    M04Act.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }



            // Runs only when the countdown reaches zero without being cancelled. A paused timer
            // was already cancelled in onTick and never gets here.
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference, "pito" and
                // "voz", and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is always ejercicio01's name, whatever slot the user last
                    // opened.
                    String announceStart2 = ejercicio01;
                    ttsManager.initQueue(announceStart2);
                }
                // The bar is reset to empty before the screen changes.
                progressBar.setProgress(0);
                Intent intent = new Intent(M04Act.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations gives a switch to ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it with the same affinity in
                // the task. Back from ActivityFrags therefore does not land on this countdown.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer is already running. Speech does not delay the
        // first tick.
        if (sharedPref.getBoolean("voz", true)) {
            String announceStart2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(announceStart2);
        }
    }
    /**
     * Restarts the countdown only if onStop recorded that one was live. The flag is cleared first,
     * so a single stop gives a single restart.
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

    /**
     * Runs whenever the screen is hidden, including by the row, settings and info actions.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The timer is paused and cancelled unconditionally. Its onFinish cannot fire and open
        // ActivityFrags while the screen is not visible. timeRemaining keeps the last tick's value
        // for onStart.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(this,  MainActivity.class);
        startActivity(intent);
    }
    //INICIO DIALOGS
    public class DialogInfo {
        /**
         * Builds, fills and shows the info sheet in the constructor. The object holds no state of
         * its own.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // No title bar. The dialog_info layout supplies all visible content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the system back action closes the sheet as well as the OK button.
            dialog.setCancelable(true);
            // The window background is made transparent, so only the layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width, with the height wrapping the content. This must run after
            // setContentView so it applies to the inflated layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // DialogAnimation sets the window's enter and exit animation. It is set before show so
            // it applies on open.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity anchors the sheet to the lower edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(M04Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(M04Act.timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(M04Act.textCoach);
            // OK only dismisses the dialog. The countdown stays paused until start is tapped.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
