/*
 * Runs the rest countdown shown before the fourth exercise of this routine, reading the exercise
 * data and the rest length from static fields of M6_1Activity when the view is built. One
 * countdown starts at once and ticks every 100 ms, showing whole seconds and a scaled progress
 * value and saving the time left in timeRemaining. The pause button, the info panel and onPause
 * only raise isPaused, and the running timer cancels itself on its next tick. Tapping continuar
 * starts a fresh timer from timeRemaining. When a countdown ends, or an arrow is tapped,
 * loadFragment swaps in M4 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M4;

/**
 * The fields below are shared between the click listeners, the timers and the lifecycle methods,
 * all of which are set up in onCreateView.
 */
public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info and onPause, and cleared only by continuar; any running timer calls
     * cancel() on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons so the timer stops before the screen is replaced; continuar
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to run, saved on each tick that is not stopped; continuar restarts from
     * this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds; it is also the base of the progress divisor in both timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken by the left arrow; ejercicioName holds the
     * upcoming one.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the exercise before this rest and 04 the one it leads into; these static
        // fields must be filled by M6_1Activity before this view is created.
        ejercicio0Name = M6_1Activity.ejercicio03;
        ejercicioName = M6_1Activity.ejercicio04;
        ejercicioDesc = M6_1Activity.desc04;
        ejercicioGif = M6_1Activity.gif04;
        ejercicioVideo = M6_1Activity.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializar el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the fourth exercise marker in red; the height below is in raw pixels, not dp,
        // and applies because the view has not been laid out yet.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height = 100;

        // Local copies that the anonymous click listener below captures.
        String titu = ejercicioName;
        String des  = ejercicioDesc;
        String gif  = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen stops the countdown on its next tick,
                // and it stays stopped after returning until continuar is tapped.
                isPaused = true;

                // Iniciar la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView texto = (TextView) rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);


        //INICIAR CONTADOR
        // Obtenemos el valor de la duración configurada para la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string, so
        // building the view would fail.
        duration = Integer.parseInt(M6_1Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned half a turn, so as the progress value falls it drains from the
        // opposite end.
        progressBar.setRotation(180);  // Rotar la barra de progreso 180 grados
        textView = rootView.findViewById(R.id.timer);

        // Iniciar TTSManager con el contexto apropiado
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Asegúrate de que esto se llame con un contexto válido

        // Obtenemos el valor de la duración configurada
        int durationMs = duration * 1000;

        // Configurar el botón de pausa
        ImageView circle = rootView.findViewById(R.id.pausa);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if(sharedPref.getBoolean("voz", true)){
                    String audioPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioPausa);;
                }
            }
        });

        // Configurar el botón izquierdo
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para cancelar el temporizador y cambiar el fragmento
                isPaused = true;
                // Both flags are raised so the running timer cancels itself instead of ticking on
                // after this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise, because the left arrow goes back to M3.
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);;
                }
                // Reemplazar el fragmento actual por M3
                loadFragment(new M3());
            }
        });

        // Configurar el botón derecho
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para cancelar el temporizador y cambiar el fragmento
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise that M4 will show.
                    String voz= ejercicioName;
                    ttsManager.initQueue(voz);;
                }
                // Reemplazar el fragmento actual por M4
                loadFragment(new M4());
            }
        });


        // Configurar el botón de continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String audioWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioWeiter);;
                }
                // Continuar la animación del GIF
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run instead of cancelling.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved time left, not from the full rest; its onFinish goes
                // to M4 without the whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left so the full rest maps to 100: with duration 20,
                            // 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica para cuando el temporizador de progreso termine
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms over the
        // whole rest.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, so 14950 ms reads as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on ticks that run, so after a pause it keeps the value from the
                    // last tick before the flag was seen.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The pito preference defaults to true, so the whistle plays unless it has been
                // turned off.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String voz= ejercicioName;
                    ttsManager.initQueue(voz);;
                }
                // Cleared here so the bar ends empty whatever the last tick wrote.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including after coming back
        // from DetailActCls; the countdown is not restarted here.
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
        // Nothing clears this flag on resume, so after leaving the screen the countdown stays
        // stopped until continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; commit() schedules the swap
        // rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
