/*
 * Runs the screen for day 10 of a stretching plan. onCreate fills public static fields with
 * fifteen exercises and their timing text, binds them into list rows, and wires the toolbar and
 * timer buttons. start() builds a countdown from timeRemaining. The pause, row, edit and info
 * buttons only set the isPaused and isCanceled flags, which the next tick reads to cancel the
 * timer, while onStop and onStart pause and resume it around leaving the screen. When the
 * countdown ends it opens ActivityFrags and closes this task's activities; DialogInfo shows a
 * summary built from the same static fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia10 extends AppCompatActivity {
    /**
     * Assigned in onCreate and read for the "voz" and "pito" flags; each defaults to true when its
     * key is absent, so sound and speech are on until a preference turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button can queue speech; the pause button,
     * start() and onFinish all queue phrases through it.
     */
    private TTSManager ttsManager = null;
    /**
     * textView shows the whole seconds left, and textView2 holds the start prompt until the first
     * running tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Either flag being true makes the next tick cancel the timer, so setting one is a request
     * that takes effect within one tick, not an immediate stop. start() clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer, and onStop cancels
     * whichever one it currently holds.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, and only when a timer was running with neither flag set; consumed by
     * onStart, so a countdown that the user paused or left through a row tap is not resumed on its
     * own.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10,000 (10 s). Each running tick stores the latest
     * value, so start() after a pause continues from that point. As an instance field, it is
     * 10,000 again on every new instance of this screen.
     */
    private long timeRemaining = 10000;

    /**
     * The routine is kept in public static fields, so it outlives this instance and can be read
     * from any class; every onCreate overwrites all of them. Suffix NN in each group belongs to
     * row NN of the layout.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * These are display text only ("30" and "15"); the countdown length comes from timeRemaining,
     * not from them.
     */
    public static String timeSerie, timePause;
    public static String nDia;
    /**
     * These hold resource ids, not text; setText(int) turns them into strings when they are shown.
     */
    public static int imagenFondo, textCoach, textDesc, textDia, textPlanes, textRutina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the day number shown as text, while textDia holds a string resource for the same
        // day that this method never displays.
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int textDia, so within onCreate the name means
        // the view, which receives nDia ("10").
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        //15 ejercicios estiramiento
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes its name and description from string resources with matching ids,
        // and its gif and video references from the same-named constants in Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04 = Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05 = Videos.z06;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        // Exercises 7 to 12 repeat exercises 1 to 6 in the same order (z02, z03, z04, z05, z06,
        // z78). The round is done twice before the three est_ stretches that close the routine.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = Gifs.z05;
        video10 = Videos.z05;

        ejercicio11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = Gifs.z06;
        video11 = Videos.z06;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = Gifs.z78;
        video12 = Videos.z78;

        ejercicio13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = Gifs.est_06;
        video13 = Videos.est_06;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;

        // Each textNN view gets ejercicioNN, so the layout ids and the field numbers must stay
        // paired; a mismatch would label a row with another exercise.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each gif reference into its row's view. Passing this activity ties the loads
        // to the activity's lifecycle.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same duration, timeSerie, because this routine gives all fifteen
        // exercises one duration.
        TextView secs01 = findViewById(R.id.secs01);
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

        // A row tap sets both flags before opening the detail screen. The running countdown then
        // cancels on its next tick, and because isCanceled is set, onStop does not mark it for
        // resume. Back on this screen, the user must press continue, which resumes from
        // timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The four extras carry the row's name, description, gif and video under the keys
                // "titulo", "desc", "gif" and "video". The other fourteen listeners differ only in
                // the exercise number.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite side as progress falls
        // from its starting value.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);// Texto en el momento de clicar en "Start" en el temporizador

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Despite the variable name, this is the close button; it goes through onBackPressed, so
        // closing and Back share one path.
        ImageView buttonStart = findViewById(R.id.buttonClose);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu sets neither flag, so a running countdown keeps going behind
                // the menu.
                new DialogMenu(Dia10.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so when the settings screen covers this one, onStop leaves
                // resumeOnStart false and the countdown stays paused on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The info dialog sits over this activity without stopping it, so this flag is
                // what halts the countdown; dismissing the dialog does not restart it.
                isPaused = true;
                // The instance is not kept; its constructor builds and shows the dialog by itself.
                DialogInfo dialogInfo = new DialogInfo(Dia10.this);
            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue starts a new timer from timeRemaining: 10 s on a fresh screen, or the
                // time left after a pause.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                { //Sonido pausa
                    // The pause phrase is spoken only when "voz" is on, but isPaused is set either
                    // way; timeRemaining keeps the value from the last running tick for the next
                    // start().
                    if (sharedPref.getBoolean("voz", true)) {
                        String sayLevel = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(sayLevel);
                    }
                    isPaused = true;
                }
            }
        });
        // This class does not override onNewIntent, so the launching intent is handed to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Builds and starts a countdown from timeRemaining, then queues the start phrase, so the timer
     * and the speech run side by side.
     */
    private void start() {
        // Both flags must be cleared before the timer starts; otherwise its first tick would see a
        // flag left over from a pause or a row tap and cancel at once.
        isPaused = false;
        isCanceled = false;
        long timeWork = timeRemaining;
        // The second argument is the tick interval in milliseconds. 100 ms ticks match the
        // progress scale of one unit per 100 ms.
        countDownTimer = new CountDownTimer(timeWork, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because pause and leave only set a flag; only
                // onStop cancels the timer through its field.
                if (!isPaused && (!isCanceled)) { //temporizador en funcionamiento
                    // Integer division floors the value. For example, 9,950 ms shows 9 and sets
                    // progress to 99, and 950 ms shows 0 with progress 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a pause it holds the value from the
                    // last tick that ran before the flag was seen.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel, stopping it from inside its tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Pitido 1
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                //Sonido ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is always ejercicio01, the exercise the routine opens with.
                    String phraseEx = ejercicio01;
                    ttsManager.initQueue(phraseEx);
                }
                progressBar.setProgress(0);
                // ActivityFrags is launched while this activity is still alive. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so this day's list is not left behind it. overridePendingTransition(0,
                // 0) drops the switch animation.
                Intent intent = new Intent(Dia10.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        //Sonido inicio
        if (sharedPref.getBoolean("voz", true)) {
            String phraseEngine = getResources().getString(R.string.start2);
            ttsManager.initQueue(phraseEngine);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a later onStart does not start a second
            // timer.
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
        isPaused = true;
        // Cancelling here, besides setting the flag, stops the timer at once instead of waiting
        // for its next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first, so the onStop that follows finish() leaves resumeOnStart false
        // and the countdown ends rather than pausing. Back then opens Plan3Est explicitly instead
        // of returning to whatever is below in the stack.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia10.this, Plan3Est.class));
    }

    /**
     * Inner class whose constructor builds a full-width dialog anchored to the bottom, showing the
     * routine summary, and displays it; nothing keeps a reference once it is shown.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialogInfo;
            dialogInfo = new Dialog(context);
            // The window feature has to be requested before setContentView, which is why the title
            // is dropped first.
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show at
            // the edges.
            dialogInfo.getWindow().setBackgroundDrawable
                    (new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info_planes_rutina);
            // The window size is set after the content, making the dialog full width and only as
            // tall as its content.
            dialogInfo.getWindow().setLayout
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            // The local views textDia, textRutina and textDesc shadow the static fields of the
            // same names, so Dia10.textRutina and Dia10.textDesc are qualified to reach the
            // resource ids. textPlanes and textCoach are not shadowed, which is why their views
            // are named with a 2.
            TextView textDia = dialogInfo.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes2 = dialogInfo.findViewById(R.id.textPlanes);
            textPlanes2.setText(textPlanes);
            TextView textRutina = dialogInfo.findViewById(R.id.textRutina);
            textRutina.setText(Dia10.textRutina);
            TextView textDesc = dialogInfo.findViewById(R.id.textDesc);
            textDesc.setText(Dia10.textDesc);
            TextView textTimeEx = dialogInfo.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are strings and are shown as they are ("30" and "15"), with
            // no unit added here.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialogInfo.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach2 = dialogInfo.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            // The dialog closes through OK or, being cancelable, through Back or an outside tap;
            // neither path touches the countdown flags.
            Button btnOk = dialogInfo.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogInfo.dismiss();
                }
            });
            dialogInfo.show();
        }
    }
}
