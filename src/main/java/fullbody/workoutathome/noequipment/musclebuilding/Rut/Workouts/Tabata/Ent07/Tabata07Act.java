/*
 * Runs the start screen of one tabata routine: it fills eight exercise rows, then counts down from
 * ten seconds before opening the exercise player ActivityFrags and finishing this activity with
 * finishAffinity. onCreate assigns public static fields with the routine's names, descriptions,
 * gif and video keys and set timings, then binds them into the layout and the row click handlers.
 * The countdown runs only through start(), which builds a new CountDownTimer from timeRemaining.
 * Pause, back, info and detail taps only set the isPaused or isCanceled flags, which the timer
 * checks on each tick. onStop and onStart together pause a running countdown when the screen is
 * left and resume it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07;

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
import android.widget.RelativeLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

// Layout: layout/activity_clase_tabata.xml

public class Tabata07Act extends AppCompatActivity {
    /**
     * Rotated 180 degrees in onCreate and set to the remaining milliseconds divided by 100, so
     * 10000 ms left gives 100 and 7340 ms gives 73.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, millisUntilFinished / 1000, so 7340 ms shows 7.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first running tick blanks it.
     */
    private TextView textView2;

    /**
     * Eight exercise slots, numbered 01 to 07 and 15, matching the text, gif, secs and layoutEjer
     * view ids. Being static, the values set in onCreate stay readable from anywhere in the
     * process until the next onCreate overwrites them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc15;
    /**
     * Each row passes its gif and video value to DetailActCls as extras, alongside its name and
     * description.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video15;
    /**
     * Seconds per exercise and per rest, kept as text because they are only displayed, in the secs
     * views and the info dialog; the countdown reads timeRemaining instead.
     */
    public static String timeSerie, timePause;
    SharedPreferences sp;
    /**
     * Resource ids chosen in onCreate; DialogInfo reads textTitulo and textDesc from here.
     */
    public static int imagenFondo, textDesc, textTitulo, textCoach;

    /**
     * Default shared preferences, read for the "voz" and "pito" switches, both treated as on when
     * the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Initialised in onCreate; initQueue speaks the pause, start and first-exercise lines.
     */
    private TTSManager ttsManager = null;
    /**
     * Polled by the running timer's onTick, where either flag being true cancels it. Only start()
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by back and by opening an exercise detail; a set flag also keeps onStop from scheduling
     * a resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds only the timer most recently built by start(); onStop cancels through this field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was actually running, and consumed once by onStart to call
     * start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-start countdown, beginning at ten seconds. onTick writes it
     * back on each running tick, so pause then continue restarts from where it stopped, not from
     * 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_tabata);

        imagenFondo = R.drawable.tabata_07;
        textTitulo = R.string.tabata_07;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        //CAMBIAR IMAGEN FONDO
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        //CAMBIAR TITULO
        TextView textViewtitulo = findViewById(R.id.titulo);
        textViewtitulo.setText(textTitulo);

        //CAMBIAR DESCRIPCION
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //CAMBIAR TIEMPO DE EJERCICIO
        timeSerie = "20";//Segundos de cada ejercicio
        timePause = "10";//Segundos de descando entre cada ejercicio

        // Names and descriptions come from string resources, so they follow the device language;
        // every slot here uses the same z15 entries.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 = Videos.z15;

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z15);
        desc06 = getResources().getString(R.string.Desc_z15);
        gif06 = Gifs.z15;
        video06 = Videos.z15;

        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z15);
        desc15 = getResources().getString(R.string.Desc_z15);
        gif15 = Gifs.z15;
        video15 = Videos.z15;

        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);

        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Glide loads each gif key into its view asynchronously, with loading tied to this
        // activity through with(this).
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

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        // Each row opens the detail screen for its own slot.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick, and because they
                // are already set when onStop runs, no resume is scheduled; the user must press
                // continue on return.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
                // Extras keyed titulo, desc, gif and video; the other seven rows send the same
                // keys with their own slot's values.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Tabata07Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);

        //PONER EMPEZAR
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here, before any initQueue call can happen, since all of those come later
        // from clicks or the timer.
        ttsManager.init(this);


        // CERRAR
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed so closing cancels the countdown and returns to
                // TabataActivity exactly as back does.
                onBackPressed();
            }
        });

        // MENU
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu leaves isPaused alone, so a running countdown keeps going while it is
                // open.
                DialogMenu dialog = new DialogMenu(Tabata07Act.this);
            }
        });

        // EDITAR
        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set; onStop then still cancels the timer, and because the flag
                // is already set it does not schedule a resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read only inside click handlers and the timer, none of which can run before this
        // assignment.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // INFO
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Showing the dialog does not stop the activity, so this flag alone stops the
                // timer; timeRemaining keeps the left-over time for continue.
                isPaused = true;
                DialogInfo info = new DialogInfo(Tabata07Act.this);
            }
        });

        //CONTINUAR

        ImageView btnCont = findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts from timeRemaining: ten seconds on the first press, or the time left when
                // a pause stopped the previous timer.
                start();
            }
        });

        //PAUSA

        ImageView btnPau = findViewById(R.id.pausa);
        btnPau.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Announces the pause only when voz is on or unset; the timer itself stops on its
                // next tick, leaving timeRemaining at the last value shown.
                if (sharedPref.getBoolean("voz",true)) {
                    String strLine = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strLine);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds and starts a timer for the remaining milliseconds. The flags
     * must be cleared first, or the new timer's first tick would cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, which cancels the timer through its field, this flag check is
                // the only way to stop it. Pause, cancel, back and opening a detail screen all work
                // by setting a flag and waiting for the next tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Trace: 7340 ms left shows 7 and sets progress 73; 950 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on ticks that keep running, so a cancelled tick never changes
                    // where a later start() resumes.
                    timeRemaining = millisUntilFinished;

                }}

            public void onFinish() {
                // The whistle plays unless "pito" has been turned off; a missing key counts as on.
                boolean criteriaComplies = sharedPref.getBoolean("pito", true);
                if (criteriaComplies) {
                    SoundPool.playWhistle (getApplicationContext());}

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's exercise name as the routine begins.
                    String strLine = ejercicio01;
                    ttsManager.initQueue(strLine);
                }

                progressBar.setProgress(0);

                // Opens the player with no transition animation, then finishAffinity finishes this
                // activity and those below it with the same affinity, so back from the player does
                // not return to this countdown.
                Intent intent = new Intent(Tabata07Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                finishAffinity();
            }

        }.start();

        // Queued on every start() call, so the start line is spoken again on each resume,
        // including the automatic one from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String strLine = getResources().getString(R.string.start2);
            ttsManager.initQueue(strLine);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each stop yields at most one automatic resume.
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
        // Set even when no timer exists; start() is the only place that clears it.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels right away rather than waiting for a tick to notice the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, TabataActivity.class));

    }

    /**
     * Builds and shows the info sheet entirely in its constructor, so callers just create it and
     * drop the reference. It lists the routine title and description with the exercise and rest
     * seconds, 20 and 10 here.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full-width wrap-height layout and bottom gravity
            // make the dialog's layout sit as a sheet along the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies as
            // the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView segs = dialog.findViewById(R.id.textTimeEx);
            segs.setText(timeSerie);

            TextView desca = dialog.findViewById(R.id.textTimeRest);
            desca.setText(timePause);


            Button btnModal = dialog.findViewById(R.id.buttonOk);

            btnModal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not resume the countdown; the user has to press continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

}
