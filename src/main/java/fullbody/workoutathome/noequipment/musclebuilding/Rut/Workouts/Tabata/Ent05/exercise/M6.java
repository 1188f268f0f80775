/*
 * Runs one timed exercise of the Tabata 05 session: it copies the exercise's name, description,
 * GIF and video, plus the next exercise's name, from static fields on Tabata05Act. It then shows
 * the GIF and starts a countdown of timeSerie seconds as soon as the view is built. Pause,
 * continue, the info panel and onPause share the isPaused and isCanceled flags, which make
 * whichever timer is running cancel itself on its next tick. timeRemaining lets continue build a
 * fresh timer from the last tick. When the countdown ends or an arrow is pressed, an optional
 * whistle and spoken prompt play and loadFragment swaps in P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    /**
     * Filled from Tabata05Act in onCreateView; ejercicioNext is what gets announced when the
     * screen moves forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Length of the interval in seconds, parsed from Tabata05Act.timeSerie; it also sets the scale
     * for the progress percentage.
     */
    private int duration;
    /**
     * Checked on every tick of the running timer. Pause, info, the arrows and onPause set it to
     * true, and only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the timer also stops once this fragment has been replaced;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue starts its new timer from this value,
     * not from the exact moment of the pause.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate el diseño para este fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // Recuperar los valores del ejercicio desde Tabata05Act
        ejercicio = Tabata05Act.ejercicio06;
        desc = Tabata05Act.desc06;
        gif = Tabata05Act.gif06;
        video = Tabata05Act.video06;

        ejercicioNext = Tabata05Act.ejercicio07;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills gifImageView from the gif value; starting and stopping the animation is done
        // separately through gifImageView's own methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies are captured by the info listener, so the detail screen gets the values
        // read when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Sets ic_tool_8 on the ejer6 view with a height of 100; layout-param heights are raw
        // pixels, so the on-screen size changes with screen density.
        ImageView ejer6ImageView = rootView.findViewById(R.id.ejer6);

// Establecer la imagen desde un recurso drawable
        ejer6ImageView.setImageResource(R.drawable.ic_tool_8);

// Establecer la altura deseada (100 píxeles)
        int nuevaAltura = 100;

// Obtener el ImageView y establecer la nueva altura
        ejer6ImageView.getLayoutParams().height = nuevaAltura;

        // Obtener una referencia a info
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Establecer un OnClickListener
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Detiene la animación del GIF
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is open; it stays halted after
                // returning until continue is pressed.
                isPaused = true;


                // Crear un Intent para iniciar la nueva Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la Activity
                startActivity(intent);
            }
        });

        // Holds the 'voz' switch for spoken prompts and the 'pito' switch for the whistle; both
        // count as on when the key was never written.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number, which aborts
        // onCreateView.
        duration = Integer.parseInt(Tabata05Act.timeSerie);

        // Obtén una referencia a la ImageView
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);

        // Establece un listener para el clic
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
// Reanuda el conteo regresivo desde donde se detuvo
                long timeToStart = timeRemaining;
                // A new timer with 100 ms ticks is needed because the previous one cancelled
                // itself once a flag was set.
                CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador
                        } else {
                            // Shows whole seconds left, rounded down: 7,900 ms displays 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progreso en porcentaje del tiempo total
                            int minutes = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) is the percentage of the
                            // interval still left. With duration 20, 10,000 ms gives 10000 / 200 =
                            // 50.
                            progressBar.setProgress(minutes);

                            // Updated only on ticks that run, so a cancelled timer leaves its last
                            // live value here for continue.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                countDownTimer.start();
                // The spoken prompt is queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().
                            getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);


                }


            }
        });
        // Obtén una referencia a la ImageView
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);

        // Establece un listener para el clic
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().
                            getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);


                }
                // The running timer sees this on its next tick and cancels itself, keeping the
                // last timeRemaining.
                isPaused = true;

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cancels on its next tick instead of running
                // on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().
                            getString(R.string.pausa);

                    String sentence2 = ejercicio;

                    // The pausa string and the current exercise name are joined with no separator
                    // and spoken as one utterance.
                    ttsManager.initQueue(sentence + sentence2);

                }
                // Reemplazar el fragmento actual por el nuevo fragmento
                loadFragment(new P6());
            }
        });

        // Obtén una referencia a la ImageView
        ImageView right_flecha = rootView.findViewById(R.id.right);

        // Establece un listener para el clic
        right_flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().
                            getString(R.string.pausa);
                    String sentence3 = ejercicioNext;
                    // Unlike the left arrow, this announces ejercicioNext and loads P7, the same
                    // as the path taken when the countdown finishes.
                    ttsManager.initQueue(sentence + sentence3);

                }

                // Reemplazar el fragmento actual por el nuevo fragmento
                loadFragment(new P7());
            }
        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the fill direction; the value set on each tick falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are registered but before any of them can be clicked, so
        // their ttsManager calls find it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the interval from seconds to milliseconds: 20 becomes 20,000.
        long durationMillis = duration * 1000; // Convert seconds to milliseconds
        // This first timer starts as soon as the view is built, before onStart, and ticks every
        // 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int minutes = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(minutes);
                    timeRemaining = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Leaving the screen halts the countdown, and since onResume is not overridden, only
        // continue restarts it.
        isPaused = true;
    }


    /**
     * Shared end of a completed interval: it clears the bar, plays the whistle if 'pito' is on,
     * announces the next exercise if 'voz' is on, then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String sentence = getResources().
                    getString(R.string.pausa);
            String sentence3 = ejercicioNext;
            ttsManager.initQueue(sentence + sentence3);

        }
        // Reemplazar el fragmento actual por el nuevo fragmento
        loadFragment(new P7());
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. The transaction gets no
     * back-stack entry, so Back does not return here, and getActivity() requires the fragment to
     * be attached.
     */
    public void loadFragment(Fragment f) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Comenzar una transacción de fragmento
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual en el contenedor con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, f);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
