/*
 * Shows the fifteen-exercise list for day 3 of plan 1 and runs a ten-second lead-in countdown.
 * When the countdown reaches zero it opens ActivityFrags and finishes this activity and those
 * below it with the same affinity. onCreate reads the level flags from the "Plan1" preferences to
 * choose the work and rest seconds, fills the public static exercise, description, gif and video
 * fields, and binds each row, header button and timer control. start() builds a CountDownTimer
 * from timeRemaining; pause, row taps, settings, info, back and onStop stop it by setting isPaused
 * or isCanceled. Voice and whistle switches are read from the default preferences each time a cue
 * plays, so changes made in the settings screen apply without a restart.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ActivityFrags;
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
 * The countdown state lives in instance fields, while the day's content lives in public static
 * fields that each onCreate overwrites.
 */
public class Dia03ActTime extends AppCompatActivity {
    /**
     * Preferences file "Plan1", holding the level1 to level3 flags; it is reassigned in
     * onBackPressed before the flags are read again.
     */
    SharedPreferences sp;
    /**
     * Exercise names filled from string resources in onCreate. The numeric suffix is the slot, and
     * it matches the row ids text01 to text15, gif01 to gif15 and layoutEjer01 to layoutEjer15.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15;
    /**
     * Exercise descriptions, passed as the "desc" extra when the matching row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06,
            desc07, desc08, desc09, desc10, desc11, desc12, desc13,
            desc14, desc15;
    /**
     * Gif sources taken from Gifs, loaded by Glide into the row images and passed as the "gif"
     * extra. Inside onCreate, local views with the same names shadow these fields, hence the
     * Dia03ActTime prefix there.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06,
            gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15;
    /**
     * Video sources taken from Videos, used only as the "video" extra for DetailActCls.
     */
    public static String video01, video02, video03, video04, video05, video06,
            video07, video08, video09, video10, video11, video12, video13,
            video14, video15;
    /**
     * nDia is the day label; timeSerie and timePause hold seconds as text, chosen by level in
     * onCreate and shown both in the rows and in DialogInfo.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not text: string ids for the day, coach, description, routine and plan name,
     * plus a drawable id for the header image.
     */
    public static int textDia, textCoach, textDesc, textRutina, textPlanes, imagenFondo;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Each tick checks both flags, and either one makes that tick cancel the timer. isPaused is
     * set by pause, settings, info and onStop; isCanceled is set by row taps and back. start()
     * clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts the timer only
     * in that case.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, so 10000 gives a 10 s lead-in. Each active tick stores its
     * value here, so a later start() resumes from the last shown time instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences holding the "voz" and "pito" switches, both read with a default of true.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day-specific values; the header views below and DialogInfo read these fields instead of
        // literals.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_11;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);
        TextView descRut = findViewById(R.id.desc);
        descRut.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);
//ACTUALIZACIÓN POR NIVELES/////////////////////////////////////////////////////////////////////////
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Levels are tested in the order 1, 2, 3, so the first true flag wins, and with nothing
        // stored level 1 is assumed. If all three are false, timeSerie and timePause keep whatever
        // the static fields already held.
        boolean nivel1[] = {sp.getBoolean("level1", true)};
        boolean nivel2[] = {sp.getBoolean("level2", false)};
        boolean nivel3[] = {sp.getBoolean("level3", false)};

        if (nivel1[0]) {
            // Level 1 gives 40 s of work and 80 s of rest, level 2 gives 50/70 and level 3 gives
            // 60/60, so each step adds 10 s of work and removes 10 s of rest.
            timeSerie = "40";
            timePause = "80";
        } else if (nivel2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (nivel3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // The fifteen slots are filled in order from the z-series resources. The slot number, not
        // the resource name, decides which row, gif view and detail extras an exercise uses.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;
        ejercicio03 = getResources().getString(R.string.z23);
        desc03 = getResources().getString(R.string.Desc_z23);
        gif03 = Gifs.z23;
        video03 = Videos.z23;
        ejercicio04 = getResources().getString(R.string.z33);
        desc04 = getResources().getString(R.string.Desc_z33);
        gif04 = Gifs.z33;
        video04 = Videos.z33;
        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;
        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;
        ejercicio07 = getResources().getString(R.string.z45);
        desc07 = getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 = Videos.z45;
        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;
        ejercicio09 = getResources().getString(R.string.z60);
        desc09 = getResources().getString(R.string.Desc_z60);
        gif09 = Gifs.z60;
        video09 = Videos.z60;
        ejercicio10 = getResources().getString(R.string.z61);
        desc10 = getResources().getString(R.string.Desc_z61);
        gif10 = Gifs.z61;
        video10 = Videos.z61;
        ejercicio11 = getResources().getString(R.string.z65);
        desc11 = getResources().getString(R.string.Desc_z65);
        gif11 = Gifs.z65;
        video11 = Videos.z65;
        ejercicio12 = getResources().getString(R.string.z70);
        desc12 = getResources().getString(R.string.Desc_z70);
        gif12 = Gifs.z70;
        video12 = Videos.z70;
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;
        ejercicio14 = getResources().getString(R.string.z80);
        desc14 = getResources().getString(R.string.Desc_z80);
        gif14 = Gifs.z80;
        video14 = Videos.z80;
        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        // Row titles; text01 through text15 map to slots 01 through 15.
        TextView ej1 = findViewById(R.id.text01);
        ej1.setText(ejercicio01);
        TextView ej2 = findViewById(R.id.text02);
        ej2.setText(ejercicio02);
        TextView ej3 = findViewById(R.id.text03);
        ej3.setText(ejercicio03);
        TextView ej4 = findViewById(R.id.text04);
        ej4.setText(ejercicio04);
        TextView ej5 = findViewById(R.id.text05);
        ej5.setText(ejercicio05);
        TextView ej6 = findViewById(R.id.text06);
        ej6.setText(ejercicio06);
        TextView ej7 = findViewById(R.id.text07);
        ej7.setText(ejercicio07);
        TextView ej8 = findViewById(R.id.text08);
        ej8.setText(ejercicio08);
        TextView ej9 = findViewById(R.id.text09);
        ej9.setText(ejercicio09);
        TextView ej10 = findViewById(R.id.text10);
        ej10.setText(ejercicio10);
        TextView ej11 = findViewById(R.id.text11);
        ej11.setText(ejercicio11);
        TextView ej12 = findViewById(R.id.text12);
        ej12.setText(ejercicio12);
        TextView ej13 = findViewById(R.id.text13);
        ej13.setText(ejercicio13);
        TextView ej14 = findViewById(R.id.text14);
        ej14.setText(ejercicio14);
        TextView ej15 = findViewById(R.id.text15);
        ej15.setText(ejercicio15);

        // The local GifImageView has the same name as the static field, so the source is reached
        // as Dia03ActTime.gif01; an unqualified gif01 here would be the view itself.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia03ActTime.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia03ActTime.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia03ActTime.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia03ActTime.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia03ActTime.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia03ActTime.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia03ActTime.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia03ActTime.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia03ActTime.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia03ActTime.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia03ActTime.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia03ActTime.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia03ActTime.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia03ActTime.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia03ActTime.gif15).into(gif15);

        // Every row shows the same work time, because the level sets one value for the whole day.
        TextView sec1 = findViewById(R.id.secs01);
        sec1.setText(timeSerie);
        TextView sec2 = findViewById(R.id.secs02);
        sec2.setText(timeSerie);
        TextView sec3 = findViewById(R.id.secs03);
        sec3.setText(timeSerie);
        TextView sec4 = findViewById(R.id.secs04);
        sec4.setText(timeSerie);
        TextView sec5 = findViewById(R.id.secs05);
        sec5.setText(timeSerie);
        TextView sec6 = findViewById(R.id.secs06);
        sec6.setText(timeSerie);
        TextView sec7 = findViewById(R.id.secs07);
        sec7.setText(timeSerie);
        TextView sec8 = findViewById(R.id.secs08);
        sec8.setText(timeSerie);
        TextView sec9 = findViewById(R.id.secs09);
        sec9.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        LinearLayout lay01 = findViewById(R.id.layoutEjer01);
        LinearLayout lay02 = findViewById(R.id.layoutEjer02);
        LinearLayout lay03 = findViewById(R.id.layoutEjer03);
        LinearLayout lay04 = findViewById(R.id.layoutEjer04);
        LinearLayout lay05 = findViewById(R.id.layoutEjer05);
        LinearLayout lay06 = findViewById(R.id.layoutEjer06);
        LinearLayout lay07 = findViewById(R.id.layoutEjer07);
        LinearLayout lay08 = findViewById(R.id.layoutEjer08);
        LinearLayout lay09 = findViewById(R.id.layoutEjer09);
        LinearLayout lay10 = findViewById(R.id.layoutEjer10);
        LinearLayout lay11 = findViewById(R.id.layoutEjer11);
        LinearLayout lay12 = findViewById(R.id.layoutEjer12);
        LinearLayout lay13 = findViewById(R.id.layoutEjer13);
        LinearLayout lay14 = findViewById(R.id.layoutEjer14);
        LinearLayout lay15 = findViewById(R.id.layoutEjer15);

        // Tapping a row stops the countdown at its next tick and opens DetailActCls with that
        // slot's title, description, gif and video. The rows below repeat this pattern for slots
        // 02 to 15. Because isPaused is already true when onStop runs, the countdown does not
        // resume on return, and the continue button restarts it from timeRemaining.
        lay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia03ActTime.gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });
        lay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia03ActTime.gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });
        lay03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia03ActTime.gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });
        lay04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia03ActTime.gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });
        lay05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia03ActTime.gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });
        lay06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia03ActTime.gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });
        lay07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia03ActTime.gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });
        lay08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia03ActTime.gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });
        lay09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia03ActTime.gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });
        lay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia03ActTime.gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });
        lay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia03ActTime.gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });
        lay12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia03ActTime.gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });
        lay13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia03ActTime.gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });
        lay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia03ActTime.gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });
        lay15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia03ActTime.gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        // Rotated 180 degrees so the bar drains from the other side. Progress is set from
        // millis/100, so the 10000 ms start maps to 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick clears it.
        textView2.setText(R.string.start);

        // Created before any listener can fire, because the pause, start and finish paths all
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same route as the system back action, so it also
                // cancels the countdown and picks the plan screen by level.
                onBackPressed();
            }
        });

        ImageView menu2 = findViewById(R.id.buttonMenu);
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other header buttons, this one leaves isPaused unchanged.
                new DialogMenu(Dia03ActTime.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first means onStop will not set resumeOnStart, so the countdown stays
                // stopped after returning from settings. New voz or pito values apply at once,
                // because they are read when used.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before onCreate returns, so it is set by the time any listener or timer
        // callback reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the dialog does not stop this activity, so setting isPaused here is what
                // halts the countdown while the info is open; continue restarts it.
                isPaused = true;
                new DialogInfo(Dia03ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from timeRemaining, or runs the full 10 s if no active tick has happened
                // yet.
                start();
            }
        });

        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue depends on "voz" (default on). The pause itself happens
                // either way and takes effect at the next tick.
                boolean effect = sharedPref.getBoolean("voz", true);
                if (effect) {
                    String desc = getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }
                isPaused = true;
            }
        });
        // onNewIntent is not overridden here, so the launch intent goes to the inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Builds a fresh CountDownTimer over timeRemaining with a 100 ms interval, starts it and, when
     * "voz" is on, queues the start phrase. Both flags must be cleared first, because a tick that
     * still saw either flag would cancel the new timer at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and anything below 1000 shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText(""); // Reiniciar el texto
                    // Dividing by 100 maps 10000 ms to 100 and 5000 ms to 50, matching the rotated
                    // bar.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on ticks that ran with both flags clear, so after a pause it
                    // holds the last time displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is stopped here, not in the pause handler, so a pause takes effect
                    // within one tick interval.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, then the name in slot 01 is spoken as the
                // first exercise when "voz" is on.
                boolean effect = sharedPref.getBoolean("pito", true);

                if (effect) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean effect2 = sharedPref.getBoolean("voz", true);

                if (effect2) {
                    String desc = ejercicio01;
                    ttsManager.initQueue(desc);
                }

                progressBar.setProgress(0);
                // Iniciar la siguiente actividad
                Intent intent = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so backing out of the workout does not return to this list.
                finishAffinity();

            }
        };
        timer.start();

        // The start phrase is queued after the timer has started, guarded by the same "voz"
        // switch.
        boolean effect3 = sharedPref.getBoolean("voz", true);
        if (effect3) {
            String startText = getResources().getString(R.string.start2);
            ttsManager.initQueue(startText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a later onStart does not restart the
            // timer again unless onStop sets it anew.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Only a countdown that was live is flagged; one already paused or canceled stays
            // stopped after the user returns.
            resumeOnStart = true;
        }
        // The pause and cancel happen at once instead of waiting for a tick, and timeRemaining
        // keeps the last ticked value for onStart to resume from.
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() only requests the close, so the startActivity calls below still run from this
        // instance.
        finish();
        // Determinar a qué clase volver según el nivel actual
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Uses the same first-true-wins order as onCreate, re-read so a level changed since
        // onCreate picks the matching plan screen. If all three flags are false, no screen is
        // started and the activity just closes.
        boolean nivel1[] = {sp.getBoolean("level1", true)};
        boolean nivel2[] = {sp.getBoolean("level2", false)};
        boolean nivel3[] = {sp.getBoolean("level3", false)};

        if (nivel1[0]) {
            // Si estamos en el nivel 1, vuelve a Plan1Act
            startActivity(new Intent(Dia03ActTime.this, Plan1Act.class));
        } else if (nivel2[0]) {
            // Si estamos en el nivel 2, vuelve a Plan4Act
            startActivity(new Intent(Dia03ActTime.this, Plan4Act.class));
        } else if (nivel3[0]) {
            // Si estamos en el nivel 3, vuelve a Plan7Act
            startActivity(new Intent(Dia03ActTime.this, Plan7Act.class));
        }
    }

    /**
     * Bottom-anchored info sheet for the day. It is built and shown entirely in its constructor,
     * so callers only create it and drop the reference. It reads the static fields set in
     * onCreate, so it must be created after them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also dismisses it, in addition to the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The width
            // matches the screen and the height wraps the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //Asignar con el estilo del dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown as given, while textPlanes, textRutina and textDesc
            // are resource ids and go through the int overload of setText.
            dia.setText(nDia);

            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Work and rest seconds for the current level, for example 40 and 80 at level 1.
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            Button btnDialog = dialog.findViewById(R.id.buttonOk);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
