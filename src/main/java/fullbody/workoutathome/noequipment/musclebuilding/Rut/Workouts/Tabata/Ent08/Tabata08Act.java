/*
 * Shows a workout routine's preview screen and runs a short countdown before opening the routine
 * itself. onCreate fills the public static routine fields, binds them to eight exercise rows and
 * wires the buttons; the play button calls start, which builds a CountDownTimer from the saved
 * remaining time. Pausing goes through the isPaused and isCanceled flags: the timer only sees them
 * on its next tick, cancels itself, and leaves timeRemaining at the last shown value, so a later
 * start resumes from there. onStop and onStart use resumeOnStart to pause and resume around
 * leaving the screen. When the countdown ends, onFinish opens ActivityFrags and finishes this
 * task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the countdown state in instance fields, while the routine's texts and media sit in static
 * fields that onCreate rewrites on every creation.
 */
public class Tabata08Act extends AppCompatActivity {

    /**
     * Resource ids for the header image, title, description and coach text, set in onCreate and
     * read again by DialogInfo when it builds its views.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Work and rest seconds are kept as display strings; here they are only set as text, and the
     * countdown does not use them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Name, description, GIF source and video source for one exercise row; the groups are numbered
     * 01 to 07 and 15 to match the view ids they fill.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    SharedPreferences sp;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches, both
     * of which count as on when unset.
     */
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * isPaused stops the countdown without leaving the screen, and isCanceled stops it because the
     * user is leaving; onTick treats both the same way and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a running countdown was interrupted, so onStart knows to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds); onTick overwrites it on
     * every tick, so a new start continues from the last shown value.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is fixed to portrait, so rotation never recreates the activity while the
        // timer runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        // These statics are overwritten on each creation, so DialogInfo always shows this
        // routine's header even if another screen set them before.
        imagenFondo = R.drawable.tabata_08;
        textTitulo = R.string.tabata_08;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView warmImage = findViewById(R.id.image);
        warmImage.setImageResource(imagenFondo);

        TextView textTit = findViewById(R.id.titulo);
        textTit.setText(textTitulo);
        TextView textDessc = findViewById(R.id.desc);
        textDessc.setText(textDesc);

        timeSerie = "20";
        timePause = "10";

        // All eight rows are filled with the same exercise name, description, GIF and video.
        ejercicio01 = getResources().getString(R.string.z88);
        desc01 = getResources().getString(R.string.Desc_z88);
        gif01 = Gifs.z88;
        video01 = Videos.z88;

        ejercicio02 = getResources().getString(R.string.z88);
        desc02 = getResources().getString(R.string.Desc_z88);
        gif02 = Gifs.z88;
        video02 = Videos.z88;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z88);
        desc06 = getResources().getString(R.string.Desc_z88);
        gif06 = Gifs.z88;
        video06 = Videos.z88;

        ejercicio07 = getResources().getString(R.string.z88);
        desc07 = getResources().getString(R.string.Desc_z88);
        gif07 = Gifs.z88;
        video07 = Videos.z88;

        ejercicio15 = getResources().getString(R.string.z88);
        desc15 = getResources().getString(R.string.Desc_z88);
        gif15 = Gifs.z88;
        video15 = Videos.z88;

        TextView textNom1 = findViewById(R.id.text01);
        textNom1.setText(ejercicio01);
        TextView textNom2 = findViewById(R.id.text02);
        textNom2.setText(ejercicio02);
        TextView textNom3 = findViewById(R.id.text03);
        textNom3.setText(ejercicio03);
        TextView textNom4 = findViewById(R.id.text04);
        textNom4.setText(ejercicio04);
        TextView textNom5 = findViewById(R.id.text05);
        textNom5.setText(ejercicio05);
        TextView textNom6 = findViewById(R.id.text06);
        textNom6.setText(ejercicio06);
        TextView textNom7 = findViewById(R.id.text07);
        textNom7.setText(ejercicio07);
        TextView textNom15 = findViewById(R.id.text15);
        textNom15.setText(ejercicio15);

        GifImageView gifImage1 = findViewById(R.id.gif01);
        // Glide loads each GIF source string into its row's image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(gifImage1);
        GifImageView gifImage2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage2);
        GifImageView gifImage3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage3);
        GifImageView gifImage4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage4);
        GifImageView gifImage5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage5);
        GifImageView gifImage6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage6);
        GifImageView gifImage7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage7);
        GifImageView gifImage15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);

        // Every row shows the same work time, since timeSerie is one value for the whole routine.
        TextView textView1 = findViewById(R.id.secs01);
        textView1.setText(timeSerie);
        TextView textVieg2 = findViewById(R.id.secs02);
        textVieg2.setText(timeSerie);
        TextView textView3 = findViewById(R.id.secs03);
        textView3.setText(timeSerie);
        TextView textView4 = findViewById(R.id.secs04);
        textView4.setText(timeSerie);
        TextView textView5 = findViewById(R.id.secs05);
        textView5.setText(timeSerie);
        TextView textView6 = findViewById(R.id.secs06);
        textView6.setText(timeSerie);
        TextView textView7 = findViewById(R.id.secs07);
        textView7.setText(timeSerie);
        TextView textView15 = findViewById(R.id.secs15);
        textView15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise's detail sets both flags, so a running countdown cancels on its next
        // tick and onStop does not mark it for resuming; the user must press play again on return.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen gets the row's data under the keys "titulo", "desc", "gif" and
                // "video"; the other row listeners below use the same keys.
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same as the first row, for the second exercise.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        // Same as the first row, for the row with id 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Tabata08Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so its fill shrinks toward the opposite end as
        // the countdown runs down.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The second timer text shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // Speech is set up here, before any button that speaks can be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the countdown is canceled and the routine
                // list is opened the same way as with the back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Tabata08Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here, so onStop sees the countdown as paused and the user
                // must press play after returning from settings.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before onCreate returns, which is before any click or tick that reads it can
        // run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                // The dialog shows itself in its constructor; the countdown stays paused after the
                // dialog is closed.
                Tabata08Act.DialogInfo vd = new Tabata08Act.DialogInfo(Tabata08Act.this);
            }
        });

        ImageView buttonPlayPausa = findViewById(R.id.continuar);
        buttonPlayPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause prompt is spoken only when speech is on; the flag is set either way,
                // and the timer stops within one 100 ms tick.
                if (sharedPref.getBoolean("voz", true)){
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent once all views and listeners are in place.
        onNewIntent(getIntent());
    }

    private void start() {

        // Both flags are cleared first, otherwise the first tick would see a flag from an earlier
        // pause and cancel at once.
        isPaused = false;
        isCanceled = false;

        // The field is read once into a local; onTick keeps updating the field, so the next start
        // resumes from the newest value.
        long timeRemaining = this.timeRemaining;

        // Ticks every 100 ms, so a pause takes effect within a tenth of a second and the progress
        // bar moves in small steps.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

        public void onTick (long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                // Whole seconds are shown by integer division, for example 7350 ms shows "7".
                textView.setText("" + millisUntilFinished / 1000);
                textView2.setText("");
                // Progress is measured in tenths of a second: 10000 ms gives 100 and 7350 ms gives
                // 73.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saving the value here is what lets a paused countdown resume where it stopped.
                Tabata08Act.this.timeRemaining = millisUntilFinished;
            } else {
                // Cancelling from inside onTick ends this timer; a later start builds a new one
                // from timeRemaining.
                cancel();
                }
            }

        public void onFinish () {

            // The whistle and the spoken first exercise name, each gated by its own preference,
            // mark the end of the countdown.
            if (sharedPref.getBoolean("pito", true)){
                SoundPool.playWhistle(getApplicationContext());
            }
            if (sharedPref.getBoolean("voz", true)){
                String textStart = ejercicio01;
                ttsManager.initQueue(textStart);
            }

            // The bar is emptied, since the last tick can leave it slightly above zero.
            progressBar.setProgress(0);
            startActivity(new Intent(Tabata08Act.this, ActivityFrags.class));
            // Passing 0 for both animations makes the switch to the routine screen instant.
            overridePendingTransition(0, 0
            );
            // finishAffinity closes this activity and the ones below it in the task with the same
            // affinity, so back from the routine does not return here.
            finishAffinity();
            }
        }.start();

        // The start prompt is queued right after the timer is started, so it is spoken as the
        // countdown begins.
        if (sharedPref.getBoolean("voz", true)){
            String textGo = getResources().getString(R.string.start2);
            ttsManager.initQueue(textGo);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start runs, so a later onStart does not restart a
            // countdown the user paused.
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
            // Only a countdown that was actually running is marked; one the user had paused stays
            // paused on return.
            resumeOnStart = true;
        }
        // Setting isPaused also makes any tick still queued cancel instead of updating the views.
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is cancelled directly rather than waiting for its next tick, so nothing
            // runs while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

            // isCanceled stops any running countdown; super is not called, so the back key's
            // default handling is replaced by finishing this screen and opening TabataActivity.
            isCanceled = true;
            finish();
            startActivity(new Intent(Tabata08Act.this, TabataActivity.class));
    }

    /**
     * An inner class, so it can read the activity's static routine fields; building one builds and
     * shows the dialog, and the caller keeps no use for the reference.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

        final Dialog dialog = new Dialog(context);
        // The no-title feature is requested before setContentView, because the window feature has
        // to be set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the shape drawn by the dialog_info layout show
        // without the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_info);
        // Width and height are set after the content, making the dialog full width and as tall as
        // its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // With gravity BOTTOM and the DialogAnimation style, the dialog opens as a sheet anchored
        // to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView textNomRut = dialog.findViewById(R.id.textRutina);
        // Title and description come from the resource ids onCreate stored, and the two times come
        // from the static strings.
        textNomRut.setText(textTitulo);

        TextView textDescRut = dialog.findViewById(R.id.textDesc);
        textDescRut.setText(textDesc);

        TextView textExercise = dialog.findViewById(R.id.textTimeEx);
        textExercise.setText(timeSerie);

        TextView textRest = dialog.findViewById(R.id.textTimeRest);
        textRest.setText(timePause);

        final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing only closes the dialog; the countdown paused by the info button is
                // not restarted.
                dialog.dismiss();
            }
        });
        // The dialog is shown here, inside the constructor, as the last step.
        dialog.show();

        }
    }

}
