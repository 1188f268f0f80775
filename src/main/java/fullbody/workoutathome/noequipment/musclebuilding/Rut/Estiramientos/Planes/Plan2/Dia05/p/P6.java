/*
 * Shows the get-ready pause before the exercise that Dia05 stores in ejercicio07's predecessor
 * slot ejercicio06, i.e. it displays Dia05.ejercicio06's title and GIF, counts down
 * Dia05.timePause seconds on a label and a progress bar, and then replaces itself in content_main
 * with M6. The countdown is a CountDownTimer whose ticks read the shared isPaused and isCanceled
 * flags. The pause, info, left and right taps and onPause set those flags, so a running timer
 * cancels itself on its next tick. The continuar tap clears both flags and starts a new timer from
 * timeRemaining, the value the last unpaused tick stored. Spoken prompts through TTSManager and
 * the whistle depend on the "voz" and "pito" preferences, each counted as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia05.timePause; it sets the starting milliseconds and also scales
     * the progress value.
     */
    private int duration; // corresponde al tiempo de pausa de preparacion
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause; while this or isCanceled is true, any running
     * timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right arrows just before leaving; continuar clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, so continuar can resume from there;
     * it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The preceding exercise's name, spoken when the left arrow steps back to M5.
        ejercicio0Name = Dia05.ejercicio05;
        ejercicioName = Dia05.ejercicio06;
        ejercicioDesc = Dia05.desc06;
        ejercicioGif = Dia05.gif06;
        ejercicioVideo = Dia05.video06;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the ejer6 icon red with SRC_IN and sets its layout height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; on return onStart restarts only
        // the GIF, and the countdown waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView clase = view.findViewById(R.id.textPausa);
        clase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long millisecondsFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer cancels itself on its next tick, which
        // leaves timeRemaining at the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before the swap so the timer stops ticking once this fragment is
        // gone.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause, announces this exercise and goes straight to M6.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a fresh timer built from timeRemaining, because a paused timer has already
        // cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no unpaused tick ran before the pause, this is still 0 and the new timer
                // starts with nothing left.
                long millisecondsFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisecondsFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: duration * 10 is
                            // 1% of duration * 1000 ms, so with duration 10 and 5000 ms left this
                            // gives 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, ending here moves on without the whistle, the spoken
                    // name or zeroing the bar.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisecondsFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // On a normal finish the whistle and the exercise name (each if enabled) lead into M6,
            // and the bar is set to 0 before the swap.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continuar is
        // tapped.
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
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main; commit schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
