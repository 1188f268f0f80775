/*
 * Runs one cool-down stretching routine screen: it fills fifteen exercise rows with names,
 * descriptions, GIFs and durations, then runs a countdown before moving into the routine's
 * exercise flow. onCreate stores the routine's data in public static fields, binds them to the
 * layout, and wires each row to open a detail screen with that exercise's data. The continue
 * button calls start(), which builds a new timer from timeRemaining. Pause, info, edit, row taps
 * and onStop only set flags, and the next tick cancels the timer while keeping the time left.
 * onStop and onStart pause and resume a running countdown when the screen is left and reopened.
 * When the countdown ends, optional whistle and voice cues play, ActivityFrags opens, and
 * finishAffinity closes this screen and those beneath it with the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class CoolEnt02 extends AppCompatActivity {

    //Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Exercise names and descriptions, one pair for each row from 01 to 15. They are public
     * static, so they outlive this instance and keep whatever the latest onCreate of this class
     * stored. Each one is filled from string resources before the row views read it.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Durations as display text in seconds. timeSerie goes into every row's seconds label and into
     * the info dialog, and timePause goes only into the dialog. Neither one drives the countdown,
     * which runs from timeRemaining.
     */
    public static String timeSerie, timePause;
    /**
     * GIF sources that Glide loads as strings; each is also passed to the detail screen under the
     * gif extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video entries that this screen never plays; they are only passed to the detail screen under
     * the video extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Resource ids, not text: one drawable for the header image and three string ids that both the
     * header and DialogInfo resolve through setText(int).
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any button can queue speech, so start(), the
     * pause button and onFinish call it with no null check.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, edit, the row taps and onStop. The timer does not stop the moment this
     * is set; it cancels on its next tick when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and onBackPressed. Together with isPaused it decides in onStop whether
     * the countdown counts as running and should restart in onStart.
     */
    private boolean isCanceled = false;
    /**
     * Null until continue is first tapped, which is why onStop checks it before cancelling. Each
     * call to start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that caught a running countdown and the next onStart, which
     * clears it and restarts the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown. It starts at 10000 and is rewritten on every tick that
     * runs while unpaused, so a new timer from start() resumes from the last tick instead of from
     * ten seconds. Nothing on this instance ever resets it.
     */
    private long timeRemaining = 10000;

    private SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //Textos Titulo
        imagenFondo = R.drawable.est_warm_03;
        textTitulo = R.string.est_posWorkout_02 ;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        // The header reads the static ids assigned just above, so those assignments must stay
        // ahead of this view binding.
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView title = findViewById(R.id.titulo);
        title.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //Ejercicios
        timeSerie = "30";
        timePause = "15";
        // Each exercise slot takes its localized name and description from resources, plus the GIF
        // and video entries with the matching key from Gifs and Videos. The slot number sets the
        // row it appears in and the data that row sends. Slot 01 is also the name spoken when the
        // countdown ends.
        ejercicio01 = getResources().getString(R.string.est_06) ;
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_72) ;
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = Gifs.est_72;
        video02 = Videos.est_72;
        ejercicio03 = getResources().getString(R.string.est_71) ;
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = Gifs.est_71;
        video03 = Videos.est_71;
        ejercicio04 = getResources().getString(R.string.est_70) ;
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
        ejercicio05 = getResources().getString(R.string.est_63) ;
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_52) ;
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_32) ;
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_12) ;
        desc08 = getResources().getString(R.string.Desc_est_12);
        gif08 = Gifs.est_12;
        video08 = Videos.est_12;
        ejercicio09 = getResources().getString(R.string.est_13) ;
        desc09 = getResources().getString(R.string.Desc_est_13);
        gif09 = Gifs.est_13;
        video09 = Videos.est_13;
        ejercicio10 = getResources().getString(R.string.est_17) ;
        desc10 = getResources().getString(R.string.Desc_est_17);
        gif10 = Gifs.est_17;
        video10 = Videos.est_17;
        ejercicio11 = getResources().getString(R.string.est_18) ;
        desc11 = getResources().getString(R.string.Desc_est_18);
        gif11 = Gifs.est_18;
        video11 = Videos.est_18;
        ejercicio12 = getResources().getString(R.string.est_41) ;
        desc12 = getResources().getString(R.string.Desc_est_41);
        gif12 = Gifs.est_41;
        video12 = Videos.est_41;
        ejercicio13 = getResources().getString(R.string.est_41) ;
        desc13 = getResources().getString(R.string.Desc_est_41);
        gif13 = Gifs.est_41;
        video13 = Videos.est_41;
        ejercicio14 = getResources().getString(R.string.est_53) ;
        desc14 = getResources().getString(R.string.Desc_est_53);
        gif14 = Gifs.est_53;
        video14 = Videos.est_53;
        ejercicio15 = getResources().getString(R.string.est_54) ;
        desc15 = getResources().getString(R.string.Desc_est_54);
        gif15 = Gifs.est_54;
        video15 = Videos.est_54;

        // Fills the fifteen name labels. The ids text01 to text15 must exist in activity_clase;
        // otherwise findViewById returns null and setText throws.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);


        // Glide loads each GIF source string into its GifImageView asynchronously, with the
        // request tied to this activity's lifecycle.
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

        // Every row shows the same series length, timeSerie, rather than a value of its own.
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

        // The whole row container is the tap target that opens the detail screen for that
        // exercise.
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

        // Opening the detail screen sets both flags. A running countdown therefore cancels on its
        // next tick, and onStop does not mark it for resuming, so the user must tap continue on
        // return. Rows 02 to 15 repeat this with their own slot's fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's name, description, GIF and video under the keys
                // titulo, desc, gif and video.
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

        //Iniciar ProgressBar y TextView
        progressBar = findViewById(R.id.progressBar);
        // Turns the bar half a turn, which mirrors where its filled part starts as the progress
        // set on each tick falls toward zero.
        progressBar.setRotation(180f);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick this label shows the start prompt, and the first unpaused tick
        // clears it.
        textView2.setText(R.string.start);


        ttsManager = new TTSManager();
        // The speech engine is initialised here, before any click handler can queue a phrase.
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so the countdown is cancelled and the
                // cool-down list is reopened the same way as with the back key.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is built with this activity as its context, and opening it does
                // not pause the countdown.
                new DialogMenu(CoolEnt02.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. That still stops the timer on its next tick and keeps
                // onStop from scheduling a resume, so on return the user resumes with continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Default preferences hold the voz and pito switches read by the pause button, start() and
        // onFinish; both count as on when unset. This is assigned after the listeners are created
        // but before any of them can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // A dialog does not trigger onStop, so the countdown stops only through isPaused
                // on its next tick. It stays stopped after the dialog closes.
                new DialogInfo(CoolEnt02.this);
            }
        });

        ImageView contiua = findViewById(R.id.continuar);
        contiua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue always builds a new timer from timeRemaining. It therefore both begins
                // the first countdown and resumes after any pause.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause cue is queued before the flag is set. The label and progress
                // then freeze at the last tick that was processed.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent once, at creation.
        onNewIntent(getIntent());
    }

    //ANIMACION PROGRESSBAR / TEMPORIZADOR

    private void start() {
        // Both flags are cleared first. Otherwise the new timer's first tick would still see them
        // set and cancel at once.
        isPaused = false;
        isCanceled = false;

        // Runs for whatever time remains and ticks every 100 ms. For example, a tick at 9950 ms
        // shows 9, because integer division truncates, and sets progress to 99; a full 10000 ms
        // would give progress 100.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rechecks the flags, which is how pause, row taps and onStop take
                // effect. The last tick that ran while unpaused leaves its value in timeRemaining
                // for the next start().
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel() from inside the tick. timeRemaining is left
                    // at the previous tick's value, so the time between that tick and the pause is
                    // not lost from the display.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Activar sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // Each cue follows its own preference, and both count as on when unset. The
                    // voice names the exercise in slot 01, so changing what that slot holds
                    // changes what is spoken.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio01;
                    ttsManager.initQueue(speak);
                }
                // Progress is reset to zero before the next routine screen opens.
                progressBar.setProgress(0);
                // The next screen opens with no transition animation. finishAffinity then closes
                // this activity and those below it with the same affinity, so pressing back in
                // ActivityFrags does not return here.
                Intent intent = new Intent(CoolEnt02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start announcement is queued after the timer is created and plays on every start(),
        // including resumes from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.start2);
            ttsManager.initQueue(speak);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart with no new onStop in between does not
            // restart the countdown again.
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
            // A countdown counts as running only when a timer exists and neither flag is set. One
            // that was paused or cancelled stays stopped when the user comes back.
            resumeOnStart = true;
        }
        // The flag is set whether or not the timer was running, and the timer is also cancelled
        // directly here instead of waiting for its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true; // Establecer la bandera para cancelar el temporizador
        // super.onBackPressed is not called. The screen finishes itself and then opens CoolDownAct
        // explicitly.
        finish();
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows an info dialog anchored to the bottom
     * of the screen. The instance holds no state; callers create it only for that effect.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            // Callers pass this activity as the context that owns the dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key can also close it.
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout's own background show.
            // The window then takes the full width, wraps its height, animates with
            // DialogAnimation and sits at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are string ids set in onCreate and resolved by
            // setText, while the two times are literal strings shown as they are.
            textRutina.setText(textTitulo);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoachDialog = dialog.findViewById(R.id.textCoach);
            textCoachDialog.setText(textCoach);

            Button cerrar = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the countdown stopped by opening it is not restarted.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
