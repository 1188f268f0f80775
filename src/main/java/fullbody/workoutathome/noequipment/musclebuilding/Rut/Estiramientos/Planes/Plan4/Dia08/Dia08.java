/*
 * Shows day 8 of a stretching plan and runs a short countdown before the routine opens. onCreate
 * fills public static fields with the day's labels and fifteen exercises (name, description, GIF,
 * video), shows them in fifteen rows, and wires the buttons. The continue button calls start(),
 * which builds a CountDownTimer from timeRemaining; when it finishes, it opens ActivityFrags and
 * clears the task. The timer, the buttons and onStop/onStart share isPaused, isCanceled,
 * resumeOnStart and timeRemaining: a pause or cancel flag stops the timer at its next tick, and
 * timeRemaining lets the next start() continue where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia08 extends AppCompatActivity {

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * The three static strings start as null and are only set in onCreate: nDia to "8", timeSerie
     * to "30" and timePause to "15", as text in seconds.
     */
    public static String timeSerie, timePause, nDia =  null;
    /**
     * Row n of the screen reads ejercicioNN, descNN, gifNN and videoNN with the same NN; onCreate
     * fills all sixty fields before any listener can use them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03,
            desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03,
            gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04,
            video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * These hold resource ids, not text; DialogInfo passes them to setText(int).
     */
    public static int textDia, textRutina, textPlanes, textDesc, textCoach, imagenFondo;
    private TTSManager ttsManager = null;
    /**
     * Either flag set to true makes the next onTick cancel the timer; start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was really running, and read once by onStart, which
     * clears it before restarting.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, 10000 at first; each unpaused tick overwrites it, so a
     * later start() resumes from the last shown value instead of from 10 seconds.
     */
    private long timeRemaining = 10 * 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so a rotation does not recreate the activity and rebuild the timer
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "8";
        textDia = R.string.dia8;
        // The title shows textRutina, and textDia is later reused as a local name, so these static
        // ids are also read in DialogInfo.
        textRutina = R.string.est_warm_02; //warm
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        // The header image is the drawable stored in imagenFondo just above.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia, so setText here takes the string nDia
        // ("8"), not the resource id.
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);

        // timeSerie is shown beside every row; timePause only appears in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each block loads one exercise's name and description from string resources and its GIF
        // and video from Gifs and Videos under the same key; rows 3 to 15 skip keys, e.g. row 3
        // uses est_08.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        // From here the row numbers and key numbers differ: row 4 uses est_09, row 5 est_12,
        // through row 15 with est_23.
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;

        // Row labels are filled in the same order as the fields, so text05 shows ejercicio05,
        // which came from est_12.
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


        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        GifImageView gif01_act = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01_act);

        GifImageView gif02_act = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02_act);

        GifImageView gif03_act = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03_act);

        GifImageView gif04_act = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04_act);

        GifImageView gif05_act = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05_act);

        GifImageView gif06_act = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06_act);

        GifImageView gif07_act = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07_act);

        GifImageView gif08_act = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08_act);

        GifImageView gif09_act = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09_act);

        GifImageView gif10_act = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10_act);

        GifImageView gif11_act = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11_act);

        GifImageView gif12_act = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12_act);

        GifImageView gif13_act = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13_act);

        GifImageView gif14_act = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14_act);

        GifImageView gif15_act = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15_act);


        // All fifteen rows show the same duration, timeSerie ("30"), since the day has no
        // per-exercise times.
        TextView secs01_act = (TextView) findViewById(R.id.secs01);
        secs01_act.setText(timeSerie);

        TextView secs02_act = (TextView) findViewById(R.id.secs02);
        secs02_act.setText(timeSerie);

        TextView secs03_act = (TextView) findViewById(R.id.secs03);
        secs03_act.setText(timeSerie);

        TextView secs04_act = (TextView) findViewById(R.id.secs04);
        secs04_act.setText(timeSerie);

        TextView secs05_act = (TextView) findViewById(R.id.secs05);
        secs05_act.setText(timeSerie);

        TextView secs06_act = (TextView) findViewById(R.id.secs06);
        secs06_act.setText(timeSerie);

        TextView secs07_act = (TextView) findViewById(R.id.secs07);
        secs07_act.setText(timeSerie);

        TextView secs08_act = (TextView) findViewById(R.id.secs08);
        secs08_act.setText(timeSerie);

        TextView secs09_act = (TextView) findViewById(R.id.secs09);
        secs09_act.setText(timeSerie);

        TextView secs10_act = (TextView) findViewById(R.id.secs10);
        secs10_act.setText(timeSerie);

        TextView secs11_act = (TextView) findViewById(R.id.secs11);
        secs11_act.setText(timeSerie);

        TextView secs12_act = (TextView) findViewById(R.id.secs12);
        secs12_act.setText(timeSerie);

        TextView secs13_act = (TextView) findViewById(R.id.secs13);
        secs13_act.setText(timeSerie);

        TextView secs14_act = (TextView) findViewById(R.id.secs14);
        secs14_act.setText(timeSerie);

        TextView secs15_act = (TextView) findViewById(R.id.secs15);
        secs15_act.setText(timeSerie);


        // Each row layout opens the detail screen for its own exercise through the listeners
        // below.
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

        // A row tap sets both flags, so a running countdown cancels at its next tick; since
        // isPaused is already true when onStop runs, resumeOnStart stays false and the countdown
        // stays stopped after returning until continue is pressed again, still keeping
        // timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls gets the row's four values under the extra keys "titulo", "desc",
                // "gif" and "video".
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

        // The bar is driven from start(), which sets its progress to millisUntilFinished / 100.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it shrink from the other end as the count goes
        // down.
        progressBar.setRotation(180); //cuenta atrás


        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // The same TTSManager serves the pause button, start() and onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        //BOTONES
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon runs the same path as the back key: cancel, finish, open
                // Plan4Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu does not touch isPaused, so a running countdown keeps ticking
                // behind it.
                new DialogMenu(Dia08.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here; as with the rows, onStop then sees a paused timer and
                // does not schedule a resume, so the settings screen returns to a stopped
                // countdown.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause button, start() and onFinish; "voz" (voice) and "pito" (whistle) both
        // default to true when never saved. It is assigned here, but no listener can fire before
        // onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog never clears isPaused, so closing it leaves the countdown stopped.
                isPaused = true;
                new Dia08.DialogInfo(Dia08.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new timer from timeRemaining and clears both flags, so this
                // also resumes after a pause.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice line is queued before isPaused is set; the timer itself only stops at
                // its next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // No onNewIntent override is declared in this class, so this passes the launch intent to
        // the inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Restarts from timeRemaining instead of 10 seconds, which is what makes pause and resume
     * work; flags are cleared first so the new timer's first tick does not cancel it at once.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        long timeRemain = timeRemaining;
        // Ticks every 100 ms, matching the divide by 100 used for the bar.
        countDownTimer = new CountDownTimer(timeRemain, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 4500 ms left shows "4" (integer division) and sets progress 45;
                // textView2's "start" label is cleared on the first live tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value only on unpaused ticks keeps timeRemaining at the last
                    // displayed time.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A set flag stops the timer from inside its own tick, without timeRemaining
                    // being updated for this tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are each gated by their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise's name, ejercicio01, as the routine
                    // begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started with no extras, so it gets nothing from this intent.
                Intent intent1 = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(intent1);
                // overridePendingTransition(0, 0) removes the switch animation.
                overridePendingTransition(0, 0);
                // finishAffinity() closes this activity and the ones below it in the task, so Back
                // from the routine does not return here.
                finishAffinity();
            }
        };

        countDownTimer.start();

        // The "start2" line is spoken on every start(), including each resume after a pause.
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
            resumeOnStart = false;
            // start() clears both flags itself, so no other state needs resetting here.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a timer that was really running gets resumeOnStart; one already paused or
            // cancelled stays stopped when the screen comes back.
            resumeOnStart = true;
        }
        // isPaused is set in all cases, and cancel() is also called directly, so the timer stops
        // now instead of at its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops any running timer at its next tick; super.onBackPressed() is
        // not called, and Plan4Est is opened instead.
        isCanceled =true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    //DIALOG INFO
    public class DialogInfo {
        /**
         * Builds and shows a bottom-anchored, full-width, no-title dialog; no reference to it is
         * kept, and the OK button or a cancel gesture closes it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These locals hide the static fields of the same names, so the static ids are reached
            // through Dia08.textPlanes and so on.
            final TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            final TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia08.textPlanes);

            final TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia08.textRutina);

            final TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia08.textDesc);

            final TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times are shown as the raw strings "30" and "15" from onCreate.
            textTimeEx.setText(timeSerie);

            final TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            final TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia08.textCoach);

            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
