/*
 * Runs the lead-in screen for one Tabata routine: it shows the routine's picture, title,
 * description and exercise list, then counts down before the workout starts. onCreate fills static
 * fields with the exercise texts, GIF and video references and the 20-second work and 10-second
 * rest labels, then binds them to the list rows. Tapping a row opens a detail screen, and the
 * header buttons open settings, an info dialog or a menu. start() builds a countdown from
 * timeRemaining, and the pause button, leaving the screen or opening another screen stop it
 * through the shared isPaused and isCanceled flags. When the countdown ends, the screen hands over
 * to ActivityFrags and closes itself.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata09Act extends AppCompatActivity {

    /**
     * Set by the pause button and by any screen this one opens; the running timer sees it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for a detail screen or presses back; like isPaused, it stops the
     * countdown on the next tick, and start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Holds the timer from the latest start() so onStop can cancel it; it stays null until the
     * countdown is first started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onStop that a countdown was running when the screen went away, so onStart can
     * restart it once on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, 10 seconds at first. Each unpaused tick
     * overwrites it, so after a pause start() resumes from the last shown value instead of from 10
     * seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Resource ids for the routine's picture and texts. They are static, so they outlive one
     * instance, and each onCreate writes them again.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Work and rest lengths in seconds, kept as strings because they only feed TextViews here, in
     * the list rows and in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names for the eight list rows. The numbering follows the layout ids text01 to
     * text07 and text15, not a run of 1 to 8.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc15;

    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video15;

    /**
     * Default shared preferences, read at each use so setting changes take effect without
     * reopening the screen.
     */
    private SharedPreferences sharedPref;
    SharedPreferences sp;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        imagenFondo = R.drawable.tabata_09;
        textTitulo = R.string.tabata_09;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Tabata09Act.imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(Tabata09Act.textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(Tabata09Act.textDesc);

        // Fixed routine timing. These values are only shown in the rows and in the info dialog;
        // the countdown length comes from timeRemaining.
        timeSerie = "20";
        timePause = "10";

        // Each exercise slot gets a name and description from string resources and a GIF and video
        // reference from Gifs and Videos. The four values of one slot must stay matched, because
        // the row click passes all four to the detail screen.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;

        ejercicio04 = getResources().getString(R.string.z33);
        desc04 = getResources().getString(R.string.Desc_z33);
        gif04 = Gifs.z33;
        video04 = Videos.z33;

        ejercicio05 = getResources().getString(R.string.z33);
        desc05 = getResources().getString(R.string.Desc_z33);
        gif05 = Gifs.z33;
        video05 = Videos.z33;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;

        ejercicio07 = getResources().getString(R.string.z33);
        desc07 = getResources().getString(R.string.Desc_z33);
        gif07 = Gifs.z33;
        video07 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;

        // Shows each slot's name in its matching row; the ids must match the slots used by the
        // click handlers below.
        final TextView ejercicio01t = (TextView) findViewById(R.id.text01);
        ejercicio01t.setText(ejercicio01);
        final TextView ejercicio02t = (TextView) findViewById(R.id.text02);
        ejercicio02t.setText(ejercicio02);
        final TextView ejercicio03t = (TextView) findViewById(R.id.text03);
        ejercicio03t.setText(ejercicio03);
        final TextView ejercicio04t = (TextView) findViewById(R.id.text04);
        ejercicio04t.setText(ejercicio04);
        final TextView ejercicio05t = (TextView) findViewById(R.id.text05);
        ejercicio05t.setText(ejercicio05);
        final TextView ejercicio06t = (TextView) findViewById(R.id.text06);
        ejercicio06t.setText(ejercicio06);
        final TextView ejercicio07t = (TextView) findViewById(R.id.text07);
        ejercicio07t.setText(ejercicio07);
        final TextView ejercicio15t = (TextView) findViewById(R.id.text15);
        ejercicio15t.setText(ejercicio15);

        // Glide loads each GIF reference asynchronously into its row, with the load tied to this
        // activity's lifecycle.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same work length, timeSerie.
        final TextView timeSerie0 = (TextView) findViewById(R.id.secs01);
        timeSerie0.setText(timeSerie);
        final TextView timeSerie1 = (TextView) findViewById(R.id.secs02);
        timeSerie1.setText(timeSerie);
        final TextView timeSerie2 = (TextView) findViewById(R.id.secs03);
        timeSerie2.setText(timeSerie);
        final TextView timeSerie3 = (TextView) findViewById(R.id.secs04);
        timeSerie3.setText(timeSerie);
        final TextView timeSerie4 = (TextView) findViewById(R.id.secs05);
        timeSerie4.setText(timeSerie);
        final TextView timeSerie5 = (TextView) findViewById(R.id.secs06);
        timeSerie5.setText(timeSerie);
        final TextView timeSerie6 = (TextView) findViewById(R.id.secs07);
        timeSerie6.setText(timeSerie);
        final TextView timeSerie15 = (TextView) findViewById(R.id.secs15);
        timeSerie15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening an exercise's details sets both flags, so a running countdown cancels on its
        // next tick. Because the flags are already set when onStop runs, resumeOnStart stays
        // false, and coming back leaves the countdown paused until the user presses continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extra keys titulo, desc, gif and video are the names DetailActCls must read;
                // the other seven row handlers below repeat this with their own slot.
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio01);
                info.putExtra("desc", desc01);
                info.putExtra("gif", gif01);
                info.putExtra("video", video01);
                startActivity(info);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio02);
                info.putExtra("desc", desc02);
                info.putExtra("gif", gif02);
                info.putExtra("video", video02);
                startActivity(info);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio03);
                info.putExtra("desc", desc03);
                info.putExtra("gif", gif03);
                info.putExtra("video", video03);
                startActivity(info);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio04);
                info.putExtra("desc", desc04);
                info.putExtra("gif", gif04);
                info.putExtra("video", video04);
                startActivity(info);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio05);
                info.putExtra("desc", desc05);
                info.putExtra("gif", gif05);
                info.putExtra("video", video05);
                startActivity(info);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio06);
                info.putExtra("desc", desc06);
                info.putExtra("gif", gif06);
                info.putExtra("video", video06);
                startActivity(info);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio07);
                info.putExtra("desc", desc07);
                info.putExtra("gif", gif07);
                info.putExtra("video", video07);
                startActivity(info);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent info = new Intent(Tabata09Act.this, DetailActCls.class);
                info.putExtra("titulo", ejercicio15);
                info.putExtra("desc", desc15);
                info.putExtra("gif", gif15);
                info.putExtra("video", video15);
                startActivity(info);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first tick of the countdown clears it.
        textView2.setText(R.string.start);

        // The speech helper is set up once here and used for pause, start and exercise-name
        // announcements.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same route as the system back button, so closing also returns to
                // TabataActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu receives this activity; what it shows is up to that class.
                new DialogMenu(Tabata09Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings pauses but does not cancel. onStop then finds isPaused set and
                // does not plan a resume, so the user must press continue on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown through the flag, and dismissing it does
                // not restart it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Tabata09Act.this);
            }
        });

        // Continue starts, or after a pause resumes, the countdown from timeRemaining.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference counts as on when it was never set, so the pause is spoken
                // by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only sets the flag; the timer stops itself at its next tick, within about 100
                // ms.
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both stop flags and starts a new timer from timeRemaining that ticks every 100 ms. A
     * pause leaves the old timer cancelled, so a resume always builds a fresh timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeToRun = timeRemaining;
        countDownTimer = new CountDownTimer(timeToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels this timer instead of updating the
                // views, which leaves timeRemaining at the last shown value.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: at 7350 ms left the label shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts in tenths of a second, so 7350 ms becomes 73 and the start
                    // of 10000 ms becomes 100.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the voice are both on by default when the preference
                // was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise slot's name as the workout begins.
                    String nameEj = ejercicio01;
                    ttsManager.initQueue(nameEj);
                }
                progressBar.setProgress(0);

                //Intent para la siguiente clase
                Intent i = new Intent(Tabata09Act.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0 for both animations makes the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // Closes this screen and the activities below it in the task with the same
                // affinity, so back from the workout does not return to this lead-in.
                finishAffinity();
            }
        }.start();

        // The start announcement is queued after the timer has started, so speech does not delay
        // the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * Builds and shows a bottom-sheet style dialog with the routine's title, description and work
     * and rest times; creating an instance is all it takes to show it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and MATCH_PARENT
            // by WRAP_CONTENT with bottom gravity pins the dialog across the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            // The local variable textDesc hides the static field of the same name, so the field is
            // read through the class name on the next line.
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Tabata09Act.textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the same strings as the list rows: 20 seconds of work and 10 of rest.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // onStart also runs on first launch, but resumeOnStart starts false, so the countdown only
        // starts automatically after a stop that interrupted a running one.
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
        isPaused = true;
        // Cancels right away instead of waiting for the next tick; timeRemaining keeps the last
        // ticked value for the restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets isCanceled so that any tick still queued cancels the timer. The system back
        // handling is replaced: this screen closes and TabataActivity is opened in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }
}
