/*
 * Same rest countdown as the previous fragment, shifted one exercise on: it previews the *04
 * entries of Dia01 and keeps the *03 name for the left control. The view and one timer are built
 * in onCreateView, and the timer counts Dia01.timePause seconds in 100 ms ticks while it updates
 * the number and bar. On its finish it can whistle and speak the next name, and then it swaps the
 * content area to M4. Handlers and timers talk only through the isPaused and isCanceled flags and
 * the timeRemaining field, so every path that stops the countdown works by setting a flag that the
 * next tick reacts to.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M4;

public class P4 extends Fragment {
    /**
     * Previous exercise's name, announced only by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised by left and right before navigating, and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the latest unpaused tick; continue builds its timer from
     * it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;
        // Effectively final locals captured by the info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;

        TextView textViewName = rootView.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = rootView.findViewById(R.id.ejer4);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Marks this fragment's slot in the progress icons with the dark red tint, at a fixed 100
        // px height.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail activity closes; only continue
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds, parsed from text at every view creation.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties in mirrored orientation.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With 30 seconds of rest this is 30000 ms, the first timer's length.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Each tick checks this flag, so the countdown stops at the next 100 ms tick
                // without losing the remaining time.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView ejer1 = rootView.findViewById(R.id.left);
        ejer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the current timer cancel on its next tick once the
                // fragment has been swapped out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment newFragment;
                newFragment = new M3();

                loadFragment(newFragment);
            }
        });

        ImageView ejer3 = rootView.findViewById(R.id.right);
        ejer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, because the right button jumps straight to
                    // it.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment newFragment;
                newFragment = new M4();

                loadFragment(newFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // Both flags must be false, otherwise the new timer would cancel on its very first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer of timeRemaining ms, e.g. 12300 after pausing at that
                // point; pressing continue before any tick ran gives a zero-length timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 30 seconds of rest the divisor is 300, so 12300 ms left maps to
                            // 41 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed countdown ends by loading M4 directly, with no whistle, no
                        // spoken name and no progress reset.
                        Fragment newFragment = new M4();
                        loadFragment(newFragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // The main countdown begins immediately, independent of onStart, and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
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

            @Override
            public void onFinish() {

                // The whistle and the voice are each gated by their own preference, and both
                // default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to empty before leaving.
                progressBar.setProgress(0);
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Marks the countdown as paused when the host pauses, so ticks stop until continue is
        // tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps this fragment for the given one in R.id.content_main without adding to the back
        // stack; throws if the fragment is detached, since getActivity is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
