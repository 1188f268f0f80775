/*
 * Runs the rest countdown before exercise 13 of the Dia23 plan. It takes that exercise's name,
 * description, GIF and video, and the pause length, from static fields of Dia23 and shows the GIF.
 * It then counts down every 100 ms, refreshing a seconds label and a progress bar. The buttons
 * never touch the timer object; they set isPaused or isCanceled, and the timer cancels itself on
 * the next tick. Continue starts a new timer from the stored timeRemaining. Finishing or stepping
 * right opens M13, and stepping left reopens M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M13;

public class P13 extends Fragment {

    private TextView textView ;
    /**
     * Pause length in seconds from Dia23.timePause, reused as the progress divisor: a 20 s pause
     * means 200 ms per percent.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;


    /**
     * Holds the name taken from Dia23.ejercicio12, announced when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Remaining milliseconds as of the most recent unpaused tick, shared by the first and any
     * resumed timer so continue knows where to restart.
     */
    private long timeRemaining = 0;
    /**
     * Checked on each onTick; it is the only way pause, info, navigation and onPause can stop a
     * countdown, since every timer lives in a local variable.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons and cleared by continue; ticks stop on it exactly as on
     * isPaused.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    public P13() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //region values
        ejercicio0Name = Dia23.ejercicio12;
        // Copied once when the view is created, so later changes to the Dia23 fields do not reach
        // this screen.
        ejercicioName = Dia23.ejercicio13;
        ejercicioDesc = Dia23.desc13;
        ejercicioGif = Dia23.gif13;
        ejercicioVideo = Dia23.video13;
        //endregion

        //region Botonera
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer13 slot: the exercise icon is shown in dark red and its height is set
        // to 100 raw pixels, which applies because layout has not run yet.
        ImageView tipo = view.findViewById(R.id.ejer13);

        tipo.setImageResource(R.drawable.ic_ejercicios);
        tipo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int sizePixels = 100;
        tipo.getLayoutParams().height = sizePixels;

        //region values
        String titulo1 = ejercicioName;
        // These locals give the click listener effectively final values to capture and freeze what
        // the detail screen is sent.
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;
        //endregion

        // Lanzo la actividad detail con los valores
        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen is opened after stopping the GIF and flagging a pause. Returning runs
        // onStart, which restarts the GIF but not the timer, so continue is needed. The values
        // travel as titulo, desc, gif and video extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Definimos el target de las Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //region Timer
        // Set the duration of the timer in seconds
        duration = Integer.parseInt(Dia23.timePause);

        // Rotated by 180 degrees, the bar empties toward one end as the value falls from 100 to 0.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Se llena de derecha a izquierda

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, and all voice cues here are queued on it.
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long durationInMillis = duration * 1000;
        //endregion

        ImageView pausa = view.findViewById(R.id.pausa);
        // The pause button stops the timer only through the flag, so the count stops on the next
        // tick, within 100 ms, and timeRemaining keeps the value for continue. The voice cue
        // depends on voz, which is true when unset.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause the timer when the pause button is clicked
                isPaused = true;
                // Configuracion voz
                boolean voz = false;
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_music = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_music);
                }

            }
        });

        // Regresar al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        // Stepping back flags the countdown as canceled so it halts on its next tick, speaks the
        // previous exercise's name and shows M12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String avanzar = ejercicio0Name;
                    ttsManager.initQueue(avanzar);
                }
                loadFragment(new M12());
            }
        });

        // Avanzar al ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        // Stepping forward cancels the countdown the same way and opens M13 immediately, skipping
        // the whistle of a natural finish.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String avanzar = ejercicioName;
                    ttsManager.initQueue(avanzar);
                }
                loadFragment(new M13());
            }
        });

        // Continuar despues de haber pausado el ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue creates a new timer seeded with timeRemaining, because the old one has
        // cancelled itself. Example: pausing with 8,600 ms left on a 20 s pause resumes at 8,600,
        // showing 8 and progress 8600 / 200 = 43.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Configuracion voz
                boolean voz = false;
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_music = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_music);
                }


                gifImageView.startAnimation();

                // Reanudo el timer reiniciando un CountDownTimer con el tiempo restante
                isPaused = false;
                isCanceled = false;

                // When this resumed timer ends it opens M13 directly, without the whistle, the
                // spoken name or the bar reset that the first timer performs.
                CountDownTimer countDownTimerTwo = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            // Update the text of the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration * 10 yields the percent of the
                            // pause still left. With 20 s, 20,000 ms gives 100 and 10,000 ms gives
                            // 50, and integer division truncates, so 9,990 gives 49.
                            int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(currentProgress);

                            timeRemaining = millisUntilFinished;
                            // Seteo el tiempo restante en la variable timeRemaining que uso para continuar la cuenta luego de una pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Cuando termina el tiempo comienzo la actividad de ejercicio
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Create a new CountDownTimer instance
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer checks the flags itself, so after a pause the label and bar keep the
                // values from the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 20 s pause, the first tick at about 19,900 ms shows 19 and sets
                    // progress 19900 / 200 = 99.
                    int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    timeRemaining = millisUntilFinished;
                    // Seteo el tiempo restante en la variable timeRemaining que uso para continuar la cuenta luego de una pausa
                }
            }

            // Only here does a finished countdown whistle (pito) and speak the exercise name
            // (voz), each defaulting to true, before clearing the bar and opening M13.
            @Override
            public void onFinish() {

                // Configuracion pito
                boolean pito = false;
                pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // Configuracion voz
                boolean voz = false;
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        // Start the countdown timer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown halted by onPause or the detail screen waits for
        // continue.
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
        // Flagging the pause lets the next tick cancel the countdown, so it cannot complete and
        // replace fragments while the screen is hidden.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of the current one, with no back stack
     * entry, so Back will not reopen this screen. It relies on the fragment being attached,
     * because getActivity() is dereferenced.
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
