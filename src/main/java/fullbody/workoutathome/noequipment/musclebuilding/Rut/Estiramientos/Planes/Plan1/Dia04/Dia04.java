/*
 * Shows day 4 of a stretching plan and runs a countdown that leads into the routine itself.
 * onCreate writes the day's labels, fifteen exercise entries (name, description, gif, video) and
 * the timing strings into public static fields, where other classes can read them, then binds them
 * to fifteen list rows whose taps open DetailActCls. start() builds a countdown from timeRemaining
 * that ticks every 100 ms; when it ends it launches ActivityFrags and closes this task's
 * activities. The pause button, the help and edit buttons, row taps, back and onStop each set a
 * flag that the next tick reads to cancel the timer, and onStart restarts it when onStop
 * interrupted a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04 extends AppCompatActivity {

    /**
     * Receives the remaining time in tenths of a second, so a full 10000 ms countdown starts at
     * 100 and reaches 0 in onFinish.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any listener can speak, and shared by the pause
     * button, start() and onFinish.
     */
    private TTSManager ttsManager = null;

    /**
     * Read on every tick: once true, the running timer cancels itself at its next tick, within
     * about 100 ms. Only start() sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on ticks as isPaused. Row taps and back set it, and onStop reads it to
     * decide whether to resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the timer from the latest start(). onStop cancels it, and a null value tells onStop
     * that no countdown has been started yet.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts it once and
     * then clears the flag.
     */
    private boolean resumeOnStart = false;

    /**
     * Starts at 10 seconds and is overwritten on every live tick, so pausing and pressing start
     * again continues from the last shown value instead of from 10 s. For example, pausing at 6300
     * ms makes the next start() count down from 6300.
     */
    private long timeRemaining = 10000;

    /**
     * Assigned in onCreate and read with the keys "voz" (spoken cues) and "pito" (whistle), which
     * both count as on when they are unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource IDs rather than text, so they are passed to setText(int) and resolved when shown.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;

    /**
     * Filled in onCreate and read back by the row listeners, onFinish and DialogInfo. The timing
     * values are seconds held as text; they are only displayed, and the countdown uses
     * timeRemaining instead.
     */
    public static String
            nDia, timeSerie, timePause,
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is shown in the header and again in the info dialog.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.musculo_1;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titleView = findViewById(R.id.titulo);
        titleView.setText(textRutina);
        TextView descView = findViewById(R.id.desc);
        descView.setText(textDesc);
        // This local view shadows the static int field of the same name. The field keeps its
        // resource ID, and this view shows nDia.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Shown as 30 on every row and in the info dialog; timePause appears only in the dialog.
        timeSerie = "30";
        timePause = "15";

        // Strings are resolved once, for the current locale. Entries 01 to 07 are seven distinct
        // stretches.
        ejercicio01 = this.getResources().getString(R.string.est_04);
        desc01 = this.getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = this.getResources().getString(R.string.est_05);
        desc02 = this.getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05;
        video02 = Videos.est_05;

        ejercicio03 = this.getResources().getString(R.string.est_30);
        desc03 = this.getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;

        ejercicio04 = this.getResources().getString(R.string.est_39);
        desc04 = this.getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;

        ejercicio05 = this.getResources().getString(R.string.est_40);
        desc05 = this.getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;

        ejercicio06 = this.getResources().getString(R.string.est_50);
        desc06 = this.getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50;
        video06 = Videos.est_50;

        ejercicio07 = this.getResources().getString(R.string.est_51);
        desc07 = this.getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51;
        video07 = Videos.est_51;

        // Entries 08 to 14 repeat entries 01 to 07 in the same order.
        ejercicio08 = this.getResources().getString(R.string.est_04);
        desc08 = this.getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;

        ejercicio09 = this.getResources().getString(R.string.est_05);
        desc09 = this.getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05;
        video09 = Videos.est_05;

        ejercicio10 = this.getResources().getString(R.string.est_30);
        desc10 = this.getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = this.getResources().getString(R.string.est_39);
        desc11 = this.getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39;
        video11 = Videos.est_39;

        ejercicio12 = this.getResources().getString(R.string.est_40);
        desc12 = this.getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40;
        video12 = Videos.est_40;

        ejercicio13 = this.getResources().getString(R.string.est_50);
        desc13 = this.getResources().getString(R.string.Desc_est_50);
        gif13 = Gifs.est_50;
        video13 = Videos.est_50;

        ejercicio14 = this.getResources().getString(R.string.est_51);
        desc14 = this.getResources().getString(R.string.Desc_est_51);
        gif14 = Gifs.est_51;
        video14 = Videos.est_51;

        // Entry 15 repeats the first stretch again, giving fifteen rows built from seven
        // exercises.
        ejercicio15 = this.getResources().getString(R.string.est_04);
        desc15 = this.getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;

        //SET TEXT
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
        //SET GIF
        GifImageView gif01y = findViewById(R.id.gif01);
        // Glide loads each gif value into its row view asynchronously and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gif01y);
        GifImageView gif02y = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02y);
        GifImageView gif03y = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03y);
        GifImageView gif04y = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04y);
        GifImageView gif05y = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05y);
        GifImageView gif06y = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06y);
        GifImageView gif07y = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07y);
        GifImageView gif08y = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08y);
        GifImageView gif09y = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09y);
        GifImageView gif10y = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10y);
        GifImageView gif11y = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11y);
        GifImageView gif12y = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12y);
        GifImageView gif13y = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13y);
        GifImageView gif14y = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14y);
        GifImageView gif15y = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15y);
        //BY SECS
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

        // One clickable layout per entry, matched by number to the fields filled above.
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

        // Every row listener sets both flags before opening the detail screen. The running
        // countdown then stops at its next tick, and because isPaused is already true when onStop
        // runs, returning does not restart it; start must be pressed again. The four extras carry
        // this entry's name, description, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Same as row 1, using entry 02.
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

        // Rows 8 onward pass the same data as the earlier rows they repeat.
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

        // Row 15 opens the same detail content as row 1.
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

        //BTN START
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Must run before any initQueue call, which can come from the pause button or from
        // start().
        ttsManager.init(this);
        // CLOSE
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing uses the same path as the back key, so it also cancels the countdown and
                // opens Plan1Est.
                onBackPressed();
            }
        });
        // MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared menu dialog for this activity; the countdown state is left as
                // it is.
                new DialogMenu(Dia04.this);
            }
        });
        // EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause flag is set before leaving, so onStop sees a paused countdown and
                // onStart will not restart it after settings close.
                isPaused = true; // DETENER TIEMPO
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before onCreate returns, which is early enough for the start and pause
        // listeners that read it when clicked.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // AYUDA
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // DETENER TIEMPO
                // The countdown stays paused after the dialog is dismissed; the user has to press
                // start to continue from timeRemaining.
                new DialogInfo(Dia04.this);
            }
        });

        // Each press calls start(), which clears both flags and builds a new timer from
        // timeRemaining.
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                start();
            }
        });

        // BTN PAUSE
        ImageView buttonPause = findViewById(R.id.pausa);
        // Pausing announces itself by voice when "voz" is on, then sets the flag that stops the
        // timer at its next tick.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // TIEMPO
                isPaused = true; // PAUSAR TIEMPO
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }
    // -----------------------------------------------
    private void start() {
        // Both flags are cleared first; otherwise the first tick of the new timer would cancel it
        // at once.
        isPaused = false;
        isCanceled = false;
        // The timer gets a snapshot of timeRemaining; later ticks update the field, not this copy.
        long remaining=timeRemaining;
        countDownTimer = new CountDownTimer(remaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or cancelled, the tick changes neither the views nor timeRemaining,
                // so the last shown value is the one a restart continues from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 6300 ms shows "6", and anything under
                    // 1000 ms shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second: 6300 ms gives progress 63.
                    int progressBarInt = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressBarInt);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the routine opens with.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // NEXT
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
        // VOZ INICIO
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.start2);
            ttsManager.initQueue(string);
        }
    }

    @Override
    protected void onStart() {
        // Runs when the screen becomes visible again; the restart continues from timeRemaining.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen, for example with Home or a switch to another app, marks a running
        // countdown for resuming and then stops it. That countdown counts as running only if
        // start() has run and neither flag is set.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set even when nothing was running, so any timer still alive cancels itself at its next
        // tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running tick and keeps the onStop that follows from scheduling a
        // resume. The plan screen is opened explicitly rather than by returning to the previous
        // activity.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    // ------------------ DIALOG INFO ------------------
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show around its
            // edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full width, wraps its content's height and sits at the bottom
            // with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // One local variable is reused for each field. String fields and int resource IDs go
            // through different setText overloads.
            TextView textDesc = dialog.findViewById(R.id.textDia);
            textDesc.setText(nDia);
            textDesc = dialog.findViewById(R.id.textPlanes);
            textDesc.setText(textPlanes);
            textDesc = dialog.findViewById(R.id.textRutina);
            textDesc.setText(textRutina);
            textDesc = dialog.findViewById(R.id.textDesc);
            // Qualified with the class name because the local textDesc shadows the static resource
            // ID.
            textDesc.setText(Dia04.textDesc);
            textDesc = dialog.findViewById(R.id.textTimeEx);
            textDesc.setText(timeSerie);
            textDesc = dialog.findViewById(R.id.textTimeRest);
            textDesc.setText(timePause);
            textDesc = dialog.findViewById(R.id.textCoach);
            textDesc.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses the dialog. Because the dialog is cancelable, the back
            // key closes it as well, and neither way restarts the countdown.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
