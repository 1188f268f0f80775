/*
 * Shows the rest countdown that leads into the exercise stored as ejercicio10, with its title and
 * animated GIF, and then replaces itself with fragment M10. The exercise data and the pause length
 * in seconds come from static fields of M1_4Activity. A CountDownTimer updates the seconds label
 * and progress bar on each tick. The isPaused and isCanceled flags, set by the buttons and by
 * onPause, make a running timer cancel itself on its next tick, and timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from there. Back loads M9, and skip
 * or finishing loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M9;

public class P10 extends Fragment {

    /**
     * Filled once in onCreateView. ejercicio0Name holds the preceding exercise's name and is only
     * spoken when going back.
     */
    String ejercicioDesc, ejercicioName, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Stop flags read on every tick of whichever timer is running; if either is true, that timer
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 09 is the exercise before this one. The other four fields describe the exercise
        // this pause leads into.
        ejercicio0Name = M1_4Activity.ejercicio09;
        ejercicioName = M1_4Activity.ejercicio10;
        ejercicioDesc = M1_4Activity.desc10;
        ejercicioGif = M1_4Activity.gif10;
        ejercicioVideo = M1_4Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer10 indicator dark red and sets its height to 100 pixels on its existing
        // LayoutParams, before the view is first laid out.
        ImageView imagen = view.findViewById(R.id.ejer10);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100; // Establece el tamaño en píxeles

        // Final copies of the fields, fixed at this point, for the click listener to send as
        // extras.
        final String fileName = ejercicioName;
        final String fileName1 = ejercicioDesc;
        final String fileName2 = ejercicioGif;
        final String fileName3 = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el GIF
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open, and only the continue
                // button starts it again.
                isPaused = true;

                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Send extras
                intent.putExtra("titulo", fileName);
                intent.putExtra("desc", fileName1);
                intent.putExtra("gif", fileName2);
                intent.putExtra("video", fileName3);

                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configura los parámetros del temporizador
        duration = Integer.parseInt(M1_4Activity.timePause); // Duración total del temporizador en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A one-element array so the anonymous timers can write into it; each tick stores the
        // computed progress value there.
        final int[] progress = {0};

        // Initializing
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Temporizador
        long timerDuration = duration * 1000;

        ImageView actionSiguiente = view.findViewById(R.id.pausa);
        actionSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Pausar el GIF
                isPaused = true; // Indicar que se ha pausado

                // The voice cue is on by default when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView actionAtras = view.findViewById(R.id.left);
        actionAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels on its next tick, instead of
                // finishing later and loading M10 over M9.
                isPaused = true; // Detener el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn2_left_exercise = ejercicio0Name;
                    ttsManager.initQueue(sn2_left_exercise);
                }

                // Replaces this pause with the previous exercise's fragment.
                loadFragment(new M9());
            }
        });

        ImageView actionSkip = view.findViewById(R.id.right);
        actionSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the countdown the same way as back; the skip then goes straight to M10
                // without waiting.
                isPaused = true; // Detener el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn2_right_exercise = ejercicioName;
                    ttsManager.initQueue(sn2_right_exercise);
                }

                loadFragment(new M10());
            }
        });

        ImageView actionContinuar = view.findViewById(R.id.continuar);
        actionContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                gifImageView.startAnimation(); // Reanudar el GIF
                // Clearing both flags before the new timer starts lets its ticks through. A timer
                // that already saw a flag set has cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se pausó
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // El temporizador sigue contando
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is millis / (duration*10). Example: duration 30 with
                            // 15000 ms left gives 15000/300 = 50, and the start gives 30000/300 =
                            // 100.
                            progress[0] = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress[0]);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // El temporizador se pausa o cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El temporizador ha finalizado

                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // Main countdown of duration*1000 ms with ticks requested every 100 ms. It starts while
        // the view is still being built.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // El temporizador sigue contando
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progress[0] = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress[0]);
                    // Kept current so a later continue resumes from the last value shown.
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else { // El temporizador se pausa o cancela
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // El temporizador ha finalizado

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sn2_right_exercise = ejercicioName;
                    ttsManager.initQueue(sn2_right_exercise);
                }

                // Establecer el progreso de la barra a 0
                progressBar.setProgress(0);

                // Pasar al siguiente ejercicio
                loadFragment(new M10());
            }
        };
        // Starts counting during onCreateView, before the fragment is shown.
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        // Restarts only the GIF. If isPaused was set, the countdown stays stopped until continue
        // is pressed.
        super.onStart();
        // Inicia el GIF cuando el fragmento se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detén el GIF cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detén el GIF cuando la actividad se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick, and timeRemaining keeps the
        // value for continue.
        isPaused = true;
    }

    /**
     * Swaps whatever is in content_main of the host activity. getActivity() is null once the
     * fragment is detached, so this only works while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
