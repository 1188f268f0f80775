/*
 * Runs the start screen of a Tabata routine. It fills eight exercise rows from resources, then
 * runs a 10-second lead-in countdown. When the countdown finishes, it opens ActivityFrags and
 * closes this screen. Public static fields hold the routine's title, description, times and
 * per-exercise data, and DialogInfo and the row listeners read them. One CountDownTimer runs at a
 * time from timeRemaining. Buttons, row taps, onStop and onBackPressed stop it only by setting
 * isPaused or isCanceled, which the next tick checks. onStart and the start button build a fresh
 * timer that carries on from where the last one left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata04Act extends AppCompatActivity  {

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set up once in onCreate and then used to queue spoken prompts for start, pause and the first
     * exercise name, each only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row taps, the settings and info buttons and onStop, and cleared
     * only by start(). While true, the running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer cdTimer;
    /**
     * Set by onStop only when a countdown was actually running, and used once by onStart to
     * restart it. A countdown the user paused on purpose therefore stays paused after returning to
     * the screen.
     */
    private boolean resumeOnStart = false;

    /**
     * Remaining lead-in time in milliseconds. It starts at 10000 (10 s) and is overwritten on
     * every tick, so start() after a pause resumes from the last value instead of from 10 s.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;

    /**
     * Resource ids, not text. setText(int) and setImageResource resolve them when the screen and
     * dialog are drawn.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Display strings only. The countdown length comes from timeRemaining, and these values are
     * never parsed into a duration.
     */
    public static String timeSerie;
    public static String timePause;

    public static String ejercicio01;
    public static String gif01;
    public static String desc01;
    public static String video01;
    public static String ejercicio02;
    public static String gif02;
    public static String desc02;
    public static String video02;
    public static String ejercicio03;
    public static String gif03;
    public static String desc03;
    public static String video03;
    public static String ejercicio04;
    public static String gif04;
    public static String desc04;
    public static String video04;
    public static String ejercicio05;
    public static String gif05;
    public static String desc05;
    public static String video05;
    public static String ejercicio06;
    public static String gif06;
    public static String desc06;
    public static String video06;
    public static String ejercicio07;
    public static String gif07;
    public static String desc07;
    public static String video07;
    public static String ejercicio15;
    public static String gif15;
    public static String desc15;
    public static String video15;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(R.layout.activity_clase_tabata);

        // Static fields are filled before any view or DialogInfo reads them, so they must be set
        // ahead of the setText calls below.
        Tabata04Act.imagenFondo = R.drawable.tabata_04;
        Tabata04Act.textTitulo = R.string.tabata_04;
        Tabata04Act.textDesc = R.string.Desc_tabata;
        Tabata04Act.textCoach = R.string.coach_tabata;

        ImageView imagen1 = findViewById(R.id.image);
        imagen1.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Shown in each row's seconds label and in the info dialog as work and rest times, in
        // seconds.
        timeSerie = "20";
        timePause = "10";

        //////EJERCICIO 01/////
        ejercicio01 = getResources().getString(R.string.z49);
        desc01 = getResources().getString(R.string.Desc_z49);
        gif01 = Gifs.z49;
        video01 = Videos.z49;
        //////EJERCICIO 02/////
        ejercicio02 = getResources().getString(R.string.z49);
        desc02 = getResources().getString(R.string.Desc_z49);
        gif02 = Gifs.z49;
        video02 = Videos.z49;
        //////EJERCICIO 03/////
        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;
        //////EJERCICIO 04/////
        ejercicio04 = getResources().getString(R.string.z49);
        desc04 = getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;
        //////EJERCICIO 05/////
        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;
        //////EJERCICIO 06/////
        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;
        //////EJERCICIO 07/////
        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;
        //////EJERCICIO 15/////
        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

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
        TextView text06 = findViewById( R.id.text06 );
        text06.setText( ejercicio06 );
        TextView text07 = findViewById( R.id.text07 );
        text07.setText( ejercicio07 );
        TextView text15 = findViewById( R.id.text15 );
        text15.setText( ejercicio15 );

        // The local views reuse the names of the static gif fields and hide them. That is why the
        // load calls qualify the source as Tabata04Act.gif01 and so on; without the qualifier they
        // would pass the view itself.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Tabata04Act.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Tabata04Act.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Tabata04Act.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Tabata04Act.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Tabata04Act.gif05).into(gif05);
        GifImageView gif06 = findViewById( R.id.gif06 );
        Glide.with(this).load(Tabata04Act.gif06).into(gif06);
        GifImageView gif07 = findViewById( R.id.gif07 );
        Glide.with(this).load(Tabata04Act.gif07).into(gif07);
        GifImageView gif15 = findViewById( R.id.gif15 );
        Glide.with(this).load(Tabata04Act.gif15).into(gif15);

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
        TextView secs06 = findViewById( R.id.secs06 );
        secs06.setText( timeSerie );
        TextView secs07 = findViewById( R.id.secs07 );
        secs07.setText( timeSerie );
        TextView secs15 = findViewById( R.id.secs15 );
        secs15.setText( timeSerie );

        // Each row layout is a tap target that opens the detail screen for its own exercise slot.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById( R.id.layoutEjer06 );
        LinearLayout layoutEjer07 = findViewById( R.id.layoutEjer07 );
        LinearLayout layoutEjer15 = findViewById( R.id.layoutEjer15 );

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown stops on its next tick. In onStop
                // the cdTimer check then finds isPaused true and leaves resumeOnStart false, so
                // after returning from the detail screen the user must press start again.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives title, description, gif and video under the keys
                // titulo, desc, gif and video. The same four keys are used by every row listener
                // below.
                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio01);
                i.putExtra( "desc", desc01);
                i.putExtra( "gif", Tabata04Act.gif01);
                i.putExtra( "video", Tabata04Act.video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio02);
                i.putExtra( "desc", desc02);
                i.putExtra( "gif", Tabata04Act.gif02);
                i.putExtra( "video", Tabata04Act.video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio03);
                i.putExtra( "desc", desc03);
                i.putExtra( "gif", Tabata04Act.gif03);
                i.putExtra( "video", Tabata04Act.video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio04);
                i.putExtra( "desc", desc04);
                i.putExtra( "gif", Tabata04Act.gif04);
                i.putExtra( "video", Tabata04Act.video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio05);
                i.putExtra( "desc", desc05);
                i.putExtra( "gif", Tabata04Act.gif05);
                i.putExtra( "video", Tabata04Act.video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio06);
                i.putExtra( "desc", desc06);
                i.putExtra( "gif", Tabata04Act.gif06);
                i.putExtra( "video", Tabata04Act.video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio07);
                i.putExtra( "desc", desc07);
                i.putExtra( "gif", Tabata04Act.gif07);
                i.putExtra( "video", Tabata04Act.video07);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent i = new Intent(Tabata04Act.this, DetailActCls.class);
                i.putExtra( "titulo", ejercicio15);
                i.putExtra( "desc", desc15);
                i.putExtra( "gif", Tabata04Act.gif15);
                i.putExtra( "video", Tabata04Act.video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so the draining progress set in onTick runs from
        // the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The big number stays empty until the first tick, and the second label shows the start
        // prompt. onTick clears that prompt on the first tick.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only builds the menu dialog and does not touch isPaused, so a running countdown
                // keeps going while the menu is open.
                DialogMenu dialogoMenu = new DialogMenu(Tabata04Act.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before leaving. Because isPaused is already true when onStop runs, the
                // countdown is not resumed automatically on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read in the pause listener, start() and onFinish. Clicks and timer callbacks can only
        // run after onCreate returns, so this assignment is in place before any of them use it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog only pauses the countdown. Dismissing it with OK does not resume, so
                // the start button must be pressed.
                DialogInfo dialogoInfo = new DialogInfo ( Tabata04Act.this );
            }
        });

        ImageView buttonIniciar = findViewById(R.id.continuar);
        buttonIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also the resume button: start() continues from timeRemaining, whatever value the
                // last tick stored.
                start();
            }
        });
        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when it has never been saved, so the
                // spoken pause prompt plays unless the user turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Stopping is deferred to the next tick, at most one 100 ms interval later, where
                // onTick calls cancel().
                isPaused = true;
            }
        });

        // This class has no onNewIntent override, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Resets both flags first; otherwise a leftover true value would make the new timer cancel
     * itself on its first tick. A new timer replaces cdTimer on each call.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms. For example, after a pause at 6400 ms the new timer counts down from
        // 6400, not 10000.
        cdTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling are only observed here. Both simply stop it; what differs
                // is the caller's intent. timeRemaining keeps the last value, so resuming works
                // either way.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 7350 ms shows as 7, and anything under
                    // 1000 ms shows as 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");

                    // Progress is in tenths of a second: 7350 ms gives 73, and the starting 10000
                    // ms gives at most 100.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, which is the default when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, since that is what the next screen
                    // starts with.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                // Progress is zeroed before switching so the bar does not keep its last tick
                // value. timeRemaining is not reset here, because this activity is closed right
                // after.
                Intent intent = new Intent(Tabata04Act.this, ActivityFrags.class);
                startActivity(intent);

                // Zero animation ids make the switch to ActivityFrags happen without a transition.
                overridePendingTransition(0, 0);
                // Closes this activity together with the activities below it in the task that
                // share its affinity, so going back from the routine does not return to this
                // countdown.
                finishAffinity();
        }
        }.start();

        // The start prompt is spoken on every call, including resumes from pause and from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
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
        if (cdTimer != null && !isPaused && !isCanceled) {
            // Remembers that a live countdown was interrupted. The checks exclude a countdown
            // already stopped by the user or by navigation, and the case where start() was never
            // called and cdTimer is still null.
            resumeOnStart = true;
        }
        // Also set when nothing was running, so a timer object left over from an earlier start
        // cannot act after the screen is hidden.
        isPaused = true;
        if (cdTimer != null) {
            cdTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled before finishing. The onStop that follows then sees
        // isCanceled and does not arm resumeOnStart.
        isCanceled = true;
        finish();
        // Back always goes to the Tabata list screen, even if this screen was opened from
        // somewhere else.
        startActivity(new Intent(this, TabataActivity.class));
    }

    /**
     * An inner class, so it can read the routine's static fields and show them. Creating an
     * instance builds and shows the dialog at once; the callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The layout and
            // gravity calls below make it full width and anchored to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Assigning the animation style through the window's attributes makes the dialog use
            // DialogAnimation when it opens and closes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Tabata04Act.textTitulo);
            TextView textDescr = dialog.findViewById(R.id.textDesc);
            textDescr.setText(Tabata04Act.textDesc);
            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Shows the same 20 and 10 second strings as the rows, next to the title and
            // description resource ids set in onCreate.
            textTime.setText(timeSerie);
            TextView textPause = dialog.findViewById(R.id.textTimeRest);
            textPause.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog. isPaused stays true, and the caller set it before
                    // the dialog was shown.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
