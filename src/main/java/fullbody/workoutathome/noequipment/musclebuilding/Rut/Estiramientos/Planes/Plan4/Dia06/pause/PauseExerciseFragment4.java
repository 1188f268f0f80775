/*
 * Runs the rest countdown that comes before the fourth exercise of Dia06, then replaces itself in
 * the host's content_main container with Dia06Exercise4Fragment. onCreateView reads the exercise
 * name, description, GIF and video from Dia06's static fields, wires the buttons, and starts a
 * countdown at 100 ms intervals. Each tick of that countdown refreshes the seconds label, the
 * progress bar and timeRemaining. Pausing, opening the detail screen or leaving the fragment only
 * raise isPaused, which the running timer sees on its next tick. The continue button then starts a
 * fresh timer from timeRemaining, and the left and right buttons set both flags and jump to the
 * third or fourth exercise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.Dia06Exercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.Dia06Exercise4Fragment;

public class PauseExerciseFragment4 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia06.timePause; it also sets the scale used for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick: when either flag is true, the tick cancels its own timer, so
     * setting a flag is how the other methods stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last normal tick. It stays 0 until the first tick runs and is
     * the start value for the timer that the continue button creates.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public PauseExerciseFragment4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio03;
        ejercicioName = Dia06.ejercicio04;
        ejercicioDesc = Dia06.desc04;
        ejercicioGif = Dia06.gif04;
        ejercicioVideo = Dia06.video04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView progressEjer = view.findViewById(R.id.ejer4);
        progressEjer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise-four icon in the progress row red and sets it to 100 px tall; the new
        // height is written straight into the layout params and is picked up at the first layout
        // pass.
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        progressEjer.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        progressEjer.getLayoutParams().height = 100;

        // Local copies that the anonymous click listener below can capture.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoClick = view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the animation and raising isPaused halts the countdown while the detail
                // screen is open; it resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia06.timePause must hold a decimal integer string, or parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(360-180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 10 becomes 10000; the multiplication is
        // done in int before widening to long.
        long DurationTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true when unset, so spoken cues stay on until the preference
                // is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flags go up before the replacement so that the countdown still running here
                // cancels itself instead of ticking on behind the next screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Dia06Exercise3Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new Dia06Exercise4Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String siga = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siga);
                }
                // Both flags are cleared before the new timer starts, because a tick that still
                // saw either one set would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inicia el nuevo CountDownTimer con el tiempo restante.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si se ha pausado o cancelado.
                        } else {
                            // Actualiza el texto en el TextView.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's end, no whistle or spoken exercise name comes
                        // before the move to exercise four.
                        loadFragment(new Dia06Exercise4Fragment());
                    }
                }.start();
            }
        });

        // Inicializa el CountDownTimer.
        new CountDownTimer(DurationTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si se ha pausado o cancelado.
                } else {
                    // Actualiza el texto en el TextView.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Pasa al ejercicio siguiente.
                loadFragment(new Dia06Exercise4Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Stops the countdown through the flag, taking effect on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. The fragment must be attached, since
     * getActivity() is null otherwise, and commit() schedules the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int id = R.id.content_main;
        transaction.replace(id, fragment);
        transaction.commit();
    }
}
