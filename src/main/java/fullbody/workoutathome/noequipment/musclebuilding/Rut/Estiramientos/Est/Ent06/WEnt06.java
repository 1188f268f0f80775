/*
 * Shows the routine screen for one stretching routine: it fills fifteen exercise rows from string
 * resources and the Gifs and Videos tables, then runs a countdown that, when it ends, opens
 * ActivityFrags and closes every activity of the task. The routine data is kept in public static
 * fields written in onCreate, which DialogInfo and the row click handlers read later. The
 * countdown is built in start() from timeRemaining and is stopped lazily: the buttons, the rows
 * and the lifecycle methods only set isPaused or isCanceled, and the next tick cancels it. onStop
 * and onStart work together through resumeOnStart so that a countdown running when the screen is
 * left starts again when the screen comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WEnt06 extends AppCompatActivity {

    // 1- Estiramiento Rutina
    public static int imagenFondo;
    /**
     * Resource ids, not text: DialogInfo passes these ints to TextView.setText(int), which looks
     * up the string itself, so storing a plain number here would be read as an id.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    // 3- Datos rutina
    // Tiempos
    public static String timeSerie;
    /**
     * Kept as strings so they go straight into TextViews; timeSerie fills every row's seconds
     * label and the dialog, timePause only the dialog, and neither sets how long the countdown
     * runs, which comes from timeRemaining.
     */
    public static String timePause;

    // 4- Datos ejercicios
    // Ejercicios
    public static String ejercicio01;
    /**
     * Declared out of numeric order, which has no effect; the number in each name ties it to the
     * layout row, GIF view and click handler with the same number.
     */
    public static String ejercicio08;
    public static String ejercicio15;
    public static String ejercicio02;
    public static String ejercicio09;
    public static String ejercicio03;
    public static String ejercicio10;
    public static String ejercicio04;
    public static String ejercicio11;
    public static String ejercicio05;
    public static String ejercicio12;
    public static String ejercicio06;
    public static String ejercicio13;
    public static String ejercicio07;
    public static String ejercicio14;
    // Descripciones
    public static String desc01;
    public static String desc08;
    public static String desc15;
    public static String desc02;
    public static String desc09;
    public static String desc03;
    public static String desc10;
    public static String desc04;
    public static String desc11;
    public static String desc05;
    public static String desc12;
    public static String desc06;
    public static String desc13;
    public static String desc07;
    public static String desc14;
    // GIFs
    public static String gif01;
    /**
     * Values copied from Gifs, handed to Glide's load() for the row views and forwarded to
     * DetailActCls as the "gif" extra.
     */
    public static String gif08;
    public static String gif15;
    public static String gif02;
    public static String gif09;
    public static String gif03;
    public static String gif10;
    public static String gif04;
    public static String gif11;
    public static String gif05;
    public static String gif12;
    public static String gif06;
    public static String gif13;
    public static String gif07;
    public static String gif14;
    // Videos
    public static String video01;
    /**
     * Used only as the "video" extra sent to DetailActCls when a row is tapped.
     */
    public static String video08;
    public static String video15;
    public static String video02;
    public static String video09;
    public static String video03;
    public static String video10;
    public static String video04;
    public static String video11;
    public static String video05;
    public static String video12;
    public static String video06;
    public static String video13;
    public static String video07;
    public static String video14;

    /**
     * Filled from a countdown by tenths of a second, so a 10-second start gives it 100 steps down
     * to 0.
     */
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick; setting it to true stops the running timer at its next tick instead
     * of at once.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and the back action; like isPaused it stops the timer at the next tick, and
     * onStop treats either flag as "not running".
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, overwritten on every tick, so a new call to start() picks up where the
     * last tick left off; 10000 is only the starting value.
     */
    private long timeRemaining = 10000; // 10 Segundos
    /**
     * Null until start() first runs; onStop checks for null before cancelling it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only in onStop when a countdown was running and consumed in onStart.
     */
    private boolean resumeOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and lose the
        // timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // 2- Rutina
        //region --> STRETCHING
        imagenFondo = R.drawable.est_warm_06;
        textTitulo = R.string.est_warm_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView backgroundImageView = findViewById(R.id.image);
        backgroundImageView.setImageResource(imagenFondo);
        TextView textViewt = findViewById(R.id.titulo);
        textViewt.setText(textTitulo);
        TextView textViewd = findViewById(R.id.desc);
        textViewd.setText(textDesc);
        //endregion

        // 3- Datos rutina
        // Duración
        timeSerie = "30";
        // Values fixed in the code; a change here shows in every row's seconds label and in
        // DialogInfo.
        timePause = "15";

        // 4- Datos ejercicios
        // Ejercicios
        ejercicio01 = getResources().getString(R.string.est_53);
        desc01 = getResources().getString(R.string.Desc_est_53);
        gif01 = Gifs.est_53;
        video01 = Videos.est_53;
        ejercicio02 = getResources().getString(R.string.est_54);
        desc02 = getResources().getString(R.string.Desc_est_54);
        gif02 = Gifs.est_54;
        video02 = Videos.est_54;
        ejercicio03 = getResources().getString(R.string.est_23);
        desc03 = getResources().getString(R.string.Desc_est_23);
        gif03 = Gifs.est_23;
        video03 = Videos.est_23;
        ejercicio04 = getResources().getString(R.string.est_17);
        desc04 = getResources().getString(R.string.Desc_est_17);
        gif04 = Gifs.est_17;
        video04 = Videos.est_17;
        ejercicio05 = getResources().getString(R.string.est_18);
        desc05 = getResources().getString(R.string.Desc_est_18);
        gif05 = Gifs.est_18;
        video05 = Videos.est_18;
        ejercicio06 = getResources().getString(R.string.est_65);
        desc06 = getResources().getString(R.string.Desc_est_65);
        gif06 = Gifs.est_65;
        video06 = Videos.est_65;
        ejercicio07 = getResources().getString(R.string.est_66);
        desc07 = getResources().getString(R.string.Desc_est_66);
        gif07 = Gifs.est_66;
        video07 = Videos.est_66;
        ejercicio08 = getResources().getString(R.string.est_24);
        desc08 = getResources().getString(R.string.Desc_est_24);
        gif08 = Gifs.est_24;
        video08 = Videos.est_24;
        ejercicio09 = getResources().getString(R.string.est_25);
        desc09 = getResources().getString(R.string.Desc_est_25);
        gif09 = Gifs.est_25;
        video09 = Videos.est_25;
        ejercicio10 = getResources().getString(R.string.est_37);
        desc10 = getResources().getString(R.string.Desc_est_37);
        gif10 = Gifs.est_37;
        video10 = Videos.est_37;
        ejercicio11 = getResources().getString(R.string.est_38);
        desc11 = getResources().getString(R.string.Desc_est_38);
        gif11 = Gifs.est_38;
        video11 = Videos.est_38;
        ejercicio12 = getResources().getString(R.string.est_52);
        desc12 = getResources().getString(R.string.Desc_est_52);
        gif12 = Gifs.est_52;
        video12 = Videos.est_52;
        ejercicio13 = getResources().getString(R.string.est_15);
        desc13 = getResources().getString(R.string.Desc_est_15);
        gif13 = Gifs.est_15;
        video13 = Videos.est_15;
        ejercicio14 = getResources().getString(R.string.est_16);
        desc14 = getResources().getString(R.string.Desc_est_16);
        gif14 = Gifs.est_16;
        video14 = Videos.est_16;
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Nombre ejercicios
        TextView nombreEjercicio01 = findViewById(R.id.text01);
        nombreEjercicio01.setText(ejercicio01);
        TextView nombreEjercicio02 = findViewById(R.id.text02);
        nombreEjercicio02.setText(ejercicio02);
        TextView nombreEjercicio03 = findViewById(R.id.text03);
        nombreEjercicio03.setText(ejercicio03);

        TextView nombreEjercicio04 = findViewById(R.id.text04);
        nombreEjercicio04.setText(ejercicio04);
        TextView nombreEjercicio05 = findViewById(R.id.text05);
        nombreEjercicio05.setText(ejercicio05);
        TextView nombreEjercicio06 = findViewById(R.id.text06);
        nombreEjercicio06.setText(ejercicio06);

        TextView nombreEjercicio07 = findViewById(R.id.text07);
        nombreEjercicio07.setText(ejercicio07);
        TextView nombreEjercicio08 = findViewById(R.id.text08);
        nombreEjercicio08.setText(ejercicio08);
        TextView nombreEjercicio09 = findViewById(R.id.text09);
        nombreEjercicio09.setText(ejercicio09);

        TextView nombreEjercicio10 = findViewById(R.id.text10);
        nombreEjercicio10.setText(ejercicio10);
        TextView nombreEjercicio11 = findViewById(R.id.text11);
        nombreEjercicio11.setText(ejercicio11);
        TextView nombreEjercicio12 = findViewById(R.id.text12);
        nombreEjercicio12.setText(ejercicio12);

        TextView nombreEjercicio13 = findViewById(R.id.text13);
        nombreEjercicio13.setText(ejercicio13);
        TextView nombreEjercicio14 = findViewById(R.id.text14);
        nombreEjercicio14.setText(ejercicio14);
        TextView nombreEjercicio15 = findViewById(R.id.text15);
        nombreEjercicio15.setText(ejercicio15);

        // GIFs
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(WEnt06.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(WEnt06.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(WEnt06.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(WEnt06.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(WEnt06.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(WEnt06.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(WEnt06.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(WEnt06.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(WEnt06.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(WEnt06.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(WEnt06.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(WEnt06.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(WEnt06.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(WEnt06.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(WEnt06.gif15).into(gif15);

        // Tiempos ejercicios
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

        // 5- Interacción con los LinearLayout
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

        // Establece un clic para ver más información sobre el ejercicio
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the new screen opens, so the countdown stops and
                // onStop does not mark it for resuming; coming back leaves it stopped until the
                // run button is pressed.
                isPaused = true;
                isCanceled = true;
                // The extras are read under the keys "titulo", "desc", "gif" and "video"; the gif
                // value is qualified with WEnt06 because the local GifImageView named gif01 is
                // also in scope inside this handler.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", WEnt06.gif01);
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
                intent.putExtra("gif", WEnt06.gif02);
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
                intent.putExtra("gif", WEnt06.gif03);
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
                intent.putExtra("gif", WEnt06.gif04);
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
                intent.putExtra("gif", WEnt06.gif05);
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
                intent.putExtra("gif", WEnt06.gif06);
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
                intent.putExtra("gif", WEnt06.gif07);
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
                intent.putExtra("gif", WEnt06.gif08);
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
                intent.putExtra("gif", WEnt06.gif09);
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
                intent.putExtra("gif", WEnt06.gif10);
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
                intent.putExtra("gif", WEnt06.gif11);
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
                intent.putExtra("gif", WEnt06.gif12);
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
                intent.putExtra("gif", WEnt06.gif13);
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
                intent.putExtra("gif", WEnt06.gif14);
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
                intent.putExtra("gif", WEnt06.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // 6- Progressbar, temporizadores, Tts, Botones
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the filled part grows from the opposite end of the bar while
        // progress counts down.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);
        // Initialised here, before any click can reach it, because the pause button, start() and
        // onFinish all queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the same path as the system back action, which cancels the
                // timer and returns to MainActivity.
                onBackPressed();
            }
        });
        // Botón de menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is not kept; only the construction is done here.
                DialogMenu menu = new DialogMenu(WEnt06.this);

            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the timer without cancelling it; onStop then sees isPaused and does not
                // resume the countdown on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are set up, which works because none of them runs before
        // onCreate returns; "voz" and "pito" are read from it with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pauses the countdown before the dialog appears; closing the dialog does not
                // restart it, so the run button must be pressed again.
                DialogInfo info = new DialogInfo(WEnt06.this);
            }
        });
        // Botón continuar
        ImageView buttonRun = findViewById(R.id.continuar);
        buttonRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new countdown starting at the current timeRemaining.
                start();
            }
        });
        // Botón Pausa
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the "voz" setting is on or has never been
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase8 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase8);
                }
                // The timer keeps going until its next tick sees this flag, so the last stored
                // timeRemaining may be up to one tick behind the moment of the press.
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent is passed to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, because onTick would otherwise cancel the new timer on its first
     * tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The length comes from timeRemaining and the step is 100, so a countdown paused with 6000
        // left resumes for six more seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works here: the helper's cancel() is called from inside the tick, and
                // nothing else is updated, so timeRemaining keeps the last shown value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are cut down, not rounded: 6543 ms shows as "6", and the last
                    // second before the end shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progreso en décimas de segundo
                    int progress = (int) (millisUntilFinished / 100);

                    progressBar.setProgress(progress);

                    // Stored only on ticks that ran, which is what lets start() resume from the
                    // last shown time.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice are each skipped only when their setting is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise as the next screen opens.
                    String frase9 = ejercicio01;
                    ttsManager.initQueue(frase9);
                }
                // Resets the bar so it does not stay at the last tick's value.
                progressBar.setProgress(0);
                Intent intent = new Intent(WEnt06.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags appear without a
                // transition.
                overridePendingTransition(0, 0);
                // Removes this screen and those below it in the same task, so the back action from
                // ActivityFrags does not return to this countdown.
                finishAffinity(); // Cierra todas las actividades de la tarea
            }
        };
        countDownTimer.start();

        // The start phrase is queued after the timer starts, so speech and countdown begin
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            // Frase Start
            String frase03 = getResources().getString(R.string.start2);
            ttsManager.initQueue(frase03);
        }
    }

    /**
     * Builds and shows a bottom sheet style dialog in its constructor; it reads the static routine
     * fields, so it shows whatever the most recent onCreate stored.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            // Must be requested before setContentView on the dialog, otherwise the window feature
            // cannot be changed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The window layout is set after the content view so the dialog spans the screen width
            // and takes only the height its content needs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Obtén los datos de la rutina
            int rRutina = textTitulo;
            int rDesc = textDesc;
            String rTimeEx = timeSerie;
            String rTimePause = timePause;
            int rText = textCoach;

            // Asigna los datos a los TextView en el diálogo
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(rRutina);

            // setText receives an int, so the string resource with that id is shown.
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(rDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The time strings are shown as stored, for example "30" and "15", with no unit added
            // here.
            textTimeEx.setText(rTimeEx);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(rTimePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(rText);

            // Only this button and a tap outside or the back action close the dialog, since it is
            // cancelable; none of them restarts the countdown.
            Button btn_close = dialog.findViewById(R.id.buttonOk);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            // Shown at the end, after every view has its text.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later stop and start only resumes if onStop finds a
            // running countdown again.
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
            // Only a countdown that was actually running is remembered; one already stopped by a
            // row tap, the edit button or the pause button stays stopped when the screen returns.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so any tick that still arrives cancels itself; start()
        // clears it again on resume.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled at once rather than waiting for a tick, because leaving the screen must
            // stop it before it can reach onFinish.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the timer as cancelled so a pending tick stops it and onStop does not mark it for
        // resuming.
        isCanceled = true;
        finish();
        // The superclass handler is not called; this finishes the screen and always opens
        // MainActivity instead of returning to the previous one.
        startActivity(new Intent(this, MainActivity.class));
    }
}
