/*
 * Runs the countdown pause screen for Ent05 entry 02 and then hands over to the M2 fragment.
 * onCreateView copies the exercise data from static fields of Ent05Activity, fills the layout and
 * starts a CountDownTimer whose ticks update the seconds text and progress bar and store
 * timeRemaining. The pause, info, back and skip buttons and onPause never cancel the timer
 * directly: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. The continue button starts a new timer from timeRemaining, so resuming depends on an
 * earlier tick having stored a value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name holds the entry 01 name, used only when going back to M1; the other four
     * describe entry 02 and go to the title, Glide, DetailActCls and the spoken prompts.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Ent05Activity.timePause; it also scales the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause, and cleared only by continue; every timer reads
     * it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, so that a timer still running cannot fire onFinish
     * after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by an unpaused tick; if no tick has run yet it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaPausa = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent05Activity.ejercicio14;
        ejercicioName = Ent05Activity.ejercicio15;
        ejercicioDesc = Ent05Activity.desc15;
        ejercicioGif = Ent05Activity.gif15;
        ejercicioVideo = Ent05Activity.video15;

        TextView titulo = vistaPausa.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = vistaPausa.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        
        ImageView listaEjer = vistaPausa.findViewById(R.id.ejer15);
        listaEjer.setImageResource(R.drawable.ic_ejercicios);
        listaEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = listaEjer.getLayoutParams();
        params.height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = vistaPausa.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Comparte el ejercicio con la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = vistaPausa.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Ent05Activity.timePause);

        // Inicializa el ProgressBar
        progressBar = vistaPausa.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Inicializa el TextView
        textView = vistaPausa.findViewById(R.id.timer);

        // Inicia el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // El tiempo total en milisegundos
        long totalTimeInMillis = duration * 1000;

        // Evento click del boton pausa
        ImageView botonPausa = vistaPausa.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(String.valueOf(text));
                }
            }
        });

        // Evento click del boton izquierdo
        ImageView botonReplayIz = vistaPausa.findViewById(R.id.left);
        botonReplayIz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Muestra el mensaje mediante el servico TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer00 = ejercicio0Name;
                    ttsManager.initQueue(ejer00);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        // Evento click del boton derecho
        ImageView botonReplayDe = vistaPausa.findViewById(R.id.right);
        botonReplayDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Muestra el mensaje mediante el servico TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0 = ejercicioName;
                    ttsManager.initQueue(ejer0);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        // Evento click del boton continuar/avanzar
        ImageView botonContinuar = vistaPausa.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muestra el mensaje mediante el servico TTS
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(String.valueOf(text));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda el contador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Muestra los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // El progreso actual del contador
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza la barra de progreso
                            progressBar.setProgress(progress);
                            // El tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Inicia el contador regresivo
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Muestra los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // El progreso actual del contador
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza la barra de progreso
                    progressBar.setProgress(progress);
                    // El tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproduce el sonido del pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Muestra el mensaje mediante el servico TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0 = ejercicioName;
                    ttsManager.initQueue(ejer0);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();
        return vistaPausa;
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
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
