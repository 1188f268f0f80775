package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M9;

/**
 * Pause screen shown before exercise 9. It counts down timePause seconds, then loads M9. Back goes
 * to M8 and skip goes to M9.
 */
public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Names of the previous and next exercises, taken from static fields on M2_3Activity when the
     * view is created.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;

    // Variable to track if the timer is paused
    private boolean isPaused = false;

    // Variable to track if the timer should be canceled
    private boolean isCanceled = false;

    // Store the remaining time when the timer is paused
    private long timeRemaining = 0;

    public P9() {
        // Constructor de clase requerido.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Pausa.
        ejercicio0Name = M2_3Activity.ejercicio08;

        ejercicioName = M2_3Activity.ejercicio09;
        ejercicioDesc = M2_3Activity.desc09;
        ejercicioGif = M2_3Activity.gif09;
        ejercicioVideo = M2_3Activity.video09;

        //TITULO
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        //GIF IMAGE
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Load Gif from a URL.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //EJERCICIO
        //Numero de la imagen.
        ImageView numeroImagen = rootView.findViewById(R.id.ejer9);
        numeroImagen.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        numeroImagen.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp.
        numeroImagen.getLayoutParams().height = 100;

        //DESCRIPCION - DETALLE
        //Permite habilitar el click en este ejercicio.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout infoPausa = rootView.findViewById(R.id.info);
        infoPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Set the flag to pause the timers
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        //Pausa.
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set the duration of the countdown timer (in seconds)
        duration = Integer.parseInt(M2_3Activity.timePause);

        // Initialize the progress bar and text view
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the value drops toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Tabla total text to speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Inicializamos el tiempo de pausa.
        long milisegundos = duration * 1000;

        //Pausa Sn - SpeechNow.
        ImageView sn = rootView.findViewById(R.id.pausa);
        sn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Set the flag to pause the timers
                isPaused = true;

                // Speech Now.
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
            }
        });

        //Retroceder.
        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the flags to pause the timers
                isPaused = true;
                // Stops the running timer at its next tick, so it cannot later load M9 over M8.
                isCanceled = true;

                // Speech Now.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                //Retrocedemos al fragment del ejercicio anterior.
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Saltar.
        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the flags to pause the timers
                isPaused = true;
                // Stops the running timer so that M9 is loaded only once, by this click.
                isCanceled = true;

                // Speech Now.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                //Saltamos al siguiente ejercicio.
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        //Continuar.
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech Now.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Reset the flags to unpause the timers
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Once a flag is set, the next tick cancels this timer. Pause, back and
                        // skip rely on this and only set flags.
                        if (!isPaused && !isCanceled) {
                            // Update text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause. For example, duration 20 gives 20000
                            // ms in total, and 5000 ms remaining gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on running ticks, so after a pause it holds the value
                            // from the last visible tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, cancel the CountDownTimer
                            cancel();
                        }
                    }

                    // This path plays no whistle and speaks no name. It goes straight to M9.
                    public void onFinish() {
                        //Vamos al siguiente Fragment que es un Ejercicio de TimerFragment.
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Create a new CountDownTimer with the specified duration and interval
        new CountDownTimer(milisegundos, 100) {
            // Ticks every 100 ms. The check below is the only thing that stops this first timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Both timers share the 0–100 scale because both divide by duration * 10.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the CountDownTimer
                    cancel();
                }
            }

            // Reached only if the flags did not cancel the timer first. The whistle and voice each
            // depend on their own preference, and both default to on.
            public void onFinish() {
                //Sonido silvato.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Speech Now.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                //Vamos al siguiente Fragment que es un Ejercicio de TimerFragment.
                //Reset the progress bar.
                progressBar.setProgress(0);
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();

        // Pause the GIF animation
        gifImageView.stopAnimation();

        // Set the flag to pause the timers
        isPaused = true;

    }

    //Función para lanzar los Fragments.
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
