/*
 * Builds the screen for day 11 of the third stretching plan: it fills static fields with fifteen
 * exercises (name, description, gif path and video for each), shows them as a list, and runs a
 * ten-second countdown before the routine begins. The static fields outlive the activity instance,
 * and DialogInfo reads them for its summary. Tapping a row, the pause button, the info button or
 * the settings button stops the countdown; apart from onStart, only the continue button calls
 * start(). isPaused, isCanceled and timeRemaining are shared by the click handlers, the timer
 * callbacks and the lifecycle methods. When the countdown ends, the screen opens ActivityFrags and
 * clears its task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia11 extends AppCompatActivity {
    private SharedPreferences sharedPref;
    /**
     * Resource ids for the header and the info dialog, assigned in onCreate; textRutina, textDesc,
     * textPlanes and textCoach are passed to setText as resource ids.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    public static int imagenFondo;
    /**
     * Day number as plain text, shown directly in the header and in DialogInfo instead of through
     * a resource.
     */
    public static String nDia;
    /**
     * Gif paths for the fifteen rows, numbered to match the row; each is loaded by Glide into that
     * row's GifImageView and sent as the "gif" extra when the row is tapped.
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
     * Exercise names read from string resources in onCreate; each fills its row's label and
     * becomes the "titulo" extra, and ejercicio01 is also spoken when the countdown ends.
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
     * Video entries for the rows; they are not displayed here and are only sent as the "video"
     * extra to DetailActCls.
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
     * Exercise descriptions read from string resources; they are only sent as the "desc" extra
     * when a row is tapped.
     */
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
     * Exercise and rest lengths in seconds, stored as text; timeSerie appears on every row and in
     * the info dialog, and timePause appears only in the dialog, and neither is parsed into a
     * number here.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Created and initialised in onCreate before any initQueue call, which comes from the pause
     * button, start() and onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row handlers and by onStop; a running timer checks it
     * on each tick and cancels itself, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; like isPaused, it makes the next tick cancel the timer, and it
     * keeps onStop from arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); every start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was actually running, and cleared by onStart when it
     * resumes that countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s); each tick overwrites it, so a
     * start() after a pause continues from the last tick, e.g. pausing at 6400 makes the next run
     * last 6400 ms.
     */
    private long timeRemaining = 10000L;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the row layout is only ever laid out in one
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //String de UI --------------------------------------------------------//
        nDia = "11";
        // The static header fields are set before any view reads them, and DialogInfo reads the
        // same fields later.
        textDia = R.string.dia11;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imagenFondoView = findViewById(R.id.image);
        imagenFondoView.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //String TimeSerie&Descanso--------------------------------------------//
        timeSerie = "30";
        timePause = "15";

        //String de Ejercicios-------------------------------------------------//
        ejercicio01 = getResources().getString(R.string.est_49);
        // Each group of four lines sets one row's name, description, gif and video from entries
        // sharing the same key, so the four values for a row stay in step.
        desc01 = getResources().getString(R.string.Desc_est_49);
        gif01 = Gifs.est_49;
        video01 = Videos.est_49;

        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;

        ejercicio03 = getResources().getString(R.string.est_63);
        desc03 = getResources().getString(R.string.Desc_est_63);
        gif03 = Gifs.est_63;
        video03 = Videos.est_63;

        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;

        ejercicio05 = getResources().getString(R.string.est_71);
        desc05 = getResources().getString(R.string.Desc_est_71);
        gif05 = Gifs.est_71;
        video05 = Videos.est_71;

        ejercicio06 = getResources().getString(R.string.est_72);
        desc06 = getResources().getString(R.string.Desc_est_72);
        gif06 = Gifs.est_72;
        video06 = Videos.est_72;

        ejercicio07 = getResources().getString(R.string.est_75);
        desc07 = getResources().getString(R.string.Desc_est_75);
        gif07 = Gifs.est_75;
        video07 = Videos.est_75;

        ejercicio08 = getResources().getString(R.string.est_76);
        desc08 = getResources().getString(R.string.Desc_est_76);
        gif08 = Gifs.est_76;
        video08 = Videos.est_76;

        ejercicio09 = getResources().getString(R.string.est_04);
        desc09 = getResources().getString(R.string.Desc_est_04);
        gif09 = Gifs.est_04;
        video09 = Videos.est_04;

        ejercicio10 = getResources().getString(R.string.est_19);
        desc10 = getResources().getString(R.string.Desc_est_19);
        gif10 = Gifs.est_19;
        video10 = Videos.est_19;

        ejercicio11 = getResources().getString(R.string.est_20);
        desc11 = getResources().getString(R.string.Desc_est_20);
        gif11 = Gifs.est_20;
        video11 = Videos.est_20;

        ejercicio12 = getResources().getString(R.string.z02);
        desc12 = getResources().getString(R.string.Desc_z02);
        gif12 = Gifs.z02;
        video12 = Videos.z02;

        ejercicio13 = getResources().getString(R.string.z03);
        desc13 = getResources().getString(R.string.Desc_z03);
        gif13 = Gifs.z03;
        video13 = Videos.z03;

        ejercicio14 = getResources().getString(R.string.z04);
        desc14 = getResources().getString(R.string.Desc_z04);
        gif14 = Gifs.z04;
        video14 = Videos.z04;

        // Row 15 uses the same est_49 entries as row 1, so both rows show and open the same
        // stretch.
        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //GIFS--------------------------------------------------------------------//
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and the gif string picks
        // what goes into the matching view.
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

        //Seconds------------------------------------------------------------------//
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie text, so all fifteen exercises show one shared
        // length.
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

        /*Abrir Descripción de los ejercicios al clicar el item-------------------------------------*/
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each of the fifteen row layouts receives a listener that differs only in which numbered
        // fields it sends.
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
        // Setting both flags makes a running countdown cancel on its next tick and stops onStop
        // from arming resumeOnStart, so after returning from DetailActCls the countdown stays
        // stopped until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                // The extras use the keys titulo, desc, gif and video; the other fourteen
                // listeners send their rows' values under the same keys.
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Last row; tapping it opens the same detail content as row 1, because its fields were
        // copied from est_49.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its direction, and with progress set to ms/100 the
        // full 10000 ms maps to 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised with this activity before anything is queued for speech.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it cancels the countdown and
                // returns to Plan3Est exactly like the system back button.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu does not touch isPaused, so a running countdown keeps going while it is
                // open.
                new DialogMenu(Dia11.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set here; onStop then sees a paused timer and does not arm
                // resumeOnStart, so the countdown is still stopped after the user returns from
                // settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Must be assigned in onCreate, because the pause button, start() and onFinish all read
        // it; the "voz" and "pito" reads default to true, so speech and the whistle are on until
        // the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // The countdown is paused before the dialog appears, and dismissing the dialog
                // does not restart it.
                new DialogInfo(Dia11.this);
            }
        });

        /*DialogPausa--------------------------------------------------------------------------*/
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resumes from timeRemaining, so a countdown paused at 4200 ms runs another 4200
                // ms.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Speaks the pause phrase only when voice is enabled; the timer itself stops on
                // its next tick, when it sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombrePausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombrePausa);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags so the new timer's ticks are not cancelled right away, then builds a timer
     * from the saved remaining time and starts it.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long tiempo = timeRemaining;

        // ticks every 100 milliseconds until the remaining time runs out
        countDownTimer = new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick leaves timeRemaining at the value from the
                // previous tick, and that value is what the next start() resumes from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so at 7350 ms the label shows "7" and the bar
                    // gets 73; during the last second the label reads "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick lets a later start() continue from here
                    // instead of from ten seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" setting is on; it uses the application
                // context rather than the activity.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia11.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise of the routine, ejercicio01, as the countdown
                    // hands over.
                    String ejercicioSig = ejercicio01;
                    ttsManager.initQueue(ejercicioSig);
                }
                // Empties the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);

                // Opens the routine player with no transition animation.
                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity along with those below it in the task that
                // share its affinity, so back from ActivityFrags does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer has started, so speech never delays the
        // countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String nombreStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(nombreStart);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // The flag is cleared before start() runs, so a later onStart without a new onStop
            // does not resume a second time.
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
        // isPaused is set even when nothing is running, and the direct cancel stops the timer at
        // once instead of waiting for its next tick.
        isPaused = true;
        // Before the first start() there is no timer, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the countdown cancelled makes any pending tick stop the timer; the base
        // onBackPressed is not called, so back always opens Plan3Est after finishing this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia11.this, Plan3Est.class));
    }

    /**
     * All work happens in the constructor, so creating a DialogInfo is enough to show the dialog;
     * no reference to it is kept.
     */
    public class DialogInfo {

        DialogInfo(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            // Removes the title bar and makes the window background transparent, so only the
            // layout's own background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full width, sizes its height to the content, slides in with
            // DialogAnimation and sits at the bottom; setCancelable lets back or an outside tap
            // close it.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

             /*String dialog-----------------------------------------------------------------*/
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button btnDialog = dialog.findViewById(R.id.buttonOk);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown paused by the info button stays paused
                    // until continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
