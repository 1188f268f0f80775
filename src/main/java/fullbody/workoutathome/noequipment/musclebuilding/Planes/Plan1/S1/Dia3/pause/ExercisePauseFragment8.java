/*
 * Runs the rest countdown that comes before the exercise stored in the 08 fields of Dia03ActTime.
 * It fills a shared pause layout with that exercise's name, GIF and details, then counts down
 * Dia03ActTime.timePause seconds on a text view and a reversed progress bar. Every timer tick
 * reads the isPaused and isCanceled flags and cancels itself once either is true. Those flags are
 * set by the pause, info, left and right buttons and by onPause. The continue button clears both
 * flags and starts a new timer from timeRemaining. When a countdown ends or right is pressed,
 * loadFragment swaps in ExerciseFragment8; left swaps in M7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExercisePauseFragment8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed in onCreateView; each tick divides by duration * 10 to turn
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and read by every tick, so a running timer
     * cancels itself within one tick of it turning true; only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave this screen, and cleared by
     * continue; ticks treat it exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while no flag was set; continue starts its
     * new timer from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are read from static fields once, at view creation, so later changes to
        // Dia03ActTime do not reach this screen.
        ejercicio0Name = Dia03ActTime.ejercicio07;
        ejercicioName = Dia03ActTime.ejercicio08;
        ejercicioDesc = Dia03ActTime.desc08;
        ejercicioGif = Dia03ActTime.gif08;
        ejercicioVideo = Dia03ActTime.video08;

        TextView titulo = rootView.findViewById(R.id.titulo);


        titulo.setText(ejercicioName);
        // Inicializar el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF source string asynchronously and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // The ejer8 indicator gets the exercise icon tinted color_rojo_dark and a height of 100
        // raw pixels, not dp, applied at the view's first layout.
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;



        // Local copies the info listener reads when it builds the intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;



        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and pauses the countdown; onStart restarts only
                // the animation on return, so the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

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

        // Preferences are read again at each announcement, so toggling voz or pito mid-pause takes
        // effect at once; timePause below must be a decimal integer string or Integer.parseInt
        // throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get pause duration (seconds) for this day
        duration = Integer.parseInt(Dia03ActTime.timePause);

        // find views
        progressBar = rootView.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees it drains toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180); // set progress in reverse
        textView = rootView.findViewById(R.id.timer);


        // One TTSManager per screen; every spoken cue below goes through initQueue and only when
        // the voz preference, default true, is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // convert duration to milliseconds
        long durationInMilliseconds = duration * 1000;


        // Pause stops the GIF and sets isPaused, so the running timer cancels on its next tick
        // while timeRemaining keeps the value continue resumes from.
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


        // Left and right set both flags before replacing the fragment, so the old timer cancels
        // itself on its next tick instead of updating views that are leaving; left speaks
        // ejercicio0Name and loads M7.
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


                loadFragment(new M7());

            }
        });

        // Right skips the rest of the pause, speaks the upcoming exercise and goes straight to
        // ExerciseFragment8.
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


                loadFragment(new ExerciseFragment8());

            }
        });




        // Establecer el escuchador de clics para el botón continuar
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        // Continue clears both flags before starting its timer, since a set flag would make the
        // new timer cancel on its first tick; pressed before any tick has run, it starts from a
        // timeRemaining of 0.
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
                        // Same check as the first timer, and progress is still scaled to the full
                        // duration, so the bar carries on from where it stopped instead of
                        // refilling.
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

                    // The resumed countdown ends without the whistle or spoken name that the first
                    // timer plays.
                    @Override
                    public void onFinish() {

                        // Reemplaza el fragmento actual por el nuevo fragmento
                        loadFragment(new ExerciseFragment8());
                    }
                }.start();
            }
        });

        // First countdown over the full pause, 100 ms between ticks; a 30 s pause with 12,400 ms
        // left shows 12 and sets progress to 12400 / 300 = 41 by integer division, the percent
        // still remaining.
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
                // Whistle and spoken name each depend on their own preference, default true; the
                // bar is then zeroed because the last tick can leave it above 0.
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


                // Reemplaza el fragmento actual por el nuevo fragmento
                loadFragment(new ExerciseFragment8());
            }
        };

        // Started immediately, so the rest counts from the moment the view is built.
        timer.start();

        return rootView;
    }

    /**
     * Runs each time the fragment becomes visible again, resuming only the GIF; the countdown
     * waits for continue.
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
     * Leaving the foreground pauses the countdown through isPaused as well as the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando se pausa el fragmento
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main without adding to the back stack; getActivity() must
     * be non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
