/*
 * Counts down the rest before the exercise stored in FlexEnt03's ejercicio07, desc07, gif07 and
 * video07 fields, then replaces itself with fragment M7. onCreateView copies that exercise's data,
 * fills the shared pause layout, wires the info, pause, left, right and continue buttons, and
 * starts a CountDownTimer of FlexEnt03.timePause seconds. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: a tick that finds either flag raised cancels its own timer, and
 * continue builds a new timer from the last remaining time. Spoken prompts need the "voz"
 * preference and the whistle needs "pito", both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M7;

public class P7 extends Fragment {

    /**
     * Data for the upcoming exercise, copied from FlexEnt03 when the view is created; the name is
     * spoken on finish and on right.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one (FlexEnt03.ejercicio06), used only by the left button
     * before it loads M6.
     */
    String ejercicio0Name;
    /**
     * Rest length in seconds parsed from FlexEnt03.timePause, where a non-numeric value makes
     * Integer.parseInt throw; it is the timer length and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the info, pause, left and right buttons and by onPause; each tick that sees it
     * true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so the countdown dies before another fragment takes over;
     * continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, the starting point for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields are read once here, so later changes to FlexEnt03 do not reach this
        // screen.
        ejercicio0Name = FlexEnt03.ejercicio06;
        ejercicioName = FlexEnt03.ejercicio07;
        ejercicioDesc = FlexEnt03.desc07;
        ejercicioGif = FlexEnt03.gif07;
        ejercicioVideo = FlexEnt03.video07;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ejercicio 7
        final ImageView ejer1 = view.findViewById(R.id.ejer7);
        // SRC_IN keeps the ejer7 icon's outline and fills it with color_rojo_dark.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ejer1.getLayoutParams();
        // Set in pixels on the params before the view is first laid out, so that layout uses it.
        layoutParams1.height = 100;

        // Final copies used by the info listener, fixing the values the detail screen receives.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and pauses without cancelling, so the user has to press continue to
        // resume the countdown.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Pausar el CountDownTimer
                isPaused = true;
                // Lógica para mostrar detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four extras go under the keys "titulo", "desc", "gif" and "video".
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //texto preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timepause
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the opposite end as progress drops.
        progressBar.setRotation(180);

        //TextView timer
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; 15 seconds becomes 15000 ms.
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag only; the timer cancels itself on its next tick, within about 100 ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();

                // Pausar el CountDownTimer
                isPaused = true;

                // Reproducir el sonido solo si sharedPref es true
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the running countdown cannot finish later and load M7 over M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el CountDownTimer
                isPaused = true;
                isCanceled = true;

                // Reproducir el sonido solo si sharedPref es true
                if (sharedPref.getBoolean("voz", true)) {
                    // Shadows the field with the previous exercise's name.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest: stops the countdown like left, speaks this exercise's name and
        // loads M7 immediately.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el CountDownTimer
                isPaused = true;
                isCanceled = true;

                // Reproducir el sonido solo si sharedPref es true
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P7.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // A paused timer has already cancelled itself, so resuming means lowering both flags and
        // starting a new timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir el sonido solo si sharedPref es true
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Iniciar la animación
                gifImageView.startAnimation();

                // Reanudar el CountDownTimer
                isPaused = false;
                isCanceled = false;

                long remainingMilliseconds = timeRemaining;

                // Starts at timeRemaining rather than the full rest length, with the same 100 ms
                // interval.
                new CountDownTimer(remainingMilliseconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Muestra el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10)); // Calcula el progreso
                            // Progress is millis / (duration * 10): for duration 15 the divisor is
                            // 150, so 15000 ms gives 100 and 6000 ms gives 40.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this finish plays no whistle and speaks no
                        // name before loading M7.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Cuenta atrás de la pausa con un intervalo de 100 milisegundos.
        new CountDownTimer(milisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds shown use integer division, so 6900 ms displays "6".
                if (!isPaused && !isCanceled) {
                    // Muestra el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10)); // Calcula el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Every pause ends in this cancel; the same timer is never resumed.
                    cancel();
                }
            }

            // Runs only if the countdown reached its end without any tick seeing a flag raised.
            @Override
            public void onFinish() {
                // Cuando el temporizador finaliza, se ejecuta el método onFinish().
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P7.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // The last 100 ms tick may leave a small value on the bar, so it is reset to 0
                // before the switch.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts when the fragment becomes visible; the countdown still needs
        // continue.
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    /**
     * isPaused makes the running timer cancel itself on its next tick, so no fragment switch
     * happens while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Pausar el CountDownTimer
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's R.id.content_main container; the fragment must still be
     * attached because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
