/*
 * Runs the timed screen for exercise 11: onCreateView loads that exercise's name, description, GIF
 * and video, plus exercise 12's name, from static fields of Dia21, displays them, and counts down
 * Dia21.timeSerie seconds. The flags isPaused and isCanceled are shared by every click handler and
 * every timer this fragment creates. A handler only sets a flag, and the running timer cancels
 * itself on its next tick, with timeRemaining keeping the last value for continue to restart from.
 * Finishing the countdown or tapping an arrow calls loadFragment with P11 or P12. Whistle and
 * speech depend on the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds from Dia21.timeSerie; it scales the timer's total and the
     * progress divisor.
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
     * Written by pause, info, the arrows and onPause, and read on every tick of whichever timer is
     * running, which cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow handlers before the screen changes; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; a continue press starts its timer from here, so
     * the value is 0 before any tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads Dia21's static fields, which must be set before this view is created; 11 is the
        // current exercise and 12 is the one named as next.
        ejercicio = Dia21.ejercicio11;
        desc = Dia21.desc11;
        gif = Dia21.gif11;
        video = Dia21.video11;
        ejercicioNext = Dia21.ejercicio12;
        TextView title2 = (TextView) view.findViewById(R.id.titulo);
        title2.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, so the anonymous info listener can capture them; they keep the
        // values as they were at view creation.
        String title = this.ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.getLayoutParams().height = 100; // Establece la altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the countdown through the flag and nothing resets it
                // here, so the timer waits for continue after the user comes back.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los extras necesarios al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-integer timeSerie; a positive value is
        // also required, since duration * 10 is used as a divisor on each tick.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh timer, because the previous one cancelled itself on the tick
                // after the pause; the remaining time is handed over through timeRemaining.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda la cuenta regresiva
                isCanceled = false;
// Reanuda la cuenta regresiva
                long millisUntilFinished = timeRemaining; // Obtén el tiempo restante en milisegundos
                CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds only: 9800 ms remaining shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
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

                // When "voz" has never been stored, the default true lets the resume message be
                // spoken.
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
                // Setting both flags lets the next onTick of the running timer cancel it instead
                // of writing to views of the outgoing screen.
                isPaused = true;
                isCanceled = true; // Establecer isCanceled

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M11.this.ejercicio;
                    ttsManager.initQueue(mensaje + ejercicio);
                }
                // Left reloads P11 and speaks this exercise's name, while right and the finish
                // path load P12 and speak the next one.
                loadFragment(new P11());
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
                    String ejercicioNext = M11.this.ejercicioNext;
                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation reverses the fill direction of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // ttsManager, progressBar and textView are set only here, after the listeners; the
        // listeners read them only on click, and the first timer is created afterwards.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Starts the first countdown at duration * 1000 ms, with a 100 ms interval, so 20 seconds
        // becomes 20000 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds left divided by duration * 10 gives the percent remaining: for
                    // duration 20, 5000 ms gives 5000 / 200 = 25.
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
        // Only the GIF animation restarts; a countdown paused by onPause waits for continue.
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
        // With isPaused true, the next tick cancels the timer, and timeRemaining keeps the value
        // continue will resume from.
        isPaused = true; // Pausa la cuenta regresiva
    }

    /**
     * Runs from either timer's onFinish: it zeroes the bar and plays the whistle and speech if
     * their preferences allow (both default to true) before loading P12.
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


        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in the activity's content_main container with no back stack entry;
     * getActivity() must be non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
