/*
 * Counts down a rest period before the exercise held in FlexEnt01's ejercicio03 fields, then
 * replaces itself with M3. onCreateView fills in the title, gif and info link, connects the
 * buttons and starts a timer whose 100 ms ticks refresh the seconds label and the progress bar.
 * The click handlers, onPause and the timers all share isPaused and isCanceled; a tick that finds
 * either flag set cancels that timer. The last good tick is stored in timeRemaining so continuar
 * can start a new timer from that point, while left loads M2 and right loads M3 without waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M3;

/**
 * Rest screen shown between the exercise held in ejercicio02 and the one in ejercicio03; the
 * countdown ends by loading M3.
 */
public class ExercisePauseThreeFragment extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest taken from FlexEnt01.timePause; it fixes the first timer's length and
     * the divisor used for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Written by pausa, info, left, right and onPause; timers check it only when they tick, so
     * stopping can lag by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before the fragment is replaced, so a still-running timer
     * cancels itself rather than touching this screen; continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last tick with both flags clear; continuar passes it as
     * the length of the resumed timer.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name names the exercise before this rest and is spoken when left returns to
        // M2; the remaining fields belong to the exercise that follows.
        ejercicio0Name = FlexEnt01.ejercicio02;
        ejercicioName = FlexEnt01.ejercicio03;
        ejercicioDesc = FlexEnt01.desc03;
        ejercicioGif = FlexEnt01.gif03;
        ejercicioVideo = FlexEnt01.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer3 is the marker for this rest's position; it gets the red tint and a 100 pixel
        // height, applied at first layout since the view is not attached yet.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Effectively final copies for the info listener to capture; they match the fields at this
        // point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // info de ejercicios
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen halts the gif and pauses the countdown; the timer
                // drops itself on its next tick until continuar starts a new one.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent( getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textTiempoPausa = view.findViewById(R.id.textPausa);
        textTiempoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results unless timePause parses as an integer, and duration has to
        // be nonzero because every tick divides by duration * 10.
        duration = Integer.parseInt(FlexEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar shrink toward the other side as progress goes down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Configurar el tiempo de la cuenta regresiva

        long millisInFuture = (long) (duration * 1000);
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is skipped only when the "voz" preference is false; all prompts in this
                // fragment follow this check.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the replace makes the active timer cancel itself on
                // its next tick instead of updating the old screen.
                isPaused = true;
                isCanceled = true; // Establecer la bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Carga el fragmento del ejercicio anterior
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as left, but it jumps ahead to M3 and speaks the upcoming exercise
                // name.
                isPaused = true;
                isCanceled = true; // Establecer la bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // With both flags cleared, ticks update the view again; the old timer already
                // cancelled itself, so a fresh one is built from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelar el temporizador


                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This timer follows the same flags, so another pause cancels it and keeps
                        // timeRemaining for the next continuar.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress equals the share of rest left out of 100: duration 20 with
                            // 5000 ms remaining gives 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Actualizar la barra de progreso

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar solo el temporizador de descanso
                        }
                    }

                    // This onFinish loads M3 without the whistle or spoken name that the first
                    // timer's onFinish gives.
                    @Override
                    public void onFinish() {
                        // Llama a la función para cargar el siguiente fragmento
                        loadFragment(new M3());
                    }
                }.start();
            }
        });



        // Started when the view is created; millisInFuture is duration * 1000, so a 20 second rest
        // runs 20000 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Actualizar la barra de progreso

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar solo el temporizador de descanso
                }
            }

            @Override
            public void onFinish() {
                // A whistle sounds unless "pito" is false, followed by the spoken name of the next
                // exercise.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso

                // Llama a la función para cargar el siguiente fragmento
                loadFragment(new M3());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused stays set, so after coming back from DetailActCls
        // the countdown waits for continuar.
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
        // Pausing the fragment stops the countdown just as the pausa button would.
        isPaused = true;
    }
    /**
     * Swaps the fragment in content_main of the host activity for the given one, without adding
     * the transaction to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
