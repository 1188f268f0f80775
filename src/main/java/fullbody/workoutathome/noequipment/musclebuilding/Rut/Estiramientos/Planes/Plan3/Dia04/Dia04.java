/*
 * Shows day four of a stretching plan on one screen. onCreate fills the class's public static
 * fields with fifteen exercise entries (name, description, animation and video reference) plus the
 * day's texts and timings, then copies them into numbered list rows and links each row to a detail
 * screen. One countdown, started by the Continue button, runs down from timeRemaining in 100 ms
 * ticks; when it finishes it whistles, speaks and opens ActivityFrags, closing this task's stack.
 * The buttons, the lifecycle callbacks and the timer ticks share the isPaused and isCanceled
 * flags: a tick that sees either flag set stops the countdown, and start() builds a new one from
 * the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The exercise data lives in the statics below; the countdown state lives in the instance fields
 * isPaused, isCanceled, resumeOnStart and timeRemaining.
 */
public class Dia04 extends AppCompatActivity {
    /**
     * Shows the whole seconds left, rewritten on every running tick.
     */
    private TextView timerView;
    /**
     * Starts with the start label, which the first running tick blanks; from then on only
     * timerView shows the countdown.
     */
    private TextView timer2View;
    /**
     * Receives millisUntilFinished / 100, so a fresh 10 s countdown starts near 100 and drains to
     * 0. onCreate rotates it 180 degrees, which reverses the direction it empties in.
     */
    private ProgressBar progressBar;
    //Parameters
    public static int textDia,textRutina,textCoach,textDesc,imagenFondo,textPlanes;
    /**
     * Plain strings set as they are. timeSerie and timePause are only displayed, in the row
     * seconds and the info dialog; the countdown's length comes from timeRemaining, not from
     * these.
     */
    public static String nDia,timeSerie,timePause;
    /**
     * Exercise names numbered 01 to 15 to match the layout's text, gif, secs and layoutEjer ids
     * with the same number. ejercicio01 is also the phrase spoken when the countdown ends.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06;
    public static String ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12;
    public static String ejercicio13,ejercicio14,ejercicio15;
    /**
     * Descriptions, passed on as the "desc" extra when the row with the same number is tapped.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10;
    public static String desc11,desc12,desc13,desc14,desc15;
    /**
     * Animation references from Gifs, loaded by Glide into the GifImageView with the same number.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11;
    public static String gif12,gif13,gif14,gif15;
    /**
     * Video references from Videos. They are never shown here, only passed on as the "video" extra
     * to the detail screen.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,
            video09,video10,video11,video12,video13,video14,video15;
    /**
     * Created and initialised in onCreate before any button can queue speech; every spoken message
     * goes through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, edit, info, row taps and onStop, and cleared only by start(). A tick that sees
     * it true cancels the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and Back, cleared by start(). It stops ticks like isPaused does, and onStop
     * reads it so that it does not mark the countdown for resuming.
     */
    private boolean isCanceled = false;
    /**
     * Null until Continue is first pressed, which is why onStop checks it for null before using
     * it.
     */
    private CountDownTimer cntr_aCounter;
    /**
     * Set only by onStop, and only when a countdown was really running; onStart uses it once and
     * clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left: 10000 on a fresh screen, then overwritten by each running tick. A later
     * start() therefore resumes from the last tick; pausing at 6300 ms, for example, restarts a
     * 6300 ms countdown.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches; both
     * count as on when unset because every read passes true as the default.
     */
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and lose the
        // in-memory countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        //INICIAR LOS PARAMETROS DE LA RUTINA
        //Texto
        //DIA
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_01;
        textCoach=R.string.est_plans_03_desc;
        textDesc=R.string.Desc_estiramientoa;
        textPlanes=R.string.est_plans_03;
        //imagen Tela
        imagenFondo = R.drawable.est_plans_03;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        //Texto
        TextView textT = findViewById(R.id.titulo);
        textT.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        // The day view gets the plain string nDia, not the textDia resource id.
        dia.setText(nDia);
        //Series Tiempo
        timeSerie = "30";
        timePause = "15";

        // The fifteen entries follow a five-exercise cycle: entries 6 to 10 and 11 to 15 repeat
        // entries 1 to 5 (z02, z03, z04, est_49, est_61). Each entry takes its name and
        // description from string resources and its animation and video from Gifs and Videos, so
        // changing an exercise means changing all four of its lines.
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

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = Gifs.est_49;
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = Gifs.z02;
        video06 = Videos.z02;

        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = Gifs.z03;
        video07 = Videos.z03;

        ejercicio08 = getResources().getString(R.string.z04);
        desc08 = getResources().getString(R.string.Desc_z04);
        gif08 = Gifs.z04;
        video08 = Videos.z04;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = Gifs.est_49;
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = Gifs.est_61;
        video10 = Videos.est_61;

        ejercicio11 = getResources().getString(R.string.z02);
        desc11 = getResources().getString(R.string.Desc_z02);
        gif11 = Gifs.z02;
        video11 = Videos.z02;

        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = Gifs.z03;
        video12 = Videos.z03;

        ejercicio13 = getResources().getString(R.string.z04);
        desc13 = getResources().getString(R.string.Desc_z04);
        gif13 = Gifs.z04;
        video13 = Videos.z04;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

        //TEXTOS EJERCICIO
        TextView text01 = findViewById(R.id.text01);
        // Entry n goes to the view ids ending in n; the row texts read the static names set just
        // above, so these lines must stay after the assignments.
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

        //GIFS
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending requests are
        // dropped when the activity is destroyed.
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


        //SEGUNDOS POR EJERCICIO
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, so changing that one string updates all
        // fifteen rows.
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

        //LAYOUTS
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);


        // Each row listener sets both flags before opening DetailActCls. A running countdown stops
        // at its next tick, and because isCanceled is set, onStop does not mark it for resuming;
        // coming back shows it stopped until Continue is pressed. The listeners below differ only
        // in the entry number they forward as "titulo", "desc", "gif" and "video".
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row; adding a sixteenth exercise would need a new static group, new layout ids and
        // another listener like this one.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //CRONOMETRO
        progressBar = findViewById(R.id.progressBar);
        // Flips the bar so it empties in the reverse direction as the progress value falls toward
        // 0.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // The label the first running tick clears, so it stays visible until a countdown actually
        // runs.
        timer2View.setText(R.string.start);
        //inicializar ttsManager
        ttsManager = new TTSManager();
        // Initialised here, before any listener is set, so a tap on Continue or Pause always finds
        // ttsManager ready.
        ttsManager.init(this);
        //BOTON CLOSE
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reuses onBackPressed, so both routes cancel the countdown and lead to
                // Plan3Est.
                onBackPressed();
            }
        });
        //BOTON MENU
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch isPaused or isCanceled, so a running countdown
                // keeps ticking while it is open.
                new DialogMenu(Dia04.this);
            }
        });
        //BOTON EDITAR
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Only isPaused is set, which is enough to stop the countdown at its next tick.
                // onStop then sees the flag and leaves resumeOnStart false, so returning from
                // settings does not restart it.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners above are created; that order is fine because click
        // handlers run only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //BOTON INFO
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown stops, and nothing in the dialog restarts it; the user resumes
                // with Continue.
                new DialogInfo(Dia04.this);
            }
        });

        //BOTON CONTINUAR
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press calls start(), which resumes from timeRemaining rather than from the
                // full 10 s once a countdown has run.
                start();
            }
        });

        //BOTON PAUSAR
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause message is spoken only when "voz" is on. The flag set after it stops a
                // running countdown at its next tick, about 100 ms later at most.
                if (sharedPref.getBoolean("voz", true)) {
                    String MessagePause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(MessagePause);
                }
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }
    //METODO CRONOMETRO
    private void start() {
        //BOTON START
        isPaused = false;
        // Both flags are cleared before the new timer exists. If either stayed set from an earlier
        // pause or row tap, the first tick would cancel the new countdown at once.
        isCanceled = false;
        // Uses the saved remaining time, e.g. 10000 on the first press or 6300 after a pause at
        // 6.3 s.
        long end = timeRemaining;
        // 100 ms ticks give the progress bar one step per tick and make a pause take effect within
        // a tenth of a second.
        cntr_aCounter = new CountDownTimer(end, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows "9", and the final second shows
                    // "0" before onFinish runs.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2View.setText("");
                    // Progress is tenths of a second left: 6300 ms gives 63 and 100 ms gives 1.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so a stop keeps the value from the last tick
                    // before the flag was seen.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick; timeRemaining keeps its
                    // earlier value, ready for the next start().
                    cancel();
                }
            }
            public void onFinish() {
                // Whistles only when "pito" is on (default true); the speech below follows the
                // "voz" switch separately.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name as the end-of-countdown message.
                    String MessageFinish = ejercicio01;
                    ttsManager.initQueue(MessageFinish);
                }
                progressBar.setProgress(0);
                // Moves on to ActivityFrags without a transition animation. finishAffinity then
                // closes this activity and the ones below it with the same affinity, so Back from
                // the next screen does not return here.
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        cntr_aCounter.start();
        // The start phrase is queued after the timer starts, so speech does not delay the
        // countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String MessageStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(MessageStart);
        }
    }
    //INFO
    public class DialogInfo {
        /**
         * The whole dialog is built and shown inside the constructor, so creating a DialogInfo is
         * the only call needed; it reads the statics set in onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own background; the window
            // is then made full width, bottom aligned and animated with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The local TextView names shadow the static fields, so the Dia04. prefix is needed to
            // pass the resource id; without it the call would receive the TextView itself and not
            // compile.
            textPlanes.setText(Dia04.textPlanes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia04.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia04.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the display-only timing strings, 30 for each exercise and 15 for rest.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia04.textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; a countdown stopped by opening it stays stopped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
    @Override
    protected void onStart() {
        // Restarts only a countdown that onStop found running; a countdown stopped by pause, a row
        // tap, settings or info stays stopped.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart with no running countdown does not start
            // one again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (cntr_aCounter != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set even when nothing is running, so any countdown still running will see it on its next
        // tick.
        isPaused = true;
        if (cntr_aCounter != null) {
            // Cancels right away instead of waiting for the next tick to notice isPaused.
            cntr_aCounter.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        //isCanceled detiene el temporizador al salir
        isCanceled = true;
        // super.onBackPressed is never called: Back closes this screen and opens Plan3Est,
        // whatever screen came before.
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }
}
