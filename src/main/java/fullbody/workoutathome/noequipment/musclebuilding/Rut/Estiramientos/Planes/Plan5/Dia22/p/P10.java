/*
 * Runs the rest countdown shown before exercise 10 of day 22. It fills the pause layout with that
 * exercise's name, GIF and info link, all read from static fields of Dia22, then counts down
 * Dia22.timePause seconds on a timer label and a progress bar. The buttons and onPause stop the
 * timer by setting isPaused or isCanceled, which each tick checks before cancelling itself.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there. On finish or navigation, the fragment replaces itself in content_main with M10 or M9,
 * with optional speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise.M9;

public class P10 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a running countdown reads it
     * on its next tick and cancels itself, so stopping takes effect one tick later rather than at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons and cleared by continue; either flag alone is enough
     * to stop a countdown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button starts its
     * new countdown from this value.
     */
    private long timeRemaining = 0;

    private TextView textView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds; also scales the progress calculation so the bar runs from 100 down
     * to 0.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, which the left button speaks when stepping back.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        final TextView tituloEjercicioTxt = rootView.findViewById(R.id.titulo);
        tituloEjercicioTxt.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer10 marker in the shared layout so the current position in the day is
        // highlighted.
        ImageView ejer1 = rootView.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = ejer1.getLayoutParams();
        params1.height = 100;

        // Final copies so the anonymous info listener can read them; they hold the values as
        // assigned just above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout goInfo = rootView.findViewById(R.id.info);
        goInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the animation and setting isPaused before opening DetailActCls halts
                // the countdown while the detail screen is shown; it stays halted until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause is not a plain decimal integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill run the opposite way as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds for the countdown, for example 30 becomes 30000.
        final long timerDuration = duration * 1000;
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so the cue is spoken unless the user has
                // turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String outText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(outText);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replacement so the running countdown cancels
                // itself on its next tick instead of carrying on after this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outText = ejercicio0Name;
                    ttsManager.initQueue(outText);
                }
                loadFragment(new M9());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M10, speaking this exercise's
                // name first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outText = ejercicioName;
                    ttsManager.initQueue(outText);
                }
                loadFragment(new M10());
            }
        });
        ImageView pausa = rootView.findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String outText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(outText);
                }
                // Resumes by clearing both flags, so a countdown started here is not cancelled on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new countdown starts from the saved timeRemaining; unlike the initial timer,
                // its onFinish goes to M10 without the whistle or the spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields a percentage: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created and uses the 100 ms interval
        // argument for its ticks.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resumed timer; at the start, 30000 / 300 = 100, so
                    // the bar begins full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference also defaults to true, so the whistle plays unless it has
                // been switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String outText = ejercicioName;
                    ttsManager.initQueue(outText);
                }
                // Clears the bar so it reads empty before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown resumes solely through the continue
        // button.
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
        // Raising isPaused stops the countdown while the fragment is in the background; it does
        // not restart on its own when the fragment returns.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Requires the fragment to be attached, since getActivity() returns null otherwise; commit
        // schedules the replacement rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
