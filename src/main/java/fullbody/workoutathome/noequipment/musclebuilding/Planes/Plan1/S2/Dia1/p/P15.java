/*
 * Runs the rest countdown before exercise 15 and works like P14, but with the Dia01ActTime fields
 * numbered 15 and neighbours M14 (back) and M15 (next). A rest of timePause seconds is counted
 * down on a text view and a progress bar by a CountDownTimer. The buttons stop that timer only
 * through the shared isPaused and isCanceled flags, which each tick checks before it cancels
 * itself. Continue starts a new timer from timeRemaining. When a countdown ends, or right is
 * pressed, M15 replaces this fragment in content_main, and left loads M14. Speech and the whistle
 * depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * Both views are updated from every tick, so they must be set before the first timer starts.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest; the progress calculation also divides by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any pausing action sets this flag, and a tick that reads it cancels its timer; continue is
     * the only place that sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the two navigation buttons just before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, which the continue button uses as the length of the new
     * timer; it is 0 until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds exercise 14's name, spoken when going back; the rest belong to exercise
     * 15 shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,  ejercicioGif,  ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous name comes from field 14, and the fields read just below are numbered 15.
        ejercicio0Name =Dia01ActTime.ejercicio14; // Obtener el nombre anterior

        ejercicioName = Dia01ActTime.ejercicio15;
        ejercicioDesc = Dia01ActTime.desc15;
        ejercicioGif = Dia01ActTime.gif15 ;
        ejercicioVideo = Dia01ActTime.video15 ;
        TextView tv_p = view.findViewById(R.id.titulo);
        tv_p.setText(ejercicioName);

        // Stored as a field so onStart, onStop, onPause and the buttons can control the animation.
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF con Glide
        Glide.with(this)
                .load( ejercicioGif)
                .into(gifImageView);

        // Obtener ImageView y establecer el drawable
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del vector
        int colorRes = R.color.color_rojo_dark;
        // The SRC_IN filter paints the icon's shape in the dark red color.
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);

        // Cambiar el tamaño del ImageView programáticamente
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        // The height value is in pixels and is written into the view's existing LayoutParams.
        int parteum = 100;
        params.height = parteum;
        // Final copies captured by the info listener and sent as extras to DetailActCls.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        // Configurar un OnClickListener en el LinearLayout
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening details stops the GIF and sets isPaused, so the countdown halts at its next tick
        // and waits for continue.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Parar la animación del GIF
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // voz and pito are read from default preferences with true as the fallback, so speech and
        // the whistle are on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not an integer makes parseInt throw here.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that it empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS en el hilo principal
        ttsManager = new TTSManager();
        // TTS must be initialised before the listeners queue any text.
        ttsManager.init(getContext());

        // The rest length in milliseconds, multiplied as an int; for example 20 seconds gives
        // 20000.
        long timerDuration = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        // The flag alone stops the timer, which happens within one 100 ms tick; the GIF stops at
        // once and "sn_pause" is spoken if voz is on.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parar la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String soundPefa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundPefa);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        // Both flags stop the timer first, then the previous exercise name is spoken and M14
        // replaces this fragment.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String trainText = ejercicio0Name; // Obtener el nombre anterior
                    ttsManager.initQueue(trainText);
                }
                loadFragment(new M14());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // Skips the remaining rest: the timer is stopped, the current name is spoken and M15 is
        // loaded.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String trainText = ejercicioName; // Obtener el nombre actual
                    ttsManager.initQueue(trainText);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Clears both flags before the new timer starts, because each tick cancels itself while
        // either flag is set.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundText);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                // Reanudar el temporizador desde donde se pausó
                isPaused = false;
                isCanceled = false;
                // Iniciar un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si se pausa o cancela
                            return;
                        }
                        long progress = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(progress));
                        // This gives the percent of the rest left; with duration 20 and 5000 ms
                        // remaining, 5000 / 200 = 25.
                        int secondsDivided10 = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(secondsDivided10);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown over the full rest, started once when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si se pausa o cancela
                    return;
                }
                long progress = millisUntilFinished / 1000;
                textView.setText(String.valueOf(progress));
                int secondsDivided10 = (int) (millisUntilFinished / (duration * 10));
                // The same percentage calculation as in the resumed timer.
                progressBar.setProgress(secondsDivided10);

                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            // At the end of the rest, the whistle and the spoken name each depend on their
            // preference; the bar is then set to 0, because the final tick may leave it above
            // zero.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String trainText = ejercicioName;
                    ttsManager.initQueue(trainText);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Each time the fragment becomes visible it restarts the GIF, even when the countdown is still
     * paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    /**
     * Stops the animation whenever the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Parar la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * This keeps the countdown halted after the user leaves, until continue is pressed on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Parar la animación del GIF
        gifImageView.stopAnimation();
        isPaused = true; // Pausa el temporizador si se pausa la actividad o fragmento
    }

    // Cargar un nuevo fragmento reemplazando el actual
    public void loadFragment(Fragment someFragment) {
        // Needs an attached fragment so that getActivity() is non-null; the commit swaps the new
        // fragment into content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
