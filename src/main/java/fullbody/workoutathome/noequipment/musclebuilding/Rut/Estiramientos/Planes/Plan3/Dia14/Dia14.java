/*
 * Shows the day-14 stretching routine screen. onCreate fills public static fields with fifteen
 * exercise slots, which repeat the same five exercises three times, along with the day number, a
 * 30-second work time and a 15-second rest time. It then binds those values to the rows, the GIFs
 * and the info dialog. A 10-second start countdown runs through start() and the shared flags
 * isPaused and isCanceled; when it finishes it opens ActivityFrags and calls finishAffinity. The
 * row taps, settings, info, pause, back and close buttons and onStop all raise one of those flags,
 * so the next tick cancels the countdown while timeRemaining keeps its position for a later
 * start().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every instance writes the static fields below, so they hold whatever the most recently created
 * Dia14 set. The instance fields hold the countdown state for this screen only.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * These are resource ids, not text. textPlanes, textRutina, textCoach and textDesc go to
     * setText(int), and imagenFondo goes to setImageResource, which look up the string or
     * drawable.
     */
    public static int textDia;
    public static int imagenFondo;
    public static int textPlanes;
    public static  int textRutina;
    public static int textCoach;
    public static int textDesc;

    /**
     * Slot 01 of fifteen holds the localized exercise name, its description, and the values copied
     * from Gifs and Videos. Slots 06-10 and 11-15 repeat slots 01-05, so changing one exercise
     * means changing it in three places. ejercicio01 is also what the voice reads when the
     * countdown ends.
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
     * These are kept as strings because they go straight into TextViews. timeSerie appears in
     * every row and in the dialog, while timePause appears only in the dialog. Neither drives the
     * countdown here; that uses timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    public static String nDia;

    /**
     * Read only for the keys "voz" and "pito". Both default to true, so voice and whistle stay on
     * until the settings store false.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. Every spoken cue on this screen goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * textView shows whole seconds left. textView2 shows the start label until the first running
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;

    private ProgressBar progressBar;
    /**
     * Set by the pause, row, settings and info buttons and by onStop, and cleared only by start().
     * Each tick checks it together with isCanceled.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back, and cleared by start(). On a tick it has the same effect as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Null until play or onStart first calls start(). Each call to start() replaces it with a new
     * timer, and onStop checks it for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop found a running countdown. onStart then restarts it once and clears
     * the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 (10 s). Only a running tick updates it, so after a
     * pause it keeps the last ticked value and the next start() continues from there. For example,
     * if a pause lands at 6300 ms, start() runs a 6300 ms countdown. Nothing in this class resets
     * it to 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every id looked up below must exist in this layout. A missing id gives null, and the
        // next call on it throws a NullPointerException.
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is text shown as-is in the header and the dialog.
        nDia = "14";
        textDia = R.string.dia14;
        textRutina = R.string.est_warm_01;

        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        imagenFondo= R.drawable.est_plans_03;

        ImageView imagenBack = findViewById(R.id.image);
        imagenBack.setImageResource(imagenFondo);

        TextView textAct1 = findViewById(R.id.titulo);
        textAct1.setText(textRutina);
        TextView textAct2 = findViewById(R.id.desc);
        textAct2.setText(textDesc);

        TextView textAct3 = findViewById(R.id.textDia);
        textAct3.setText(nDia);

        // The times are plain digits without units. The layout supplies any label.
        timeSerie = ("30");
        timePause = ("15");

            // Names and descriptions come from string resources, so they follow the device
            // language. The gif and video values are copied from the static fields of Gifs and
            // Videos.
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


            // The second round repeats the five exercises of slots 01-05 in the same order.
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


            // The third round is the same five exercises again.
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



        // Each row's title TextView gets its slot name, in slot order 01 to 15.
        TextView textEjercicio01 = findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);

        TextView textEjercicio02 = findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);

        TextView textEjercicio03 = findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);

        TextView textEjercicio04 = findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);

        TextView textEjercicio05 = findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);

        TextView textEjercicio06 = findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);

        TextView textEjercicio07 = findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);

        TextView textEjercicio08 = findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);

        TextView textEjercicio09 = findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);

        TextView textEjercicio10 = findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);

        TextView textEjercicio11 = findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);

        TextView textEjercicio12 = findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);

        TextView textEjercicio13 = findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);

        TextView textEjercicio14 = findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);

        TextView textEjercicio15 = findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so the requests stop when
        // it is destroyed. Each slot's gif value is loaded into the matching GifImageView.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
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


       // All fifteen rows show the same timeSerie value, "30".
       TextView textSecs01 = findViewById(R.id.secs01);
       textSecs01.setText(timeSerie);

       TextView textSecs02 = findViewById(R.id.secs02);
       textSecs02.setText(timeSerie);

       TextView textSecs03 = findViewById(R.id.secs03);
       textSecs03.setText(timeSerie);

        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);

        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);

        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);

        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);

        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);

        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);

        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);

        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);

        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);

        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);

        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);

        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);


        // These are the clickable containers for the fifteen rows; each one gets its own listener
        // below.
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



        // Raising both flags makes a running start countdown cancel on its next tick, so it cannot
        // open ActivityFrags over the detail screen. The listener then opens DetailActCls with
        // this slot's values under the keys titulo, desc, gif and video. Because isPaused is
        // already true when onStop runs, resumeOnStart stays false. The countdown therefore does
        // not restart on return; play continues it from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as row 01, using slot 02's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif",gif02);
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
                intent.putExtra("gif",gif03);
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
                intent.putExtra("gif",gif04);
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
                intent.putExtra("gif",gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });


        // This starts the second round of listeners, which carry the same values as rows 01-05.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif",gif06);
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
                intent.putExtra("gif",gif07);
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
                intent.putExtra("gif",gif08);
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
                intent.putExtra("gif",gif09);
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
                intent.putExtra("gif",gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });


        // This starts the third round of listeners, which again carry the same values as rows
        // 01-05.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif",gif11);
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
                intent.putExtra("gif",gif12);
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
                intent.putExtra("gif",gif13);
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
                intent.putExtra("gif",gif14);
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
                intent.putExtra("gif",gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // start() sets the progress to milliseconds left divided by 100. The 10000 ms start gives
        // 100, and each 100 ms tick lowers it by one.
        progressBar = findViewById(R.id.progressBar);
        // Establecer la posición inicial de la rotación en 180 grados
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any button or onStart can call start() and queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close icon goes through onBackPressed. It therefore cancels the countdown and opens
        // Plan3Est, just like the system back key.
        ImageView backButton = findViewById(R.id.buttonClose);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu is constructed with this activity as its argument.
                new DialogMenu(Dia14.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised, not isCanceled. That is enough for the next tick to
                // cancel the countdown, and it keeps onStop from scheduling an automatic restart.
                isPaused = true;
                startActivity(new Intent(Dia14.this.getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Pauses the countdown first. Constructing DialogInfo builds and shows the dialog, so
        // nothing else is called on it.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                 Dia14.DialogInfo dialogInfo = new Dia14.DialogInfo(Dia14.this);
            }
        });

        // Play runs start() from the saved timeRemaining. The same button starts the first run and
        // continues after a pause.
        ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();

            }
        });


        // Queues the pause cue when "voz" is on, then raises isPaused. The timer itself is
        // cancelled by its next tick, which also freezes timeRemaining.
        ImageView dialogueButton = findViewById(R.id.pausa);
        dialogueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsString);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds a new countdown over the saved timeRemaining, and starts it. After
     * that it queues the start2 voice cue when voice is on. Play calls it, and so does onStart
     * when a stopped countdown resumes.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This local copy shadows the field, which is why the tick writes back through
        // Dia14.this.timeRemaining.
        long timeRemaining = this.timeRemaining;
        // The timer is given the remaining milliseconds and 100, the same step the progress
        // arithmetic divides by.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick with either flag set calls cancel() instead of updating, so the text, the
                // bar and timeRemaining keep the last running tick's values. For example, at 6340
                // ms the text shows 6 (integer division) and the progress becomes 63.
                if (!isPaused && !isCanceled) {
                    // Actualizar el textView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label on the first running tick.
                    textView2.setText("");
                    // Calcular el progreso actual
                    int progress = (int) (millisUntilFinished / 100);
                    // Establecer el progreso actual en la ProgressBar
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    Dia14.this.timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, detener el temporizador
                    cancel();
                }
            }
            // Plays the whistle when "pito" is on, and voices the first exercise's name when "voz"
            // is on; both default to on. It then zeroes the bar and opens ActivityFrags with no
            // transition. finishAffinity finishes this screen and the activities below it in the
            // task.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // ejercicio01 is the first slot's name, which is also the first exercise of
                    // the routine.
                    String ttsString = ejercicio01;
                    ttsManager.initQueue(ttsString);
                }
                // Cuando el temporizador termina
                progressBar.setProgress(0);
                // Abre la otra actividad
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent);
                // Elimina la transición predeterminada del sistema
                overridePendingTransition(0, 0);
                // Cierra la actividad actual y todas las anteriores
                finishAffinity();
            }
        }.start();
        // This cue is queued on every start(), including a resume from onStart.
        if (sharedPref.getBoolean("voz", true)){
            String ttsString = getResources().getString(R.string.start2);
            ttsManager.initQueue(ttsString);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting, so each stop causes at most one automatic
            // restart.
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
        // isPaused is raised even when nothing was running. Because of this, a pause or row tap
        // made before leaving still blocks the resume check on the next stop.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here, as well as through the flag, stops the countdown even if no tick
            // comes while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running countdown on its next tick. The method finishes this screen
        // and opens Plan3Est without calling the inherited onBackPressed.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Built and shown entirely in its constructor. It reads the outer class's static fields, so it
     * shows what the latest onCreate wrote.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, so this order is
            // required.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The dialog then
            // fills the width, wraps its height, slides with DialogAnimation and sits at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textCard1 = dialog.findViewById(R.id.textDia);
            // nDia is a String, while the next four values are resource ids passed to
            // setText(int).
            textCard1.setText(nDia);

            TextView textCard2 = dialog.findViewById(R.id.textPlanes);
            textCard2.setText(textPlanes);

            TextView textCard3 = dialog.findViewById(R.id.textRutina);
            textCard3.setText(textRutina);

            TextView textCard4 = dialog.findViewById(R.id.textDesc);
            textCard4.setText(textDesc);

            TextView textCardTime1 = dialog.findViewById(R.id.textTimeEx);
            // Both times are shown as plain digits, "30" and "15".
            textCardTime1.setText(timeSerie);

            TextView textCardTime2 = dialog.findViewById(R.id.textTimeRest);
            textCardTime2.setText(timePause);

            TextView textCard5 = dialog.findViewById(R.id.textCoach);
            textCard5.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK dismisses the dialog. setCancelable(true) also lets the back key or a tap outside
            // close it.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        dialog.dismiss();
                }
            });

            // show() comes last, after every view is filled and the window is configured.
            dialog.show();
        }
    }
}
