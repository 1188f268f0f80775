/*
 * Shows one workout routine before it starts: a header image and texts, fifteen exercise rows with
 * a name, an animated image and the seconds per set, and a countdown that leads into the exercise
 * screen. onCreate fills static fields from resources and from the level flags in the "Workout"
 * preferences, then binds every row and button. Tapping a row opens a detail screen with that
 * row's four values as extras. The countdown runs through start(), which builds a timer from
 * timeRemaining, and is stopped by setting isPaused or isCanceled, which the next tick checks.
 * onStop and onStart park and resume a running countdown, and when it reaches zero it opens
 * ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M1_2Activity extends AppCompatActivity {
    /**
     * Countdown views, looked up in onCreate after the rows are bound; each tick of start()'s
     * timer writes whole seconds to textView, clears textView2 and moves progressBar.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised once in onCreate; the pause button, start() and the finish callback
     * queue spoken text on it only when the "voz" preference is true, which it is by default.
     */
    private TTSManager ttsManager = null;
    /**
     * Opened on the "Workout" file and read only for the three level flags in onCreate; sharedPref
     * below is the default preferences file, which holds the voice and whistle switches.
     */
    SharedPreferences sp;
    private SharedPreferences sharedPref;

    /**
     * The two flags the countdown polls: a tick that sees either one true cancels the timer,
     * leaving timeRemaining at the last ticked value. isPaused is set by the pause, edit and info
     * buttons, by a row tap and by onStop; isCanceled by a row tap and by back; start() clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance each time start() runs; it is null until the first start, which
     * is why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a timer exists and neither flag is set, and consumed by the next
     * onStart, so one leave-and-return resumes the countdown exactly once.
     */
    private boolean resumeOnStart = false;
    /**
     * From 10000 ms the first tick shows "10" (10000 / 1000) and sets the bar to 100 (10000 /
     * 100); every tick overwrites the value, so a later start() continues from where the last tick
     * left off.
     */
    private long timeRemaining = 10000; // Variable para almacenar el tiempo restante de pausa

    /**
     * Static, so the routine screen that last ran onCreate sets them for all instances and for
     * DialogInfo; if none of the three level flags is true they keep their previous value, which
     * is null in a fresh process.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Fifteen parallel slots: slot NN pairs ejercicioNN, descNN, gifNN and videoNN, which the row
     * with the same number shows and sends to the detail screen.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids for the header image, title and description, kept static so that DialogInfo can
     * read them as well.
     */
    public static int textTitulo, textDesc, imagenFondo;

    /**
     * Locks portrait, inflates the routine layout and fills it in a fixed order: header, level
     * times, the fifteen slots, row names, images, seconds, row taps, then the countdown views and
     * buttons. The slots must be filled before the rows read them, and timeSerie must be set
     * before the seconds labels are written.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_25;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);
        TextView textViewInfo = findViewById(R.id.desc);
        textViewInfo.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array that is only read at index 0 below; a
        // missing key reads as false.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The checks run in the order level1, level2, level3, so when several flags are true the
        // first one wins; for example level1 gives 35 s of work and 65 s of rest, and level3 gives
        // 55 and 45. Each pair adds up to 100.
        if (level1[0]) {
            this.timeSerie = "35";
            this.timePause = "65";
        } else if (level2[0]) {
            this.timeSerie = "45";
            this.timePause = "55";
        } else if (level3[0]) {
            this.timeSerie = "55";
            this.timePause = "45";
        }

        // Each slot takes its name and description from string resources and its image and video
        // values from the Gifs and Videos classes; all fifteen slots below are assigned the same
        // entries.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;

        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;

        ejercicio04 = getResources().getString(R.string.z55);
        desc04 = getResources().getString(R.string.Desc_z55);
        gif04 = Gifs.z55;
        video04 = Videos.z55;

        ejercicio05 = getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;


        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;

        ejercicio08 = getResources().getString(R.string.z55);
        desc08 = getResources().getString(R.string.Desc_z55);
        gif08 = Gifs.z55;
        video08 = Videos.z55;

        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;

        ejercicio10 = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = Gifs.z55;
        video10 = Videos.z55;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z55);
        desc13 = getResources().getString(R.string.Desc_z55);
        gif13 = Gifs.z55;
        video13 = Videos.z55;

        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;



        //Imprimir los nombres de los ejercicios desde el String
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

        //Imprimir los Gif desde la clase
        GifImageView pGif01 = findViewById(R.id.gif01);
        // Glide loads each slot's gif value into the GifImageView with the matching id, and the
        // load is tied to this activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(pGif01);
        GifImageView pGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(pGif02);
        GifImageView pGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(pGif03);
        GifImageView pGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(pGif04);
        GifImageView pGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(pGif05);
        GifImageView pGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(pGif06);
        GifImageView pGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(pGif07);
        GifImageView pGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(pGif08);
        GifImageView pGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(pGif09);
        GifImageView pGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(pGif10);
        GifImageView pGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(pGif11);
        GifImageView pGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(pGif12);
        GifImageView pGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(pGif13);
        GifImageView pGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(pGif14);
        GifImageView pGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(pGif15);

        //Imprimir Tiempos
        ((TextView) findViewById(R.id.secs01)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(this.timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(this.timeSerie);

        // Each row's whole LinearLayout is the tap target for its slot, so a tap anywhere on the
        // row opens that exercise.
        final LinearLayout pEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout pEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout pEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout pEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout pEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout pEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout pEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout pEjercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout pEjercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout pEjercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout pEjercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout pEjercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout pEjercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout pEjercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout pEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // A row tap sets both countdown flags before leaving, so a running timer cancels at its
        // next tick, and onStop, seeing isPaused, does not arm resumeOnStart; on return the
        // countdown stays stopped until the start button is pressed. The detail screen receives
        // the slot's values under the keys titulo, desc, gif and video.
        pEjercicio01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio01);
                go.putExtra("desc", desc01);
                go.putExtra("gif", gif01);
                go.putExtra("video", video01);
                M1_2Activity.this.startActivity(go);
            }
        });
        // Same as row 1 but with slot 02's values; rows 03 to 15 below repeat this pattern, each
        // with its own number.
        pEjercicio02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio02);
                go.putExtra("desc", desc02);
                go.putExtra("gif", gif02);
                go.putExtra("video", video02);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio03);
                go.putExtra("desc", desc03);
                go.putExtra("gif", gif03);
                go.putExtra("video", video03);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio04);
                go.putExtra("desc", desc04);
                go.putExtra("gif", gif04);
                go.putExtra("video", video04);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio05);
                go.putExtra("desc", desc05);
                go.putExtra("gif", gif05);
                go.putExtra("video", video05);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio06);
                go.putExtra("desc", desc06);
                go.putExtra("gif", gif06);
                go.putExtra("video", video06);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio07);
                go.putExtra("desc", desc07);
                go.putExtra("gif", gif07);
                go.putExtra("video", video07);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio08);
                go.putExtra("desc", desc08);
                go.putExtra("gif", gif08);
                go.putExtra("video", video08);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio09);
                go.putExtra("desc", desc09);
                go.putExtra("gif", gif09);
                go.putExtra("video", video09);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio10);
                go.putExtra("desc", desc10);
                go.putExtra("gif", gif10);
                go.putExtra("video", video10);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio11);
                go.putExtra("desc", desc11);
                go.putExtra("gif", gif11);
                go.putExtra("video", video11);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio12);
                go.putExtra("desc", desc12);
                go.putExtra("gif", gif12);
                go.putExtra("video", video12);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio13);
                go.putExtra("desc", desc13);
                go.putExtra("gif", gif13);
                go.putExtra("video", video13);
                M1_2Activity.this.startActivity(go);
            }
        });
        pEjercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio14);
                go.putExtra("desc", desc14);
                go.putExtra("gif", gif14);
                go.putExtra("video", video14);
                M1_2Activity.this.startActivity(go);
            }
        });
        // The last row uses slot 15; every row sets the same two flags, so opening any exercise
        // leaves the countdown stopped.
        pEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                M1_2Activity.this.isPaused = true;
                M1_2Activity.this.isCanceled = true;
                Intent go = new Intent(M1_2Activity.this, DetailActCls.class);
                go.putExtra("titulo", ejercicio15);
                go.putExtra("desc", desc15);
                go.putExtra("gif", gif15);
                go.putExtra("video", video15);
                M1_2Activity.this.startActivity(go);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar fills from the opposite end as progress falls from
        // its first value towards 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // init receives this activity as its context; start(), onFinish and the pause button then
        // queue text on the same instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back behaviour, which cancels the countdown and returns to
                // M1HomeActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu dialog with this activity as its context; this listener leaves
                // both countdown flags untouched.
                new DialogMenu(M1_2Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means onStop will not arm resumeOnStart, so on returning from
                // settings the countdown stays paused at timeRemaining.
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });

        // Default preferences; the "voz" and "pito" switches read from here both count as true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown, and nothing resumes it when the dialog is
                // dismissed, so the user must press continue.
                isPaused = true;
                new M1_2Activity.DialogInfo(M1_2Activity.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and resume share this path: start() builds a fresh timer from
                // timeRemaining, so after a pause the count continues from the last saved tick.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued before the flag is set; the timer itself stops at
                // its next tick, so timeRemaining keeps that last tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent once, at the end of setup, after every view and
        // listener exists.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, because a tick that still saw either one set would cancel the new
     * timer at once. It then builds a CountDownTimer for timeRemaining with 100 as its second
     * argument, starts it, and finally queues the spoken start cue when "voz" is on.
     */
    private void start() {
        this.isPaused = false;
        this.isCanceled = false;
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so a pause or cancel takes effect at the next
                // tick rather than at the moment the button is pressed.
                if (M1_2Activity.this.isPaused || M1_2Activity.this.isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: with 7450 ms left the label shows 7 and the bar
                    // is set to 74.
                    M1_2Activity.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    M1_2Activity.this.textView2.setText("");
                    M1_2Activity.this.progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving the remaining time on every tick is what lets start() resume after a
                    // pause; the time between the last tick and the cancel is not saved.
                    M1_2Activity.this.timeRemaining = millisUntilFinished;
                }

            }

            // Reached only when the count gets to zero without being cancelled: it whistles if
            // "pito" is on, speaks the first slot's name if "voz" is on, empties the bar and moves
            // to the exercise screen.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }


                progressBar.setProgress(0);

                // The intent carries no extras; the slots remain reachable as public static fields
                // of this class.
                Intent intent = new Intent(M1_2Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations suppresses the transition between the two
                // screens.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so going back from the exercise screen does not return here.
                finishAffinity();
            }
        }.start();

        // Queued after the timer has been started, so the start cue follows a countdown that is
        // already running.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }



    }

    /**
     * Clearing resumeOnStart before calling start() makes the resume happen once per stop; the
     * first onStart after onCreate finds it false, so the countdown never starts on its own.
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

    @Override
    protected void onStop() {
        // The order matters: resumeOnStart is decided before isPaused is forced true, since
        // afterwards the check could never pass, and cancelling directly stops the timer without
        // waiting for its next tick.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes a live timer cancel at its next tick instead of reaching
        // onFinish and opening the exercise screen; the activity then finishes and starts
        // M1HomeActivity.
        M1_2Activity.this.isCanceled = true;
        finish();
        startActivity(new Intent(M1_2Activity.this, M1HomeActivity.class));
    }

    /**
     * Inner class whose constructor builds and shows the dialog straight away; callers keep no
     * reference to the instance it creates.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog MyDialog = new Dialog(c);
            // The title bar is removed and the background made transparent, so only the shape
            // drawn by the dialog_info layout is visible.
            MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            MyDialog.setCancelable(true);
            MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            MyDialog.setContentView(R.layout.dialog_info);
            // Full width and content height, anchored to the bottom of the screen, with the
            // DialogAnimation style used for its window transitions.
            MyDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            MyDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            MyDialog.getWindow().setGravity(Gravity.BOTTOM);
        

            ((TextView) MyDialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) MyDialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) MyDialog.findViewById(R.id.textTimeEx)).setText(M1_2Activity.timeSerie);
            ((TextView) MyDialog.findViewById(R.id.textTimeRest)).setText(M1_2Activity.timePause);
            ((TextView) MyDialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            // The texts above come from the static fields, so the times shown are those of the
            // level picked in the latest onCreate. Ok only dismisses, and setCancelable(true) lets
            // back close the dialog too.
            Button buttonOk = (Button) MyDialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dismiss();
                }
            });
            // Shown from inside the constructor; dismissing the dialog does not clear isPaused, so
            // the countdown stays stopped until start() runs again.
            MyDialog.show();


        }
    }


}
