/*
 * Runs a timed rest screen before the exercise whose name, description, GIF and video come from
 * Ent16Activity's ejercicio13, desc13, gif13 and video13 fields. onCreateView builds the view,
 * wires the buttons and starts a countdown. The countdown refreshes a seconds label and a progress
 * bar every 100 ms and replaces this fragment with M13 when it ends. Pause, detail, navigation and
 * onPause never stop the timer directly: they set isPaused or isCanceled, and the timer's next
 * tick sees the flag and cancels itself. Continue then builds a fresh timer from timeRemaining,
 * the value saved by the last active tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent16Activity.timePause; it sets the starting time
     * and is also the divisor in the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Name of the previous entry (ejercicio12), spoken when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    private TTSManager ttsManager = null;
    String ejercicioDesc, ejercicioVideo, ejercicioGif;
    /**
     * Checked on every tick, so a running timer cancels itself within about one 100 ms tick of the
     * click rather than at the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; continue restarts from
     * here, and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent16Activity.ejercicio12;
        ejercicioName = Ent16Activity.ejercicio13;
        ejercicioDesc = Ent16Activity.desc13;
        ejercicioGif = Ent16Activity.gif13;
        ejercicioVideo = Ent16Activity.video13;

        final TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this screen's own position indicator (ejer13) with the tinted icon and a fixed
        // height of 100 pixels.
        ImageView ejer0_1 = rootView.findViewById(R.id.ejer13);
        ejer0_1.setImageResource(R.drawable.ic_ejercicios);
        ejer0_1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer0_1.getLayoutParams().height = 100;

        // Copies captured by the detail listener, so the Intent carries the values read when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout DetalleBtn = rootView.findViewById(R.id.info);
        DetalleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before opening DetailActCls; after returning it stays
                // paused until continue is pressed, because onStart restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, and the value
        // must be above zero because it is later used as a divisor.
        duration = Integer.parseInt(Ent16Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 30 seconds gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa= rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the live timer notices on its next tick, cancels,
                // and keeps timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts follow the voz preference, which counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on while this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ej_left = ejercicio0Name;
                    ttsManager.initQueue(ej_left);
                }
                // Goes back to M12, the screen for the previous entry, announcing that entry's
                // name.
                loadFragment(new M12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ej_right = ejercicioName;
                    ttsManager.initQueue(ej_right);
                }
                // Skips the rest of the countdown and opens M13 at once, announcing the current
                // name.
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags before starting a new timer lets its ticks run; the old
                // timer already cancelled itself on the tick that saw a flag.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full duration, so a pause at 12400 ms
                // resumes at 12400 ms; its onFinish plays no whistle and speaks nothing before
                // loading M13.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(final long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {

                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as soon as the view exists, covering the full rest period with
        // a tick every 100 ms.
        final CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(final long millisUntilFinished) {
                // A tick after any pause or navigation cancels this timer for good; continue
                // replaces it rather than restarting it.
                if(!isPaused && !isCanceled) {

                    // Integer division truncates, so 2900 ms shows 2.
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    // Maps remaining time onto 0 to 100: with duration 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Whistle and voice follow separate preference keys, pito and voz, both on by
                // default; the spoken text is the name of the entry about to start.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio_01 = ejercicioName;
                    ttsManager.initQueue(ejercicio_01);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps the value onPause set, so the countdown waits for
        // continue.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the activity's content_main container; getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
