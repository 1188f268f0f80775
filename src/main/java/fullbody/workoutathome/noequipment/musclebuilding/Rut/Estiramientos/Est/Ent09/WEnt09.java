/*
 * Shows one stretching routine of fifteen exercises, runs a short start countdown and then hands
 * over to ActivityFrags. onCreate fills public static fields with each exercise's name,
 * description, gif and video, binds them to fifteen tappable rows and wires the header buttons.
 * start() builds a CountDownTimer from timeRemaining, and the isPaused and isCanceled flags, set
 * by buttons, row taps and lifecycle calls, make the next tick cancel it while timeRemaining keeps
 * the last value for a later resume. onStop and onStart together pause and resume a running
 * countdown. When the countdown ends it plays whistle and voice cues per preferences, opens
 * ActivityFrags and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WEnt09 extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Resource ids for the header image, title, description and coach text, written in onCreate
     * and read again by DialogInfo; being static, they hold whatever the most recently created
     * instance wrote.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    private TextView textView;
    private TextView textView2;
    /**
     * Slot N of each group (video, gif, name, description) belongs to row N and is read at click
     * time by that row's listener to build the detail intent.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String gif01,gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Kept as strings because setText(int) would treat an int as a resource id; they are only
     * displayed in the rows and the info dialog, and the countdown here runs on timeRemaining
     * instead.
     */
    public static String timeSerie,timePause;
    public static String ejercicio01,ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Default shared preferences, assigned late in onCreate but before any listener or timer can
     * read it, since those only run after onCreate returns.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit, row taps and onStop, cleared only by start(); it is checked on
     * each tick, so a running timer stops at its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back navigation; besides stopping the timer like isPaused, it keeps
     * onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Set in onStop only when a countdown was actually running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at ten seconds; each tick overwrites it and
     * nothing resets it, so pressing play after a pause continues from the saved value instead of
     * restarting.
     */
    private long timeRemaining = 10000;

    /**
     * Android creates activities through this no-argument constructor; all setup happens in
     * onCreate.
     */
    public WEnt09() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a fixed orientation, rotating the device does not recreate the activity, so
        // timeRemaining and the flags are not lost mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before every findViewById below, or the lookups would find no views.
        setContentView(R.layout.activity_clase);


        // The static ids are set before the views use them and before DialogInfo can read them.
        imagenFondo = R.drawable.est_warm_09;
        textTitulo = R.string.est_warm_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);
        timeSerie = "30";
        timePause = "15";
        // Each slot is filled the same way: localized name and description from string resources,
        // gif and video from the Gifs and Videos constants.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Row N's label shows ejercicioN, so row order on screen follows slot numbers, not the
        // order the slots were assigned above.
        TextView text1 = findViewById(R.id.text01);
        text1.setText(ejercicio01);
        TextView text2 = findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = findViewById(R.id.text08);
        text8.setText(ejercicio08);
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

        // Glide loads each gif string asynchronously into its view and ties the request to this
        // activity's lifecycle.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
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

        // Every row shows the same timeSerie value.
        TextView textTime1 = findViewById(R.id.secs01);
        textTime1.setText(timeSerie);
        TextView textTime2 = findViewById(R.id.secs02);
        textTime2.setText(timeSerie);
        TextView textTime3 = findViewById(R.id.secs03);
        textTime3.setText(timeSerie);
        TextView textTime4 = findViewById(R.id.secs04);
        textTime4.setText(timeSerie);
        TextView textTime5 = findViewById(R.id.secs05);
        textTime5.setText(timeSerie);
        TextView textTime6 = findViewById(R.id.secs06);
        textTime6.setText(timeSerie);
        TextView textTime7 = findViewById(R.id.secs07);
        textTime7.setText(timeSerie);
        TextView textTime8 = findViewById(R.id.secs08);
        textTime8.setText(timeSerie);
        TextView textTime09 = findViewById(R.id.secs09);
        textTime09.setText(timeSerie);
        TextView textTime10 = findViewById(R.id.secs10);
        textTime10.setText(timeSerie);
        TextView textTime11 = findViewById(R.id.secs11);
        textTime11.setText(timeSerie);
        TextView textTime12 = findViewById(R.id.secs12);
        textTime12.setText(timeSerie);
        TextView textTime13 = findViewById(R.id.secs13);
        textTime13.setText(timeSerie);
        TextView textTime14 = findViewById(R.id.secs14);
        textTime14.setText(timeSerie);
        TextView textTime15 = findViewById(R.id.secs15);
        textTime15.setText(timeSerie);

        // These are the row containers; tapping anywhere in a row opens that exercise's detail
        // screen.
        LinearLayout mLayout = findViewById(R.id.layoutEjer01);
        LinearLayout mLayout2 = findViewById(R.id.layoutEjer02);
        LinearLayout mLayout3 = findViewById(R.id.layoutEjer03);
        LinearLayout mLayout4 = findViewById(R.id.layoutEjer04);
        LinearLayout mLayout5 = findViewById(R.id.layoutEjer05);
        LinearLayout mLayout6 = findViewById(R.id.layoutEjer06);
        LinearLayout mLayout7 = findViewById(R.id.layoutEjer07);
        LinearLayout mLayout8 = findViewById(R.id.layoutEjer08);
        LinearLayout mLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout mLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout mLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout mLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout mLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout mLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout mLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown at its next tick and, because isPaused is
        // already true when onStop runs, no automatic resume is scheduled, so the user must press
        // play after coming back.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the row's four values under these keys.
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });
        // Rows 2 to 15 repeat row 1's handler with their own slot; each listener reads the static
        // fields when tapped, not when it was registered.
        mLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent02 = new Intent(getApplicationContext(), DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);
            }
        });
        mLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent03 = new Intent(getApplicationContext(), DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);
            }
        });
        mLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent04 = new Intent(getApplicationContext(), DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);
            }
        });
        mLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent05 = new Intent(getApplicationContext(), DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);
            }
        });
        mLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent06 = new Intent(getApplicationContext(), DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);
            }
        });
        mLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent07 = new Intent(getApplicationContext(), DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);
            }
        });
        mLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent08 = new Intent(getApplicationContext(), DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);
            }
        });
        mLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent09 = new Intent(getApplicationContext(), DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);
            }
        });
        mLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);
            }
        });
        mLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);
            }
        });
        mLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);
            }
        });
        mLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);
            }
        });
        mLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent14 = new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);
            }
        });
        mLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);
            }
        });

        // Rotating the bar 180 degrees anchors its filled part at the opposite end, so it empties
        // from that side as progress falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick, which clears it.
        textView2.setText(R.string.start);

        //classinit TTSManager
        ttsManager = new TTSManager();
        // Initialized here with the activity as context, before any click or timer callback can
        // queue speech.
        ttsManager.init(this);

        //volver atras
        ImageView buttonBack = findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed so it behaves exactly like the
                // system back key.
                onBackPressed();
            }
        });
        //menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike info and edit, opening the menu does not set isPaused, so a running
                // countdown keeps going behind it.
                new DialogMenu(WEnt09.this);
            }
        });


        //EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops at its next tick and onStop will
                // not schedule a resume; returning needs a tap on play.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Keys "voz" and "pito" are read with a default of true, so voice and whistle cues are on
        // until a preference turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO
        final Context context = this;
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Constructing DialogInfo is enough to show the dialog; the reference is not used
                // afterwards.
                DialogInfo dialogInfo = new DialogInfo(context);
            }
        });

        //continuar
        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() serves both the first start and a resume, since it always counts down
                // from timeRemaining.
                start();
            }
        });

        //pausa
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when voice is enabled; the flag set below takes
                // effect at the timer's next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String audio_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audio_pause);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags must be cleared first, or the new timer's first tick would see a stale flag
        // and cancel itself at once.
        isPaused = false;
        isCanceled = false;
        // For example, pausing when the last tick saved 6420 makes the next start() count down
        // from 6420 ms.
        long startTime = timeRemaining;
        timer = new CountDownTimer(startTime, 100) {

            // Example: millisUntilFinished 7350 shows "7" and sets progress 73; integer division
            // truncates, so every value from 9999 to 9000 shows "9".
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // guardar tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            // Runs when the countdown reaches zero without having been cancelled by a flag.
            public void onFinish() {

                // pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reads the static slot-1 name directly; the voice announces that exercise as
                    // the session moves on.
                    String i = WEnt09.ejercicio01;
                    ttsManager.initQueue(i);
                }
                // Leaves the bar empty before switching screens.
                progressBar.setProgress(0);

                Intent intent = new Intent(WEnt09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so going back from ActivityFrags does not return here.
                finishAffinity();

            }
        }.start();

        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String coach = getResources().getString(R.string.start2);
            ttsManager.initQueue(coach);
        }
    }

    /**
     * Not a Dialog subclass: its constructor builds, fills and shows a Dialog in one go.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, hence this call comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and colors show
            // at the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width and gravity are applied after setContentView; the dialog spans the full width
            // and sits at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.textRutina);
            // Title, description and coach are resource ids and resolve through setText(int); the
            // two times are plain strings.
            title.setText(textTitulo);
            TextView practice = dialog.findViewById(R.id.textDesc);
            practice.setText(textDesc);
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
                    // Dismissing only closes the dialog; the countdown, paused when the dialog
                    // opened, waits for the play button.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    @Override
    protected void onStart() {
        // On first launch resumeOnStart is false, so nothing starts until the user presses play.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (timer != null) {
            // Cancels directly instead of waiting for the next tick to notice the flag.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a live timer at its next tick and makes the following onStop skip
        // scheduling a resume; MainActivity is then opened in place of this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(WEnt09.this, MainActivity.class));
    }
}
