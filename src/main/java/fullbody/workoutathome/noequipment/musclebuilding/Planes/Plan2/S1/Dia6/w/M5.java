/*
 * Runs one timed exercise: it takes the fifth exercise's name, description, GIF and video, the
 * sixth exercise's name and the shared series length from static fields of Dia06ActTime, and
 * counts the series down. Each countdown updates a seconds label and a progress bar and records
 * the time left. Pause, info, onPause and the arrow buttons stop it only by setting the isPaused
 * or isCanceled flags, and the running timer cancels itself on its next tick. Continue starts a
 * fresh timer from the recorded time. Finishing plays a whistle and speaks the next exercise as
 * preferences allow, then swaps in a new P6; the arrows swap in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    /**
     * Series length in seconds, parsed from Dia06ActTime.timeSerie; the tick handlers divide by
     * duration * 10, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicio,desc,gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Stop flags read on every tick by whichever countdown is running. No timer is cancelled
     * directly; each cancels itself once it sees either flag. Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by ticks that are not stopped, so after a pause it holds the value last shown.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en caso de pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 05 of the static Dia06ActTime fields feeds this screen, and slot 06's name is kept
        // for the spoken hand-off; these fields must be set before the view is inflated.
        ejercicio = Dia06ActTime.ejercicio05;
        desc=Dia06ActTime.desc05;
        gif= Dia06ActTime.gif05 ;
        video= Dia06ActTime.video05 ;
        ejercicioNext=Dia06ActTime.ejercicio06;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M5.this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, holding the values as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are raw pixels, so this is 100 px, not dp.
        icon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused so the countdown stops on its next tick while the detail screen is
                // open; nothing restarts it on return except continue.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        String time = Dia06ActTime.timeSerie;
        duration = Integer.parseInt(time);

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it. Example: a pause at 12400 ms left resumes with a 12400 ms timer
                // showing 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la bandera de cancelación al continuar
                long timerRemaining = timeRemaining; // Si se hizo pausa, usar el tiempo restante
                new CountDownTimer(timerRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Si está pausado o cancelado, detener el intervalo
                            cancel();
                        } else {
                            // Seconds are truncated, so 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Display seconds
                            // Integer division gives a 0 to 100 share of the full series: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and 29950 ms
                            // gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless the voz preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops on its next tick instead of
                // reaching onFinish and loading P6 after this fragment is gone. The announcement
                // names the current exercise, then P5 replaces this fragment.
                isPaused = true;
                isCanceled = true; // Detener el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(message + nextExercise);
                }
                loadFragment(new P5());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but announces ejercicioNext and loads P6, the same target
                // as a finished countdown.
                isPaused = true;
                isCanceled = true; // Detener el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(message + nextExercise);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir el sentido de rotación del progreso
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they read the field at click time, so they use
        // this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full series, for example duration 30 gives 30000 ms, with
        // a 100 ms tick interval. Its tick body matches the continue timer's.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Si está pausado o cancelado, detener el intervalo
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Display seconds
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        // Runs again each time the fragment becomes visible, so the GIF restarts after the detail
        // screen closes while the countdown stays stopped.
        super.onStart();
        // Iniciar la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento no es visible
        // Leaving the foreground stops the countdown on its next tick; it resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. The whistle plays unless pito is stored as false, and
     * the speech is the pausa string directly followed by the next exercise's name.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(message + nextExercise);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the fragment in content_main of the host activity without a back-stack entry;
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
