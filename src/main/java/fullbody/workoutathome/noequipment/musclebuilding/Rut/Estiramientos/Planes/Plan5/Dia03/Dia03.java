/*
 * Shows day 3 of stretching plan 5 as a list of fifteen timed exercises and runs a countdown that
 * opens ActivityFrags when it reaches zero. onCreate writes the day's titles and texts, plus each
 * exercise's name, description, GIF and video, into public static fields, binds them to the layout
 * and wires the buttons. Tapping an exercise row or the pause, edit, info or close button halts
 * the countdown by setting isPaused or isCanceled, and the next timer tick checks these flags and
 * cancels itself. The continue button calls start(), which builds a fresh timer from
 * timeRemaining, so a halted countdown resumes where it stopped. onStop and onStart pause and
 * restart a running countdown around the screen being hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Instance fields track the countdown's flags and timer. The public static fields below carry the
 * day's data and can be read through the class itself; they keep whatever the last onCreate wrote
 * even after this screen is finished.
 */
public class Dia03 extends AppCompatActivity {

    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. The pause button, start() and the timer's onFinish
     * queue speech through it, each only when the "voz" preference is true (default true).
     */
    private TTSManager ttsManager = null;
    /**
     * Fed millisUntilFinished / 100 on each running tick, so 10000 ms shows as 100 and 2500 ms as
     * 25. It is reset to 0 when the countdown ends.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first
     * running tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Set by the pause, edit, info and exercise-row taps and by onStop. The next onTick that sees
     * it true cancels the timer while timeRemaining keeps its last value, so a later start()
     * resumes from there.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise-row taps and by onBackPressed. onTick treats it the same as isPaused, and
     * start() clears both flags before building a timer.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it before cancelling. Each start()
     * replaces it with a new instance.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running (a timer exists and neither flag is
     * set). onStart consumes it to restart the countdown once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, updated on every running tick. start() always counts
     * down from this value, so after a pause at 6300 ms the next start() begins at 6300 rather
     * than 10000.
     */
    private long timeRemaining = 10000; // 10 seconds

    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Resource ids passed to setText rather than literal text. textRutina and textDesc feed both
     * the header and the info dialog, while textPlanes and textCoach appear only in the dialog.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Drawable resource id for the header background image.
     */
    public static int imagenFondo;

    /**
     * Each of the fifteen exercise slots has four strings: the localized name and description, and
     * the GIF and video values taken from Gifs and Videos. Slot N feeds row N's label, its GIF
     * view and the intent for its detail screen.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String desc01;
    public static String video01;

    public static String ejercicio02;
    public static String gif02;
    public static String desc02;
    public static String video02;

    public static String ejercicio03;
    public static String gif03;
    public static String desc03;
    public static String video03;

    public static String ejercicio04;
    public static String gif04;
    public static String desc04;
    public static String video04;

    public static String ejercicio05;
    public static String gif05;
    public static String desc05;
    public static String video05;

    public static String ejercicio06;
    public static String gif06;
    public static String desc06;
    public static String video06;

    public static String ejercicio07;
    public static String gif07;
    public static String desc07;
    public static String video07;

    public static String ejercicio08;
    public static String gif08;
    public static String desc08;
    public static String video08;

    public static String ejercicio09;
    public static String gif09;
    public static String desc09;
    public static String video09;

    public static String ejercicio10;
    public static String gif10;
    public static String desc10;
    public static String video10;

    public static String ejercicio11;
    public static String gif11;
    public static String desc11;
    public static String video11;

    public static String ejercicio12;
    public static String gif12;
    public static String desc12;
    public static String video12;

    public static String ejercicio13;
    public static String gif13;
    public static String desc13;
    public static String video13;

    public static String ejercicio14;
    public static String gif14;
    public static String desc14;
    public static String video14;

    public static String ejercicio15;
    public static String gif15;
    public static String desc15;
    public static String video15;

    /**
     * Exercise and rest durations in seconds, as text. timeSerie fills every row's seconds label
     * and the dialog, and timePause appears only in the dialog. Neither drives the countdown,
     * which runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static day fields must be set before the header views below read them.
        nDia = "3";

        textDia = R.string.dia3;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;

        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // 1
        timeSerie = "20";
        timePause = "15";

        // Slots are filled in list order from string and media constants. Slots 12, 13 and 15
        // reuse the entries of slots 9, 10 and 1, so their rows show the same exercise again.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_69;

        // 2
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_63;

        // 3
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_75;

        // 4
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_76;

        // 5
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_19;

        // 6
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_20;

        // 7
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_10;

        // 8
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_11;

        // 9
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_26;

        // 10
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_27;

        // 11
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_02;

        // 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12= getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_26;

        // 13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_27;

        // 14
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_14;

        // 15
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_69;

        // Row labels come from the static names just assigned, so these lines must stay after the
        // slot assignments.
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

        // Glide loads each slot's GIF value into its row's GifImageView. Glide.with(this) ties
        // each request to this activity's lifecycle, and the image arrives asynchronously.
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same duration text, timeSerie ("20").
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

        // Each row layout is the tap target that opens that exercise's detail screen.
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

        // Each row listener follows one pattern: stop the countdown, then open DetailActCls with
        // the slot's name, description, GIF and video under the keys titulo, desc, gif and video.
        // A new slot needs its own listener with the matching fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        // Slot 12 sends the same name, description and media as slot 9.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        // Slot 13 sends the same name, description and media as slot 10.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Slot 15 sends the same name, description and media as slot 1.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // PAUSE
                isPaused = true;
                isCanceled = true;

                // DATA TO NEXT ACTIVITY
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as ticks lower its progress it shrinks toward the
        // opposite end from an unrotated bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt shown until the first running tick sets the seconds text and clears this
        // view.
        textView2.setText(R.string.start);

        // Initialised once per activity instance. Every later speech request goes through
        // initQueue on this object.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed, so it also cancels the countdown
                // and opens Plan5Est.
                Dia03.this.onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu is the whole action, and the reference is not kept.
                // Unlike the other header buttons, this one leaves the countdown running.
                DialogMenu m = new DialogMenu(Dia03.this);
            }
        });
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening settings. onStop then sees isPaused and does not schedule
                // a resume, so the countdown stays halted on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause button, start() and onFinish for the "voz" and "pito" switches, each
        // defaulting to true when unset. It is assigned after the listeners above, but none of
        // them can fire before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoActivity = findViewById(R.id.buttonInfo);
        infoActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the info dialog is shown. Dismissing the dialog does
                // not resume it.
                isPaused = true;
                DialogInfo idialog = new DialogInfo(Dia03.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from the current timeRemaining.
                Dia03.this.start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause prompt only if voice is enabled, then sets isPaused. The timer
                // stops at its next tick, and the display keeps the last running value.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                isPaused = true;
            }
        });


        // Passes the launch intent to onNewIntent. This class does not override that method, so
        // the inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. Both flags are cleared first, because onTick cancels the
     * timer as soon as either one is set.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Counts down from timeRemaining with a 100 ms tick interval. The first run starts at
        // 10000 ms, and a resumed run starts at whatever the last running tick stored.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick arriving after a pause or cancel stops this timer instead of updating, so
                // the display and timeRemaining freeze at the last running tick.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9 and 950 ms shows 0, so the label
                    // reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 9950 ms gives 99 and 4321 ms
                    // gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored on each running tick so that a pause keeps the value the display was
                    // showing.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel(), which stops further ticks of this instance
                    // only.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name are each gated by their own preference,
                // and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 1's exercise name.
                    String string = ejercicio01;
                    ttsManager.initQueue(string);
                }

                progressBar.setProgress(0);

                // Opens ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and those below it with the same affinity in the task, so going
                // back from ActivityFrags does not return here.
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);

                Dia03.this.overridePendingTransition(0, 0);
                Dia03.this.finishAffinity();
            }
        }.start();

        //Start text voice
        if (sharedPref.getBoolean("voz", true)) {
            // The start prompt is queued right after the timer is started, on every start(),
            // including resumes.
            String string = getResources().getString(R.string.start2);
            ttsManager.initQueue(string);
        }

    }

    /**
     * Marks the countdown canceled so that a pending tick stops it and the following onStop does
     * not schedule a resume. It then finishes and explicitly opens Plan5Est instead of the default
     * back behaviour.
     */
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Builds and shows the plan info sheet inside its constructor, so callers only need new
     * DialogInfo(context).
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The dialog is local and is reached afterwards only through its OK listener, which
            // dismisses it. setCancelable(true) also lets the back key close it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background, full-width content-height layout, bottom gravity
            // and DialogAnimation style together give the sheet its look and entry animation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These views are filled from the same static fields as the header, so onCreate must
            // already have set them. nDia, timeSerie and timePause are strings, and the others are
            // resource ids.
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Cleared before start() so that a later onStart without a new running stop does not
            // restart again.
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
            // Only a running countdown is remembered. One that is already paused or canceled stays
            // halted after return.
            resumeOnStart = true;
        }
        // isPaused is set unconditionally, and the direct cancel stops the timer at once rather
        // than at its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
