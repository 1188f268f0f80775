/*
 * Drives the timed screen for Dia05's eleventh exercise. It shows ejercicio11's name and GIF,
 * counts down Dia05.timeSerie seconds, then whistles, announces ejercicio12 and swaps in P12.
 * isPaused and isCanceled are checked by the running timer on each tick, which cancels itself when
 * either is true. timeRemaining records the last live tick so continue can start a new timer from
 * there. The back and forward buttons go to P11 and P12 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P12;

public class M11 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia05.timeSerie; both the start time and the progress divisor depend on
     * it, so it must be positive.
     */
    private int duration;

    /**
     * Created near the end of onCreateView; listeners use it only after that method has returned.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, navigation and onPause; a tick that sees it cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set it; continue resets it to false along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, or 0 before any tick; continue counts down from
     * here.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // Loads the eleventh exercise's data and the twelfth's name from Dia05's static fields.
        ejercicio = Dia05.ejercicio11;
        desc = Dia05.desc11;
        gif = Dia05.gif11;
        video = Dia05.video11;
        ejercicioNext = Dia05.ejercicio12;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; later code only starts or stops its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Ejercicio actual con imagen
        ImageView imageName = view.findViewById(R.id.ejer11);
        imageName.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels before the first layout pass.
        imageName.getLayoutParams().height = 100;


        // Local copies captured by the info listener for the DetailActCls extras.
        String titulo = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        LinearLayout goWorkout =  view.findViewById(R.id.info);
        goWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing details pauses the countdown, and continue later resumes from
                // timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        // Unset 'voz' and 'pito' keys default to true, so speech and whistle are on unless turned
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia05.timeSerie); // Tiempo en segundos

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Continuar la ejecución
                isCanceled = false;
                // Starts a second timer object from the saved time. Example: paused with 7300 ms
                // left, it counts down from 7300 ms.
                startCountdown(timeRemaining); // Continuar el countdown desde el punto de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_weiter);
                    // Safe to use here because clicks are only handled after ttsManager has been
                    // created.
                    ttsManager.initQueue(toSay);
                }

            }
        });

        //PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSay);
                }

                // isCanceled stays false; the pause takes effect on the timer's next tick.
                isPaused = true; // Pausar la ejecución
            }
        });

        //ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer stops before the new fragment takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise's own name while moving back to P11.
                    String toSay = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(toSay);
                }
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        //SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSay = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(toSay);
                }

                // Same target as onCountdownFinish, reached early by the forward button.
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar reversed as the remaining percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 20 seconds becomes 20000 ms; the product is formed as an int, then widened.
        long initialCountdownTime = duration * 1000; // tiempo en milisegundos

        // Inicia el countdown timer
        new CountDownTimer(initialCountdownTime, 100) { // actualiza cada 100 ms
            // On each tick while running, it shows whole seconds, sets the bar and stores the
            // remaining milliseconds.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds)); // muestra el tiempo restante en segundos

                    // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 gives 50, and
                    // anything under 200 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    // Pausing never stops the timer at once; cancel() runs on the first tick after
                    // a flag is set.
                    cancel();
                }
            }

            public void onFinish() {
                // Only reached if the full count runs out without a cancelling tick.
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on a return to the screen, but the countdown waits for continue.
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
        // Going into the background pauses the countdown through the shared flag.
        isPaused = true;
    }
    /**
     * Zeroes the bar, plays the whistle and speaks the next name if enabled, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSay = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(toSay);
        }

        Fragment fragment = new P12();
        loadFragment(fragment);
    }
    // startTime ya está en milisegundos
    private void startCountdown(long startTime) {
        // Progress still divides by the full duration, so 7300 ms of 20 s resumes the bar at 36.
        new CountDownTimer(startTime, 100) { // actualiza cada 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds)); // muestra el tiempo restante en segundos

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Swaps the content_main container's fragment; it needs a non-null getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el Fragmento actual con el nuevo Fragmento
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);

        // Confirmar los cambios
        fragmentTransaction.commit();
    }
}
