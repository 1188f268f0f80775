/*
 * Shows the get-ready pause for the exercise that Dia05 stores in ejercicio07: it displays that
 * title and GIF, counts down Dia05.timePause seconds on a label and a progress bar, and then
 * replaces itself in content_main with M7. Each CountDownTimer tick checks the shared isPaused and
 * isCanceled flags. Pausing, opening info, the arrows and onPause raise these flags, and the
 * running timer then cancels itself. The continuar tap clears the flags and starts a new timer
 * from timeRemaining, the value the last unpaused tick saved. Voice prompts and the whistle follow
 * the "voz" and "pito" preferences, both treated as enabled when absent.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from Dia05.timePause; it sets the countdown length and also divides the tick
     * value to get progress.
     */
    private int duration; // corresponde al tiempo de pausa de preparacion
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Any running timer cancels itself on the next tick while this or isCanceled is true; pause,
     * info, the arrows and onPause raise it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, so continuar can resume from there; it is 0
     * before any such tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The preceding exercise's name, announced when the left arrow goes back to M6.
        ejercicio0Name = Dia05.ejercicio06;
        ejercicioName = Dia05.ejercicio07;
        ejercicioDesc = Dia05.desc07;
        ejercicioGif = Dia05.gif07;
        ejercicioVideo = Dia05.video07;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the ejer7 icon red with SRC_IN and sets its layout height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The countdown is paused before the detail screen opens; returning restarts only the GIF
        // through onStart, and counting needs continuar.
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
        // Turned half a turn, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long millisecondsFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is raised; the timer cancels itself on its next tick, and timeRemaining
        // keeps the last unpaused value.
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
        // Raising both flags before the swap means the timer stops ticking once this fragment is
        // replaced.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early, speaks this exercise's name and loads M7 directly.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer built from timeRemaining resumes the count, because a paused timer has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If the pause came before any unpaused tick, this is 0 and the new timer has
                // nothing left to count.
                long millisecondsFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisecondsFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 15 the divisor is
                            // 150, so 7500 ms left gives 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This path skips the whistle, the spoken name and zeroing the bar that the
                    // first timer's finish performs.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown over the whole pause, started while the view is being built.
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

            // When the countdown runs out, the whistle and this exercise's name (each if enabled)
            // come before the bar is set to 0 and M7 replaces this screen.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown halted by onPause waits for continuar.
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
     * Swaps the fragment held in content_main; commit queues the change instead of applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
