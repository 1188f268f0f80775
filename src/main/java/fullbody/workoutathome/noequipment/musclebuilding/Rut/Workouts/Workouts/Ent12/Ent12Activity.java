/*
 * Shows a fixed list of fifteen exercises and runs a ten-second countdown that leads into
 * ActivityFrags. onCreate fills public static fields with each exercise's name, description, GIF
 * and video, and picks the work and rest seconds from the level flags in the "Workout"
 * preferences. It then binds all of these to the list rows and buttons. Row taps, the pause button
 * and lifecycle changes stop the countdown by raising the isPaused or isCanceled flags, which the
 * timer checks on each tick. Because start() always builds a new timer from timeRemaining, a
 * stopped countdown later continues where it stopped. When the countdown finishes, an optional
 * whistle and spoken cue play, ActivityFrags opens and the task's activities are finished.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent12Activity extends AppCompatActivity {

    /**
     * Preferences file named "Workout". It is read once in onCreate, only for the level1 to level3
     * flags.
     */
    SharedPreferences workoutPrefs;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Resource ids, not text. They are kept in fields so that DialogInfo can show the same title
     * and description as the header.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Created and initialised in onCreate before any listener can run. start(), onFinish and the
     * pause button all queue speech on it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info and edit buttons, by row taps and by onStop, and lowered only in
     * start(). While it is true, the timer's next tick cancels the timer instead of updating the
     * display.
     */
    private boolean isPaused = false;
	/**
	 * Raised by row taps and by back, and lowered only in start(). onTick treats it exactly like
	 * isPaused. onStop checks both flags to tell whether a countdown was really running.
	 */
	private boolean isCanceled = false;
	/**
	 * Null until the first start(). Each later start() replaces it with a new timer.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set by onStop only when a live countdown was interrupted. onStart consumes it and restarts
	 * the countdown.
	 */
	private boolean resumeOnStart = false;
	/**
	 * Milliseconds left in the countdown, starting at 10000. Each live tick overwrites it, so
	 * after a stop, start() continues from the last shown value. Nothing in this class sets it
	 * back to 10000.
	 */
	private long timeRemaining = 10000;

    /**
     * Exercise names, one per list row, read from string resources in onCreate. Because they are
     * public static, they outlive this activity and hold the values from the most recent onCreate.
     * onFinish speaks ejercicio01.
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
     * Video references copied from the Videos constants. Here they are only passed on as the
     * "video" extra.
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
     * GIF references copied from the Gifs constants. Glide loads them into the row views, and row
     * taps pass them on as the "gif" extra.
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
     * Description texts from string resources. Here they are only passed on as the "desc" extra.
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
     * Work and rest seconds stored as text. timeSerie fills every row's seconds label, and both
     * values appear in DialogInfo. If no level flag is true, neither is assigned, so they keep the
     * value from an earlier onCreate, or null on the first run.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait lock is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These static ids are reassigned on every onCreate, so DialogInfo always shows this
        // screen's header texts.
        imagenFondo = R.drawable.clases_12;
        textTitulo = R.string.clases_12;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Obtener los valores SharedPreferences
        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read with a default of false and wrapped in a one-element array. Only
        // element 0 is ever read.
        boolean[] level1 = {workoutPrefs.getBoolean("level1", false)};
        boolean[] level2 = {workoutPrefs.getBoolean("level2", false)};
        boolean[] level3 = {workoutPrefs.getBoolean("level3", false)};

        // Comparar los valores y asignar las variables correspondientes
        if (level1[0]) {
            // level1 is tested first, so when several flags are true the lowest level wins. For
            // example, level1 and level3 both true gives 35 seconds of work and 65 of rest. Every
            // branch's pair adds up to 100 seconds.
            timeSerie = "35";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause = "50";
        }

        // Each of the fifteen blocks fills the four fields of one slot from the same key. The name
        // and description come from resources and follow the device locale, while the GIF and
        // video come from the matching constants.
        ejercicio01 = getResources().getString(R.string.z22);
        desc01 = getResources().getString(R.string.Desc_z22);
        gif01 = Gifs.z22;
        video01 = Videos.z22;

        ejercicio02 = getResources().getString(R.string.z41);
        desc02 = getResources().getString(R.string.Desc_z41);
        gif02 = Gifs.z41;
        video02 = Videos.z41;

        ejercicio03 = getResources().getString(R.string.z42);
        desc03 = getResources().getString(R.string.Desc_z42);
        gif03 = Gifs.z42;
        video03 = Videos.z42;

        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 = getResources().getString(R.string.z53);
        desc05 = getResources().getString(R.string.Desc_z53);
        gif05 = Gifs.z53;
        video05 = Videos.z53;

        ejercicio06 = getResources().getString(R.string.z54);
        desc06 = getResources().getString(R.string.Desc_z54);
        gif06 = Gifs.z54;
        video06 = Videos.z54;

        ejercicio07 = getResources().getString(R.string.z60);
        desc07 = getResources().getString(R.string.Desc_z60);
        gif07 = Gifs.z60;
        video07 = Videos.z60;

        ejercicio08 = getResources().getString(R.string.z61);
        desc08 = getResources().getString(R.string.Desc_z61);
        gif08 = Gifs.z61;
        video08 = Videos.z61;

        ejercicio09 = getResources().getString(R.string.z93);
        desc09 = getResources().getString(R.string.Desc_z93);
        gif09 = Gifs.z93;
        video09 = Videos.z93;

        ejercicio10 = getResources().getString(R.string.z100);
        desc10 = getResources().getString(R.string.Desc_z100);
        gif10 = Gifs.z100;
        video10 = Videos.z100;

        ejercicio11 = getResources().getString(R.string.z101);
        desc11 = getResources().getString(R.string.Desc_z101);
        gif11 = Gifs.z101;
        video11 = Videos.z101;

        ejercicio12 = getResources().getString(R.string.z102);
        desc12 = getResources().getString(R.string.Desc_z102);
        gif12 = Gifs.z102;
        video12 = Videos.z102;

        ejercicio13 = getResources().getString(R.string.z103);
        desc13 = getResources().getString(R.string.Desc_z103);
        gif13 = Gifs.z103;
        video13 = Videos.z103;

        ejercicio14 = getResources().getString(R.string.z104);
        desc14 = getResources().getString(R.string.Desc_z104);
        gif14 = Gifs.z104;
        video14 = Videos.z104;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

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

        // Glide loads each GIF reference into its row view asynchronously, bound to this
        // activity's lifecycle. The fifteen blocks differ only in the slot number.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);
        //Sett Texto Segundos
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
        // Obtén referencias a las vistas individuales usando findViewById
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

        // Every row listener works the same way for its own slot. It raises both flags so a
        // running countdown stops on its next tick, then opens DetailActCls with that slot's
        // values. Because isCanceled is set, the onStop that follows does not mark the countdown
        // for resuming, so the user must tap continue on return.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isPaused = true;
            	isCanceled = true;
                // The extras are read from the static fields at tap time, under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isPaused = true;
            	isCanceled = true;
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isPaused = true;
            	isCanceled = true;
                Intent intent = new Intent(Ent12Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The progress value falls as time runs out. The bar's maximum comes from the layout.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar draw mirrored on screen.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first live tick clears it.
        textView2.setText(R.string.start);

        // TTS is started here so it is ready before any speech is queued.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Configurar el botón de cerrar
        ImageView buttonMenu = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also cancels the countdown and opens
        // WokoutsActivity.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        // Configurar el botón de menú
        ImageView buttonMenu2 = findViewById(R.id.buttonMenu);
        // The menu dialog leaves both flags untouched, so a running countdown keeps going behind
        // it.
        buttonMenu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                new DialogMenu(Ent12Activity.this);
                }
            });

        // Configurar el botón de información
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// This pauses the countdown while the info dialog is shown. Dismissing the
                	// dialog does not resume it; the user must tap continue.
                	isPaused = true;
                    new DialogInfo(Ent12Activity.this);
                }
            });

        // Configurar el botón de editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Pausing before leaving also keeps onStop from marking the countdown for
                	// resuming. After coming back from settings, the user restarts it with
                	// continue.
                	isPaused = true;
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
                }
            });

        // Default preferences that hold the "voz" and "pito" flags. Both count as on when they are
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        // Each tap calls start(), which builds a timer from the current timeRemaining. After a
        // pause, this resumes the countdown rather than restarting it.
        continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start();
                }
            });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The pause cue is spoken only when voz is on. The flag set below stops the timer
                // on its next tick, at most one 100 ms interval later.
                if (sharedPref.getBoolean("voz", true)) {
                          String sn_pause = getResources().getString(R.string.sn_pause);
                          ttsManager.initQueue(sn_pause);
                        }
                    isPaused = true;
                }
            });

        // Passes the launching intent to onNewIntent. This class declares no override of it, so
        // the inherited implementation handles it.
        onNewIntent(getIntent());
    }

    /**
     * Lowers both flags, starts a fresh timer from timeRemaining with a 100 ms tick, and then
     * queues the spoken start cue if voz is on.
     */
    private void start() {
    	isPaused = false;
	    isCanceled = false;
		countDownTimer = new CountDownTimer(timeRemaining, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Checked on every tick. A raised flag makes the timer cancel itself from inside
				// its own callback, which leaves timeRemaining at the last live value for the next
				// start().
				if (!isPaused && !isCanceled) {
        
            //Display seconds left
            textView.setText(String.valueOf(millisUntilFinished / 1000));
            textView2.setText("");

            // Seconds are truncated and progress counts tenths of a second. For example, 9850 ms
            // left shows "9" and sets progress to 98, while 10000 ms would show "10" and 100.
            int proDay = (int) (millisUntilFinished / 100);
            progressBar.setProgress(proDay);

            // Actualiza el tiempo restante
        	timeRemaining = millisUntilFinished;
				} else {
					// The early return through cancel() is what pausing relies on. No timer is
					// kept running in the background.
					cancel();
				}
			}

			@Override
			public void onFinish() {
                // The whistle plays when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                          // This announces the first slot's name, ejercicio01, no matter which row
                          // was viewed last.
                          String currentEx = ejercicio01;
                          ttsManager.initQueue(currentEx);
                        }
				// Progress is cleared before this screen leaves.
				progressBar.setProgress(0);
                // Opens ActivityFrags with no extras.
                Intent intent = new Intent(Ent12Activity.this, ActivityFrags.class);
                startActivity(intent);
                // A zero transition removes the switch animation.
                Ent12Activity.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity. Back from ActivityFrags therefore does not return here.
                finishAffinity();
			}

		}.start();
        //Voz
        if (sharedPref.getBoolean("voz", true)) {
                  // The start cue is queued after the timer is already running, and only when voz
                  // is on.
                  String sn_start = getResources().getString(R.string.start2);
                  ttsManager.initQueue(sn_start);
                }
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Coming back resumes a countdown that leaving the screen paused.
		if (resumeOnStart) {
			// The flag is cleared first, so each interrupted countdown resumes once per return,
			// not on every later onStart.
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
		// The flag is raised unconditionally, so a countdown that was already stopped stays
		// stopped. Cancelling directly ends the ticks at once, and timeRemaining keeps the last
		// value for the resume.
		isPaused = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

    /**
     * Replaces the default back behaviour without calling super. It raises isCanceled so the
     * countdown stops, and the onStop that follows does not schedule a resume. It then finishes
     * this screen and opens WokoutsActivity in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * The constructor builds and shows the dialog. The DialogInfo object holds no state, and the
     * caller discards it.
     */
    public class DialogInfo {

        /**
         * Each call builds a new dialog, so tapping info twice stacks two dialogs.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back key can also close the dialog, just as the OK button does.
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog spans the full width and is as tall as its content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is anchored to the bottom edge. The next lines pass int resource ids for
            // the title and description but plain strings for the seconds, so setText resolves the
            // first two and shows the last two as they are.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing only closes the dialog. isPaused stays raised, so the
                            // countdown remains stopped until continue is tapped.
                            dialog.dismiss();

                        }
                    });

            // show() is called last, after all texts and listeners are in place.
            dialog.show();

        }

    }

}
