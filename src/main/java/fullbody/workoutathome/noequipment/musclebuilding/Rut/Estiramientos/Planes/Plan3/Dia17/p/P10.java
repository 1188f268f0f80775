/*
 * Runs a "get ready" rest countdown before the exercise held in Dia17.ejercicio10, using that
 * exercise's title, description, GIF and video, which are read from static fields of Dia17. A
 * timer ticks every 100 ms and updates the seconds label and the progress bar. It also saves the
 * remaining milliseconds so that Continue can start a fresh timer from that point. The shared
 * flags isPaused and isCanceled are checked on each tick, and a set flag makes the timer cancel
 * itself. Finishing, or pressing Left or Right, calls loadFragment to swap in M10 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.M9;

/**
 * Holds the rest screen's state. The timer callbacks read the fields set in onCreateView, so
 * onCreateView must run before any tick or click arrives.
 */
public class P10 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause. It also scales the progress
     * value, so it must be above zero.
     */
    private int duration;
    /**
     * Name of the exercise before this one. The Left button speaks it before going back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Left, Right and onPause. The next tick of a running timer then cancels
     * that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a tick. Continue uses it as the starting length of its new
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same pause layout is shared with the other rest fragments, so the exercise-specific
        // view here is the ejer10 indicator.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise supplies ejercicio0Name, and exercise 10 supplies everything else
        // on screen.
        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicioImageView = view.findViewById(R.id.ejer10);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks this exercise's slot in the layout with the exercise icon, tinted dark red, at a
        // fixed height of 100 pixels.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Local copies of the fields at this point, which the Info listener puts into the detail
        // intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Nothing here restarts the timer
                // on return, so the user has to press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the filled part shrinks from the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20 × 1000 = 20000 ms for the first timer.
        long milisegundos = duration * 1000; // segundos a milisegundos

        ImageView textViewPause = view.findViewById(R.id.pausa);
        textViewPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView textViewLeft = view.findViewById(R.id.left);
        textViewLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the running timer cancels on its next tick and cannot
                // finish and load M10 after M9 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView textViewRight = view.findViewById(R.id.right);
        textViewRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead stops the countdown and announces this exercise by name before
                // M10 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView textViewContinuar = view.findViewById(R.id.continuar);
        textViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from timeRemaining rather than restarting the old one,
                // because the old timer cancelled itself on a tick. Its onFinish goes straight to
                // M10 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000).toString());
                            // Same percentage formula as the first timer. With duration 20 and
                            // 7000 ms left, 7000 / 200 = 35.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // Crea un objeto CountDownTimer con el tiempo y la cantidad de tiempo por cada intervalo
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops the timer from inside its own tick. The label and the bar keep the last
                // values shown.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 14900 ms left shows "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000).toString());
                    // Dividing milliseconds by duration × 10 gives a value from 100 at the start
                    // down toward 0. Example: duration 20 and 15000 ms left gives 15000 / 200 =
                    // 75.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);

                // LLAMA AL EJERCICIO SIGUIENTE
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        };

        //Ahora se inicia la un cuenta regresiva y se muestra el progreso en el ProgressBar:

        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. The countdown is left as it is.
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
        // Leaving the foreground stops the timer on its next tick, and the value already saved in
        // timeRemaining is kept for Continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment occupies content_main, which includes this one, with the
        // given fragment. getActivity() must be non-null, so this works only while the fragment is
        // attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
