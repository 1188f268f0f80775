/*
 * Builds one day's screen in a stretching plan: it fills public static fields with the day label,
 * routine texts and fifteen exercises (name, description, gif and video), then puts them into the
 * layout rows. Tapping a row opens DetailActCls with that exercise's values as Intent extras. The
 * continue button starts a countdown that updates a timer label and a rotated ProgressBar and
 * speaks prompts through TTSManager. When it ends it opens ActivityFrags and calls finishAffinity.
 * The isPaused and isCanceled flags are shared by the click handlers, the lifecycle callbacks and
 * the timer, which stops itself on its next tick once either is set. onStop and onStart pause and
 * resume the countdown, and back returns to Plan2Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown never gets stopped directly by the click handlers; they set isPaused or
 * isCanceled, and the timer's own onTick sees the flag and cancels itself.
 */
public class Dia19 extends AppCompatActivity {

    private SharedPreferences sharedPref;
    /**
     * These values are public static, so they outlive this activity instance and any class can
     * read them. onCreate overwrites them every time the screen is created, and DialogInfo reads
     * them after that.
     */
    public static String nDia, timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06,
            gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, video01, video02, video03, video04,
            video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text; they are passed to setText(int) or setImageResource,
     * which resolve the id.
     */
    public static int textDesc, textRutina, textPlanes, textDia, textCoach;
    public static int imagenFondo;
    /**
     * Created and initialised in onCreate before any click handler can run, so start() and the
     * pause button can call initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set to true by the pause, info and settings buttons, by a row tap and by onStop. Only
     * start() clears it, which is why a paused timer stays paused until start() runs again.
     */
    private boolean isPaused = false;
    /**
     * Set to true by row taps and by back. It stops ticks exactly as isPaused does, and it also
     * keeps onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(); onStop checks for null so stopping before any countdown
     * is safe.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was actually running. onStart consumes it once and
     * clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. start() begins from this value and every unpaused tick writes
     * the latest remaining time back, so a countdown paused at 6400 ms restarts from 6400 ms
     * instead of the full 10000.
     */
    private long timeRemaining = 10000;
    private ProgressBar progressBar;
    private TextView textView, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number and resource ids for this day. The same static fields are read later by
        // DialogInfo.
        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo =R.drawable.est_plans_02;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView text = findViewById(R.id.titulo);
        text.setText(textRutina);
        TextView text2 = findViewById(R.id.desc);
        text2.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        // nDia is a String, so this is the plain text "19" and not a resource lookup.
        dia.setText(nDia);

        // These are display strings only: each row and the info dialog show them. The countdown on
        // this screen runs from timeRemaining instead.
        timeSerie = "30";
        timePause = "15";

        //Ejercicio - 01
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        //Ejercicio - 02
        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        //Ejercicio - 03
        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = Gifs.est_27;
        video03 = Videos.est_27;

        //Ejercicio - 04
        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = Gifs.est_31;
        video04 = Videos.est_31;

        //Ejercicio - 05
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        //Ejercicio - 06
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        //Ejercicio - 07
        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = Gifs.est_45;
        video07 = Videos.est_45;

        //Ejercicio - 08
        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = Gifs.est_46;
        video08 = Videos.est_46;

        //Ejercicio - 09
        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = Gifs.est_58;
        video09 = Videos.est_58;

        //Ejercicio - 10
        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = Gifs.est_64;
        video10 = Videos.est_64;

        //Ejercicio - 11
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = Gifs.est_06;
        video11 = Videos.est_06;

        //Ejercicio - 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        //Ejercicio - 13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        //Ejercicio - 14
        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = Gifs.est_31;
        video14 = Videos.est_31;

        //Ejercicio - 15
        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = Gifs.est_32;
        video15 = Videos.est_32;

        // The fifteen row titles, matched by index to the ejercicio fields.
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

        // Glide loads each gif String into its GifImageView asynchronously. Because it is tied to
        // this activity through Glide.with(this), loads are dropped when the activity is
        // destroyed.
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

        // Every row shows the same timeSerie text, since this day uses a single duration for all
        // exercises.
        TextView text001 = findViewById(R.id.secs01);
        text001.setText(timeSerie);
        TextView text002 = findViewById(R.id.secs02);
        text002.setText(timeSerie);
        TextView text003 = findViewById(R.id.secs03);
        text003.setText(timeSerie);
        TextView text004 = findViewById(R.id.secs04);
        text004.setText(timeSerie);
        TextView text005 = findViewById(R.id.secs05);
        text005.setText(timeSerie);
        TextView text006 = findViewById(R.id.secs06);
        text006.setText(timeSerie);
        TextView text007 = findViewById(R.id.secs07);
        text007.setText(timeSerie);
        TextView text008 = findViewById(R.id.secs08);
        text008.setText(timeSerie);
        TextView text009 = findViewById(R.id.secs09);
        text009.setText(timeSerie);
        TextView text0010 = findViewById(R.id.secs10);
        text0010.setText(timeSerie);
        TextView text0011 = findViewById(R.id.secs11);
        text0011.setText(timeSerie);
        TextView text0012 = findViewById(R.id.secs12);
        text0012.setText(timeSerie);
        TextView text0013 = findViewById(R.id.secs13);
        text0013.setText(timeSerie);
        TextView text0014 = findViewById(R.id.secs14);
        text0014.setText(timeSerie);
        TextView text0015 = findViewById(R.id.secs15);
        text0015.setText(timeSerie);

        // The whole row layout is the tap target, not only the title or gif.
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

        // Setting both flags before leaving makes a running countdown cancel on its next tick.
        // Because isCanceled is true, onStop will not set resumeOnStart, so returning from the
        // detail screen leaves the countdown stopped until continue is tapped again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives all four values under the keys titulo, desc, gif and
                // video. Rows 2 to 15 below repeat this exact pattern with their own index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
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
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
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
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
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
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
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
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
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
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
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
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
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
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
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
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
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
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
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
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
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
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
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
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif", gif14);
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
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Set up the ProgressBar
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors its fill, so it empties toward the other side as
        // progress drops.
        progressBar.setRotation(180);

        // Set up the TextView
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick of a countdown clears it.
        textView2.setText(R.string.start);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Layout Menu Superior
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through the same path as the system back key: cancel, finish, then
                // open Plan2Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the menu with this activity as its context. The instance is not kept.
                new DialogMenu(Dia19.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so onStop sees the timer as not running and does not
                // schedule a resume. After returning from settings, the countdown waits for
                // continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Default shared preferences. The "voz" (speech) and "pito" (whistle) keys are read with a
        // default of true, so both stay on unless stored as false. The listeners above only use
        // this after onCreate returns, so assigning it here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Opening the info dialog pauses the countdown. Dismissing it does not resume; the
                // user must tap continue.
                new DialogInfo(Dia19.this);
            }
        });
        ImageView buttonOK = findViewById(R.id.continuar);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh timer from the current timeRemaining and clears both
                // flags.
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the pause aloud when speech is enabled. The flag set just after this
                // is what actually stops the timer, at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_close = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_close);
                }
                isPaused = true;
            }
        });
        // This class defines no onNewIntent, so the launch Intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, clearing both stop flags first so the
     * new timer's ticks are accepted.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The local copy fixes the duration for this timer. The field itself keeps changing as
        // ticks write back to it.
        final long timeRemaining = this.timeRemaining;
        // 100 is the interval argument given to the helper timer, matching the 100 ms units used
        // for progress below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after a pause or cancel changes nothing on screen and ends
                // this timer, so the label and bar freeze at the last accepted value.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction. With 7350 ms left, the label shows 7,
                    // and with 999 ms left it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is remaining time in tenths of a second. 10000 ms gives 100 and
                    // 7350 ms gives 73, so the bar's scale depends on the ProgressBar's max in the
                    // layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Qualified with Dia19.this because the local timeRemaining declared above
                    // shadows the field. This write is what makes a later start() resume where
                    // this one stopped.
                    Dia19.this.timeRemaining = millisUntilFinished;
                } else {
                    // Inside the anonymous class this is the timer's own cancel, so the timer
                    // stops itself.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, since the screen opened next starts from
                    // that exercise.
                    String sn_close = ejercicio01;
                    ttsManager.initQueue(sn_close);
                }
                // Resets the bar to empty because the last tick may have left a small non-zero
                // value.
                progressBar.setProgress(0);
                Intent intent1 = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent1);
                // Passing 0 and 0 removes the transition animation between this screen and
                // ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActivityFrags does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued right after the timer starts, on every start(), including
        // resumes from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String sn_close = getResources().getString(R.string.start2);
            ttsManager.initQueue(sn_close);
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
            // Only a countdown that was really running is remembered. One already paused or
            // cancelled by a button or row tap stays stopped when the user comes back.
            resumeOnStart = true;
        }
        // Set unconditionally so any tick that still arrives cancels the timer. start() clears it
        // again if onStart resumes.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here as well as setting the flag stops the timer right away instead of
            // waiting for its next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Makes any pending tick cancel the timer. onStop, which follows finish, then cancels it
        // directly without scheduling a resume.
        isCanceled = true;
        finish();
        // finish() is called before startActivity, but both take effect after this method returns,
        // so the plan list opens as this screen closes.
        startActivity(new Intent(Dia19.this, Plan2Est.class));
    }

    /**
     * Inner class whose constructor builds and shows the day's info dialog. Creating an instance
     * is all a caller needs to do, and the instance is not kept.
     */
    public class DialogInfo{
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside also closes the dialog, besides the OK
            // button.
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by the dialog layout show at
            // its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height sized to content, placed at the bottom of the screen with the
            // DialogAnimation style for its show and hide animation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // These values come from the static fields filled in onCreate. textPlanes, textRutina,
            // textDesc and textCoach are resource ids, while nDia, timeSerie and timePause are
            // plain strings.
            dia.setText(nDia);
            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);
            TextView text = dialog.findViewById(R.id.textRutina);
            text.setText(textRutina);
            TextView text2 = dialog.findViewById(R.id.textDesc);
            text2.setText(textDesc);
            TextView text3 = dialog.findViewById(R.id.textTimeEx);
            text3.setText(timeSerie);
            TextView text4 = dialog.findViewById(R.id.textTimeRest);
            text4.setText(timePause);
            TextView text5 = dialog.findViewById(R.id.textCoach);
            text5.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog. The countdown that opening the dialog paused
                    // stays paused.
                    dialog.dismiss();
                }
            });
            // Shows the dialog as soon as it is constructed.
            dialog.show();
        }
    }

}
