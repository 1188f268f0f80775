/*
 * Presents one routine of fifteen exercises and runs a countdown that opens ActivityFrags when it
 * reaches zero. onCreate stores each exercise's name, description, gif and video strings in public
 * static fields, picks work and rest seconds from the level flags in the "Workout" preferences,
 * and binds them to the list rows. start() builds a CountDownTimer from timeRemaining. isPaused
 * and isCanceled are stop signals set by row taps, pause, info, settings and back, and the timer
 * cancels itself on its next tick once either is true. onStop and onStart use resumeOnStart to
 * halt a countdown that was running when the screen was left and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.exerciseTimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps the routine's data in static fields and the countdown state in instance fields; in this
 * class ActivityFrags is opened only from the countdown's onFinish.
 */
public class Ent04Act  extends AppCompatActivity {
    /**
     * Parallel sets numbered 01 to 15: entry n of ejercicio, desc, gif and video describe the same
     * exercise, and the row handlers pass those four together to DetailActCls. Because they are
     * public and static, they outlive this instance and hold the values from the last onCreate.
     * timeSerie and timePause are the work and rest seconds as strings and are set only by the
     * level chain in onCreate.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14,
            gif15, timeSerie, timePause, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15;
    /**
     * Resource ids for the header image, title and description; DialogInfo reads textTitulo and
     * textDesc again when it shows the routine details.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Driven by the countdown, which sets it to millisUntilFinished / 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * active tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Assigned in onCreate; the pause, start and first-exercise cues are queued on it only when
     * the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, row taps and onStop, and cleared only by start(); while it is
     * true, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Second stop signal, set by row taps and onBackPressed and cleared by start(); the tick
     * handler treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it for null; each start() replaces
     * it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that found a running countdown and the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Default preferences read for the "voz" switch, which gates speech, and the "pito" switch,
     * which gates the whistle; both default to on.
     */
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left, starting at 10000 (ten seconds). Each active tick overwrites it, so a new
     * start() continues from where the last timer stopped rather than from 10000. The countdown
     * length does not depend on timeSerie.
     */
    private long timeRemaining = 10000;
    /**
     * The "Workout" preferences that hold the level1 to level3 flags.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so that turning the device does not recreate the activity, which
        // would reset timeRemaining to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Set before the views below and the info dialog read them.
        imagenFondo = R.drawable.efective_04;
        textTitulo = R.string.efective_04;
        textDesc = R.string.Desc_efective;

        ImageView imagenBackground = (ImageView) findViewById(R.id.image);
        imagenBackground.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Each flag is wrapped in a one-element array, and only element 0 is read.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", false)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. Each step adds 10
        // work seconds and removes 10 rest seconds, so every level totals 120: 45+75, 55+65,
        // 65+55. Example: level1 false and level2 true give timeSerie "55" and timePause "65".
        // With no flag set, both keep their previous static values (null if never assigned), and
        // the views that show them display empty text.
        if (level1[0]) {
            timeSerie = "45";
            timePause = "75";
        } else if (level2[0]) {
            timeSerie = "55";
            timePause = "65";
        } else if (level3[0]) {
            timeSerie = "65";
            timePause = "55";
        }
        // Fifteen slots, each taking its name and description from string resources and its gif
        // and video strings from the Gifs and Videos fields with the same key. Slots 09 to 13
        // repeat the keys of slots 03 to 07, and slot 15 repeats slot 08, so those exercises
        // appear twice in the list.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z02;
        video01 = Videos.z02;
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z03;
        video02 = Videos.z03;
        ejercicio03 = getResources().getString(R.string.z22);
        desc03 = getResources().getString(R.string.Desc_z22);
        gif03 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z22;
        video03 = Videos.z22;
        ejercicio04 = getResources().getString(R.string.z34);
        desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z34;
        video04 = Videos.z34;
        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z88;
        video05 = Videos.z88;
        ejercicio06 = getResources().getString(R.string.z91);
        desc06 = getResources().getString(R.string.Desc_z91);
        gif06 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z91;
        video06 = Videos.z91;
        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z89;
        video07 = Videos.z89;
        ejercicio08 = getResources().getString(R.string.z105);
        desc08 = getResources().getString(R.string.Desc_z105);
        gif08 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z105;
        video08 = Videos.z105;
        ejercicio09 = getResources().getString(R.string.z22);
        desc09 = getResources().getString(R.string.Desc_z22);
        gif09 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z22;
        video09 = Videos.z22;
        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z34;
        video10 = Videos.z34;
        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z88;
        video11 = Videos.z88;
        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z91;
        video12 = Videos.z91;
        ejercicio13 = getResources().getString(R.string.z89);
        desc13 = getResources().getString(R.string.Desc_z89);
        gif13 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z89;
        video13 = Videos.z89;
        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row labels text01 to text15 follow slot order, so changing a slot above changes the row
        // that shows it.
        TextView tempView01 = (TextView) findViewById(R.id.text01);
        tempView01.setText(ejercicio01);
        TextView tempView02 = (TextView) findViewById(R.id.text02);
        tempView02.setText(ejercicio02);
        TextView tempView03 = (TextView) findViewById(R.id.text03);
        tempView03.setText(ejercicio03);
        TextView tempView04 = (TextView) findViewById(R.id.text04);
        tempView04.setText(ejercicio04);
        TextView tempView05 = (TextView) findViewById(R.id.text05);
        tempView05.setText(ejercicio05);
        TextView tempView06 = (TextView) findViewById(R.id.text06);
        tempView06.setText(ejercicio06);
        TextView tempView07 = (TextView) findViewById(R.id.text07);
        tempView07.setText(ejercicio07);
        TextView tempView08 = (TextView) findViewById(R.id.text08);
        tempView08.setText(ejercicio08);
        TextView tempView09 = (TextView) findViewById(R.id.text09);
        tempView09.setText(ejercicio09);
        TextView tempView10 = (TextView) findViewById(R.id.text10);
        tempView10.setText(ejercicio10);
        TextView tempView11 = (TextView) findViewById(R.id.text11);
        tempView11.setText(ejercicio11);
        TextView tempView12 = (TextView) findViewById(R.id.text12);
        tempView12.setText(ejercicio12);
        TextView tempView13 = (TextView) findViewById(R.id.text13);
        tempView13.setText(ejercicio13);
        TextView tempView14 = (TextView) findViewById(R.id.text14);
        tempView14.setText(ejercicio14);
        TextView tempView15 = (TextView) findViewById(R.id.text15);
        tempView15.setText(ejercicio15);

        // Glide loads each gif string into the GifImageView with the matching number; with(this)
        // ties each request to this activity's lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide
                .with(this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide
                .with(this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide
                .with(this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide
                .with(this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide
                .with(this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide
                .with(this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide
                .with(this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide
                .with(this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide
                .with(this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide
                .with(this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide
                .with(this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide
                .with(this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide
                .with(this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide
                .with(this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide
                .with(this)
                .load(gif15)
                .into(gifView15);

        // Every row shows the same timeSerie value, so no exercise has its own duration.
        TextView tiempo01 = (TextView) findViewById(R.id.secs01);
        tiempo01.setText(timeSerie);
        TextView tiempo02 = (TextView) findViewById(R.id.secs02);
        tiempo02.setText(timeSerie);
        TextView tiempo03 = (TextView) findViewById(R.id.secs03);
        tiempo03.setText(timeSerie);
        TextView tiempo04 = (TextView) findViewById(R.id.secs04);
        tiempo04.setText(timeSerie);
        TextView tiempo05 = (TextView) findViewById(R.id.secs05);
        tiempo05.setText(timeSerie);
        TextView tiempo06 = (TextView) findViewById(R.id.secs06);
        tiempo06.setText(timeSerie);
        TextView tiempo07 = (TextView) findViewById(R.id.secs07);
        tiempo07.setText(timeSerie);
        TextView tiempo08 = (TextView) findViewById(R.id.secs08);
        tiempo08.setText(timeSerie);
        TextView tiempo09 = (TextView) findViewById(R.id.secs09);
        tiempo09.setText(timeSerie);
        TextView tiempo10 = (TextView) findViewById(R.id.secs10);
        tiempo10.setText(timeSerie);
        TextView tiempo11 = (TextView) findViewById(R.id.secs11);
        tiempo11.setText(timeSerie);
        TextView tiempo12 = (TextView) findViewById(R.id.secs12);
        tiempo12.setText(timeSerie);
        TextView tiempo13 = (TextView) findViewById(R.id.secs13);
        tiempo13.setText(timeSerie);
        TextView tiempo14 = (TextView) findViewById(R.id.secs14);
        tiempo14.setText(timeSerie);
        TextView tiempo15 = (TextView) findViewById(R.id.secs15);
        tiempo15.setText(timeSerie);

        // Whole row layouts serve as the tap targets that open an exercise's details.
        LinearLayout buttonClase01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout buttonClase02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout buttonClase03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout buttonClase04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout buttonClase05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout buttonClase06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout buttonClase07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout buttonClase08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout buttonClase09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout buttonClase10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout buttonClase11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout buttonClase12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout buttonClase13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout buttonClase14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout buttonClase15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Each of the fifteen row handlers follows the same steps using its own slot's data.
        buttonClase01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before leaving makes a running countdown cancel itself on its
                // next tick. Because onStop then sees it paused, no resume is scheduled. On return
                // the user presses start, which continues from the saved timeRemaining.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                // The keys titulo, desc, gif and video carry this slot's four values to
                // DetailActCls.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        buttonClase02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        buttonClase03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        buttonClase04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        buttonClase05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        buttonClase06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        buttonClase07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        buttonClase08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        buttonClase09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        buttonClase10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        buttonClase11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        buttonClase12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        buttonClase13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        buttonClase14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row; its slot holds the same keys as slot 08.
        buttonClase15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn reversed as the progress value falls during the
        // countdown.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick clears it.
        textView2.setText(R.string.start);

        // Created once per activity instance; all later spoken cues go through this one manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close uses the back path: it sets the cancel signal, finishes this activity and
                // opens a fresh MainActivity.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu dialog; no flag is set here, so a running countdown keeps going.
                new DialogMenu(Ent04Act.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised, which is enough to keep onStop from scheduling a
                // resume, so returning from settings leaves the countdown stopped until start is
                // pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Loaded before any click handler or timer callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays on top of this activity, so after it closes the countdown
                // remains stopped until start is tapped again.
                isPaused = true;
                new Ent04Act.DialogInfo(Ent04Act.this);
            }
        });
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves as both first start and resume, continuing from the saved timeRemaining.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on; the flag then stops the timer at
                // its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop signals and starts a new timer from timeRemaining. Example: paused at 7450
     * ms, the next start() counts down from 7450 rather than 10000.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The second argument, 100, is the tick interval in milliseconds passed to the timer.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels the timer instead of updating the
                // views, so stopping takes effect here and not where the flag is set.
                if (!isPaused && !isCanceled) {
                    // Example: millisUntilFinished 7450 shows "7" through integer division and
                    // sets progress to 74; a tick near 10000 shows "10" and about 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Stored only on active ticks, so after a pause the kept value matches the
                    // last number shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name of exercise 01 mark the handover, each gated by
                // its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags without a transition animation. finishAffinity then finishes
                // this activity and those below it in the task that share its affinity, so going
                // back from ActivityFrags does not return here.
                Intent intent = new Intent(Ent04Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued on every start(), including the resume triggered from onStart.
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
            // Cleared before start() so that a later onStart with no new onStop does not restart
            // the countdown again.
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
            // Recorded before isPaused is forced true below; checking after that line would always
            // see paused and never resume.
            resumeOnStart = true;
        }
        // Set regardless of state, and the timer is also cancelled directly rather than waiting
        // for a tick to notice the flag.
        isPaused = true;
        // Null when start() has never been called.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled stops a countdown that is still running. super.onBackPressed is not
        // called; a new MainActivity is opened in place of this one.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Bottom-anchored dialog summarising the routine; constructing it builds and shows the dialog,
     * and no reference to it is kept.
     */
    public class DialogInfo {
        DialogInfo(final Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // Transparent window background so only what the layout draws itself is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width, with height fitted to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // Uses the same title and description resources as the screen header.
            textRutina.setText(textTitulo);

            TextView textDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);

            // Work and rest strings from the level chain; a null value shows as empty text.
            TextView textTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused because
                    // isPaused was set before the dialog opened.
                    dialog.dismiss();
                }
            });
            // Shown directly from the constructor.
            dialog.show();
        }
    }
}
