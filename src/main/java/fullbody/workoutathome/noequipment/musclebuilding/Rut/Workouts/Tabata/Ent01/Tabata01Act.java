/*
 * Shows one Tabata routine's screen. onCreate fills static fields with the routine's title,
 * description, eight exercise slots and the 20/10 second work/rest times, binds them to the
 * layout, and sends taps on each slot to DetailActCls. A 10-second lead-in countdown, started by
 * start(), updates a timer text and a rotated progress bar; when it finishes it opens
 * ActivityFrags and closes this task's activities. The flags isPaused and isCanceled are shared by
 * the click handlers, the lifecycle callbacks and the timer, and stop the countdown at its next
 * tick. timeRemaining keeps where the countdown stopped so start() can continue from there, and
 * onStop/onStart pause and restore a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata01Act extends AppCompatActivity {

    /**
     * Resource ids for the routine title, description and coach text. They are static, so each
     * onCreate overwrites them, and the inner DialogInfo reads the title and description from
     * here.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    public static int imagenFondo;

    /**
     * Eight exercise slots (01 to 07 and 15), each with a name, description, gif and video. They
     * are static and reassigned on every onCreate, and each slot's click handler passes its four
     * values to DetailActCls.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String ejercicio15;
    public static String desc15;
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
     * Work and rest seconds are kept as strings because they go straight into TextViews, both on
     * the slot rows and in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;

    private TTSManager ttsManager = null;
    SharedPreferences sp;

    private ProgressBar progressBar;

    private TextView textView;
    private TextView textView2;
    /**
     * Either flag being true makes the running timer cancel itself on its next tick. Only start()
     * clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was running, and consumed once by onStart to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, 10000 for a 10 s start. Each tick updates it, so
     * a paused countdown resumes from the last ticked value rather than from the beginning.
     */
    private long timeRemaining = 10000;

    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait, so rotation cannot recreate the activity and lose the
        // timer state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_tabata);

        // These ids must be set before the views below read them, and before DialogInfo can be
        // opened.
        imagenFondo = R.drawable.tabata_01;
        textTitulo = R.string.tabata_01;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView imageFondo = (ImageView) findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView textTit = (TextView) findViewById(R.id.titulo);
        textTit.setText(textTitulo);

        TextView textDescClase = (TextView) findViewById(R.id.desc);
        textDescClase.setText(textDesc);

        // Every slot row shows timeSerie. timePause is shown only in DialogInfo.
        timeSerie = "20";
        timePause = "10";

        // In this routine every slot is filled from the same z78 string, gif and video entries;
        // changing a slot means editing its four assignments together.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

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

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif value into its GifImageView, in the same order as the text
        // rows.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        TextView noRepes01 = (TextView) findViewById(R.id.secs01);
        noRepes01.setText(timeSerie);

        TextView noRepes02 = (TextView) findViewById(R.id.secs02);
        noRepes02.setText(timeSerie);

        TextView noRepes03 = (TextView) findViewById(R.id.secs03);
        noRepes03.setText(timeSerie);

        TextView noRepes04 = (TextView) findViewById(R.id.secs04);
        noRepes04.setText(timeSerie);

        TextView noRepes05 = (TextView) findViewById(R.id.secs05);
        noRepes05.setText(timeSerie);

        TextView noRepes06 = (TextView) findViewById(R.id.secs06);
        noRepes06.setText(timeSerie);

        TextView noRepes07 = (TextView) findViewById(R.id.secs07);
        noRepes07.setText(timeSerie);

        TextView noRepes15 = (TextView) findViewById(R.id.secs15);
        noRepes15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening an exercise's details sets both flags, so a running countdown cancels at its
        // next tick. Because the flags are already set when onStop runs, resumeOnStart stays
        // false, and after returning the user must press resume.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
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

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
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

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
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

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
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

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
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

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Tabata01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite side, so the decreasing
        // progress set in onTick drains in that direction.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick the main timer text is empty and timer2 shows the start prompt.
        // onTick clears timer2 once counting begins.
        textView2.setText(R.string.start);

        // The speech manager is created once per activity. Every spoken message below is queued
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu dialog = new DialogMenu(Tabata01Act.this);
            }
        });

        ImageView edit = (ImageView) findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening settings only pauses, leaving isCanceled false. onStop then leaves
                // resumeOnStart false because isPaused is already true.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // The default preferences hold the "voz" (speech) and "pito" (whistle) switches, both read
        // with a default of true. sharedPref is assigned here in onCreate, before any tap can
        // trigger a listener that reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The info dialog does not stop the activity, so pausing here is what halts the
                // countdown while the dialog is open.
                isPaused = true;
                DialogInfo dialog = new DialogInfo( Tabata01Act.this);
            }
        });

        ImageView resume = (ImageView) findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume always builds a new timer from timeRemaining. After a pause, the earlier
                // timer has already cancelled itself on a tick.
                start();
            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause message is spoken only when the voice preference is on. The pause
                // itself happens regardless.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent. This class does not override that method, so
        // only the inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then starts a timer that ticks every 100 ms from timeRemaining, and
     * queues the spoken start message if voice is on. Used by the resume button and by onStart.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long timeInMilliseconds = timeRemaining;
        // The ticking timer reads the flags on every tick and cancels itself when either is set,
        // so pausing takes effect within about one 100 ms tick.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long timeUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown by integer division, for example 4500 ms left shows
                    // 4.
                    textView.setText("" + timeUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is in tenths of a second, for example 10000 ms gives 100 and 4500
                    // ms gives 45.
                    int progress = (int) (timeUntilFinished / 100);
                    progressBar.setProgress(progress);

                    timeRemaining = timeUntilFinished;
                } else {
                    cancel(); // cancel the timer if isPaused or isCanceled is true
                }
            }
            // The whistle and the spoken name of the first exercise are each gated by their own
            // preference. Then the bar is emptied and the exercise screen opens.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio01;
                    ttsManager.initQueue(mensaje);
                }

                progressBar.setProgress(0);
                Intent intent = new Intent(Tabata01Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations replaces the switch to ActivityFrags with no
                // transition.
                overridePendingTransition(0, 0);

                // finishAffinity closes this activity along with the others in its task below it,
                // so going back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.start2);
            ttsManager.initQueue(mensaje);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before calling start(), so a later onStart without a new onStop
            // does not start a second timer.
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
            // Only a timer that exists and was running is marked for resume. One already paused or
            // cancelled by a tap stays paused when the user comes back.
            resumeOnStart = true;
        }
        // Pausing is applied unconditionally, and the timer is also cancelled directly, so no tick
        // or onFinish can run while the screen is stopped.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes a running timer cancel on its next tick. This activity then
        // finishes and the Tabata routine list is opened.
        isCanceled = true;
        finish();

        Intent intent = new Intent(this, TabataActivity.class);
        startActivity(intent);
    }

    /**
     * Inner class, so it reads the outer static fields directly. Its constructor builds and shows
     * the info sheet, and the object is not kept by the caller.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The dialog has no title, is cancellable, has a transparent background, spans the
            // full width with wrap-content height, uses DialogAnimation and sits at the bottom of
            // the screen. Window settings are applied around setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescr = (TextView) dialog.findViewById(R.id.textDesc);
            textDescr.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds set in onCreate, "20" and "10" here.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, after all texts and the OK button are set. OK
            // only dismisses the dialog and does not resume the countdown.
            dialog.show();

        }
    }
}
