/*
 * Shows the fifteen exercises of day five of a plan, each with its name, animated gif and a
 * seconds label, and runs a short countdown that then opens ActivityFrags. onCreate reads the
 * level flags from the "Plan2" preferences to pick the work and rest times. It fills public static
 * fields with the day's texts, gifs and videos, binds them to the layout and wires the buttons.
 * start() builds a new timer from timeRemaining, and the isPaused and isCanceled flags, set by
 * buttons and lifecycle callbacks, make the next tick cancel that timer while timeRemaining keeps
 * the point reached. onStop and onStart pause and resume the countdown around the screen leaving
 * view, and onBackPressed opens a plan screen chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia05ActTime extends AppCompatActivity {

    /**
     * Holds the "Plan2" preferences, read here in onCreate and again in onBackPressed. Both reads
     * use default true for level1 and false for level2 and level3, so with nothing stored the
     * level one times and the Plan2Act return path apply.
     */
    SharedPreferences sp;
    /**
     * Static, so these outlive this instance and hold whatever the latest onCreate wrote.
     * imagenFondo is a drawable id and the others are string resource ids. DialogInfo reads
     * textPlanes, textRutina and textDesc from here.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Seconds kept as text so they go straight into TextViews. They are assigned only when one
     * level flag is true; otherwise they keep their earlier value, which starts as null.
     */
    public static String timeSerie, timePause;
    /**
     * Fifteen exercise slots, filled in onCreate from string resources. The slot number matches
     * the resource suffix only for the first three: slot 04 takes z07, slot 15 takes z34.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif and video entries are copied from the Gifs and Videos constants with the same suffix as
     * the slot's name, so each slot's four values describe one exercise.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Day label shown in the header and in the info dialog; onCreate sets it to "5".
     */
    public static String nDia;

    //Cronometro
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick, and either one being true makes that tick cancel the
     * timer instead of updating the display. A stop therefore takes effect within one 100 ms tick.
     * start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until the first start(). Each start() replaces it with a new timer, and onStop cancels
     * the current one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at ten seconds. Each tick stores the value reached, so
     * a restart continues from there: paused at 6400 ms, the next start() builds a 6400 ms timer.
     */
    private long timeRemaining = 10000;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches, both read with
     * default true. Assigned in onCreate before any button or start() can read it.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Header values are set before the views below are bound. They also go to static fields
        // that DialogInfo reads later.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        imagenFondo = R.drawable.clases_05;
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView textRut = findViewById(R.id.titulo);
        textRut.setText(textRutina);
        TextView textDesc1 = findViewById(R.id.desc);
        textDesc1.setText(textDesc);
        TextView textDiaN = findViewById(R.id.textDia);
        textDiaN.setText(nDia);

        //Sharedpreferences
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Each level flag is read once into a one-element array.
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // Flags are tested in order, so the first true one wins. With level1 true the times are
        // "40"/"80" even if level2 is also true. With only level2 true they are "50"/"70". With
        // none true, nothing is assigned.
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

        //EJERCICIOS && PHOTOS
        //EJERCICIOS 01
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;
        //EJERCICIOS 02
        ejercicio02 = getResources().getString(R.string.z02);
        desc02 = getResources().getString(R.string.Desc_z02);
        gif02 = Gifs.z02;
        video02 = Videos.z02;
        //EJERCICIOS 03
        ejercicio03 = getResources().getString(R.string.z03);
        desc03 = getResources().getString(R.string.Desc_z03);
        gif03 = Gifs.z03;
        video03 = Videos.z03;
        //EJERCICIOS 04
        ejercicio04 = getResources().getString(R.string.z07);
        desc04 = getResources().getString(R.string.Desc_z07);
        gif04 = Gifs.z07;
        video04 = Videos.z07;
        //EJERCICIOS 05
        ejercicio05 = getResources().getString(R.string.z08);
        desc05 = getResources().getString(R.string.Desc_z08);
        gif05 = Gifs.z08;
        video05 = Videos.z08;
        //EJERCICIOS 06
        ejercicio06 = getResources().getString(R.string.z11);
        desc06 = getResources().getString(R.string.Desc_z11);
        gif06 = Gifs.z11;
        video06 = Videos.z11;
        //EJERCICIOS 07
        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;
        //EJERCICIOS 08
        ejercicio08 = getResources().getString(R.string.z17);
        desc08 = getResources().getString(R.string.Desc_z17);
        gif08 = Gifs.z17;
        video08 = Videos.z17;
        //EJERCICIOS 09
        ejercicio09 = getResources().getString(R.string.z18);
        desc09 = getResources().getString(R.string.Desc_z18);
        gif09 = Gifs.z18;
        video09 = Videos.z18;
        //EJERCICIOS 10
        ejercicio10 = getResources().getString(R.string.z21);
        desc10 = getResources().getString(R.string.Desc_z21);
        gif10 = Gifs.z21;
        video10 = Videos.z21;
        //EJERCICIOS 11
        ejercicio11 = getResources().getString(R.string.z22);
        desc11 = getResources().getString(R.string.Desc_z22);
        gif11 = Gifs.z22;
        video11 = Videos.z22;
        //EJERCICIOS 12
        ejercicio12 = getResources().getString(R.string.z23);
        desc12 = getResources().getString(R.string.Desc_z23);
        gif12 = Gifs.z23;
        video12 = Videos.z23;
        //EJERCICIOS 13
        ejercicio13 = getResources().getString(R.string.z28);
        desc13 = getResources().getString(R.string.Desc_z28);
        gif13 = Gifs.z28;
        video13 = Videos.z28;
        //EJERCICIOS 14
        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;
        //EJERCICIOS 15
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;


        //NOMBRES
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

        //GIFS
        GifImageView gifImage01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImage01);
        GifImageView gifImage02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage02);
        GifImageView gifImage03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage03);
        GifImageView gifImage04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage04);
        GifImageView gifImage05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage05);
        GifImageView gifImage06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage06);
        GifImageView gifImage07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage07);
        GifImageView gifImage08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImage08);
        GifImageView gifImage09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImage09);
        GifImageView gifImage10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImage10);
        GifImageView gifImage11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImage11);
        GifImageView gifImage12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImage12);
        GifImageView gifImage13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImage13);
        GifImageView gifImage14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImage14);
        GifImageView gifImage15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);

        //TEXTOS
        TextView t01 = findViewById(R.id.secs01); t01.setText(timeSerie);
        TextView t02 = findViewById(R.id.secs02); t02.setText(timeSerie);
        TextView t03 = findViewById(R.id.secs03); t03.setText(timeSerie);
        TextView t04 = findViewById(R.id.secs04); t04.setText(timeSerie);
        TextView t05 = findViewById(R.id.secs05); t05.setText(timeSerie);
        TextView t06 = findViewById(R.id.secs06); t06.setText(timeSerie);
        TextView t07 = findViewById(R.id.secs07); t07.setText(timeSerie);
        TextView t08 = findViewById(R.id.secs08); t08.setText(timeSerie);
        TextView t09 = findViewById(R.id.secs09); t09.setText(timeSerie);
        TextView t10 = findViewById(R.id.secs10); t10.setText(timeSerie);
        TextView t11 = findViewById(R.id.secs11); t11.setText(timeSerie);
        TextView t12 = findViewById(R.id.secs12); t12.setText(timeSerie);
        TextView t13 = findViewById(R.id.secs13); t13.setText(timeSerie);
        TextView t14 = findViewById(R.id.secs14); t14.setText(timeSerie);
        TextView t15 = findViewById(R.id.secs15); t15.setText(timeSerie);

        //CARDVIEW
        //CARDVIEW 01
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        //CARDVIEW 02
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        //CARDVIEW 03
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        //CARDVIEW 04
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        //CARDVIEW 05
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        //CARDVIEW 06
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        //CARDVIEW 07
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        //CARDVIEW 08
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        //CARDVIEW 09
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        //CARDVIEW 10
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        //CARDVIEW 11
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        //CARDVIEW 12
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        //CARDVIEW 13
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        //CARDVIEW 14
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        //CARDVIEW 15
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // SETONCLICKLISTENER 01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                // All fifteen listeners send the same four extra keys, "titulo", "desc", "gif" and
                // "video", differing only in which slot's fields they pass.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                Dia05ActTime.this.startActivity(intent);
            }
        });
        //SETONCLICKLISTENER 15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                Dia05ActTime.this.startActivity(intent);
            }
        });


        //CRONO
        progressBar = findViewById(R.id.progressBar);
        // Turns the bar by half a turn, so it empties from the opposite side as the progress
        // falls. Progress is written as milliseconds divided by 100, so 10000 ms gives 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick blanks it.
        textView2.setText(R.string.start);
        // TTS is set up here, before the pause button, start() or onFinish can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //TOOLBAR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so the countdown is canceled and the plan screen
        // matching the level opens.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu dialog is built with this activity. Unlike info and edit, this button
                // does not change the countdown flags.
                new DialogMenu(Dia05ActTime.this);
            }
        });

        //EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set. The timer still cancels at its next tick, and onStop then
                // finds the countdown paused, so coming back from settings does not restart it on
                // its own.
                isPaused = true;
                Dia05ActTime.this.startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Must be assigned before start() runs, since the timer's callbacks read it. No start()
        // call can happen before onCreate reaches this point.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Creating the object is enough, because its constructor builds and shows the
                // dialog.
                DialogInfo dialogInfo = new DialogInfo(Dia05ActTime.this);
            }
        });

        //CONTINUAR
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resumes from timeRemaining, or runs the full ten seconds if no countdown has run
                // yet.
                start();
            }
        });

        //PAUSA
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Speaks the pause phrase only when the "voz" switch is on. The display then
                // freezes at its last value, because the canceling tick skips the update.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    //CRONOMETRO
    private void start() {
        // Both flags are cleared before the timer is made; otherwise its first tick would cancel
        // it at once. The timer counts down timeRemaining in 100 ms steps.
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: millisUntilFinished 7350 shows "7", sets progress 73 and stores 7350 in
                // timeRemaining.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progressRemaining = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressRemaining);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels from inside the tick. timeRemaining keeps the value stored by the
                    // previous tick, so a restart can repeat up to one 100 ms step.
                    cancel();
                }
            }
            // Runs only when the timer reaches zero without being canceled. It plays the whistle
            // if "pito" is on and speaks the first exercise's name, ejercicio01, if "voz" is on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(Dia05ActTime.this.getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String finish = ejercicio01;
                    ttsManager.initQueue(finish);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);

                // Opens ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and those below it in the task with the same affinity, so back
                // from the workout does not return here.
                Intent intent = new Intent(Dia05ActTime.this, ActivityFrags.class);
                Dia05ActTime.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Dia05ActTime.this.finishAffinity();
            }
        }.start();

        // The start phrase is queued each time start() runs, including the automatic resume from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    //BUTTON BACK
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start(), so each stop gives at most one automatic restart.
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
            // Tested before isPaused is forced true below; checked after, it would always be
            // false. Only a countdown that was running when the screen left view gets resumed.
            resumeOnStart = true;
        }
        // Pausing and canceling directly stops the timer at once, rather than waiting for its next
        // tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // The current screen is finished first. If no level flag is true, no plan screen is
        // started and only the finish happens.
        finish();
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", true)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // Same order as in onCreate: level1 opens Plan2Act, else level2 opens Plan5Act, else
        // level3 opens Plan8Act.
        if (level1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }
    }


    //DIALOG INFORMACION
    public class DialogInfo{
        /**
         * Builds, fills and shows the dialog in one step. It is cancelable, so back or a tap
         * outside closes it like the OK button.
         */
        DialogInfo(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The dialog spans
            // the full width, sits at the bottom and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The texts come from the static fields set in onCreate, so the dialog reflects the
            // latest values written there.
            TextView tNdia = dialog.findViewById(R.id.textDia);
            tNdia.setText(nDia);
            TextView tPlan = dialog.findViewById(R.id.textPlanes);
            tPlan.setText(textPlanes);
            TextView tDia = dialog.findViewById(R.id.textRutina);
            tDia.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Work and rest seconds as picked by level; if no level flag was true, these show
            // whatever the fields held before.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown paused by the info button
                    // stays paused until continuar is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
