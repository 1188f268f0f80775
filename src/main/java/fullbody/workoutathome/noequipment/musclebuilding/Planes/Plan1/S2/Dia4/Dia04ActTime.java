/*
 * Shows one training day as a list of fifteen timed exercises and runs a short countdown that,
 * when it ends, opens the exercise screen and finishes this activity together with those beneath
 * it that share its affinity. onCreate fills public static fields with the day's texts, the
 * per-level work and rest times and each exercise's name, description, gif and video, then binds
 * them to the layout and wires the buttons. The countdown lives in four fields: start() clears
 * isPaused and isCanceled and builds a timer from timeRemaining, and each tick either stores the
 * time left or, once a flag is set, cancels the timer. onStop and onStart pause and resume the
 * countdown around leaving the screen, and onBackPressed cancels it and returns to the plan screen
 * picked by the stored level. DialogInfo shows the same static values in a dialog pinned to the
 * bottom.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The static fields below are only set once onCreate has run, so before that they hold null, 0 or
 * whatever the previous instance left in them.
 */
public class Dia04ActTime extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Default preferences read for the "voz" (speech) and "pito" (whistle) switches, both on
     * unless stored as false; assigned in onCreate before any click or start() can read it.
     */
    private SharedPreferences sharedPref;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any listener or start() can use it, so it is
     * never null when speech is queued.
     */
    private TTSManager ttsManager= null;
    /**
     * Set by the pause, edit, info and exercise-row clicks and by onStop; cleared only in start().
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row clicks and by onBackPressed; cleared only in start().
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed and cleared by
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, 10 s on the first start; each tick overwrites it, so a
     * later start() continues from where the last run stopped instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * The "Plan1" preferences file holding the three level flags; read in onCreate and read again
     * in onBackPressed so the latest level is used.
     */
    SharedPreferences sp;

    /**
     * timeSerie and timePause are second counts kept as strings so they can go straight into
     * setText; they depend on the level chosen in onCreate.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource IDs, not text: they are passed to setText(int) and setImageResource, which look the
     * resource up.
     */
    public static int textDia, textRutina, textCoach, textDesc,
            imagenFondo, textPlanes;
    /**
     * Slot n of the ejercicio, desc, gif and video groups always describes the same exercise, and
     * the layout's row n is bound to slot n.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and restart
        // this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // nDia is a literal string shown as is, while the other day values are resource IDs
        // resolved by the views.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Core;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.tabata_10;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //Textos Informativos
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);
        //Textp Informativo Final

        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Defaults are level1 true and the other two false, so a user with no stored level gets
        // the first level's times.
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins in the order 1, 2, 3: level1 false with level2 and level3 both
        // true gives 50 and 70. If all three are false, neither string is assigned here and they
        // keep their previous static values, null in a fresh process.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        //Descripciones Ejercicios
        //------------------------------ Ejercicio 01 ---------------------------------------------
        ejercicio01 = getResources().getString(R.string.z61);
        desc01 = getResources().getString(R.string.Desc_z61);
        gif01 = Gifs.z61;
        video01 = Videos.z61;
        //------------------------------ Ejercicio 02 ---------------------------------------------
        ejercicio02 = getResources().getString(R.string.z63);
        desc02 = getResources().getString(R.string.Desc_z63);
        gif02 = Gifs.z63;
        video02 = Videos.z63;
        //------------------------------ Ejercicio 03 ---------------------------------------------
        ejercicio03 = getResources().getString(R.string.z64);
        desc03 = getResources().getString(R.string.Desc_z64);
        gif03 = Gifs.z64;
        video03 = Videos.z64;
        //------------------------------ Ejercicio 04 ---------------------------------------------
        ejercicio04 = getResources().getString(R.string.z73);
        desc04 = getResources().getString(R.string.Desc_z73);
        gif04 = Gifs.z73;
        video04 = Videos.z73;
        //------------------------------ Ejercicio 05 ---------------------------------------------
        ejercicio05 = getResources().getString(R.string.z75);
        desc05 = getResources().getString(R.string.Desc_z75);
        gif05 = Gifs.z75;
        video05 = Videos.z75;
        //------------------------------ Ejercicio 06 ---------------------------------------------
        ejercicio06 = getResources().getString(R.string.z79);
        desc06 = getResources().getString(R.string.Desc_z79);
        gif06 = Gifs.z79;
        video06 = Videos.z79;
        //------------------------------ Ejercicio 07 ---------------------------------------------
        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;
        //------------------------------ Ejercicio 08 ---------------------------------------------
        ejercicio08 = getResources().getString(R.string.z92);
        desc08 = getResources().getString(R.string.Desc_z92);
        gif08 = Gifs.z92;
        video08 = Videos.z92;
        //------------------------------ Ejercicio 09 ---------------------------------------------
        ejercicio09 = getResources().getString(R.string.z01);
        desc09 = getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;
        //------------------------------ Ejercicio 10 ---------------------------------------------
        ejercicio10 = getResources().getString(R.string.z07);
        desc10 = getResources().getString(R.string.Desc_z07);
        gif10 = Gifs.z07;
        video10 = Videos.z07;
        //------------------------------ Ejercicio 11 ---------------------------------------------
        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;
        //------------------------------ Ejercicio 12 ---------------------------------------------
        ejercicio12 = getResources().getString(R.string.z19);
        desc12 = getResources().getString(R.string.Desc_z19);
        gif12 = Gifs.z19;
        video12 = Videos.z19;
        //------------------------------ Ejercicio 13 ---------------------------------------------
        ejercicio13 = getResources().getString(R.string.z22);
        desc13 = getResources().getString(R.string.Desc_z22);
        gif13 = Gifs.z22;
        video13 = Videos.z22;
        //------------------------------ Ejercicio 14 ---------------------------------------------
        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;
        //------------------------------ Ejercicio 15 ---------------------------------------------
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;
        //--------------------------------------------------------------------------
        //BtnNombEjercicios
        TextView txtBtnEj01 = findViewById(R.id.text01);
        // Row labels are filled from the static slots, so row n shows exercise n.
        txtBtnEj01.setText(ejercicio01);
        TextView txtBtnEj02 = findViewById(R.id.text02);
        txtBtnEj02.setText(ejercicio02);
        TextView txtBtnEj03 = findViewById(R.id.text03);
        txtBtnEj03.setText(ejercicio03);
        TextView txtBtnEj04 = findViewById(R.id.text04);
        txtBtnEj04.setText(ejercicio04);
        TextView txtBtnEj05 = findViewById(R.id.text05);
        txtBtnEj05.setText(ejercicio05);
        TextView txtBtnEj06 = findViewById(R.id.text06);
        txtBtnEj06.setText(ejercicio06);
        TextView txtBtnEj07 = findViewById(R.id.text07);
        txtBtnEj07.setText(ejercicio07);
        TextView txtBtnEj08 = findViewById(R.id.text08);
        txtBtnEj08.setText(ejercicio08);
        TextView txtBtnEj09 = findViewById(R.id.text09);
        txtBtnEj09.setText(ejercicio09);
        TextView txtBtnEj10 = findViewById(R.id.text10);
        txtBtnEj10.setText(ejercicio10);
        TextView txtBtnEj11 = findViewById(R.id.text11);
        txtBtnEj11.setText(ejercicio11);
        TextView txtBtnEj12 = findViewById(R.id.text12);
        txtBtnEj12.setText(ejercicio12);
        TextView txtBtnEj13 = findViewById(R.id.text13);
        txtBtnEj13.setText(ejercicio13);
        TextView txtBtnEj14 = findViewById(R.id.text14);
        txtBtnEj14.setText(ejercicio14);
        TextView txtBtnEj15 = findViewById(R.id.text15);
        txtBtnEj15.setText(ejercicio15);
        //BtnNombEjerFin
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed.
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
        //Segundos
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same work time, because the time depends only on the level and not
        // on the exercise.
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
        //Segundos fin

        //BTN Ejercicios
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

        // Setting both flags makes a running countdown cancel itself on its next tick, and also
        // makes onStop skip resumeOnStart. Coming back from the detail screen therefore leaves the
        // countdown stopped until the start button is pressed, and it then continues from the
        // stored timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same behaviour as row 1, using slot 02; each of the remaining rows follows this pattern
        // with its own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row; like the others it passes the four slot values as extras under the keys
        // "titulo", "desc", "gif" and "video".
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //BTN fin

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so as progress falls the filled part shrinks
        // toward the opposite side from the unrotated bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown until the first tick, which replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised with this activity as its context before any button can queue speech.
        ttsManager.init(this);

        //Botones Activados
        ImageView botonCerrar = findViewById(R.id.buttonClose);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so it also cancels the countdown
                // and opens the plan screen for the current level.
                onBackPressed();
            }
        });
        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia04ActTime.this);
            }
        });
        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough to stop the countdown at its next tick and
                // to keep onStop from marking it for resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }

        });
        // Assigned after the listeners are created but still within onCreate, before any click can
        // reach the code that reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The inner class needs this outer instance; its constructor builds and shows the
                // dialog, and no reference to it is kept.
                Dia04ActTime DialogInfo2 = Dia04ActTime.this;
                // Showing a dialog does not stop the activity, so the countdown stops only because
                // of isPaused and stays stopped after the dialog closes.
                new Dia04ActTime.DialogInfo(DialogInfo2);

            }
        });
        ImageView botonInicar = findViewById(R.id.continuar);
        botonInicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer that resumes from timeRemaining, 10 s on the first
                // press.
                start();
            }

        });
        ImageView botonPausaRT = findViewById(R.id.pausa);
        botonPausaRT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause text when speech is on (the default); the countdown itself
                // stops only on its next tick, when it sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so this passes the launch intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags must be false before the timer starts, or its first tick would cancel it
        // straight away.
        isPaused = false;
        isCanceled = false;
        // The new timer's length is the stored value at this moment: 10000 on the first run, or
        // for example 6200 after a pause at 6.2 s left.
        long timeRemaining = this.timeRemaining;
        // The 100 ms interval sets how fast the display and progress update and how soon a pause
        // or cancel takes effect.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long l) {
                // A paused or cancelled run stops itself on its next 100 ms tick. A new start()
                // therefore makes a new timer while the old one may still be alive until that tick.
                // Both flags are cleared in start(), so an old timer that has not ticked yet will
                // keep running next to the new one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors to whole seconds, so 6999 ms left shows "6" and the
                    // last second shows "0".
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // Milliseconds become tenths of a second: 10000 gives 100, 7350 gives 73,
                    // which also matches the 100 ms tick interval.
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a later pause and start() resume within about one
                    // tick of where the display stopped.
                    Dia04ActTime.this.timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the "pito" switch is on, which is the default when it is
                // not stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, because the screen about to open
                    // begins with it.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left a small value above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Runs after startActivity, so the exercise screen is already requested; it
                // finishes this activity and those below it with the same affinity, so going back
                // from the exercise screen does not return here.
                finishAffinity();
            }
        }.start();
        // Spoken on every start(), including resumes after a pause, right after the timer is
        // started.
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
            // Cleared before start() so a later onStart without an onStop in between does not
            // start a second timer.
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
            // For example, with the countdown running and both flags false, leaving sets this to
            // true; after an exercise-row click has set the flags, it stays false.
            resumeOnStart = true;
        }
        // Set even if nothing was running, so any timer built before this point stops at its next
        // tick.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the current timer at once rather than waiting for its next tick, so it
            // cannot finish while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // The inherited back behaviour is not called; finish() closes this screen and the code
        // below picks where to go next.
        finish();
        // Read again here so a level changed while this screen was open decides which plan screen
        // opens.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};
        // The same order as in onCreate decides the target: level1 opens Plan1Act, level2
        // Plan4Act, level3 Plan7Act. If all three are false, nothing is started and the activity
        // just closes.
        if (level1[0] == true) {
            startActivity(new Intent(this, Plan1Act.class));
        } else if (level2[0] == true) {
            startActivity(new Intent(this, Plan4Act.class));
        } else if (level3[0] == true) {
            startActivity(new Intent(this, Plan7Act.class));
        }
    }

    //------------------------------------------------------------------------------------------------------
    //J INFORMACIÓN RUTINA
    public class DialogInfo {


        /**
         * Builds, fills and shows the dialog in one step; the created object is not used after the
         * constructor returns.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A cancelable dialog can also be closed with the back key, not only with its OK
            // button.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show around
            // its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content; applied after setContentView so the
            // layout's views exist.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation style and bottom gravity are set before show(), so the dialog appears
            // with them the first time.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);
            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            // textPlanes and textRutina are resource IDs, so setText(int) shows the matching
            // strings.
            textPlanes2.setText(textPlanes);
            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds chosen by level in onCreate; if no level was set
            // they show whatever those static strings last held.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button btDialog = dialog.findViewById(R.id.buttonOk);
            btDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; a countdown paused by the info button
                    // stays paused until the start button is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
}
