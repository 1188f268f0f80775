/*
 * Drives the pause screen between exercise 14 and exercise 15 of the FlexEnt03 stretching routine,
 * showing the upcoming exercise's name, GIF and details. A countdown of FlexEnt03.timePause
 * seconds updates a timer label and a reversed progress bar, then loads M15 into content_main. The
 * listeners and the timers coordinate only through isPaused, isCanceled and timeRemaining: pausing
 * sets a flag, the ticking timer cancels itself, and continue starts a new timer from the saved
 * remainder. The left arrow returns to M14 and the right arrow skips ahead to M15.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M15;

public class P15 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Any timer that ticks while this is true cancels itself. The pause and info buttons and
     * onPause set it, and continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by both arrow buttons, so the countdown also stops when the user
     * navigates away by arrow.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a live tick; continue resumes from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest. It is a divisor in the progress formula, so a zero value is not usable.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 14's name, spoken when going back with the left arrow; the rest
     * belong to exercise 15.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Recuperar información de ejercicios
        ejercicio0Name = FlexEnt03.ejercicio14;
        // Everything shown on this screen describes exercise 15, the one that starts when the
        // pause ends.
        ejercicioName = FlexEnt03.ejercicio15;
        ejercicioDesc = FlexEnt03.desc15;
        ejercicioGif = FlexEnt03.gif15;
        ejercicioVideo = FlexEnt03.video15;

        TextView tvTitulo = root.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer15 view as current: the icon is recolored fully to color_rojo_dark through
        // SRC_IN and its height is set to 100 pixels.
        ImageView imageView = root.findViewById(R.id.ejer15);
        int newHeight = 100;
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = newHeight;

        // Registrar un clic en el botón de información
        LinearLayout tvInfo = root.findViewById(R.id.info);
        // Copies taken at view creation for use inside the info listener.
        String finalEjercicioName = ejercicioName;
        String finalEjercicioDesc = ejercicioDesc;
        String finalEjercicioGif = ejercicioGif;
        String finalEjercicioVideo = ejercicioVideo;
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes exercise 15's data to DetailActCls under titulo, desc, gif and video.
                // Because isPaused was just set, the countdown stays stopped after returning until
                // continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicioName);
                intent.putExtra("desc", finalEjercicioDesc);
                intent.putExtra("gif", finalEjercicioGif);
                intent.putExtra("video", finalEjercicioVideo);
                startActivity(intent);
            }
        });

        // Mostrar texto
        TextView tvTextPausa = root.findViewById(R.id.textPausa);
        tvTextPausa.setText(R.string.preparate);

        // Recuperar las preferencias del usuario (sonido / voz)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Recuperar el tiempo de pausa
        duration = Integer.parseInt(FlexEnt03.timePause);

        // Recuperar referencia de la barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // La rotación invierte la dirección

        // Recuperar referencia para el contador de tiempo
        textView = root.findViewById(R.id.timer);

        // Audio -- Texto a voz
        ttsManager = new TTSManager();
        // Initialised once here and then reused by every prompt on this screen.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 15 becomes 15000.
        long totalTime = (duration) * (1000);

        ImageView btnlPausa = root.findViewById(R.id.pausa);
        btnlPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Tono de voz
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView btnlFlecha = root.findViewById(R.id.left);
        btnlFlecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags lets the active countdown cancel itself after M14 takes over.
                isCanceled = true;
                // Tono de voz
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                Fragment microfragment = new M14();
                loadFragment(microfragment);
            }
        });

        ImageView btnlFlecha1 = root.findViewById(R.id.right);
        btnlFlecha1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Moves to M15 immediately, announcing its name first if voice is on.
                isCanceled = true;
                // Tono de voz
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                Fragment microfragment = new M15();
                loadFragment(microfragment);
            }
        });

        ImageView btnlWeiter = root.findViewById(R.id.continuar);
        btnlWeiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tono de voz
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                // Resets both flags and starts a new countdown from timeRemaining. For example, a
                // pause at 4300 ms resumes there and the label shows 4.
                isPaused = false;
                isCanceled = false;
                // Continuar la cuenta regresiva desde donde se dejó
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: with duration 15, 15000
                            // ms gives 100 and 6000 ms gives 6000/150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends it loads M15 directly, with no whistle,
                        // spoken name or progress reset.
                        Fragment microfragment = new M15();
                        loadFragment(microfragment);
                    }
                }.start();
            }
        });

        // Cuenta atrás -- Voz -- Pausa
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {

                // Checked every 100 ms. The label truncates to whole seconds, so 14999 ms shows
                // 14.
                if (!isPaused && !isCanceled) {
                    // Contador -- Tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself here once a flag is set; timeRemaining keeps the last
                    // live value.
                    cancel();
                }
            }

            public void onFinish() {
                // Sonido -- Pausa finalizada
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Tono de voz
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 15's name just before M15 is shown.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Actualizar barra de progreso
                progressBar.setProgress(0);
                // Ir al siguiente microejercicio
                Fragment microfragment = new M15();
                loadFragment(microfragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the countdown as paused so it cancels on its next tick while the screen is away.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of the current one in content_main. getActivity() requires
     * this fragment to be attached, and the transaction is committed asynchronously.
     */
    public void loadFragment(Fragment microfragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, microfragment);
        transaction.commit();
    }
}
