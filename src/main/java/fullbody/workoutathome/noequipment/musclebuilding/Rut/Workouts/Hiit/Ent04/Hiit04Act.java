/*
 * Shows one HIIT routine as a list of ten exercises, each with a name, a looping GIF and a work
 * time, and runs a short countdown before the routine starts. onCreate loads the texts, GIF and
 * video references into public static fields, picks work and rest seconds from the level flags,
 * fills the views and wires the buttons. start() runs the countdown, which the pause button, the
 * row clicks and onStop halt by raising flags that the next tick checks. When the countdown
 * finishes, it whistles or speaks as the settings allow, then opens ActivityFrags and finishes
 * this task's activities. onStop and onStart pause a running countdown when the screen is hidden
 * and restart it when the screen comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The timer, flags and remaining time are per instance, while the routine data sits in static
 * fields that outlive the instance and are overwritten each time onCreate runs.
 */
public class Hiit04Act extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised near the end of onCreate, so any spoken cue needs onCreate to have
     * finished first.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and row buttons and by onStop; it does not stop the timer at
     * once, because the next onTick sees it and cancels.
     */
    private boolean isPaused =false;
    /**
     * Set by the row clicks and by back; start() clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until start() first runs, which is why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, and only when a countdown was really running, so onStart restarts just
     * the countdowns that leaving the screen interrupted.
     */
    private boolean resumeOnStart = false;
    /**
     * The countdown's length in ms, which each tick overwrites with what is left, so start() after
     * a pause carries on from that point instead of starting over; it begins at 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences: they hold the "voz" (spoken cues) and "pito" (whistle) switches, both
     * read with a default of true.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preferences file, which holds the three level flags.
     */
    SharedPreferences sp;

    /**
     * Slots 01–09 and 15 match the view ids text01…text09 and text15, so the numbering skips 10–14
     * on purpose to line up with the layout.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video15;
    /**
     * Resource ids, not text, so DialogInfo can pass them straight to setText.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc, textCoach;
    /**
     * Seconds kept as strings for direct display; timeSerie fills every row and the info dialog,
     * while timePause is shown only in the info dialog.
     */
    public static String timeSerie, timePause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the screen to portrait means a rotation will not recreate the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.hiit_04;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout", Activity.MODE_PRIVATE);

        // The checks run in order and the first true flag wins, so level2 with level3 also set
        // gives 45 s work and 45 s rest; if no flag is set, both times keep whatever static value
        // they held before, which is null on the first launch.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            timeSerie = "35";
            timePause = "55";
        } else if (level2[0]) {
            timeSerie = "45";
            timePause = "45";
        } else if (level3[0]) {
            timeSerie = "55";
            timePause = "35";
        }

        // Each slot takes its localized name and description from resources and its GIF and video
        // references from the Gifs and Videos constants; the same slot number is then used for the
        // row texts, GIFs and click extras below.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z23);
        desc02 = getResources().getString(R.string.Desc_z23);
        gif02 = Gifs.z23;
        video02 = Videos.z23;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        ejercicio05 = getResources().getString(R.string.z37);
        desc05 = getResources().getString(R.string.Desc_z37);
        gif05 = Gifs.z37;
        video05 = Videos.z37;

        ejercicio06 = getResources().getString(R.string.z75);
        desc06 = getResources().getString(R.string.Desc_z75);
        gif06 = Gifs.z75;
        video06 = Videos.z75;

        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = Gifs.z89;
        video07 = Videos.z89;

        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);


        {
            GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
            String threeURL = Hiit04Act.gif01;
            // Glide loads each GIF reference into its view, with the loading tied to this
            // activity.
            Glide.with(this)
                    .load(threeURL)
                    .into(gif01);

            GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
            String fourURL = Hiit04Act.gif02;
            Glide.with(this)
                    .load(fourURL)
                    .into(gif02);

            GifImageView gif03= (GifImageView) findViewById(R.id.gif03);
            String fiveURL = Hiit04Act.gif03;
            Glide.with(this)
                    .load(fiveURL)
                    .into(gif03);

            GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
            String sixURL = Hiit04Act.gif04;
            Glide.with(this)
                    .load(sixURL)
                    .into(gif04);

            GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
            String sevenURL = Hiit04Act.gif05;
            Glide.with(this)
                    .load(sevenURL)
                    .into(gif05);

            GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
            String eightURL = Hiit04Act.gif06;
            Glide.with(this)
                    .load(eightURL)
                    .into(gif06);

            GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
            String nineURL = Hiit04Act.gif07;
            Glide.with(this)
                    .load(nineURL)
                    .into(gif07);

            GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
            String tenURL = Hiit04Act.gif08;
            Glide.with(this)
                    .load(tenURL)
                    .into(gif08);

            GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
            String elevenURL = Hiit04Act.gif09;
            Glide.with(this)
                    .load(elevenURL)
                    .into(gif09);

            GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
            String fifteenURL = Hiit04Act.gif15;
            Glide.with(this)
                    .load(fifteenURL)
                    .into(gif15);
        }

        // Every row shows the same work time, since the level decides one duration for all ten
        // exercises.
        TextView secs01 = (TextView) findViewById(R.id.secs01) ;
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02) ;
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03) ;
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04) ;
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05) ;
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06) ;
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07) ;
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08) ;
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09) ;
        secs09.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15) ;
        secs15.setText(timeSerie);

        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Opening an exercise's detail screen sets both flags, so the next tick cancels any
        // countdown and onStop will not queue a restart; when the user comes back the countdown
        // stays stopped until continuar is tapped.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                // The detail screen gets everything it shows through the four extras "titulo",
                // "desc", "gif" and "video".
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true ;
                isCanceled=true ;
                Intent intent = new Intent(Hiit04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar draws from the opposite end, so as the countdown lowers the
        // progress it shrinks from that side.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The speech engine gets this activity as its context, and every later cue goes through
        // initQueue.
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Hiit04Act.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so the countdown stops on its next tick; onStop then
                // sees it paused and does not schedule a restart.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Obtener la referencia a las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo) ;
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true ;
               // Building a DialogInfo shows the dialog at once; the instance itself is not kept.
               new DialogInfo(Hiit04Act.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping continue while a countdown is already running makes a second timer; both
                // keep going until a flag stops them.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cue is spoken before the flag is set, and the timer keeps going until its
                // next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(m);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent as the last step, once all views and
        // listeners are ready.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, then builds a new timer from timeRemaining, so it resumes after a
     * pause or stop rather than restarting at 10 s.
     */
    private void start(){
        isPaused = false ;
        isCanceled = false;
        long timeInMilliseconds = timeRemaining;

        // Asks the helper timer for ticks every 100 ms over the remaining time.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100){
            public void onTick(long millisUntilFinished) {
                // This is where every stop request takes effect: the tick that sees a flag cancels
                // without saving, so timeRemaining keeps the value from the tick before.
                if(isPaused|| isCanceled){
                    cancel();
                } else {
                    // Whole seconds cut down by integer division, e.g. 6350 ms left shows "6".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms, so a full 10000 ms countdown starts at 100 and
                    // falls toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // Runs only when the timer is not cancelled first; the whistle and the spoken first
            // exercise each depend on their own switch.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                // The cue is always the first exercise, the one the routine starts with.
                String currentExercise = ejercicio01;
                    ttsManager.initQueue(currentExercise);
            }
            progressBar.setProgress(0);

            // Cambiar a la nueva actividad
            Intent intent = new Intent(Hiit04Act.this, ActivityFrags.class );
            startActivity(intent);
                // Zero animations make the switch to the routine screen happen with no transition.
                Hiit04Act.this.overridePendingTransition(0,0);
            // Ends this activity and the ones below it in the task that share its affinity, so
            // back from the routine does not return to this list.
            finishAffinity();
            }
        }.start();

        // This cue is queued right after the timer starts, on every call, including a resume after
        // pause.
        if (sharedPref.getBoolean("voz", true)) {
            String msj4 = getResources().getString(R.string.start2);
            ttsManager.initQueue(msj4);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that one stop leads to just one restart.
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
        // Set even when nothing was running; a user pause therefore stays a pause after the screen
        // comes back, because resumeOnStart stays false.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels right away rather than waiting for a tick, since no tick may run while the
            // screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Establecer isCanceled a true para detener el temporizador
        isCanceled = true;
        // Finalizar la actividad
        finish();
        // Iniciar una nueva instancia de HiitActivity
        startActivity(new Intent(this, HiitActivity.class));
    }

    //===============================================================================================================
    // Pop up info
    public class DialogInfo {
        /**
         * Builds, styles and shows the dialog entirely inside the constructor; it reads the outer
         * activity's static title, description and times, so it must be created after onCreate has
         * set them.
         */
        DialogInfo(Context ct) {
            final Dialog dialog = new Dialog(ct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog layout's own shape show; full
            // width with wrap height and bottom gravity make it a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The window animation is set through the attributes before show(), so it applies when
            // the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView tituloRutina = (TextView) dialog.findViewById(R.id.textRutina) ;
            tituloRutina.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc) ;
            desc.setText(textDesc);
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx) ;
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest) ;
            // Rest time appears only here; with no level flag set it may be null, like the work
            // time.
            timeRest.setText(timePause);
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk) ;
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown; the info button already set
                    // isPaused, so the user must tap continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
