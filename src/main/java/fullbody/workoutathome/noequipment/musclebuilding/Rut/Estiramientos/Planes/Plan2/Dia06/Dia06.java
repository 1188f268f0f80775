/*
 * Shows one day of a stretching plan as a list of fifteen exercises, each row with its name, an
 * animated image and a per-exercise time, plus a countdown that leads into the routine. onCreate
 * writes the day's content into public static fields, fills the rows from them, and wires every
 * button. The row, settings and info handlers pause a running countdown. start() builds a timer
 * from timeRemaining. The pause flags are read by that timer on each tick, and onStop/onStart use
 * them to pause and resume when the screen is left and reopened. When the countdown ends, the
 * whistle and spoken cues play according to preferences, ActivityFrags opens, and finishAffinity
 * closes this activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One routine day. The countdown state lives in instance fields, while the exercise content lives
 * in static fields shared with the inner DialogInfo.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, before any click handler or tick can queue text. Every
     * spoken cue on this screen goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row clicks, settings, the info button and onStop. A running timer
     * checks it on every tick and cancels itself when it is true. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed. It has the same effect on ticks as isPaused, and it
     * also stops onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * The last timer built by start(). It stays null until the first start, which is why onStop
     * checks it before reading or cancelling.
     */
    private CountDownTimer cTimer;
    /**
     * True only when onStop interrupted a countdown that was really running. onStart consumes it
     * once, then clears it.
     */
    private boolean resumeOnStart = false;

    /**
     * The starting value gives the first countdown ten seconds. Each tick overwrites it, so a
     * later start() continues from the last tick, not from 10000.
     */
    private long timeRemaining = 10000; // tiempo restante en milisegundos
    /**
     * Default preferences. The keys "voz" (spoken cues) and "pito" (whistle) are read with a
     * default of true, so both cues are on until a stored false turns them off.
     */
    private SharedPreferences sharedPref;

    /**
     * Rotated 180 degrees in onCreate and fed millisUntilFinished / 100, so a full 10000 ms
     * countdown maps to progress 100.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Day number as text. It is shown in the header and again in DialogInfo.
     */
    public static String nDia;
    /**
     * These ints are string resource ids, not text; setText(int) resolves them where they are
     * displayed.
     */
    public static int textCoach;
    public static int textDesc;
    public static int textDia;
    public static int textRutina;
    public static int textPlanes;
    /**
     * Drawable id for the header image set in onCreate.
     */
    public static int imagenFondo;
    /**
     * timeSerie and timePause are display strings only. Nothing here parses them, and the
     * countdown runs from timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Parallel groups by index: index n holds the name, description, gif source and video source
     * of row n. Click handler n passes exactly these four values to DetailActCls. Because they are
     * static, whatever onCreate last wrote is what any reader sees.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String video01, video02, video03, video04, video05;

    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String video06, video07, video08, video09, video10;

    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gif11, gif12, gif13, gif14, gif15;
    public static String video11, video12, video13, video14, video15;

    /**
     * Builds the whole screen in one pass: it sets the day's static data, fills the fifteen rows,
     * loads their images, wires the buttons and initialises speech. The countdown does not start
     * here; it waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait avoids the recreation a rotation would cause, which would reset
        // timeRemaining to its initial value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

//DIA
        nDia = "6";
        textDia = R.string.dia6;
//NOMBRE RUTINA
        textRutina = R.string.HeightIncrease;
        // textCoach and textPlanes are read only by DialogInfo. textDesc is shown both in the
        // header and in the dialog.
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
//FONDO
        imagenFondo = R.drawable.est_plans_02;

        // The header image comes from imagenFondo, set just above, so that assignment must stay
        // before this line.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

//DATOS DIA ACTIVIDAD
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

//TIEMPOS EJERCICIOS
        timeSerie = "30";
        // timePause appears only in DialogInfo's rest-time field; the row labels below show
        // timeSerie.
        timePause = "15";

//EJERCICIOS  SERIE    REPETICIONES - GIF
        ejercicio01 = getResources().getString(R.string.est_54);
        // The exercise ids are not consecutive (54, 58, 59, 30, 61, ...), so this order decides
        // both the row order and which exercise onFinish announces. The gif and video strings are
        // taken from the Gifs and Videos constants of the same name.
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01 = Gifs.est_54;
        video01 = Videos.est_54;

        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = Gifs.est_58;
        video02 = Videos.est_58;

        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = Gifs.est_59;
        video03 = Videos.est_59;

        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = Gifs.est_30;
        video04 = Videos.est_30;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = Gifs.est_62;
        video06 = Videos.est_62;

        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = Gifs.est_64;
        video07 = Videos.est_64;

        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = Gifs.est_65;
        video08 = Videos.est_65;

        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = Gifs.est_66;
        video09 = Videos.est_66;

        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = Gifs.est_69;
        video10 = Videos.est_69;

        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = Gifs.est_75;
        video11 = Videos.est_75;

        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = Gifs.est_76;
        video12 = Videos.est_76;

        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = Gifs.est_77;
        video13 = Videos.est_77;

        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = Gifs.est_78;
        video14 = Videos.est_78;

        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = Gifs.est_79;
        video15 = Videos.est_79;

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
//GIF
        GifImageView gif01View = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. Every gif string goes into
        // the GifImageView of the same number, in row order.
        Glide
                .with(this)
                .load(gif01)
                .into(gif01View);
        GifImageView gif02View = findViewById(R.id.gif02);
        Glide
                .with(this)
                .load(gif02)
                .into(gif02View);
        GifImageView gif03View = findViewById(R.id.gif03);
        Glide
                .with(this)
                .load(gif03)
                .into(gif03View);
        GifImageView gif04View = findViewById(R.id.gif04);
        Glide
                .with(this)
                .load(gif04)
                .into(gif04View);
        GifImageView gif05View = findViewById(R.id.gif05);
        Glide
                .with(this)
                .load(gif05)
                .into(gif05View);
        GifImageView gif06View = findViewById(R.id.gif06);
        Glide
                .with(this)
                .load(gif06)
                .into(gif06View);
        GifImageView gif07View = findViewById(R.id.gif07);
        Glide
                .with(this)
                .load(gif07)
                .into(gif07View);
        GifImageView gif08View = findViewById(R.id.gif08);
        Glide
                .with(this)
                .load(gif08)
                .into(gif08View);
        GifImageView gif09View = findViewById(R.id.gif09);
        Glide
                .with(this)
                .load(gif09)
                .into(gif09View);
        GifImageView gif10View = findViewById(R.id.gif10);
        Glide
                .with(this)
                .load(gif10)
                .into(gif10View);
        GifImageView gif11View = findViewById(R.id.gif11);
        Glide
                .with(this)
                .load(gif11)
                .into(gif11View);
        GifImageView gif12View = findViewById(R.id.gif12);
        Glide
                .with(this)
                .load(gif12)
                .into(gif12View);
        GifImageView gif13View = findViewById(R.id.gif13);
        Glide
                .with(this)
                .load(gif13)
                .into(gif13View);
        GifImageView gif14View = findViewById(R.id.gif14);
        Glide
                .with(this)
                .load(gif14)
                .into(gif14View);
        GifImageView gif15View = findViewById(R.id.gif15);
        Glide
                .with(this)
                .load(gif15)
                .into(gif15View);
//TIMER EN CADA EJ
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

        // Row containers. Each one gets a click handler that opens that row's exercise details.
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
//LAYOUT EJERCICIOS
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels on its next
                // tick. Because isPaused is already true when onStop runs, no resume is scheduled,
                // and coming back leaves the countdown stopped until continue is pressed.
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are the same in all fifteen
                // handlers; only the index of the static fields changes.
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
            public void onClick(View view) {
                // Same as row one, using the second exercise's fields.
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
            public void onClick(View view) {
                // Same pattern for row three. Keep the flag order and extra keys in step with the
                // other handlers when changing any one of them.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // These three views are bound only after the row setup, but they are first used in
        // start(), which cannot run before onCreate returns.
        progressBar = findViewById(R.id.progressBar);
        // Turned end for end, so the bar is drawn from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Before the first start, the second label shows the start prompt. The first unpaused tick
        // clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The speech helper must be initialised here, because start(), the pause handler and
        // onFinish all queue text on it.
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so both ways out cancel the
                // countdown and return to Plan2Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu dialog changes neither pause flag, so a running countdown keeps
                // going behind it.
                new DialogMenu(Dia06.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onStop then sees the flag already true and leaves
                // resumeOnStart false, so the countdown stays stopped after returning from
                // settings.
                isPaused = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
        // Assigned before onCreate returns, so it is ready before any click handler, tick or
        // onFinish reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog itself. Dismissing it does not clear
                // isPaused, so the countdown stays stopped until continue is pressed.
                DialogInfo dialog = new DialogInfo(Dia06.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call serves the first start and every resume, because start() always
                // begins from timeRemaining.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is queued only when "voz" is on. The flag below is set
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
                // The flag alone stops the timer: the next tick sees it, calls cancel() and leaves
                // timeRemaining at the previous tick's value.
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override, so the
        // superclass handles it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer from timeRemaining with a 100 ms tick, replacing
     * whatever cTimer held. For example, pausing at 6420 ms and then pressing continue counts down
     * from 6420 again.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeLeft = timeRemaining;
        cTimer = new CountDownTimer(timeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the tick touches no view and no timeRemaining and only
                // cancels. The stored value therefore stays at the last unpaused tick.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9900 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 9900 / 100 = 99 and 6420 / 100 = 64, matching the 0 to
                    // 100 range of a ten-second run.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved on every unpaused tick, so start() can resume from here after a pause
                    // or after onStop.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached when the countdown runs out. Both cues are gated by preferences that
                // default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01, the first row's name, as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is reset explicitly because the last tick leaves it at a small positive
                // value, not 0.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation for the switch to ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity along with the activities below it in the
                // task that share its affinity, so going back from the routine does not return to
                // this countdown.
                finishAffinity();
            }
        };

        // The timer starts first and the start cue is queued after it, so speech does not delay
        // the countdown.
        cTimer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String descrip = getResources().getString(R.string.start2);
            ttsManager.initQueue(descrip);
        }
    }

    @Override
    protected void onStart() {
        // This also runs on the first launch, but resumeOnStart is still false then, so nothing
        // starts by itself.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The running check must come before isPaused is set below, or it could never be true. The
        // direct cancel() stops the timer at once instead of waiting for a tick.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (cTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes any tick that still arrives cancel rather than update views.
        // super.onBackPressed is not called; this method finishes the activity and opens Plan2Est
        // itself.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    /**
     * An inner class, so it can read the enclosing class's fields. Creating one builds, fills and
     * shows a bottom-sheet-style dialog; nothing else uses the object.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as well as the OK button.
            dialog.setCancelable(true);
            // The window background is transparent so that only the layout's own background is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to content, with the slide style from DialogAnimation,
            // anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. It does not restart the countdown, because isPaused
                    // stays set.
                    dialog.dismiss();
                }
            });
            // Shown from within the constructor, so the dialog appears as soon as the object is
            // created.
            dialog.show();
        }
    }
}
