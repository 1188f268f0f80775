/*
 * Runs the timed screen for the second exercise of the Dia08 stretching day and then hands off to
 * the pause page on either side of it. onCreateView copies this exercise's data from static Dia08
 * fields, wires the buttons and starts a countdown of Dia08.timeSerie seconds. The timers, buttons
 * and lifecycle hooks coordinate only through the shared isPaused, isCanceled and timeRemaining
 * fields. Pausing just sets a flag, and the running timer cancels itself on its next tick;
 * continue then starts a fresh timer from the stored remainder. The end of the countdown and the
 * right arrow lead to P3, and the left arrow leads to P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every tick of whichever timer is running reads both flags, and any true value makes that
     * timer cancel itself. Only the skip arrows set isCanceled; pause, info and onPause set
     * isPaused, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Each running tick updates this value so that continue can start a new timer from it; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;  // Tiempo restante

    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia08 fields are read once, at view creation. The 02 set describes this
        // exercise, and ejercicio03 names the following one for the voice prompts.
        ejercicio = Dia08.ejercicio02;
        desc = Dia08.desc02;
        gif = Dia08.gif02;
        video = Dia08.video02;
        ejercicioNext = Dia08.ejercicio03;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Sets the icon of slot ejer2 to ic_tool_8 with a height of 100 pixels; M3 and M4 do the
        // same for their own slots.
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Opening the detail screen sets the pause flag first, so the countdown cancels itself on
        // its next tick and has to be restarted with continue afterwards. The extras carry this
        // exercise's title, description, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the exercise length in whole seconds and must parse as an int, because
        // Integer.parseInt throws NumberFormatException otherwise. A value of 0 would make the
        // progress divisor duration * 10 zero.
        String timeSeries = Dia08.timeSerie;
        duration = Integer.parseInt(timeSeries);

        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the remainder saved by the last running tick, not from the full
                // length; if no tick has run yet, this is 0.
                long durationInMillis = timeRemaining;

                // A new timer is started on each continue; the earlier one stops itself on the
                // first tick that sees a flag set.
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verifica si la cuenta regresiva fue pausada o cancelada
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 4,950 ms shows as 4.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));

                            // Actualiza el valor de la barra de progreso usando millisUntilFinished
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress value is millisUntilFinished / (duration * 10), which
                            // is the remaining share in percent. For duration 30 the divisor is
                            // 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para reanudar después
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el temporizador si fue pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        // Lógica al finalizar el countdown
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference counts as on when it was never stored. ttsManager is
                // assigned further down in onCreateView, but this listener can only run after the
                // view is returned, so the manager exists by then.
                if (sharedPref.getBoolean("voz",true)){
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Pause stops the gif and sets the flag. The countdown only stops at its next 100 ms tick
        // and keeps the remainder from the tick before.
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        // Going back cancels this countdown for good and opens P2, announcing the pause text
        // followed by this exercise's own name, not the next one.
        ImageView skipLeft = rootView.findViewById(R.id.left);
        skipLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String message = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(message+next);
                }
                P2 pausePageTwo = new P2();
                loadFragment(pausePageTwo); // Método para cargar el fragmento en el contenedor
            }
        });

        // Skipping forward acts like the natural end without the whistle: the countdown is
        // cancelled, the next exercise is announced and P3 replaces this screen.
        ImageView skipRight = rootView.findViewById(R.id.right);
        skipRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String message = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(message+next);
                }
                P3 pausePageThree = new P3();
                loadFragment(pausePageThree); // Método para cargar el fragmento en el contenedor
            }
        });

        // These views must be found before the first timer starts, because its ticks write to
        // them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws it mirrored, so the falling percentage empties from
        // the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // The manager is created once here, and every prompt the listeners queue goes through this
        // instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 30 seconds becomes 30,000 ms.
        long durationInMillis = duration * 1000;

        // This first countdown starts at view creation with the full length and uses the same tick
        // logic as the continue timer.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * onStart restarts only the gif. A countdown stopped by onPause is not resumed until continue
     * is pressed.
     */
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

    /**
     * Leaving the screen sets isPaused, so the running timer cancels itself instead of reaching
     * onFinish in the background and switching fragments.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown ends without being cancelled. It zeroes the bar, whistles if "pito" is
     * on (default on), announces the next exercise if "voz" is on, and moves to P3.
     */
    private void onCountdownFinish() {
        // Lógica al finalizar el countdown
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String message = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(message+next);
        }
        P3 pausePageThree = new P3();
        loadFragment(pausePageThree); // Método para cargar el fragmento en el contenedor
    }

    /**
     * Replaces whatever the host activity shows in content_main with the given fragment. commit
     * schedules the transaction instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
