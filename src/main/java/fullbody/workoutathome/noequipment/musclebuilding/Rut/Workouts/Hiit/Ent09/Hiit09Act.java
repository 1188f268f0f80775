/*
 * Shows the intro screen of one HIIT routine and runs a 10-second start countdown before the
 * routine opens. onCreate sets the title, description and background, and picks the work and rest
 * seconds from level flags in the "Workout" preferences. It fills ten exercise rows, each with a
 * name, an animated GIF and its seconds, and a tap on a row opens DetailActCls for that exercise.
 * start() runs a 100 ms CountDownTimer that stops when isPaused or isCanceled is set and resumes
 * from timeRemaining; when it finishes it plays sound and voice cues and replaces the task with
 * ActivityFrags. onStop and onStart pause a running countdown and restart it through
 * resumeOnStart, and the public static fields keep the routine data that DialogInfo reads.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Hiit09Act extends AppCompatActivity {
    /**
     * Holds the "Workout" preferences; it is read only for the three level flags.
     */
    SharedPreferences sp;

    private ProgressBar progressBar;
    /**
     * Holds the default preferences with the "voz" (voice) and "pito" (whistle) switches, both
     * true when unset; it is assigned partway through onCreate, before any listener that reads it
     * can run.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private TextView textView2;

    /**
     * Speech helper, created and given this activity in onCreate; the pause button and start()
     * queue text on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Each tick reads this flag; once it is true the next tick calls cancel() and leaves
     * timeRemaining unchanged. The pause, edit and info buttons, the row taps and onStop set it.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on ticks as isPaused; onStop also reads it to decide whether to resume
     * later.
     */
    private boolean isCanceled = false;
    /**
     * start() creates a new timer on every call; it stays null until the first start, so onStop
     * checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was running, and cleared in onStart before it restarts
     * one, so a single return triggers a single restart.
     */
    private boolean resumeOnStart = false;

    /**
     * There are ten exercise slots, numbered 01 to 09 and 15; the name, description, GIF and video
     * fields that share a suffix describe one row.
     */
    public static  String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio15;
    public static  String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc15;
    public static  String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif15;
    public static  String video01,video02,video03,video04,video05,video06,video07,video08,video09,video15;
    /**
     * Rest seconds, kept as text because it goes straight into a TextView; if no level flag is
     * true it keeps its earlier static value, or null if nothing set it in this process.
     */
    public static  String timePause;
    /**
     * Work seconds as text; the same rule applies when no level is set.
     */
    public static  String timeSerie;
    /**
     * Resource ids are stored statically so DialogInfo can show the same title and description.
     */
    public static int imagenFondo;
    public static int textTitulo,textDesc,textCoach;

    /**
     * Milliseconds left in the start countdown. start() begins from this value and each tick
     * overwrites it, so a pause at 6,300 ms resumes with 6,300 ms left, not 10,000.
     */
    private long timeRemaining = 10000; // 10 segundos = 10000 ms

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation cannot recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        imagenFondo = R.drawable.hiit_09;

        textTitulo = R.string.hiit_09;
        textDesc = R.string. Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Only the three level flags are read from this file; each is wrapped in a one-element
        // array and read through index 0.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        boolean[] nivel1 = {sp.getBoolean("level1", false)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};

        // Level 1 is checked first, then level 2, then level 3. If both level1 and level3 are
        // true, the result is 35 s of work and 55 s of rest; the work time rises by 10 s per level
        // and the rest time falls by 10 s.
        if (nivel1[0]){
            timeSerie = "35";
            timePause = "55";
        } else if (nivel2[0]){
            timeSerie = "45";
            timePause = "45";
        } else if (nivel3[0]){
            timeSerie = "55";
            timePause = "35";
        }

        // Each block of four lines fills one slot from string resources and the Gifs and Videos
        // constants; the order of the blocks is the order of the rows on screen.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;

        ejercicio07 = getResources().getString(R.string.z54);
        desc07 = getResources().getString(R.string.Desc_z54);
        gif07 = Gifs.z54;
        video07 = Videos.z54;

        ejercicio08 = getResources().getString(R.string.z96);
        desc08 = getResources().getString(R.string.Desc_z96);
        gif08 = Gifs.z96;
        video08 = Videos.z96;

        ejercicio09 = getResources().getString(R.string.z41);
        desc09 = getResources().getString(R.string.Desc_z41);
        gif09 = Gifs.z41;
        video09 = Videos.z41;

        ejercicio15 = getResources().getString(R.string.z42);
        desc15 = getResources().getString(R.string.Desc_z42);
        gif15 = Gifs.z42;
        video15 = Videos.z42;

        // The row names are set from the slot fields filled just above, so those assignments must
        // come first.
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
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide.with(this) ties each GIF request to this activity's lifecycle, so the loads stop
        // when the activity is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same timeSerie value; the routine has no per-exercise duration.
        TextView reps01 = findViewById(R.id.secs01);
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.secs02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.secs03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.secs04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.secs05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.secs06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.secs07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.secs08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.secs09);
        reps09.setText(timeSerie);
        TextView reps15 = findViewById(R.id.secs15);
        reps15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel on its next tick. Because isPaused
        // is already true, onStop will not set resumeOnStart, so after returning the countdown
        // stays stopped until continuar is pressed.
        layoutEjer01.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video"; the other row listeners use the same keys.
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        layoutEjer02.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit09Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees; ticks set its progress to the tenths of a second left, so
        // it shrinks as time runs out.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label is shown until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it also cancels the countdown
                // and returns to HiitActivity.
                Hiit09Act.this.onBackPressed();
            }
        });
        ImageView menuButton = findViewById(R.id.buttonMenu);
        // The dialog object is built inside the lambda and no reference to it is kept.
        menuButton.setOnClickListener(v -> new DialogMenu(Hiit09Act.this));

        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here, so the countdown stays stopped after the settings
                // screen closes and onStop does not arrange a resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this); // Inicializar sharedPreferences
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // DialogInfo builds and shows its dialog in the constructor; the local variable is
                // never used again.
                DialogInfo dialog = new DialogInfo(Hiit09Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Continues the countdown from whatever timeRemaining holds, which is 10,000 ms on
                // the first press.
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The spoken cue depends on the "voz" switch; the pause itself takes effect on the
                // next tick, at most one 100 ms interval later.
                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound) {
                    String pause = getResources().getString(R.string.sn_pause); // Obtener el archivo de valores strings
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // The launch intent is passed to onNewIntent; this class does not override that method, so
        // the inherited behaviour runs.
        onNewIntent(getIntent());
    } // FIn Oncreate ------------------------------------------------------------------------------------------------------------

    private void start() {
        // Both flags must be cleared before the timer starts, or its first tick would see a stale
        // true and cancel at once.
        isPaused = false; // Establecer isPaused en falso

        isCanceled = false; // Establecer isCanceled en falso

        // Starts from the remaining time rather than a fixed 10 s, which is what lets a pause
        // resume where it left off.
        long initialTime = timeRemaining;
        int interval = 100; // Intervalo de 100 ms

        countDownTimer = new CountDownTimer(initialTime, interval) {
            public void onTick(long millisUntilFinished) {

                // Pausing takes effect here and not in the button handlers, so timeRemaining holds
                // the value from the last completed tick.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar si isPaused es true o isCanceled es true
                } else {
                    // Integer division rounds down: 9,950 ms shows 9, and the last 999 ms show 0.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    textView2.setText("");

                    // Progress counts 100 ms steps: 4,250 ms left gives 42.
                    int progress = (int) (millisUntilFinished / interval);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            // The annotation only limits onFinish to API level 26 and above for lint checks; it
            // adds no runtime check.
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onFinish() {
                // The whistle depends on "pito" and the spoken first exercise name on "voz"; each
                // switch defaults to on when unset.
                boolean sound = sharedPref.getBoolean("pito", true);
                if(sound) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean sound2 = sharedPref.getBoolean("voz", true);
                if(sound2) {
                    String gif = ejercicio01;
                    ttsManager.initQueue(gif);
                }
                progressBar.setProgress(0);
                // ActivityFrags starts with no extras. overridePendingTransition(0,0) removes the
                // switch animation, and finishAffinity finishes this activity and the activities
                // below it in the task that share its affinity, so Back cannot return here.
                Intent intent = new Intent(Hiit09Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer is running, on every call, including resumes
        // from onStart.
        boolean sound = sharedPref.getBoolean("voz", true);
        if(sound) {
            String text = getResources().getString(R.string.start2); // Obtener el archivo de valores strings
            ttsManager.initQueue(text);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart with no stop in between does
            // not start a second timer.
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
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the timer at once rather than waiting for the next tick to see
            // isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any running countdown cancel on its next tick.
        // super.onBackPressed() is not called; the activity finishes itself and opens
        // HiitActivity.
        isCanceled = true;
        finish();
        startActivity(new Intent(Hiit09Act.this, HiitActivity.class));
    }
    /**
     * An inner class, so it needs a Hiit09Act instance; it builds and shows the routine info
     * dialog in its constructor and has no other members.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            //  Creación del Dialog
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, because Android rejects window
            // feature requests after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout draw its own shape;
            // the full width, wrap-content height and bottom gravity make it sit at the bottom of
            // the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc hides the static int field, so the class name is
            // needed to reach the description resource id.
            textDesc.setText(Hiit09Act.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest strings chosen from the level flags in onCreate, as
            // plain numbers with no unit added here.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the dialog only dismisses it; isPaused, set by the info button,
                    // stays true, so the countdown waits for continuar.
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }
}
