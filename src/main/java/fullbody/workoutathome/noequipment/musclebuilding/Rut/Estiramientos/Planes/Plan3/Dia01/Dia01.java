/*
 * Shows day one of a stretching plan as a list of fifteen exercises and runs a short countdown
 * before the routine begins. onCreate fills public static fields with each exercise's name,
 * description, gif and video values, plus the series and rest times, then binds them to the list
 * rows and to the info dialog. Tapping a row opens DetailActCls with that slot's four values as
 * extras. The countdown is steered by two flags, isPaused and isCanceled, which row taps, several
 * buttons, back and onStop set. The timer checks the flags on every tick and cancels itself when
 * either is set, leaving the last remaining time in timeRemaining so start() can continue from
 * there. When the countdown runs out, the screen opens ActivityFrags and closes itself together
 * with the task's activities below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The activity for this day. One instance owns the countdown state, while the static fields
 * outlive it and are overwritten by each run of onCreate.
 */
@SuppressWarnings("ALL")
public class Dia01 extends AppCompatActivity {

    /**
     * Speech helper created and initialised in onCreate. Every spoken cue in this class goes
     * through initQueue and is gated by the "voz" preference, which counts as on when it was never
     * set.
     */
    private TTSManager ttsManager = null;

    /**
     * Four values per exercise slot, 01 to 15: the display name and description come from string
     * resources, and the gif and video values are copied from Gifs and Videos. Because they are
     * public static, they keep whatever the most recent onCreate wrote, even after this activity
     * is gone.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    /**
     * Series and rest lengths are held as text ("30" and "15") and shown as-is in every row's
     * seconds label and in the info dialog. Nothing here parses them into numbers.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Header and dialog texts: nDia is a plain string shown directly, while the int fields hold
     * R.string and R.drawable ids that are passed to setText or setImageResource.
     */
    public static String nDia;
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Flags polled by the countdown's onTick; setting either one stops the timer on its next tick.
     * Row taps and back set isCanceled. Pause, settings, info, row taps and onStop set isPaused.
     * start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The current countdown. It stays null until start() first runs, which is why onStop checks
     * for null before recording or cancelling anything.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart can restart it. A
     * countdown the user had already paused stays paused after returning.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the countdown: 10000, or ten seconds, on a fresh instance. onTick
     * overwrites it on each live tick, so a later start() continues where the previous timer
     * stopped. For example, a timer paused at 6300 resumes from 6300 and shows 6.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, read for the "voz" and "pito" switches. It is assigned later in
     * onCreate than some listeners that read it; this works because clicks are only delivered
     * after onCreate has returned.
     */
    private SharedPreferences sharedPref;

    /**
     * Countdown views: the bar shows tenths of a second left, textView shows the whole seconds,
     * and textView2 shows the start prompt until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before any findViewById below; without it those lookups would
        // return null.
        setContentView(R.layout.activity_clase_est_planes);

        // Day and plan texts for this screen. The info dialog reads these same static fields
        // later, so they must be set before it can open.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int textDia for the rest of onCreate. The line
        // below therefore shows the string nDia ("1"), not the textDia resource.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);


        // Seconds per exercise and per rest, kept as strings because they only feed setText.
        timeSerie = "30";
        timePause = "15";

        // Slots are filled in display order. Slot n feeds name label n, gif view n, seconds label
        // n and row n below, so moving an exercise means changing all four values of its slot
        // together.
        ejercicio01 = getResources().getString(R.string.est_49);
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

        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;


        // Each name label shows the resolved string held in the static field, not a resource id.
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


        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed. The gif value is handed to Glide unchanged as the load model.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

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


        // Every row shows the same series time; there is no per-exercise duration here.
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


        // Row containers for the fifteen slots. Each row's listener reads only the static slot
        // fields, not the layout it is attached to.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // Setting both flags before leaving does two things: a running countdown stops on its next
        // tick, and because isPaused is already true when onStop runs, onStart will not resume the
        // countdown on return. The slot's name, description, gif and video are passed under the
        // keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The application context only addresses the Intent. startActivity is still called
                // on this activity, so no new-task flag is needed.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern for slot 02, with the same four keys. Every later row repeats it with its
        // own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The last row follows the same pattern with slot 15's values.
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


        // Rotated 180 degrees, so as progress falls the fill shrinks toward the opposite side from
        // an unrotated bar.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Created before any listener or timer callback that speaks can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView off = findViewById(R.id.buttonClose);
        // The close icon takes the same path as the system back key, including cancelling the
        // countdown and opening Plan3Est.
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens DialogMenu for this activity. No flag is set, so a running countdown keeps
                // going behind it.
                new DialogMenu(Dia01.this);
            }
        });


        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses without cancelling. When the user comes back, onStop has already seen
                // isPaused set, so the countdown stays stopped until start is pressed again.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog pauses the countdown, and dismissing it does not restart it.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });


        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new timer from timeRemaining. This is also the only way to resume after
                // a manual pause.
                start();
            }
        });


        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice cue for the pause, given only when the "voz" switch is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here, so the timer stops itself on its next tick.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, then starts a fresh CountDownTimer from timeRemaining with a step of 100,
     * and finally queues the spoken start cue if voice is on. The flags must be cleared first: a
     * tick that still saw either flag set would cancel the new timer immediately.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        long startTime = timeRemaining;
        // Starting from 10000, live ticks arrive roughly every 100 ms and update the three views.
        // The timer is kept in countDownTimer so onStop can cancel it directly.
        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // When a stop is requested, this branch cancels the timer instead of updating
                // anything, so timeRemaining keeps the last value that was shown.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and the final second shows 0.
                    textView.setText(String.valueOf(
                            millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 10000 gives 100, and 4520 gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken cue each have their own preference, and both count as
                // on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot 01.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied before leaving, so it does not keep the last tick's value.
                progressBar.setProgress(0);
                // overridePendingTransition(0, 0) suppresses the switch animation. finishAffinity
                // then finishes this activity and the activities below it in the task that share
                // its affinity.
                Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The cue is queued after the timer has been started, so it plays while the first seconds
        // count down.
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
            // Cleared before start() so a later onStart without a new onStop does not restart the
            // timer again.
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
            // For example, if the countdown is running at 7200 ms and the user presses Home, this
            // flag is set. On return, onStart calls start(), which continues from 7200.
            resumeOnStart = true;
        }
        // Set even when the user had already paused, so any tick that still arrives stops the
        // timer too.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly here instead of waiting for the next tick to notice the flag.
            countDownTimer.cancel();
        }
    }

    /**
     * Back sets isCanceled so a live timer stops, finishes this screen and opens Plan3Est.
     * finish() only schedules the close, so the startActivity after it still runs from this
     * activity.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Builds and shows the plan info sheet entirely in its constructor; callers only create an
     * instance. As a non-static inner class, it reads the outer activity's fields directly.
     */
    public class DialogInfo {

        @SuppressLint("SetTextI18n")
        DialogInfo(Context context) {

            // No title bar and a transparent window background, so only the layout's own shape
            // shows. The back key can dismiss the dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            //noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window sizing, animation and gravity are applied after setContentView: the sheet
            // spans the screen width, wraps its height, sits at the bottom and uses the
            // DialogAnimation style.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            // The local TextView shadows the static int, so the field is reached as
            // Dia01.textPlanes. textDesc and textCoach below need the same qualification, while
            // textRutina is not shadowed because its local has a different name.
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia01.textPlanes);

            TextView textDescRutina = dialog.findViewById(R.id.textRutina);
            textDescRutina.setText(textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia01.textDesc);

            // The same time strings that every row's seconds label shows.
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia01.textCoach);

            // OK only dismisses the dialog. A countdown paused by the info button stays paused
            // until start is pressed.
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

}
