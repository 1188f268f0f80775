/*
 * Drives the rest period that precedes the fifteenth stretch of cool-down routine Est09 and then
 * switches to the exercise fragment M15. The view is built from static CoolEnt09 fields, and a
 * countdown of timePause seconds ticking every 100 ms updates a text label and a progress bar.
 * Pause, info and navigation buttons only set the shared isPaused and isCanceled flags, which the
 * live timer checks on each tick before cancelling itself. Continuar clears them and starts a new
 * timer from timeRemaining. Backward, forward and timer-end exits all go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest taken from CoolEnt09.timePause; the progress formula divides by ten
     * times this.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante al pausar


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // The previous exercise's name (ejercicio14) is kept only for the voice prompt when going
         // back to M14; the rest of the values belong to exercise 15.
         ejercicio0Name = CoolEnt09.ejercicio14;
         ejercicioName = CoolEnt09.ejercicio15;
         ejercicioDesc = CoolEnt09.desc15;
         ejercicioGif = CoolEnt09.gif15;
         ejercicioVideo = CoolEnt09.video15;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from gif15; its animation is later toggled by the lifecycle
        // methods and the pause and continue buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);

// Cambiar el color del ImageView
        int colorResId = R.color.color_rojo_dark; // ID del recurso de color
        int color = ContextCompat.getColor(getContext(), colorResId);
        // With SRC_IN the drawable's own colors are dropped, and its shape is painted solid dark
        // red.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

// Ajustar el alto
        int height = 100; // Alto en píxeles
        // Set in pixels rather than dp, so the visible height differs between screen densities.
        imageView.getLayoutParams().height = height;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from DetailActCls until Continuar is
                // tapped.
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timePause is not integer text.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other side as progress goes down.
        progressBar.setRotation(180); // Girar para el efecto inverso

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must be initialised before the listeners or the timer queue speech.
        ttsManager.init(getContext());

        // Example: timePause "20" yields 20000 ms for the first timer.
        long durationInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag takes effect on the timer's next tick, and the tick's cancel() stops it
                // with timeRemaining holding the last running value.
                isPaused = true; // Pausar el temporizador

                // Voice prompts are on unless the "voz" preference was explicitly set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // Setting both flags makes the live countdown cancel itself on its next tick
                // rather than keep running once M14 replaces this screen.
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // When stepping back, the previous exercise is announced.
                    String ejer0_name = ejercicio0Name;
                    ttsManager.initQueue(ejer0_name);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer_name = ejercicioName;
                    ttsManager.initQueue(ejer_name);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continua = view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // With both flags cleared, the new timer created below may update the views; the
                // earlier timer has already cancelled itself.
                isPaused = false; // Reanudar el temporizador cuando se hace clic en el botón Continuar
                isCanceled = false; // Reanudar el temporizador cuando se hace clic en el botón Continuar

                // Continuar con el tiempo restante del temporizador
                long durationCon = timeRemaining;

                // Continues from the saved timeRemaining, ticking every 100 ms. For example, 8700
                // ms saved means an 8700 ms countdown. Its onFinish loads M15 directly, with no
                // whistle or spoken name.
                CountDownTimer countDownTimerCon = new CountDownTimer(durationCon, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 20000 ms left yields
                            // 100 and 5000 ms yields 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current on every running tick so pausing then continuing picks
                            // up from here.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante al pausar
                        } else {
                            cancel(); // Cancela el temporizador si se ha pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };

                countDownTimerCon.start();
            }
        });
        // Not held in a field, so it can only be stopped by its own flag check in onTick.
        new CountDownTimer(durationInMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are shown rounded down, e.g. 1999 ms displays 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante al pausar
                } else {
                    // A cancelled timer is not reused; Continuar always builds a replacement.
                    cancel(); // Cancela el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle and the spoken name are preference-controlled, each on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer_name = ejercicioName;
                    ttsManager.initQueue(ejer_name);
                }

                // Empties the bar before moving on to M15.
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for Continuar.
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
        // Any interruption of the screen stops the countdown through the same flag the pause
        // button uses.
        isPaused = true; // Pausar el temporizador cuando se pausa la actividad
    }

    /**
     * Replaces the contents of R.id.content_main in the host activity. It relies on getActivity(),
     * which is null once the fragment is detached, so it must be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
