/*
 * Runs the rest countdown before exercise 13 of this plan day. It shows exercise 13's title and
 * gif, counts down Dia03ActTime.timePause seconds, and then replaces itself with M13. The timer
 * started in onCreateView and any timer started by continuar share isPaused, isCanceled and
 * timeRemaining: controls and onPause set the flags, each timer cancels itself when a tick sees
 * one set, and continuar restarts from the saved milliseconds. The arrow buttons jump to M12 or
 * M13, and loadFragment performs all swaps. The "voz" and "pito" preferences decide whether
 * prompts and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private TextView textView;
    /**
     * Rest seconds from Dia03ActTime.timePause. They give the start milliseconds and the divisor
     * that scales progress.
     */
    private int duration;
    /**
     * Built in onCreateView and reused by every spoken prompt here.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is Dia03ActTime.ejercicio12, spoken when the left arrow returns to M12. The
     * rest describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, the arrows and onPause. Timers check it only on ticks, so stopping
     * happens at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each tick and read by continuar. It is 0 until a first tick has run, so an early
     * resume builds a zero-length timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read once, when the view is created.
        ejercicio0Name = Dia03ActTime.ejercicio12;
        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        // Inicialización de la GifImageView utilizando GifImageView-Library
        gifImageView = root.findViewById(R.id.gifImageView);

        // Utilizamos Glide para cargar el gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks ejer13 with a red tint. The height of 100 is in pixels.
        ImageView ejercicioImageView = root.findViewById(R.id.ejer13);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout informacion = root.findViewById(R.id.info);

        // Values are frozen here for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Pausar la animación
                gifImageView.stopAnimation();

                // The countdown halts at its next tick while the detail screen is open and only
                // resumes through continuar.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView acumtext = root.findViewById(R.id.textPausa);
        acumtext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, "45" gives 45000 ms.
        long countDownDurationMillis = duration * 1000;

        // Añadir un CountDownTimer que se ejecute cada 100 milisegundos
        final long interval = 100; // Intervalo en milisegundos

        // Pause stops only the gif and sets the flag. The running timer cancels on its next tick.
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" is treated as on when it has never been stored.
                if (sharedPref .getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }


            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before swapping, so the running timer cancels on its next tick
                // and does not reach onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref .getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                // Going back announces ejercicio0Name and opens M12.
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref .getBoolean("voz", true)) {
                    String textToSpeech =ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Skipping ahead opens M13 immediately, which is the countdown's own destination.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref .getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }

                // Reanudar la animación
                gifImageView.startAnimation();

                // Clearing the flags lets the fresh timer's ticks update the screen. Any earlier
                // timer has already cancelled itself.
                isPaused = false;
                isCanceled = false;
                // For example, pausing with 9000 ms left on a 45 s rest restarts at 9000, and the
                // bar shows 9000 / 450 = 20.
                long remainingTime = timeRemaining;

                // Usar la función CountDownTimer para crear un temporizador
                new CountDownTimer(remainingTime, interval) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Convertir milisegundos en segundos
                            long seconds = millisUntilFinished / 1000;

                            // Mostrar el tiempo restante en el TextView
                            textView.setText(String.valueOf(seconds));

                            // Actualizar el progreso del ProgressBar
                            // Calcular el progreso en términos de millisUntilFinished y duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With a duration of 45 the divisor is 450, so 22500 ms left gives 50,
                            // the percentage of the rest still to go.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish path swaps to M13 silently, without the whistle or the
                    // announcement.
                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start(); // Iniciar el temporizador
            }
        });
        // Usar la función CountDownTimer para crear un temporizador
        new CountDownTimer(countDownDurationMillis, interval) {

            // The first countdown covers the whole rest and updates the label, the bar and
            // timeRemaining each tick until a flag cancels it.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Convertir milisegundos en segundos
                    long seconds = millisUntilFinished / 1000;

                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(seconds));

                    // Actualizar el progreso del ProgressBar
                    // Calcular el progreso en términos de millisUntilFinished y duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            // Reached only when no flag stopped the countdown: whistle, then the exercise 13 name,
            // then the swap.
            public void onFinish() {
                // esto pasa cuando el timer se acaba
                if (sharedPref .getBoolean("pito", true)) {
                    // "pito" is treated as on when it has never been stored.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref .getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Clears any small value the last tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start(); // Iniciar el temporizador

        return root;
    }



    /**
     * The gif restarts on each return to view, yet the countdown stays stopped while isPaused
     * holds.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del gif cuando el fragmento se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Para la animación del gif cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the app raises isPaused, so the countdown halts and waits for continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Para la animación y se detiene cuando cambie de app
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared by every exit from this screen. It replaces the content of content_main using the
     * activity's support fragment manager, which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
