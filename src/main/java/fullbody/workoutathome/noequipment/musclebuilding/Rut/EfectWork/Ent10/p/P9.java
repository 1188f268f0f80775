/*
 * Shows the get-ready countdown before exercise 9: the exercise's name and animation, a timer of
 * Ent10Act.timePause seconds and a progress bar. When the timer runs out it whistles, speaks the
 * exercise name and replaces itself with M9. The timers and buttons share isPaused, isCanceled and
 * timeRemaining: pausing, opening the detail screen, leaving the fragment or pressing an arrow
 * sets a flag, and the running timer cancels itself on its next tick. Resume starts a new timer
 * from the last remaining time, and the arrows jump to M8 or M9 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M9;

public class P9 extends Fragment {
    /**
     * Pause length in whole seconds; it sets the starting interval and is also the progress
     * divisor.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back to
     * M8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of whichever timer is running; true makes that timer call cancel() on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they swap fragments, and cleared by resume.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every running tick, so after a pause it holds the last value shown; resume
     * restarts from it.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 8 is the previous exercise and exercise 9 the one this pause leads into; each
        // value is a static field of Ent10Act read when the view is created.
        ejercicio0Name = Ent10Act.ejercicio08;
        ejercicioName = Ent10Act.ejercicio09;
        ejercicioDesc = Ent10Act.desc09;
        ejercicioGif = Ent10Act.gif09;
        ejercicioVideo = Ent10Act.video09;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the ejer9 indicator with the exercise icon tinted red. The height is set in pixels
        // before the first layout pass, so it takes effect without a relayout call.
        ejer9.getLayoutParams().height = 100;


        // The info listener sends these local copies, taken when the view is created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets isPaused before opening the detail screen, so the
                // countdown halts instead of running out while the screen is covered.
                gifImageView.stopAnimation();
                isPaused = true;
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

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String xName = Ent10Act.timePause;
        // timePause must be a positive whole number: parseInt throws on any other text, and zero
        // would make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(xName);

        // Obtener elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened; 30 seconds gives 30000 ms.
        long interval = duration * 1000;  // Duración en milisegundos

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Código para pausar el temporizador y el gifImageView
                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices it on its next tick and cancels, leaving
                // timeRemaining at the last value.
                isPaused = true;
                // Si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la pista
                    String plyBt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(plyBt);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer cancels on its next tick
                // instead of reaching onFinish and loading M9 over M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;  // El texto que quieres que se lea en voz alta

                    ttsManager.initQueue(textToSpeak);
                }

                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;  // El texto que quieres que se lea en voz alta

                    ttsManager.initQueue(textToSpeak);
                }

                // Skips the rest of the pause; the flags stop the old timer, as with the left
                // arrow.
                Fragment newExFragment = new M9();
                loadFragment(newExFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String plyBt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(plyBt);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear nuevo CountDownTimer con el tiempo guardado
                long intervalPlay = timeRemaining;

                new CountDownTimer(intervalPlay, 100) {  // Actualiza cada 100ms

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Mostrar el tiempo sin decimales
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la progressBar con pasos de milisegundos para una transición suave
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Still divided by the full duration, so the bar continues from where
                            // it stopped.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M9 without the whistle,
                        // the spoken name or clearing the bar.
                        Fragment newExFragment = new M9();
                        loadFragment(newExFragment);
                    }
                }.start();
            }
        });

        // Inicia el CountdownTimer
        new CountDownTimer(interval, 100) {  // Actualiza cada 100ms

            public void onTick(long millisUntilFinished) {
                // Otherwise shows whole seconds, truncated (2999 ms left reads 2), and records the
                // time left.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Mostrar el tiempo sin decimales
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la progressBar con pasos de milisegundos para una transición suave
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the percent of time remaining: with duration 30, 15000 ms left
                    // gives 15000 / 300 = 50, and 30000 ms gives 100.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only on an uninterrupted run: whistle if enabled, speak the exercise 9 name,
            // clear the bar, then move to M9.
            public void onFinish() {
                // Si el silbato está activado
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;  // El texto que quieres que se lea en voz alta

                    ttsManager.initQueue(textToSpeak);
                }

                // The last tick leaves a small non-zero value, so the bar is cleared here.
                progressBar.setProgress(0);

                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation; the countdown stays stopped until resume is pressed.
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
        // Any pause of the fragment, such as opening the detail screen or leaving the app, also
        // halts the countdown through isPaused.
        isPaused = true;
    }

    /**
     * Uses the same container as the host activity's loadFragment. It goes through getActivity(),
     * so it works only while this fragment is attached, and the replace removes this fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
