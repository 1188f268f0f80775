/*
 * Shows one day of a stretching plan and runs a short countdown before the routine starts.
 * onCreate fills public static fields with fifteen exercise names, descriptions, gif and video
 * references and plan labels, shows them in the list, and makes each row open a detail screen. The
 * continue button calls start(), which runs a 10-second timer driving a progress bar and a seconds
 * label; when it ends, a whistle and spoken cues play and ActivityFrags opens. The flags isPaused
 * and isCanceled are shared by the click handlers, the lifecycle methods and the timer's tick,
 * which cancels itself once either is set. timeRemaining carries the last tick between timers, so
 * a pause followed by continue resumes where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia11 extends AppCompatActivity {

    /**
     * Static, so DialogInfo and any other class read whatever the latest onCreate stored; each
     * onCreate overwrites them. timeSerie and timePause are digit strings shown as they are, not
     * parsed.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Slot NN of ejercicio, gif, desc and video describes the same exercise; a row click sends the
     * four together.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource IDs, not text; they are resolved by setText or setImageResource at the
     * point of use.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textPlanes, textCoach;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any true value makes the next timer tick cancel the timer. start() is the only place that
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and back navigation. It also stops a timer at its next tick, and keeps
     * onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, when a timer was still running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000 (10 s) and is updated on every tick,
     * so a new timer built by start() begins from the last value shown.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity while a timer is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number shown as text, both in the header and in the info dialog.
        nDia = "11";
        textDia = R.string.dia11;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;

        imagenFondo = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView text = findViewById(R.id.titulo);
        text.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int field of the same name for the rest of
        // onCreate; use Dia11.textDia to reach the field.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Seconds of work and rest, stored as strings because they are only set on TextViews: the
        // work value on every row and in the info dialog, the rest value only in the dialog.
        timeSerie = "20";
        timePause = "15";
        ejercicio01 = this.getResources().getString(R.string.est_10);
        desc01 = this.getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;
        ejercicio02 = this.getResources().getString(R.string.est_11);
        desc02 = this.getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;
        ejercicio03 = this.getResources().getString(R.string.est_19);
        desc03 = this.getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;
        ejercicio04 = this.getResources().getString(R.string.est_20);
        desc04 = this.getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;
        ejercicio05 = this.getResources().getString(R.string.est_26);
        desc05 = this.getResources().getString(R.string.Desc_est_26);
        gif05 = Gifs.est_26;
        video05 = Videos.est_26;
        ejercicio06 = this.getResources().getString(R.string.est_27);
        desc06 = this.getResources().getString(R.string.Desc_est_27);
        gif06 = Gifs.est_27;
        video06 = Videos.est_27;
        ejercicio07 = this.getResources().getString(R.string.est_30);
        desc07 = this.getResources().getString(R.string.Desc_est_30);
        gif07 = Gifs.est_30;
        video07 = Videos.est_30;
        ejercicio08 = this.getResources().getString(R.string.est_45);
        desc08 = this.getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;
        ejercicio09 = this.getResources().getString(R.string.est_46);
        desc09 = this.getResources().getString(R.string.Desc_est_46);
        gif09 = Gifs.est_46;
        video09 = Videos.est_46;
        // Rows 10 to 15 reuse the resources of rows 1 to 6 in the same order, so the list repeats
        // its first six exercises after the ninth.
        ejercicio10 = this.getResources().getString(R.string.est_10);
        desc10 = this.getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;
        ejercicio11 = this.getResources().getString(R.string.est_11);
        desc11 = this.getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;
        ejercicio12 = this.getResources().getString(R.string.est_19);
        desc12 = this.getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;
        ejercicio13 = this.getResources().getString(R.string.est_20);
        desc13 = this.getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;
        ejercicio14 = this.getResources().getString(R.string.est_26);
        desc14 = this.getResources().getString(R.string.Desc_est_26);
        gif14 = Gifs.est_26;
        video14 = Videos.est_26;
        ejercicio15 = this.getResources().getString(R.string.est_27);
        desc15 = this.getResources().getString(R.string.Desc_est_27);
        gif15 = Gifs.est_27;
        video15 = Videos.est_27;

        TextView ejerc01 = findViewById(R.id.text01);
        ejerc01.setText(ejercicio01);
        TextView ejerc02 = findViewById(R.id.text02);
        ejerc02.setText(ejercicio02);
        TextView ejerc03 = findViewById(R.id.text03);
        ejerc03.setText(ejercicio03);
        TextView ejerc04 = findViewById(R.id.text04);
        ejerc04.setText(ejercicio04);
        TextView ejerc05 = findViewById(R.id.text05);
        ejerc05.setText(ejercicio05);
        TextView ejerc06 = findViewById(R.id.text06);
        ejerc06.setText(ejercicio06);
        TextView ejerc07 = findViewById(R.id.text07);
        ejerc07.setText(ejercicio07);
        TextView ejerc08 = findViewById(R.id.text08);
        ejerc08.setText(ejercicio08);
        TextView ejerc09 = findViewById(R.id.text09);
        ejerc09.setText(ejercicio09);
        TextView ejerc10 = findViewById(R.id.text10);
        ejerc10.setText(ejercicio10);
        TextView ejerc11 = findViewById(R.id.text11);
        ejerc11.setText(ejercicio11);
        TextView ejerc12 = findViewById(R.id.text12);
        ejerc12.setText(ejercicio12);
        TextView ejerc13 = findViewById(R.id.text13);
        ejerc13.setText(ejercicio13);
        TextView ejerc14 = findViewById(R.id.text14);
        ejerc14.setText(ejercicio14);
        TextView ejerc15 = findViewById(R.id.text15);
        ejerc15.setText(ejercicio15);

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each Gifs string into its view, and the load is bound to this activity's
        // lifecycle through with(this).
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

        // Every row gets the same work time, so changing timeSerie changes all fifteen labels and
        // the dialog together.
        TextView secsTimer = findViewById(R.id.secs01);
        secsTimer.setText(timeSerie);
        TextView secsTimer02 = findViewById(R.id.secs02);
        secsTimer02.setText(timeSerie);
        TextView secsTimer03 = findViewById(R.id.secs03);
        secsTimer03.setText(timeSerie);
        TextView secsTimer04 = findViewById(R.id.secs04);
        secsTimer04.setText(timeSerie);
        TextView secsTimer05 = findViewById(R.id.secs05);
        secsTimer05.setText(timeSerie);
        TextView secsTimer06 = findViewById(R.id.secs06);
        secsTimer06.setText(timeSerie);
        TextView secsTimer07 = findViewById(R.id.secs07);
        secsTimer07.setText(timeSerie);
        TextView secsTimer08 = findViewById(R.id.secs08);
        secsTimer08.setText(timeSerie);
        TextView secsTimer09 = findViewById(R.id.secs09);
        secsTimer09.setText(timeSerie);
        TextView secsTimer10 = findViewById(R.id.secs10);
        secsTimer10.setText(timeSerie);
        TextView secsTimer11 = findViewById(R.id.secs11);
        secsTimer11.setText(timeSerie);
        TextView secsTimer12 = findViewById(R.id.secs12);
        secsTimer12.setText(timeSerie);
        TextView secsTimer13 = findViewById(R.id.secs13);
        secsTimer13.setText(timeSerie);
        TextView secsTimer14 = findViewById(R.id.secs14);
        secsTimer14.setText(timeSerie);
        TextView secsTimer15 = findViewById(R.id.secs15);
        secsTimer15.setText(timeSerie);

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
        // Each row handler sets both flags, so a running countdown stops at its next tick. Because
        // isCanceled is true, onStop does not set resumeOnStart, and the user must press continue
        // after returning from the detail screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's data under the keys titulo, desc, gif and video.
                // The fourteen handlers below differ only in which numbered fields they send.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1, with the fields numbered 02.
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
        // Row 10 sends the same values as row 1, because the fields were filled from the same
        // resources.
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
        // This is the last row handler; it sends the fields numbered 15.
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

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the shrinking progress value drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick clears textView2.
        textView2.setText(R.string.start);

        // A single TTSManager serves every spoken cue on this screen: pause, start, and the first
        // exercise name when the timer ends.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it cancels the timer and returns
                // to Plan4Est just as the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, this handler leaves isPaused untouched, so a
                // running countdown keeps ticking while the menu is open.
                new DialogMenu(Dia11.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving means onStop sees isPaused already true and does not
                // schedule a resume; the user restarts with continue on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners above are registered. They read it only when clicked, which
        // cannot happen before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // A dialog does not stop the activity, so onStop does not run; the pause flag
                // alone halts the countdown at its next tick.
                new DialogInfo(Dia11.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer that starts from timeRemaining: 10 s the first
                // time, or the remainder left by a pause.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when unset, so cues are spoken until the
                // user turns them off. The same check guards every spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here directly. It cancels itself at its next tick,
                // within about 100 ms, and timeRemaining keeps the last value it displayed.
                isPaused = true;
            }
        });

        onNewIntent(this.getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining and announces the start.
     */
    private void start() {
        // Both flags must be cleared before the new timer ticks; otherwise its first tick would
        // see a leftover flag and cancel it at once.
        isPaused = false;
        isCanceled = false;
        long timeLeft = timeRemaining;

        // Ticks arrive every 100 ms, which matches the one-tenth-second unit used for the progress
        // value.
        countDownTimer = new CountDownTimer(timeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds rounded down. For example, 7350 ms left
                    // displays 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second, so 7350 ms gives 73, and a full 10000 ms
                    // run starts near 100.
                    int progressWithDecimal = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressWithDecimal);
                    // Saved only while the timer is active, so a later start() resumes from the
                    // last value the user actually saw.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This cancels the helper timer from inside its own tick. The flag checks
                    // above are what make pause, row clicks, back navigation and onStop effective.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle preference "pito" also defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the first exercise is announced here, as it is the one ActivityFrags
                    // opens with next.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the routine without a transition.
                Dia11.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so back from the routine does not return to this screen.
                Dia11.this.finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer begins, so speech and countdown run at the same
        // time.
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
        // Set in every case, so a tick that still arrives after the cancel below also stops. Only
        // start() clears it again, through onStart or the continue button.
        isPaused = true;
        // The timer exists only after the first start(), so it may still be null when the user
        // leaves before pressing continue.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops a running timer at its next tick, before this screen goes away.
        isCanceled = true;
        finish();
        // The plan screen is opened explicitly instead of relying on the back stack, which
        // finishAffinity elsewhere may have cleared.
        startActivity(new Intent(Dia11.this, Plan4Est.class));
    }

    /**
     * Builds and shows a bottom sheet in its constructor, so creating an instance is enough to
     * display it. It reads only the static fields set by onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and MATCH_PARENT
            // by WRAP_CONTENT with BOTTOM gravity makes it span the full width at the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // Qualified with Dia11 because the local TextViews of the same names shadow the static
            // resource-ID fields.
            textPlanes.setText(Dia11.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia11.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia11.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest strings set in onCreate, so the dialog and the list
            // always agree.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia11.textCoach);

            Button buttonDialog = dialog.findViewById(R.id.buttonOk);

            buttonDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog. The countdown stays paused until the user
                    // presses continue.
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

}
