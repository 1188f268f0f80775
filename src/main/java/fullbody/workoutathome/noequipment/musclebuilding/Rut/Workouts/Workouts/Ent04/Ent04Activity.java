/*
 * Builds the screen for one fixed fifteen-exercise routine. It picks work and rest times from
 * level flags in the "Workout" preferences, fills public static fields with each exercise's name,
 * description, GIF and video strings, and shows them in rows that open DetailActCls. A start
 * countdown, run by start() and the helper CountDownTimer, shares isPaused, isCanceled and
 * timeRemaining: setting either flag makes the next tick cancel the timer, while timeRemaining
 * keeps the last shown value so a later start() resumes from it. onStop and onStart pause and
 * resume the countdown around leaving the screen, and when it ends the flow moves to ActivityFrags
 * and clears the task; voice prompts and a whistle depend on the "voz" and "pito" default
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The rows, the info dialog and the countdown all read static fields assigned in onCreate, so
 * onCreate must run before any of them. The static values outlive this instance and are
 * overwritten each time onCreate runs again.
 */
public class Ent04Activity extends AppCompatActivity {

    //User
    SharedPreferences sp;

    //Timer
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first
     * running tick clears it.
     */
    private TextView textView, textView2;

    //Interface
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    //TimeText
    public static String timePause, timeSerie;

    //Text
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
             desc10, desc11, desc12, desc13, desc14, desc15;
    //Gif
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;
    //Video
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    //Variables de Control
    private boolean isPaused = false, isCanceled = false;
    /**
     * Replaced by a new timer on each start() and null until the first start, which onStop checks
     * before judging pause state or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart, so
     * returning to the screen resumes it a single time.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts from. It begins at 10000 and is updated on each running
     * tick, so after a pause it holds the last displayed remainder, e.g. 6300 after a tick that
     * showed 6.
     */
    private long timeRemaining = 10000;

    //TTS
    private TTSManager ttsManager = null;
    /**
     * Default preferences holding the "voz" and "pito" switches; both are read with true as the
     * default, so prompts and whistle play until the user turns them off.
     */
    private SharedPreferences sharedPref;


    /**
     * Sets up the whole screen in one pass: fixed portrait orientation, header, level-dependent
     * times, the fifteen exercise rows, timer views, TTS, menu buttons, and the continue and pause
     * controls. Nothing counts down here; the countdown begins only when the user taps continue,
     * or when onStart resumes one that onStop interrupted.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //IDs
        imagenFondo=R.drawable.clases_04;
        textTitulo= R.string.clases_04;
        textDesc=  R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        ImageView imageView = this.findViewById(R.id.image);
        // The header ids are kept in statics so DialogInfo can later show the same title and
        // description.
        imageView.setImageResource(imagenFondo);
        TextView textViewTitulo = this.findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);
        TextView textViewDesc = this.findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //Check de Nivel
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // All three level flags default to false when the "Workout" preferences hold no value for
        // them.
        boolean level1 = sp.getBoolean("level1", false);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        // The first true flag wins, in the order level1, level2, level3, so with level2 and level3
        // both set the times are 40 and 60. If no flag is set, timeSerie and timePause keep
        // whatever static value they already had, which before any assignment is null. These
        // strings are only displayed; the countdown itself runs from timeRemaining.
        if (level1) {
            timeSerie ="35";
            timePause ="65";
        } else if (level2) {
            timeSerie ="40";
            timePause ="60";
        } else if (level3) {
            timeSerie ="50";
            timePause ="50";
        }

        //Textos
        ejercicio01 = getResources().getString(R.string.z61);
        desc01 = getResources().getString(R.string.Desc_z61);
        gif01 = Gifs.z61;
        video01 = Videos.z61;
        ejercicio02 = getResources().getString(R.string.z63);
        desc02 = getResources().getString(R.string.Desc_z63);
        gif02 = Gifs.z63;
        video02 = Videos.z63;
        ejercicio03 = getResources().getString(R.string.z64);
        desc03 = getResources().getString(R.string.Desc_z64);
        gif03 = Gifs.z64;
        video03 = Videos.z64;
        ejercicio04 = getResources().getString(R.string.z73);
        desc04 = getResources().getString(R.string.Desc_z73);
        gif04 = Gifs.z73;
        video04 = Videos.z73;
        ejercicio05 = getResources().getString(R.string.z75);
        desc05 = getResources().getString(R.string.Desc_z75);
        gif05 = Gifs.z75;
        video05 = Videos.z75;
        ejercicio06 = getResources().getString(R.string.z79);
        desc06 = getResources().getString(R.string.Desc_z79);
        gif06 = Gifs.z79;
        video06 = Videos.z79;
        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;
        ejercicio08 = getResources().getString(R.string.z92);
        desc08 = getResources().getString(R.string.Desc_z92);
        gif08 = Gifs.z92;
        video08 = Videos.z92;
        ejercicio09 = getResources().getString(R.string.z01);
        desc09 = getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;
        ejercicio10 = getResources().getString(R.string.z07);
        desc10= getResources().getString(R.string.Desc_z07);
        gif10 = Gifs.z07;
        video10 = Videos.z07;
        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;
        ejercicio12 = getResources().getString(R.string.z19);
        desc12 = getResources().getString(R.string.Desc_z19);
        gif12 = Gifs.z19;
        video12 = Videos.z19;
        ejercicio13 = getResources().getString(R.string.z22);
        desc13 = getResources().getString(R.string.Desc_z22);
        gif13 = Gifs.z22;
        video13 = Videos.z22;
        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        //Description
        TextView textEjercicio01 = this.findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);
        TextView textEjercicio02 = this.findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);
        TextView textEjercicio03 = this.findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);
        TextView textEjercicio04 = this.findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);
        TextView textEjercicio05 = this.findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);
        TextView textEjercicio06 = this.findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);
        TextView textEjercicio07 = this.findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);
        TextView textEjercicio08 = this.findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);
        TextView textEjercicio09 = this.findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);
        TextView textEjercicio10 = this.findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);
        TextView textEjercicio11 = this.findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);
        TextView textEjercicio12 = this.findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);
        TextView textEjercicio13 = this.findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);
        TextView textEjercicio14 = this.findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);
        TextView textEjercicio15 = this.findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);
        // Glide loads each GIF string into its GifImageView; Glide.with(this) ties the loads to
        // this activity's lifecycle.
        GifImageView gifImageView01 = this.findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = this.findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = this.findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = this.findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = this.findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = this.findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = this.findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = this.findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = this.findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);
        // All fifteen rows show the same work time, because timeSerie is a single value per level.
        TextView textSecs01 = this.findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = this.findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = this.findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = this.findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = this.findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = this.findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = this.findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = this.findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = this.findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = this.findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = this.findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = this.findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = this.findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = this.findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = this.findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        //Clicks
        LinearLayout linearLayoutEj01 = (LinearLayout) this.findViewById(R.id.layoutEjer01);
        LinearLayout linearLayoutEj02 = (LinearLayout) this.findViewById(R.id.layoutEjer02);
        LinearLayout linearLayoutEj03 = (LinearLayout) this.findViewById(R.id.layoutEjer03);
        LinearLayout linearLayoutEj04 = (LinearLayout) this.findViewById(R.id.layoutEjer04);
        LinearLayout linearLayoutEj05 = (LinearLayout) this.findViewById(R.id.layoutEjer05);
        LinearLayout linearLayoutEj06 = (LinearLayout) this.findViewById(R.id.layoutEjer06);
        LinearLayout linearLayoutEj07 = (LinearLayout) this.findViewById(R.id.layoutEjer07);
        LinearLayout linearLayoutEj08 = (LinearLayout) this.findViewById(R.id.layoutEjer08);
        LinearLayout linearLayoutEj09 = (LinearLayout) this.findViewById(R.id.layoutEjer09);
        LinearLayout linearLayoutEj10 = (LinearLayout) this.findViewById(R.id.layoutEjer10);
        LinearLayout linearLayoutEj11 = (LinearLayout) this.findViewById(R.id.layoutEjer11);
        LinearLayout linearLayoutEj12 = (LinearLayout) this.findViewById(R.id.layoutEjer12);
        LinearLayout linearLayoutEj13 = (LinearLayout) this.findViewById(R.id.layoutEjer13);
        LinearLayout linearLayoutEj14 = (LinearLayout) this.findViewById(R.id.layoutEjer14);
        LinearLayout linearLayoutEj15 = (LinearLayout) this.findViewById(R.id.layoutEjer15);

        // Every row listener follows the same pattern: it sets both flags so a running countdown
        // cancels itself on its next tick, then opens DetailActCls with that slot's "titulo",
        // "desc", "gif" and "video" extras. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false and nothing resumes on return; the user taps continue to go on
        // from timeRemaining.
        linearLayoutEj01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        linearLayoutEj02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        linearLayoutEj03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        linearLayoutEj04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        linearLayoutEj05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        linearLayoutEj06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        linearLayoutEj07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        linearLayoutEj08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        linearLayoutEj09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        linearLayoutEj10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        linearLayoutEj11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        linearLayoutEj12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        linearLayoutEj13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        linearLayoutEj14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        linearLayoutEj15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent04Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //Iniciamos Xml
        //Timer
        progressBar = this.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls during the
        // countdown.
        progressBar.setRotation(180f);
        textView = this.findViewById(R.id.timer);
        textView2 = this.findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Menu
        ImageView buttonClose = (ImageView) this.findViewById(R.id.buttonClose);
        // The close icon reuses onBackPressed, so both exits cancel the countdown and go to
        // WokoutsActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a DialogMenu is constructed; the instance is not kept and the countdown
                // flags are left untouched.
                new DialogMenu(Ent04Activity.this);
            }
        });
        ImageView buttonInfo = (ImageView) this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so a running countdown cancels on its next tick. The
                // dialog keeps this activity visible, so onStop does not run and nothing schedules
                // a resume; the user must tap continue.
                isPaused = true;
                new DialogInfo(Ent04Activity.this);
            }
        });
        ImageView buttonEditar = (ImageView) this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isPaused is set before leaving, so onStop sees no running countdown and the
                // timer stays paused after returning from settings.
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });

        //Botones de Voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Continuar
        ImageView continuar = (ImageView) this.findViewById(R.id.continuar);

        // Each tap calls start(), which builds a fresh timer from timeRemaining, so after a pause
        // it continues from the saved remainder instead of from 10000.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start();

            }
        });

        //Pausa
        ImageView pausa = (ImageView) this.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued before the flag is set. The timer is not
                // cancelled here but on its next tick, and timeRemaining keeps the value from the
                // last running tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a new countdown from timeRemaining with 100 as the second
     * argument, and then queues the spoken start cue when voice is on. Calling it again resets the
     * flags and creates another timer, after which countDownTimer refers only to the newest one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick updates the views and timeRemaining only while neither flag is set.
                // Otherwise it cancels its own timer, which is how pause, row taps, info, settings
                // and back all stop the countdown without calling cancel directly.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7350 ms shows "7" and gives progress 73, since
                    // progress is millisUntilFinished divided by 100; the starting 10000 ms gives
                    // 100.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so a resume starts from the last displayed
                    // value, not from the exact moment of the pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and voice cues are independent; with both preferences at their
                // default of true, both play.
                if (sharedPref.getBoolean("pito", true)) { //Silbato
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {  //Voz
                    // The cue always names slot 01, the first exercise, whichever row the user
                    // viewed.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);

                // ActivityFrags is started before finishAffinity, so the new screen opens and then
                // this activity and those below it in the task with the same affinity are
                // finished; overridePendingTransition(0, 0) suppresses the switch animation.
                Intent intent = new Intent(Ent04Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        //Voz
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.start2);
            ttsManager.initQueue(voz);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart cannot resume twice; start()
            // also queues the spoken start cue again when voice is on.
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
            // Recorded before isPaused is forced to true below, because after that a running
            // countdown can no longer be told from a paused one.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the ticks at once instead of waiting for the next tick to
            // notice isPaused; timeRemaining keeps the last running value.
            countDownTimer.cancel();
        }
    }

    //BackPress
    @Override
    public void onBackPressed() {
        // Marks the countdown as canceled so its next tick stops it, finishes this screen and
        // opens WokoutsActivity. super.onBackPressed is not called, so this replaces the default
        // back behaviour; the onStop that follows sees isCanceled and schedules no resume.
        isCanceled = true;
        Intent intent;
        finish();
        intent = new Intent(this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * Constructing a DialogInfo shows the routine summary at once. As an inner class it reads the
     * static title, description and times set in onCreate, so it shows whatever level values
     * onCreate chose.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // The title bar is removed and the background made transparent before setContentView,
            // so only the layout's own shape shows; the dialog spans the full width, sits at the
            // bottom and uses DialogAnimation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key can also dismiss it; no way of closing it resumes the countdown.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);

            TextView textView = dialog.findViewById(R.id.textDesc);
            textView.setText(textDesc);

            TextView textView2 = dialog.findViewById(R.id.textTimeEx);
            textView2.setText(timeSerie);

            TextView textView3 = dialog.findViewById(R.id.textTimeRest);
            textView3.setText(timePause);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only dismisses the dialog; isPaused stays true, so the countdown waits for
                    // continue.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
