/*
 * Sets up one routine screen of fifteen exercises. onCreate picks the work and rest seconds from
 * level flags in the "Workout" preferences, fills public static name, description, GIF and video
 * fields from resources and from the Gifs and Videos holders, and binds them to fifteen rows.
 * Tapping a row raises the countdown stop flags and opens DetailActCls with that row's four
 * values. A ten second countdown starts from the continue button, is stopped through the shared
 * isPaused and isCanceled flags, and is announced by speech; when it finishes it opens
 * ActivityFrags and clears the task. onStop and onStart pause and resume that countdown, and back
 * returns to M3HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for the routine. All exercise data lives in static fields, so each onCreate overwrites
 * the values left by any earlier instance.
 */
public class M3_3Activity extends AppCompatActivity {

    /**
     * Exercise names, one per row, read from string resources in onCreate. Row N's click handler
     * sends ejercicioN as the "titulo" extra, and onFinish speaks ejercicio01 aloud.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Exercise descriptions from the Desc_ string resources, sent as the "desc" extra of the
     * matching row.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * GIF sources copied from Gifs. Each one is loaded by Glide into the matching gif view and
     * sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Resource ids for the header image, title and description. DialogInfo reuses them to show the
     * same title and description.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Work and rest seconds as text, chosen from the level flags and shown in every secs view and
     * in DialogInfo. If no level flag is true, onCreate leaves them untouched: they keep the last
     * values set by an earlier instance, or null if none was ever set.
     */
    public static String timeSerie, timePause;
    /**
     * Video references copied from Videos, sent as the "video" extra of the matching row.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;

    /// Countdown
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, computed as millisUntilFinished / 1000.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick clears it.
     */
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by row taps and by onStop, and cleared only by
     * start(). The running timer checks it on each tick and cancels itself, so the flag stops the
     * countdown on the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It acts like isPaused for the timer, and onStop uses it to tell
     * a stopped countdown from a running one.
     */
    private boolean isCanceled = false;
    /**
     * Last timer created by start(). It stays null until continue is first pressed, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, so onStart restarts that case and not a
     * countdown the user had paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (ten seconds). Each running tick
     * stores the value it was given, so start() after a pause resumes from that point instead of
     * from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches. Both are
     * treated as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Private "Workout" preferences, read only for the level1 to level3 flags.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header values go into the static fields first so DialogInfo can show the same title and
        // description later.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_30;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // The level flags come from a different store than the speech and whistle switches held by
        // sharedPref.
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array, and only element 0 is ever used.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. Example: level1
        // false and level2 true gives 50 seconds of work and 60 of rest. The three levels give
        // 40/70, 50/60 and 60/50, so higher levels work longer and rest less.
        if (level1[0] == true) {
            timeSerie = "40";
            timePause = "70";
        } else if (level2[0] == true) {
            timeSerie = "50";
            timePause = "60";
        } else if (level3[0] == true) {
            timeSerie = "60";
            timePause = "50";
        }

        // Each block fills the four fields of one row from resources with the same suffix: rows 1
        // to 15 take z33, z39, z45 to z51, z53, z62 and z65 to z68, in that order. Change all four
        // lines of a block together, since the row's click handler sends all four.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03 = Gifs.z45;
        video03 = Videos.z45;

        ejercicio04 = getResources().getString(R.string.z46);
        desc04 = getResources().getString(R.string.Desc_z46);
        gif04 = Gifs.z46;
        video04 = Videos.z46;

        ejercicio05 = getResources().getString(R.string.z47);
        desc05 = getResources().getString(R.string.Desc_z47);
        gif05 = Gifs.z47;
        video05 = Videos.z47;

        ejercicio06 = getResources().getString(R.string.z48);
        desc06 = getResources().getString(R.string.Desc_z48);
        gif06 = Gifs.z48;
        video06 = Videos.z48;

        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;

        ejercicio08 = getResources().getString(R.string.z50);
        desc08 = getResources().getString(R.string.Desc_z50);
        gif08 = Gifs.z50;
        video08 = Videos.z50;

        ejercicio09 = getResources().getString(R.string.z51);
        desc09 = getResources().getString(R.string.Desc_z51);
        gif09 = Gifs.z51;
        video09 = Videos.z51;

        ejercicio10 = getResources().getString(R.string.z53);
        desc10 = getResources().getString(R.string.Desc_z53);
        gif10 = Gifs.z53;
        video10 = Videos.z53;

        ejercicio11 = getResources().getString(R.string.z62);
        desc11 = getResources().getString(R.string.Desc_z62);
        gif11 = Gifs.z62;
        video11 = Videos.z62;

        ejercicio12 = getResources().getString(R.string.z65);
        desc12 = getResources().getString(R.string.Desc_z65);
        gif12 = Gifs.z65;
        video12 = Videos.z65;

        ejercicio13 = getResources().getString(R.string.z66);
        desc13 = getResources().getString(R.string.Desc_z66);
        gif13 = Gifs.z66;
        video13 = Videos.z66;

        ejercicio14 = getResources().getString(R.string.z67);
        desc14 = getResources().getString(R.string.Desc_z67);
        gif14 = Gifs.z67;
        video14 = Videos.z67;

        ejercicio15 = getResources().getString(R.string.z68);
        desc15 = getResources().getString(R.string.Desc_z68);
        gif15 = Gifs.z68;
        video15 = Videos.z68;

        //Nombre Ejercicio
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

        /// GIF
        GifImageView gifView01 = this.findViewById(R.id.gif01);
        // Glide loads each GIF source into its view asynchronously, bound to this activity's
        // lifecycle through Glide.with(this).
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = this.findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = this.findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = this.findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = this.findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = this.findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = this.findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = this.findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = this.findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Tiempos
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

        // Each row layout gets its own handler below. The handlers differ only in which numbered
        // fields they send.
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

        // Tapping a row raises both flags, so a running countdown cancels itself on its next tick
        // instead of opening ActivityFrags while the detail screen is shown. It then opens
        // DetailActCls with the row's title, description, GIF and video under the keys "titulo",
        // "desc", "gif" and "video". Pressing continue later resumes from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                M3_3Activity.this.startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M3_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                M3_3Activity.this.startActivity(intent);
            }
        });

        /////// Count Down
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn mirrored and its filled part shrinks toward
        // the opposite end as the countdown lowers progress.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays visible until the countdown's first running tick clears it.
        textView2.setText(R.string.start);
        // Speech engine for the start, pause and first exercise announcements. It is initialised
        // here, before any button can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close goes through onBackPressed, so it also cancels the countdown and returns to
        // M3HomeActivity.
        ImageView Close = findViewById(R.id.buttonClose);
        Close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The menu opens without touching the countdown flags, so a running countdown keeps going
        // behind it.
        ImageView Menu = findViewById(R.id.buttonMenu);
        Menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(M3_3Activity.this);
            }
        });

        // Opening settings pauses the countdown. The switches are read from sharedPref at each use
        // rather than cached, so any change to them in the default preferences takes effect at the
        // next announcement.
        ImageView Edit = findViewById(R.id.buttonEditar);
        Edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                M3_3Activity.this.startActivity(new Intent(M3_3Activity.this.getApplication(),
                        UserSettingsActivity.class));
            }
        });

        // Assigned in onCreate, before any handler or timer callback that reads the switches can
        // run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView Info = findViewById(R.id.buttonInfo);
        // Info pauses the countdown and shows DialogInfo. Closing the dialog does not resume the
        // countdown; the user must press continue.
        Info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(M3_3Activity.this);
            }
        });

        // Continue builds a fresh timer from timeRemaining on each press, so it serves both as the
        // first start and as the resume after a pause.
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        // Pause speaks its announcement first when speech is on, then raises isPaused. The timer
        // cancels itself on its next tick, within about 100 ms, and timeRemaining keeps the last
        // ticked value.
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        // onNewIntent is not overridden here, so this passes the launch intent to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /////////////////// init Countdown
    private void start() {
        // Both flags are cleared first. Otherwise the new timer's first tick would see a flag left
        // by pause, a row tap or onStop and cancel itself at once.
        isPaused = false;
        isCanceled = false;

        // Counts down from timeRemaining with a tick every 100 ms, using the CountDownTimer from
        // the app's own helper package rather than the platform class.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so stopping takes effect on the next tick. A
                // cancelled timer leaves timeRemaining at the last stored value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Example: with millisUntilFinished at 7350, the text shows "7", progress
                    // becomes 73 and timeRemaining becomes 7350. At the full 10000 ms, progress is
                    // 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Plays the whistle unless the "pito" switch is off; an absent key counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Speaks the first exercise name, ejercicio01, as the routine begins.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Opens ActivityFrags without a transition animation. finishAffinity then finishes
                // this activity and the activities below it in the task with the same affinity, so
                // back from the routine does not return here.
                progressBar.setProgress(0);
                Intent intent = new Intent(M3_3Activity.this, ActivityFrags.class);
                M3_3Activity.this.startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start announcement is queued after the timer starts, so speech and countdown run
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /////////////////////////// DIALOG INFORMACION ///////////////////////////
    public class DialogInfo {

        /**
         * Builds an untitled dialog anchored to the bottom and spanning the screen width. It shows
         * the routine title and description from the static resource ids, plus the current work
         * and rest seconds as text.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the dialog_info layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style and bottom gravity are set before show(), so the first display
            // already uses them.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

            // OK only dismisses the dialog; it does not resume a countdown paused by the Info
            // button.
            Button ButtonOK = dialog.findViewById(R.id.buttonOk);
            ButtonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Construction shows the dialog at once, and callers create it with new and keep no
            // reference.
            dialog.show();
        }
    }

    /////////////////// On Back Pressed
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart without a new onStop does not restart the
            // countdown again.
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
            // Only a countdown that was actually running is remembered; one the user paused or
            // cancelled stays stopped after returning.
            resumeOnStart = true;
        }
        // The flag is raised even when no timer exists. The timer is then cancelled directly, so
        // no tick or onFinish runs while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag keeps a running timer from finishing here. The onStop that follows
        // finish also cancels it directly, and isCanceled keeps resumeOnStart from being set.
        isCanceled = true;
        finish();
        // Opens M3HomeActivity as a new activity instead of relying on the back stack.
        startActivity(new Intent(M3_3Activity.this, M3HomeActivity.class));
    }
}
