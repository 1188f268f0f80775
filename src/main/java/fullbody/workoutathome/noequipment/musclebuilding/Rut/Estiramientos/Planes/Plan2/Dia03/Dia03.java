/*
 * Shows day 3 of a stretching plan: it lists fifteen exercises, each row opening a detail screen,
 * and runs a ten-second countdown that then starts the routine. onCreate stores each exercise's
 * name, description, GIF and video in public static fields, fills the rows from them and wires
 * every button. start() builds a timer from timeRemaining, and the pause, row, settings, info,
 * back and onStop paths stop it by setting isPaused or isCanceled, which the next tick checks.
 * Because each tick saves the time left in timeRemaining, pausing and continuing resumes the
 * countdown instead of restarting it. When the countdown ends it can whistle and speak, then opens
 * ActivityFrags and finishes the activities below it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia03 extends AppCompatActivity {

    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches, both treated
     * as on when the key is absent; assigned in onCreate before any button that reads it can be
     * pressed.
     */
    private SharedPreferences sharedPref;

    /**
     * Rotated 180 degrees in onCreate and fed millisUntilFinished / 100, so 10000 ms left gives
     * 100 and the value falls as the countdown runs.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; every spoken cue in this class is queued on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, row, settings and info buttons and by onStop; the running timer sees it on
     * its next tick and cancels itself, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by back; it stops the timer the same way isPaused does, and it also
     * keeps onStop from arranging a resume.
     */
    private boolean isCanceled = false;
    /**
     * Replaced on every start(); it stays null until the first start, which onStop checks before
     * touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed by onStart so the
     * resume happens once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still left, starting at 10000 and overwritten on every tick, so a restart
     * continues from the last tick: paused at 6340 ms, the next start() runs a 6340 ms timer.
     */
    private long timeRemaining = 10000;

    /**
     * Static, so these values outlive the activity instance and any class in the app can read
     * them; onCreate rewrites them on every creation. The ints are resource ids for the header
     * texts, the info dialog and the background image.
     */
    public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;
    /**
     * Held as text; timeSerie fills every row's seconds label and, like timePause, is shown in the
     * info dialog. Neither one drives the countdown, which runs on timeRemaining.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Exercise names by slot; slot 01 is also the name spoken when the countdown finishes.
     */
    public static String
            ejercicio01,ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions by slot, sent to the detail screen when a row is tapped.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Video references taken from Videos, sent to the detail screen along with the other three
     * fields of the same slot.
     */
    public static String
            video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * GIF sources taken from Gifs; each is both loaded into its row by Glide and sent to the
     * detail screen.
     */
    public static String
            gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;


    /**
     * Sets the static fields first, then the views that read them, then the buttons; that order
     * matters because the row listeners and the info dialog read the static fields at the moment
     * they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below; findViewById returns null for a
        // missing id, and the setText or listener call that follows would then throw.
        setContentView(R.layout.activity_clase_est_planes);

        // Ajustes Actividad
        {
            // A string rather than a number because it is passed straight to setText as text.
            nDia = "3";
            textDia = R.string.dia3;
            textRutina = R.string.HeightIncrease;
            textCoach = R.string.est_plans_02_desc;
            textDesc = R.string.Desc_estiramientoa;
            textPlanes = R.string.est_plans_02;
            imagenFondo = R.drawable.est_plans_02;

            ImageView background = (ImageView) findViewById(R.id.image);
            background.setImageResource(imagenFondo);

        }
        // Introducir Textview y Fotos Actividad
        {
            TextView titulo = findViewById(R.id.titulo);
            titulo.setText(textRutina);
            TextView desc = findViewById(R.id.desc);
            desc.setText(textDesc);
            TextView textviewDia = findViewById(R.id.textDia);
            textviewDia.setText(nDia);

            // Values in seconds, kept as text for display only.
            timeSerie = "30";
            timePause = "15";

            // Each slot is filled from one key for all four of its fields. Some keys repeat: slots
            // 12 and 13 reuse those of 09 and 10, and slot 15 reuses slot 01, so those rows show
            // the same content.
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


            // Puts each slot's name into its row, in the same order as the slots were filled
            // above.
            TextView ejer01 = findViewById(R.id.text01);
            ejer01.setText(ejercicio01);
            TextView ejer02 = findViewById(R.id.text02);
            ejer02.setText(ejercicio02);
            TextView ejer03 = findViewById(R.id.text03);
            ejer03.setText(ejercicio03);
            TextView ejer04 = findViewById(R.id.text04);
            ejer04.setText(ejercicio04);
            TextView ejer05 = findViewById(R.id.text05);
            ejer05.setText(ejercicio05);
            TextView ejer06 = findViewById(R.id.text06);
            ejer06.setText(ejercicio06);
            TextView ejer07 = findViewById(R.id.text07);
            ejer07.setText(ejercicio07);
            TextView ejer08 = findViewById(R.id.text08);
            ejer08.setText(ejercicio08);
            TextView ejer09 = findViewById(R.id.text09);
            ejer09.setText(ejercicio09);
            TextView ejer10 = findViewById(R.id.text10);
            ejer10.setText(ejercicio10);
            TextView ejer11 = findViewById(R.id.text11);
            ejer11.setText(ejercicio11);
            TextView ejer12 = findViewById(R.id.text12);
            ejer12.setText(ejercicio12);
            TextView ejer13 = findViewById(R.id.text13);
            ejer13.setText(ejercicio13);
            TextView ejer14 = findViewById(R.id.text14);
            ejer14.setText(ejercicio14);
            TextView ejer15 = findViewById(R.id.text15);
            ejer15.setText(ejercicio15);

            // Glide.with(this) ties each load to this activity's lifecycle, so the loads stop when
            // the activity is destroyed.
            GifImageView gif_01 = findViewById(R.id.gif01);
            Glide.with(this).load(gif01).into(gif_01);
            GifImageView gif_02 = findViewById(R.id.gif02);
            Glide.with(this).load(gif02).into(gif_02);
            GifImageView gif_03 = findViewById(R.id.gif03);
            Glide.with(this).load(gif03).into(gif_03);
            GifImageView gif_04 = findViewById(R.id.gif04);
            Glide.with(this).load(gif04).into(gif_04);
            GifImageView gif_05 = findViewById(R.id.gif05);
            Glide.with(this).load(gif05).into(gif_05);
            GifImageView gif_06 = findViewById(R.id.gif06);
            Glide.with(this).load(gif06).into(gif_06);
            GifImageView gif_07 = findViewById(R.id.gif07);
            Glide.with(this).load(gif07).into(gif_07);
            GifImageView gif_08 = findViewById(R.id.gif08);
            Glide.with(this).load(gif08).into(gif_08);
            GifImageView gif_09 = findViewById(R.id.gif09);
            Glide.with(this).load(gif09).into(gif_09);
            GifImageView gif_10 = findViewById(R.id.gif10);
            Glide.with(this).load(gif10).into(gif_10);
            GifImageView gif_11 = findViewById(R.id.gif11);
            Glide.with(this).load(gif11).into(gif_11);
            GifImageView gif_12 = findViewById(R.id.gif12);
            Glide.with(this).load(gif12).into(gif_12);
            GifImageView gif_13 = findViewById(R.id.gif13);
            Glide.with(this).load(gif13).into(gif_13);
            GifImageView gif_14 = findViewById(R.id.gif14);
            Glide.with(this).load(gif14).into(gif_14);
            GifImageView gif_15 = findViewById(R.id.gif15);
            Glide.with(this).load(gif15).into(gif_15);

            // Every row shows the same timeSerie value, 30.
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


            // Sets both flags so that a running countdown cancels on its next tick and onStop does
            // not schedule a resume. On return from the detail screen the countdown stays paused
            // until continuar is pressed. The slot's four fields go out under the keys "titulo",
            // "desc", "gif" and "video".
            layoutEjer01.setOnClickListener(new View.OnClickListener() {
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
            // Same pattern as row 01, using the slot 02 fields. Every row listener reads the
            // static fields when it is clicked, so it sends whatever onCreate last stored.
            layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
            layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
            // Last row; same flags and same four extras, taken from slot 15.
            layoutEjer15.setOnClickListener(new View.OnClickListener() {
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
        }
        // Color y textos Progreso
        {
            progressBar = findViewById(R.id.progressBar);
            // Flipped so the bar empties from the other side as its progress value falls.
            progressBar.setRotation(180);
            textView = findViewById(R.id.timer);
            textView2 = findViewById(R.id.timer2);

            // Replaced by an empty string on the first tick of any countdown.
            textView2.setText(R.string.start);
        }


        // Botones
        {
            ttsManager = new TTSManager();
            // Initialised here, before any button can queue speech on it.
            ttsManager.init(this);

            ImageView buttonClose = findViewById(R.id.buttonClose);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so closing also cancels the countdown and opens
                    // Plan2Est.
                    onBackPressed();
                }
            });

            ImageView buttonMenu = findViewById(R.id.buttonMenu);
            buttonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other buttons, this one leaves a running countdown untouched.
                    DialogMenu dialogMenu = new DialogMenu(Dia03.this);
                }
            });

            ImageView buttonEditar = findViewById(R.id.buttonEditar);
            buttonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isPaused is set, but because it is set before the new screen appears,
                    // onStop sees it and does not arrange a resume; the user must press continuar
                    // on return.
                    isPaused = true;
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
                }
            });

            sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia03.this);


            ImageView buttonInfo = findViewById(R.id.buttonInfo);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog does not stop this activity, so the countdown stays stopped until
                    // continuar is pressed.
                    isPaused = true;
                    DialogInfo dialoginfo = new DialogInfo(Dia03.this);
                }
            });

            ImageView continuar = findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the first countdown or resumes one from timeRemaining.
                    start();
                }
            });

            ImageView pausa = findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Speaks the pause cue first; the flag then stops the timer on its next tick,
                    // within about 100 ms.
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);
                    }
                    isPaused = true;
                }
            });

        }
        // Passes the launching intent through onNewIntent; this class does not override that
        // method.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags must be cleared before the timer starts, otherwise the new timer would cancel
        // itself on its first tick.
        isPaused = false;
        isCanceled = false;

        long timerDuration = timeRemaining;
        // Ticks every 100 ms, which is the resolution of both the progress bar and timeRemaining.
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The only place the flags take effect; a pause or cancel is seen here, and the
                // tick after it stops the timer without touching the display or timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and the last second shows
                    // "0".
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");
                    // Tenths of a second: 6340 ms gives 63.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a pause keeps the last value that was shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs the end-of-countdown cues in order, whistle and then speech, each behind its
            // own preference, and then leaves for the routine.
            @Override
            public void onFinish() {
                // Pito If (Seteable)
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Voz If (Seteable)
                if (sharedPref.getBoolean("voz", true)) {
                    // Always the slot 01 name, the first exercise of the day.
                    String ejercicioSpeak = ejercicio01;
                    ttsManager.initQueue(ejercicioSpeak);
                }

                progressBar.setProgress(0);
                // Intent
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                // Turns off the transition animation between this screen and the routine.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // pressing back in ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        // Queued after the timer has started, and spoken on every start, including a resume after
        // pause and the automatic restart in onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }


    @Override
    protected void onStart() {
        // On the first launch resumeOnStart is false, so the countdown never starts by itself; it
        // waits for continuar.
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
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set only after the check above, because that check needs the flag's value from before
        // the screen was left.
        isPaused = true;
        if (countDownTimer != null) {
            // Stopped here directly rather than waiting for a tick, since the activity may not run
            // again soon.
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the default back handling; it stops the countdown, closes this screen and
     * opens Plan2Est instead.
     */
    @Override
    public void onBackPressed() {

        // Set before finishing so a running timer cancels on its next tick and never reaches
        // onFinish's navigation.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * An inner class that builds and shows the dialog entirely in its constructor, reading the
     * activity's static fields; the instance created by the info button is never used again.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title, a transparent background, full width with wrapped height, a custom
            // animation, and pinned to the bottom of the screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The int fields resolve as string resources through setText(int), while nDia,
            // timeSerie and timePause are set as plain text; the layout must contain every id used
            // here.
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView descripcion = dialog.findViewById(R.id.textDesc);
            descripcion.setText(textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown that opening it paused stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
