/*
 * Runs the day-18 page of a stretching plan. onCreate puts fixed data for this day into public
 * static fields: fifteen exercise slots with title, description, GIF and video, plus timing
 * strings and resource IDs. It then fills the list rows from those slots and wires the buttons. A
 * 10-second countdown shared by start(), the pause button, onStop and onStart plays a whistle and
 * speech, then replaces this task with ActivityFrags. Tapping a row opens DetailActCls for that
 * slot. The back or close action returns to Plan1Est. DialogInfo shows a bottom sheet built from
 * the same static fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * All per-day content sits in public static fields, so it outlives this instance and holds
 * whatever the latest onCreate wrote. The timer fields are per instance.
 */
public class Dia18 extends AppCompatActivity {
    /**
     * String and drawable resource IDs, not text. They are set in onCreate and read by the header
     * views and DialogInfo.
     */
    public static int textDia;
    public static int textDesc;
    public static int imagenFondo;
    public static int textRutina;
    public static int textCoach;
    public static int textPlanes;
    /**
     * Day number as a literal string. It is shown directly in the header and in the info dialog,
     * not looked up as a resource.
     */
    public static String nDia;

    /**
     * Fifteen parallel slots. Index N of desc, ejercicio, gif and video together describe list row
     * N, the extras sent for that row, and the matching layout IDs such as text N, gif N and secs
     * N.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Kept as strings because they are only passed to setText, never parsed. The countdown length
     * does not come from them.
     */
    public static String timePause, timeSerie;

    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any listener that speaks can run.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick. Setting it stops the running countdown at its next tick, without
     * cancelling it directly.
     */
    private boolean isPaused = false;
    /**
     * Also stops ticks like isPaused. In onStop either flag blocks the automatic resume, so
     * screens opened from a row or the back action do not restart the countdown.
     */
    private boolean isCanceled = false;
    /**
     * Holds only the most recently started timer. onStop cancels through this reference.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at a 10-second lead-in. Each live tick
     * overwrites it, so start() after a pause continues from the last tick rather than from 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The per-day values must be set before the views below read them.
        nDia = "18";
        textDia = R.string.dia18;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // Header: the background image, the routine title and description resources, and the day
        // number.
        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView textTitle = (TextView) findViewById(R.id.titulo);
        textTitle.setText(textRutina);
        TextView textDetail = (TextView) findViewById(R.id.desc);
        textDetail.setText(textDesc);
        // This local TextView hides the static int field textDia within onCreate. The field keeps
        // the string resource ID, and this view shows nDia.
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Display text only. Each row's seconds label and the info dialog show these values
        // verbatim.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its title and description from string resources and its GIF and video
        // from the matching constants in Gifs and Videos, all keyed by the same est number.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Slots 10 to 15 reuse the exercises of slots 1 to 6 in the same order (est_10, est_11,
        // est_19, est_20, est_30, est_39). The list therefore runs the first six a second time
        // after slots 7 to 9.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;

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

        // Glide loads each GIF string into its row's image view, tied to this activity's lifecycle
        // through Glide.with(this).
        final GifImageView GifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(GifImageView01);

        final GifImageView GifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(GifImageView02);

        final GifImageView GifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(GifImageView03);

        final GifImageView GifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(GifImageView04);

        final GifImageView GifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(GifImageView05);

        final GifImageView GifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(GifImageView06);

        final GifImageView GifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(GifImageView07);

        final GifImageView GifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(GifImageView08);

        final GifImageView GifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(GifImageView09);

        final GifImageView GifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(GifImageView10);

        final GifImageView GifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(GifImageView11);

        final GifImageView GifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(GifImageView12);

        final GifImageView GifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(GifImageView13);

        final GifImageView GifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(GifImageView14);

        final GifImageView GifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(GifImageView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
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

        // Each row layout gets its own listener that sends that slot's four values. A new row
        // needs a matching slot, layout ID and listener.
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

        // Sets both flags before opening the detail screen, so a running countdown stops at its
        // next tick. Because isCanceled is true, onStop will not schedule a resume, so coming back
        // leaves the countdown stopped until Continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extra keys titulo, desc, gif and video are what DetailActCls receives.
                // Renaming them here alone breaks the hand-off.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes its fill run the opposite way from the default while
        // the progress value falls.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick clears this label.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The TTS manager is initialised here once. Every spoken prompt later goes through
        // initQueue on this instance.
        ttsManager.init(this);

        ImageView botonClose = findViewById(R.id.buttonClose);
        botonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it also sets isCanceled and returns to
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView botonInfo = findViewById(R.id.buttonMenu);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing the menu object is the whole action. The reference is not used
                // afterwards.
                DialogMenu alert = new DialogMenu(Dia18.this);
            }
        });

        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which stops a running countdown and keeps onStop from
                // scheduling a resume. Pressing Continue after returning starts it again from the
                // saved time.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners that read it are created. That works because clicks are
        // only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView botonPlay = findViewById(R.id.buttonInfo);
        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the info sheet. Building DialogInfo displays it straight
                // away.
                isPaused = true;
                DialogInfo alert = new DialogInfo(Dia18.this);
            }
        });

        ImageView botonContinuar = (ImageView) findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new timer from the saved timeRemaining, whether this is the first run
                // or a resume after a pause.
                start();
            }
        });

        ImageView botonPausa = (ImageView) findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause prompt only when the voz preference is on, which it is if never
                // set. The flag is then raised, and the timer cancels itself on its next tick
                // without updating timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags, then runs a timer that ticks every 100 ms from the saved remaining
     * time. Ticks update the labels, the bar and timeRemaining. The finish handler hands over to
     * ActivityFrags and closes this task's activities. The start prompt is queued after the timer
     * is created.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This local copy hides the field. The timer starts from its value, while the tick handler
        // writes back through Dia18.this.timeRemaining.
        long timeRemaining = this.timeRemaining;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A raised flag makes the next tick cancel the timer instead of drawing. Pausing
                // therefore takes effect within one 100 ms interval.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division. For example, 6550 ms left shows "6", and
                    // 999 ms left shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // One progress step per 100 ms. A tick at 10000 ms gives 100, and 6550 ms
                    // gives 65.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saving each live tick lets a later start() resume from here. After a pause,
                    // the countdown continues from the last value drawn.
                    Dia18.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays only when the pito preference is on. An unset preference
                // counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's exercise name, the first one in the list, as the
                    // hand-off happens.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Clears the bar before leaving. overridePendingTransition(0, 0) skips the switch
                // animation, and finishAffinity removes this activity and the ones below it in the
                // task.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start prompt is queued after the timer begins, so speech and countdown start
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    /**
     * Inner class whose constructor builds and shows the day-info sheet from the static fields.
     * The sheet holds no state after it is shown.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {

            // The dialog has no title bar, a transparent window background and a full-width,
            // content-height window. It is anchored to the bottom with the DialogAnimation style.
            // The window is adjusted after setContentView.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Resource-ID fields such as textPlanes go through setText(int) and are resolved as
            // string resources. nDia, timeSerie and timePause are set as literal text.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlans = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlans.setText(textPlanes);
            TextView textRutinas = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinas.setText(textRutina);
            TextView textDes = (TextView) dialog.findViewById(R.id.textDesc);
            textDes.setText(textDesc);
            TextView textTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);
            TextView textTiempo2 = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTiempo2.setText(timePause);
            TextView textCoa = (TextView) dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);

            // The OK button only dismisses the sheet. Because Info set isPaused, the countdown
            // stays stopped until Continue is pressed.
            Button cancel = (Button) dialog.findViewById(R.id.buttonOk);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown by the constructor itself, which is why callers only construct it.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before resuming, so a later onStart after a paused stop does not
            // restart the timer by itself.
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
        // Raised on every stop, even when nothing is running, so any tick already scheduled stops
        // as well. The timer is then cancelled directly.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops ticks and blocks onStop from scheduling a resume. The finishing
        // activity then leaves for Plan1Est instead of the previous screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }
}
