/*
 * Runs one timed exercise screen. It copies the exercise's name, description, gif and video from
 * static fields of Dia03ActTime, shows the title and animation, and counts down
 * Dia03ActTime.timeSerie seconds on a text view and a rotated progress bar. The flags isPaused and
 * isCanceled are shared by every timer and button. Each tick checks them and cancels its own timer
 * once either is set, while timeRemaining keeps the last ticked time so the resume button can
 * start a fresh timer from it. A finished countdown or an arrow press optionally whistles and
 * speaks, then swaps in another fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Set length in whole seconds, parsed from Dia03ActTime.timeSerie; it sizes the first timer
     * and scales the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only the resume button clears these flags; while either is true, the next tick of a running
     * timer cancels it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until a tick stores a value, and the
     * resume button uses it as its new timer's length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio, ejercicioNext, gif, desc, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Strings are copied once per view creation, so later reassignment of the static fields
        // does not reach a view already built.
        ejercicio = Dia03ActTime.ejercicio02;
        desc = Dia03ActTime.desc02;
        gif = Dia03ActTime.gif02;
        video = Dia03ActTime.video02;

        // The following exercise's name, spoken by the right arrow and by onCountdownFinish.
        ejercicioNext = Dia03ActTime.ejercicio03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Sets ic_tool_8 on the ejer2 view and fixes its height at 100; LayoutParams heights are
        // in pixels, not dp.
        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;
        ejer2.getLayoutParams().height = newHeight;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets isPaused, so the timer cancels at its next tick
                // and only the resume button continues the set.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // Supplies the "voz" (speech) and "pito" (whistle) switches; both count as on when the key
        // is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new timer from timeRemaining instead of restarting the old one; paused
                // at 12400 ms left, the new timer runs 12400 ms.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el contador
                isCanceled = false; // Reiniciar el estado de cancelación
                final long timeLeftInMillisFinal = timeRemaining; // Guarda el tiempo restante
                new CountDownTimer(timeLeftInMillisFinal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full set: with duration 30, at 15000 ms left this
                            // is 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but before any click can arrive,
                // so it is set by the time this runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the animation and sets the flag; the timer notices at its next
                // tick, leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this fragment's timer stops updating the
                // screen at its next tick.
                isPaused = true;
                isCanceled = true; // Establecer el estado de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise's name, then
                    // replaces this fragment with a new P2.
                    message = message + ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Establecer el estado de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    // Announces the next exercise's name, the same message that onCountdownFinish
                    // speaks.
                    message = message + ejercicioNext;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer below starts, because its
        // ticks write to them.
        textView = root.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds gives 30000 ms, with ticks requested every 100 ms; this first timer starts as
        // soon as the view is built.
        final long timeLeftInMillis = duration * 1000;
        new CountDownTimer(timeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and returning does not resume it; onStart
        // restarts only the animation.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pausa el contador cuando el fragmento se interrumpe
    }

    /**
     * Runs at zero: empties the bar, whistles and speaks the next name if enabled, then moves to
     * P3, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            message = message + ejercicioNext;
            ttsManager.initQueue(message);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in R.id.content_main; it goes through getActivity(), so the fragment
     * must be attached, and commit() schedules the swap rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
