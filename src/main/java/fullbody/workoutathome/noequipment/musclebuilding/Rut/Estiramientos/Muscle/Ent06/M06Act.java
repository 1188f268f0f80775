/*
 * Shows a stretching routine of fifteen exercise slots and runs one countdown that, when it ends,
 * opens ActivityFrags and closes this screen along with its task affinity. onCreate fills the
 * public static fields with names, descriptions, GIF and video values, copies them into the
 * layout, and wires each row to DetailActCls, plus the close, menu, settings, info, start and
 * pause buttons. The countdown state lives in timeRemaining, isPaused, isCanceled and
 * resumeOnStart. start() builds a new CountDownTimer from timeRemaining, each tick stores the time
 * left, and setting either flag makes the next tick cancel the timer. onStop and onStart use
 * resumeOnStart to pause, and later restart, a countdown that was running when the screen left
 * view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One Activity holds both the routine preview and its countdown. Leaving through back or the close
 * icon always opens MainActivity.
 */
public class M06Act extends AppCompatActivity {

    /**
     * These are resource ids, not text. onCreate sets them, and DialogInfo reads them again
     * through setText(int), so they must be set before the dialog opens.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Seconds as text, for display only. timeSerie fills every secs label and the dialog, and
     * timePause appears only in the dialog. The countdown length does not come from either value.
     */
    public static String timeSerie, timePause;
    /**
     * Exercise names resolved from string resources in onCreate. Being static, they hold whatever
     * the latest instance assigned. Slots 11 to 15 repeat slots 01 to 05.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Each index matches the same index in the ejercicio, gif and video fields. A row click sends
     * the four matching values to DetailActCls.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * String values taken from Gifs. Glide loads them into the small previews, and they are also
     * passed on as the gif extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Values taken from Videos. They are only passed on as the video extra and are never shown on
     * this screen.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Created and initialised in onCreate. It queues the start, pause and end announcements when
     * the voz preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row clicks, the settings and info buttons, and onStop. The running
     * timer checks it on every tick and cancels itself; only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * On a tick it acts exactly like isPaused. In onStop, either flag being set keeps
     * resumeOnStart false.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() runs for the first time, which is why onStop checks it before calling
     * cancel. Each call to start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed only by onStop, and only when a timer was actually running. onStart consumes and
     * clears it, so the restart happens once.
     */
    private boolean resumeOnStart = false;
    //timer
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Milliseconds still to count. It starts at 10000 and is overwritten on each tick, so a paused
     * countdown resumes from the last tick's value instead of starting over.
     */
    private long timeRemaining = 10000;

    /**
     * Default shared preferences, read for the voz and pito booleans. Both are treated as on when
     * absent. It is assigned inside onCreate, so it is ready before any click listener can run.
     */
    private SharedPreferences sharedPref;

    /**
     * Builds the whole screen in one pass: static content values, the fifteen rows, the timer
     * views, TTS, the buttons and the preferences. The countdown does not start here; it waits for
     * the start button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);



        //defino variables
        imagenFondo = R.drawable.clases_02;
        // These four ids are kept in static fields because DialogInfo reads them later instead of
        // receiving them as arguments.
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Display strings only. "30" appears beside every exercise and in the info dialog, while
        // "15" appears only in the dialog.
        timeSerie = "30";
        timePause = "15";
        // Each slot takes its name and description from paired string resources, and its GIF and
        // video from the same key in Gifs and Videos. Keep all four in step when changing an
        // exercise.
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
        // Slots 11 to 15 reuse the keys of slots 01 to 05 in the same order, so the list shows
        // those five exercises twice.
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

        // Each textNN view gets ejercicioNN. If the layout lacks one of these ids, findViewById
        // returns null and setText throws.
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

        // Glide loads each GIF String into its preview view. Glide.with(this) ties each load to
        // this Activity's lifecycle.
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

        // Every row shows the same timeSerie value.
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

        //linear layouts for exercise details
        LinearLayout layoutEjer01 = findViewById (R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById (R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById (R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById (R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById (R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById (R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById (R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById (R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById (R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById (R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById (R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById (R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById (R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById (R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById (R.id.layoutEjer15);

        // Each row listener marks the countdown both paused and cancelled before opening
        // DetailActCls. The running timer then stops at its next tick. Because the flags are
        // already set when onStop runs, resumeOnStart stays false, and returning from the detail
        // screen does not restart the countdown.
        layoutEjer01.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the extras titulo, desc, gif and video. The other fourteen
                // listeners use the same keys with their own index.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer03.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer04.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer05.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer06.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer07.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer08.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer09.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer10.setOnClickListener (new View.OnClickListener () {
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

        // Row 11 opens the same content as row 1 because their fields hold the same values.
        layoutEjer11.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer12.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer13.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer14.setOnClickListener (new View.OnClickListener () {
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

        layoutEjer15.setOnClickListener (new View.OnClickListener () {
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


        //progress bar
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored. At the start, progress is 10000 / 100
        // = 100, and it falls with every tick.
        progressBar.setRotation (180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // Initialised once here. start(), the pause button and onFinish queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //volver atrás
        ImageView button_close = (ImageView) findViewById(R.id.buttonClose);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it also cancels the timer and
                // opens MainActivity.
                onBackPressed();
            }
        });
        //menú
        ImageView button_menu = (ImageView) findViewById(R.id.buttonMenu);
        button_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch isPaused, so the countdown keeps running behind
                // it.
                new DialogMenu(M06Act.this);
            }
        });
        //menu editar usuario
        ImageView button_editar = (ImageView) findViewById(R.id.buttonEditar);
        button_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onStop then sees the flag and leaves resumeOnStart false,
                // so after returning from settings the user must press start again.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        //preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //información detállada de esta clase
        ImageView button_info = (ImageView) findViewById(R.id.buttonInfo);
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the countdown at its next tick. Closing the dialog does not
                // resume it.
                isPaused = true;
                // The constructor builds and shows the dialog itself, and the reference is not
                // kept.
                DialogInfo dialog = new DialogInfo(M06Act.this);
            }
        });


        //progress bar botón start
        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press builds a fresh timer from timeRemaining.
                start();

            }
        });
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is spoken only when voz is on or unset. The flag is set either way,
                // and the tick that sees it cancels the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    //Start de la clase Timer
    private void start() {

        //permite reaunudar el timer
        isPaused = false;
        // Clearing both flags is what lets the new timer's ticks run. A leftover isCanceled from a
        // row click would otherwise cancel the timer on its first tick.
        isCanceled = false;
        //hace que el timer arranque
        final long timerSpeed = 100;
        // Counts only what is left. Resuming after a pause at 4300 ms runs a 4300 ms timer, not a
        // full 10 s one.
        long timerLimit = timeRemaining;

        // The project's CountDownTimer helper calls onTick every 100 ms and onFinish at the end.
        countDownTimer = new CountDownTimer(timerLimit, timerSpeed) {
            //se repite cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is done from inside the tick; only onStop cancels the timer through its
                // field. timeRemaining keeps the value from the previous tick, so up to 100 ms can
                // be repeated on resume.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows 9. The label reads 10 only
                    // while at least 10000 ms remain.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second to match the 100 ms tick: 4300 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / timerSpeed);
                    progressBar.setProgress(progress);
                    // Stored last, so a later pause resumes from this tick's value.
                    timeRemaining = millisUntilFinished;
                }
            }

            //cuando finaliza el timer
            @Override
            public void onFinish() {
                //activar sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when pito is on or unset.
                    SoundPool.playWhistle(getApplicationContext());
                }

                //activar voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is always the first slot's name, ejercicio01.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                //iniciar la siguiente clase
                progressBar.setProgress(0);
                // ActivityFrags starts with no transition animation. finishAffinity then closes
                // this Activity and those below it in the task with the same affinity, so pressing
                // back from ActivityFrags does not return here.
                Intent intent = new Intent(M06Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();
        // The start announcement is queued after the timer begins. This happens on every call,
        // including resumes triggered from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    //Cuando se sale de la clase durante su realizar
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart does not restart the timer again unless
            // onStop arms it anew.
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
        // Forced on at every stop, after the check above. start() clears it again when the
        // countdown resumes.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once rather than waiting for the next tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so any tick still delivered sees it and cancels the timer.
        isCanceled = true;
        finish();
        // super is not called. Back always ends this screen here and opens MainActivity as a new
        // screen.
        startActivity(new Intent(this, MainActivity.class));
    }

    //Información detállada sobre esta clase (pop-up)
    public class DialogInfo {

        /**
         * Builds, fills and shows a full-width info dialog anchored to the bottom, using the
         * static resource ids and time strings. The class has no other member, so creating the
         * object is its whole use.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature is removed before setContentView, since requestWindowFeature must
            // be called before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. The width,
            // animation style and bottom gravity below apply to the same window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView textRutin = (TextView) dialog.findViewById(R.id.textRutina);
            // setText with an int id resolves the string resource, while timeSerie and timePause
            // are set as plain text.
            textRutin.setText(textTitulo);
            TextView textDesc2 = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach2 = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. The countdown stays paused from the info
                    // click.
                    dialog.dismiss();
                }
            });

            // Showing happens inside the constructor, so new DialogInfo(...) displays the dialog
            // immediately.
            dialog.show();

        }
    }
}
