/*
 * Shows day 17 of a stretching plan as a screen that lists fifteen timed stretches and runs a
 * ten-second countdown before the routine starts. onCreate loads the day's labels and exercise
 * data into static fields, fills the list from them and wires the buttons; tapping a row opens
 * DetailActCls with that exercise's data. start() runs the countdown. The row, pause, info,
 * settings, back and lifecycle handlers set the flags isPaused and isCanceled, which make the
 * timer cancel itself at its next tick, while timeRemaining keeps the point to resume from. When
 * the countdown ends, the screen whistles and speaks as the saved preferences allow, then opens
 * ActivityFrags and closes itself with finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia17 extends AppCompatActivity {

    /**
     * Day data lives in static fields that each onCreate sets again, so readers see the values of
     * the most recently created Dia17. The fifteen name, description, GIF and video slots are
     * parallel: slot N of each field group describes the same exercise.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04,ejercicio05,
            ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,
            ejercicio14,ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;
    /**
     * These are resource IDs, not text: textDia, textRutina, textCoach, textDesc and textPlanes
     * are string IDs passed to setText(int), and imagenFondo is a drawable ID.
     */
    public static int textDia, textRutina, imagenFondo, textCoach, textDesc, textPlanes;
    /**
     * Read for the "voz" and "pito" switches, and both default to true when the user has never set
     * them.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Every countdown tick checks these two flags, and either one set makes the tick cancel the
     * timer. isPaused is raised by the pause, info and settings buttons and by onStop, and
     * isCanceled by the row taps and the back path. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays null until start() first runs, and onStop uses that to tell whether a countdown was
     * ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live, and consumed and cleared by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown. It starts at 10000 for a ten-second lead-in and each
     * live tick overwrites it, so a later start() resumes from where the timer stopped; for
     * example, a pause with 6400 ms left resumes at 6400.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the literal day text used in the header and the info dialog, while the lines
        // below it store resource IDs that the header and DialogInfo resolve.
        nDia = ("17");
        textDia = R.string.dia17;
        textRutina = R.string.musculo_7;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView windowBackground = findViewById(R.id.image);
        windowBackground.setImageResource(imagenFondo);
        TextView tRutina = findViewById(R.id.titulo);
        tRutina.setText(textRutina);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);
        TextView tDia = findViewById(R.id.textDia);
        tDia.setText(nDia);

        // The work and rest seconds are kept as text because they only go into TextViews: the
        // seconds label of each row and the info dialog.
        timeSerie = ("30");
        timePause = ("15");

        // Each block fills one slot from a single stretch key: the localized name and description
        // from string resources, and the GIF and video references from the Gifs and Videos
        // constants. Slots 11 to 15 reuse the keys of slots 1 to 5 (est_06, est_26, est_27,
        // est_31, est_32), so the list runs ten stretches and then the first five again.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = Gifs.est_27;
        video03 = Videos.est_27;

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = Gifs.est_31;
        video04 = Videos.est_31;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = Gifs.est_45;
        video07 = Videos.est_45;

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = Gifs.est_46;
        video08 = Videos.est_46;

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = Gifs.est_58;
        video09 = Videos.est_58;

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = Gifs.est_64;
        video10 = Videos.est_64;

        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = Gifs.est_06;
        video11 = Videos.est_06;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = Gifs.est_31;
        video14 = Videos.est_31;

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = Gifs.est_32;
        video15 = Videos.est_32;

        // Label ids text01 to text15 must line up with the slot numbers, because nothing else ties
        // a label to its exercise data.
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

        // Glide loads the GIF reference of each slot into the GifImageView of its row, and
        // Glide.with(this) ties every request to this activity's lifecycle.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView1);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Every row shows the same work time, timeSerie, because this day uses one duration for
        // all fifteen entries.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // The fifteen row containers are the tap targets that open exercise details.
        LinearLayout layoutEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // All row taps follow one pattern. They raise both flags so a running countdown cancels on
        // its next tick, then open DetailActCls with the slot's name, description, GIF and video
        // under the keys titulo, desc, gif and video. Because isPaused is already true when onStop
        // runs, resumeOnStart stays false and the countdown does not restart on return; the user
        // taps start, which resumes from timeRemaining.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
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

        // From slot 11 on, the extras carry the repeated stretches, so row 11 opens the same
        // detail content as row 1, row 12 the same as row 2, and so on through row 15.
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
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

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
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

        // The bar is rotated 180 degrees, so it is drawn mirrored. Each tick feeds it
        // millisUntilFinished / 100, so 10000 ms left maps to 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView shows the whole seconds left, and textView2 shows the start prompt until the
        // first live tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // One TTSManager serves every spoken cue on this screen: the pause cue, the start
        // announcement and the name of the first exercise. It is set up here, before any button
        // that speaks can be tapped.
        ttsManager = new TTSManager();
        ttsManager.init(Dia17.this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens Plan1Est the
        // same way the system back action does.
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu changes neither flag, so opening it does not pause the countdown.
                new DialogMenu(Dia17.this);
            }
        });
        ImageView config = findViewById(R.id.buttonEditar);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised here, so the countdown stops at its next tick. Because
                // the flag is already set when onStop runs, the countdown is not resumed on return
                // from settings.
                isPaused = true;
                startActivity(new Intent(Dia17.this.getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog stays within this activity, so onStop does not run, and the
                // countdown stays stopped until start is tapped again.
                isPaused = true;
                new Dia17.DialogInfo(Dia17.this);
            }
        });

        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start also serves as resume: start() builds a fresh timer from timeRemaining, so
                // after a pause it continues from the stored value rather than from ten seconds.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue depends on the "voz" preference, but the pause itself does not.
                if (sharedPref.getBoolean("voz", true)) {String sn_pause = getResources().getString(R.string.sn_pause); ttsManager.initQueue(sn_pause);}
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the lead-in countdown. It clears both flags first, because a tick that
     * sees either flag cancels the timer. It then builds a new timer from the stored remaining
     * time with a 100 ms tick and announces the start when voice is on. The local copy only feeds
     * the constructor, and ticks write back to the field through Dia17.this.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining,100) //inicio cuenta atras
        {
            @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
            @Override
            public void onTick(long millisUntilFinished) {
                // Setting isPaused or isCanceled makes the next tick cancel it, so a pause can take
                // up to 100 ms to take effect. The last value written to timeRemaining is the
                // resume point.
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9, and the display reads 0 for
                    // the whole final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 4500 ms left gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Written only on live ticks, so a tick that cancels never overwrites the
                    // resume point.
                    Dia17.this.timeRemaining = millisUntilFinished;
                }else{cancel();}}
            @Override
            public void onFinish() { //fin cuenta atras
                // The whistle and the spoken name each depend on their own preference, and the
                // name spoken is always that of slot 1.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {String ejerc = ejercicio01; ttsManager.initQueue(ejerc);}
                // Resets the bar, then hands off to ActivityFrags with no transition animation.
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so backing out of ActivityFrags does not return to this screen.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer has started, so speech and countdown
        // begin together.
        if (sharedPref.getBoolean("voz", true)) {String start2 = getResources().getString(R.string.start2); ttsManager.initQueue(start2);}
    }

    /**
     * Builds the dialog that sits at the bottom of the screen with the day's summary. The
     * constructor builds, fills and shows the dialog, so callers create the object and drop the
     * reference. As an inner class it reads the activity's static day fields directly.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show, and the
            // window spans the full width with its height wrapping the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia, timeSerie and timePause are set as text, and the other labels go through
            // setText(int) as string resource IDs.
            TextView textdia = dialog.findViewById(R.id.textDia);
            textdia.setText(nDia);
            TextView textcat = dialog.findViewById(R.id.textPlanes);
            textcat.setText(textPlanes);
            TextView textmus = dialog.findViewById(R.id.textRutina);
            textmus.setText(textRutina);
            TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);
            TextView texttime = dialog.findViewById(R.id.textTimeEx);
            texttime.setText(timeSerie);
            TextView textrest = dialog.findViewById(R.id.textTimeRest);
            textrest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog does not restart the countdown that the info button
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() picks up from timeRemaining, the value of the last live tick before onStop
            // cancelled the timer.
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
        // Raised even when no countdown is running, and any later start() clears it.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        // Raising isCanceled stops any pending tick. It also keeps onStop, which follows finish(),
        // from setting resumeOnStart. Plan1Est is then started explicitly instead of returning to
        // whatever screen was below this one.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }
}
