/*
 * Counts down the rest before exercise 13 of Dia19 and then shows M13. onCreateView pulls exercise
 * 13's name, description, GIF and video from Dia19's static fields, shows the GIF through Glide
 * and starts a CountDownTimer for Dia19.timePause seconds. Ticks refresh the seconds label and the
 * progress bar, and record timeRemaining. The isPaused and isCanceled flags, set by the buttons
 * and onPause, make whichever timer is ticking cancel itself, and Continuar clears them and starts
 * another timer from timeRemaining. Back goes to M12 while announcing exercise 12; forward, and
 * both timers' finishes, go to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M13;

public class P13 extends Fragment {

    /**
     * Copied from Dia19's exercise-13 fields when the view is created.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Exercise 12's name, announced when the left button goes back.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; parseInt throws if Dia19.timePause holds anything but an integer;
     * ticks divide by duration * 10 to get a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; cleared only by Continuar; any tick seeing it
     * cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when a navigation button leaves this screen, and cleared only by Continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks; Continuar restarts from it, and it is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static values are taken at view creation, so Dia19 changes made later need a new
        // onCreateView.
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        // Obtener la referencia al GifImageView en el fragmento
        gifImageView = root.findViewById(R.id.gifImageView);


        // Descargar el GIF de una URL y cargarlo en el GifImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Slot ejer13 gets the red-tinted exercise icon at a height of 100 pixels.
        ImageView ejer = root.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios); // Set the image resource
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Set the color tint
        ejer.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing here keeps the countdown from expiring while DetailActCls covers the
                // screen; Continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir la siguiente ventana
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four extras pass the current exercise's data to DetailActCls.
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        ((TextView)root.findViewById(R.id.textPausa)).setText(R.string.preparate);


        // Sound preferences default to true when a key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de pausa
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses its fill direction.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Set up here, before any listener or timer queues speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds becomes 30000 ms; computed as int, then widened.
        long durationMillis = duration * 1000; // Convert seconds to milliseconds



        ImageView buttonPausa = root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag does the pausing: the next tick cancels its timer and leaves
                // timeRemaining where it was.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before navigating keeps the old countdown from updating once
                // the new fragment is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String sound1 = ejercicio0Name;
                    ttsManager.initQueue(sound1);
                }

                // Goes back by replacing this screen with a new M12.
                loadFragment(new M12());
            }
        });


        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String sound1 = ejercicioName;
                    ttsManager.initQueue(sound1);
                }

                // Ends the pause early and shows a new M13.
                loadFragment(new M13());
            }
        });



        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                gifImageView.startAnimation();
                // With both flags cleared, the fresh timer's ticks update the view.
                isPaused = false;
                isCanceled = false;


                // Stopped at 8700 ms left, the new timer runs 8700 ms and first shows 8.
                long durationMillis = timeRemaining; // Resume from the remaining time

                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50 percent, and
                            // the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage of the total pause time
                            progressBar.setProgress(progress);

                            // Paused ticks skip this store, so the value matches what was last
                            // displayed.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish loads M13 without the whistle, speech or bar reset of the first
                    // timer.
                    @Override
                    public void onFinish() {
                        // Launch the next screen
                        loadFragment(new M13());
                    }
                }.start();

            }
        });


        // The first timer runs the whole pause from view creation, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // 29999 ms left shows 29, since the division truncates.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage of the total pause time
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A natural finish whistles, then announces the coming exercise, each only if its
                // preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String sound1 = ejercicioName;
                    ttsManager.initQueue(sound1);
                }

                progressBar.setProgress(0);
                // Launch the next screen
                loadFragment(new M13());
            }
        }.start();



        return root;



    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown still needs
        // Continuar, because isPaused stays set.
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
        // Stopping at onPause uses the same flag path as the pause button.
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main through the activity's support fragment manager;
     * commit schedules the change, and it runs after this returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
