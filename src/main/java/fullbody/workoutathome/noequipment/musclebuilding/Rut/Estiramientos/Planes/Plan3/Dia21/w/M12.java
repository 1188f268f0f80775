/*
 * Drives the timed screen for exercise 12: onCreateView takes its name, description, GIF and
 * video, and exercise 13's name, from Dia21's static fields, shows them, and starts a countdown of
 * Dia21.timeSerie seconds. The click handlers and timers share isPaused, isCanceled and
 * timeRemaining. A handler flips a flag, the running timer cancels itself on its next tick, and
 * continue rebuilds a timer from the remaining milliseconds. When the countdown ends or an arrow
 * is tapped, loadFragment replaces this screen with P12 or P13. The "pito" and "voz" preferences
 * control the whistle and the spoken prompts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per countdown, from Dia21.timeSerie; it sets the timer's total and the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String desc;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Each tick of the active timer checks this flag and cancels that timer when it is set; pause,
     * info, the arrows and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow handlers set this before navigating away; continue resets it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds reported by the last unpaused tick; it stays 0 until a tick runs, and
     * continue uses it as its new total.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Dia21's static fields must be populated before this view is built; 12 is the current
        // exercise and 13 is the next one announced.
        ejercicio = Dia21.ejercicio12;
        desc = Dia21.desc12;
        gif = Dia21.gif12;
        video = Dia21.video12;
        ejercicioNext = Dia21.ejercicio13;
        TextView title2 = (TextView) view.findViewById(R.id.titulo);
        title2.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies that the anonymous info listener captures, holding the
        // values read at view creation.
        String title = this.ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.getLayoutParams().height = 100; // Establece la altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details view leaves the countdown paused through the flag, and only continue
                // clears it again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException; zero must also be
        // avoided, since duration * 10 divides on every tick.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer replaces the one that cancelled itself after the pause, starting
                // from the saved timeRemaining.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda la cuenta regresiva
                isCanceled = false;
                long millisUntilFinished = timeRemaining; // Obtén el tiempo restante en milisegundos
                CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 4500 ms remaining shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left is milliseconds remaining over duration * 10: with
                            // duration 45, 9000 ms gives 9000 / 450 = 20.
                            int progress = (int) ((millisUntilFinished) / (duration *10)); // Asegúrate de que 'duration' esté dentro del alcance
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel(); // Cancela la cuenta regresiva
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech runs unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so the running timer's next onTick cancels it rather than
                // touching views of the screen being replaced.
                isPaused = true;
                isCanceled = true; // Establecer isCanceled

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M12.this.ejercicio;
                    ttsManager.initQueue(mensaje + ejercicio);
                }
                // Left reloads P12 and names the current exercise, while right and the finish path
                // go to P13 and name the next exercise.
                loadFragment(new P12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicioNext = M12.this.ejercicioNext;
                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and empty from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners attached above use ttsManager, progressBar and textView only on click,
        // after these assignments; the first timer is started after them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Initial countdown of duration * 1000 ms ticking every 100 ms, so 45 seconds becomes
        // 45000 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    this.cancel(); // Cancela la cuenta regresiva
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped by onPause needs continue to run
        // again.
        gifImageView.startAnimation(); // Inicia la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación
        // The next tick sees the flag and cancels the timer, leaving timeRemaining for continue.
        isPaused = true; // Pausa la cuenta regresiva
    }
    /**
     * Called by either timer's onFinish: it clears the bar and plays the whistle and speech as
     * their preferences allow (both default to true), then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(mensaje + ejercicioNext);
        }


        loadFragment(new P13());
    }

    /**
     * Replaces content_main in the host activity without a back stack entry; getActivity() returns
     * null when the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
