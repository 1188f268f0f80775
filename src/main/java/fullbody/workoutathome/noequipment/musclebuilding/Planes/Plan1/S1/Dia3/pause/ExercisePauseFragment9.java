/*
 * Runs the rest countdown that comes before the exercise stored in the 09 fields of Dia03ActTime.
 * It shows that exercise's name and GIF in the shared pause layout and counts down
 * Dia03ActTime.timePause seconds on a text view and a reversed progress bar. Buttons and onPause
 * stop the countdown by setting isPaused or isCanceled, which each timer tick checks before
 * cancelling itself. Continue resumes from the last stored timeRemaining with a fresh timer.
 * Finishing or pressing right moves on to ExerciseFragment9; left goes back to ExerciseFragment8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseFragment9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia03ActTime.timePause; ticks compute progress as remaining
     * milliseconds over duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause; any running timer sees it on its next tick
     * and cancels, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right as they leave; a tick treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a tick stored while running; continue restarts from here, and it is 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Previous exercise's name, announced by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields once at view creation; the 08 name is the exercise before, the
        // 09 fields describe the upcoming one.
        ejercicio0Name = Dia03ActTime.ejercicio08;
        ejercicioName = Dia03ActTime.ejercicio09;
        ejercicioDesc = Dia03ActTime.desc09;
        ejercicioGif = Dia03ActTime.gif09;
        ejercicioVideo = Dia03ActTime.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);


        titulo.setText(ejercicioName);
        // Inicializar el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide fetches the GIF source asynchronously and cancels the request along with this
        // fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // The ejer9 indicator is tinted color_rojo_dark and set to 100 raw pixels high, not dp,
        // before the first layout.
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;


        // Copies the info listener reads to fill the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;



        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses both the GIF and the countdown; onStart later restarts
                // the GIF only, so the timer needs continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls gets the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        // voz and pito are read again at each use, so changes apply at the next cue; timePause
        // must parse as a decimal integer or Integer.parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get pause duration (seconds) for this day
        duration = Integer.parseInt(Dia03ActTime.timePause);

        // find views
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other side as progress drops.
        progressBar.setRotation(180); // set progress in reverse
        textView = rootView.findViewById(R.id.timer);


        // Created for this screen only; each initQueue call speaks one cue when the voz
        // preference, default true, allows.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // convert duration to milliseconds
        long durationInMilliseconds = duration * 1000;


        // Pause sets isPaused, and the timer cancels on its next tick while timeRemaining holds
        // the resume point.
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozPref = sharedPref.getBoolean("voz", true); // obtener vpreferencia guardada
                if (vozPref) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });


        // Both flags are set first, so the old timer stops on its next tick; left then speaks the
        // previous exercise and reopens ExerciseFragment8.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;


                boolean vozPref = sharedPref.getBoolean("voz", true); // obtener vpreferencia guardada
                if (vozPref) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }


                loadFragment(new ExerciseFragment8());

            }
        });

        // Right ends the rest early and goes to ExerciseFragment9 after speaking its name.
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;


                boolean vozPref = sharedPref.getBoolean("voz", true); // obtener vpreferencia guardada
                if (vozPref) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }


                loadFragment(new ExerciseFragment9());

            }
        });

        // Establecer el escuchador de clics para el botón continuar
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        // Flags are cleared before the new timer starts, else its first tick would cancel it; with
        // no earlier tick it starts from 0.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean vozPref = sharedPref.getBoolean("voz", true); // obtener vpreferencia guardada
                if (vozPref) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }


                gifImageView.startAnimation();
                // Reanudar el temporizador de cuenta regresiva si estaba pausado
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador de cuenta regresiva desde el tiempo restante y actualizar el contador y la barra de progreso
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer; progress is measured against the
                        // full duration, so the bar resumes at its paused level.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // update text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // calculate progress
                            int progress = (int) ((millisUntilFinished / (duration * 10)));

                            // update progress bar
                            progressBar.setProgress(progress);

                            // actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // No whistle or spoken name here, unlike the first timer's finish.
                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment9());
                    }
                }.start();
            }
        });

        // Full-length countdown with 100 ms between ticks; with a 20 s pause and 7,950 ms left the
        // text reads 7 and progress is 7950 / 200 = 39, integer division.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // update text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // calculate progress
                    int progress = (int) ((millisUntilFinished / (duration * 10)));

                    // update progress bar
                    progressBar.setProgress(progress);

                    // actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // reproducir el sonido y anunciar el ejercicio
                boolean pitoPref = sharedPref.getBoolean("pito", true); // obtener preferencia guardada
                // Whistle and announcement are gated separately, each defaulting to on; the bar is
                // set to 0 since the final tick can leave it higher.
                if (pitoPref) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozPref = sharedPref.getBoolean("voz", true); // obtener vpreferencia guardada
                if (vozPref) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // set progress bar to 0 when time is up
                progressBar.setProgress(0);

                loadFragment(new ExerciseFragment9());
            }
        };

        // Starts at once, so the rest begins when the view is built.
        timer.start();

        return rootView;
    }

    /**
     * Resumes the GIF each time the fragment becomes visible; the timer resumes only through
     * continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación GIF cuando el fragmento comienza
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    /**
     * Going to the background pauses the timer via isPaused as well as the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando se pausa el fragmento
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main with no back-stack entry; the fragment must be
     * attached so getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
