/*
 * Runs the rest countdown shown before the second exercise of this day's routine. It reads the
 * names, description, GIF, video and rest length from static fields of Dia02ActTime. onCreateView
 * wires the buttons and starts a countdown that ticks every 100 ms, updating the seconds text, the
 * progress bar and timeRemaining. Pause, info, the arrows and onPause only set flags, and a
 * running timer cancels itself on its next tick once it sees them; the continue button starts a
 * fresh timer from timeRemaining. Finishing or an arrow press swaps M1 or M2 into the activity's
 * content_main container through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private int duration; // Duración del cronómetro en segundos
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are read by every timer tick, so setting either one stops the countdown on the
     * next tick instead of immediately; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Written on each active tick and read by the continue button as the length of the resumed
     * timer; it stays 0 until the first tick, so a resume before that starts a zero-length timer.
     */
    private long timeRemaining = 0; // Tiempo restante del cronómetro en milisegundos
    private SharedPreferences sharedPref;

    public P2() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise, spoken when the left arrow returns to M1; the
        // other fields describe the exercise that follows this rest.
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Altura deseada en píxeles

        // Final copies so the anonymous info listener below can capture them.
        final String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and the user must press continue
                // to resume it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pb = view.findViewById(R.id.textPausa);
        pb.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia02ActTime.timePause must hold a whole number of seconds, or parseInt throws; it must
        // also be non-zero, since the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timePause); // Duración del cronómetro en segundos
        // Obtén la referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so the shrinking progress value drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long, e.g. 30 s gives 30000 ms.
        long durationInMillis = duration * 1000; // Duración del cronómetro en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing does not cancel the timer directly; the flag makes the next tick cancel it while
        // timeRemaining keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozEncend = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozEncend);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Abandons the rest and goes back to the previous exercise, announcing its name when the
        // "voz" preference is on (default true).
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and moves straight on to the next exercise, M2.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                loadFragment(new M2());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        // Resumes by building a new timer from the last saved remaining time rather than
        // restarting the cancelled one.
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String vozEncend = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozEncend);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar desde el punto del último progreso
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so the bar continues from where it
                            // stopped.
                            int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);
                            // Actualiza el progreso actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path moves on without the
                        // whistle, the spoken name or zeroing the bar.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Main countdown started as soon as the view is created, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 maps the remaining time onto 0 to 100: with
                    // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el progreso actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick ends this timer, so its onFinish never runs
                    // after a pause, an arrow press or onPause.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Whistle and voice are each gated by their own preference, both defaulting to
                // true when unset.
                if (sharedPref.getBoolean("pito", true))
                SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true))
                ttsManager.initQueue(ejercicioName);
                // Ticks arrive only every 100 ms, so the last one rarely reaches zero; this clears
                // the bar before leaving.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento se inicia
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Leaving the foreground sets isPaused, so the countdown stops on its next tick; onStart
        // restarts only the GIF, and the user must press continue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached, since getActivity() supplies the fragment
        // manager; the new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
