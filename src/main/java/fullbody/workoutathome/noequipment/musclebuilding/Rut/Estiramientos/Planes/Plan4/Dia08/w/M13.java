/*
 * Runs one timed exercise screen. It reads the name, description, GIF and video from the Dia08
 * fields numbered 13, shows the name and animated GIF, and starts a countdown of Dia08.timeSerie
 * seconds that updates a seconds label and a progress bar every 100 ms. The button listeners,
 * lifecycle callbacks and timers share isPaused, isCanceled and timeRemaining. Setting either flag
 * makes the running timer cancel itself on its next tick, and Continue starts a fresh timer from
 * the milliseconds left. When the countdown ends, or the right button is pressed, it announces
 * exercise 14 and swaps in P14. The left button swaps in ExercisePauseFragment13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.ExercisePauseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Length of one set in whole seconds. It is multiplied by 1000 for the timer and also used as
     * the divisor that turns milliseconds left into progress.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Either flag stops the countdown on its next tick. isCanceled is set only when the user
     * leaves the screen with the left or right button, and Continue clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last live tick. Continue resumes from this value, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from static Dia08 fields each time the view is created. The next
        // exercise's name comes from slot 14 and is spoken on advance.
        ejercicio = Dia08.ejercicio13;
        desc = Dia08.desc13;
        gif = Dia08.gif13;
        video = Dia08.video13;
        ejercicioNext = Dia08.ejercicio14;

        TextView txttitle = view.findViewById(R.id.titulo);
        txttitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The click listener below captures these local copies, which hold the values as they were
        // read just above.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView escena = view.findViewById(R.id.ejer13);
        escena.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels. It is set on the layout params before the view is first
        // laid out, so it applies without requesting a new layout.
        escena.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so its timer cancels itself on
                // the next tick. On return the user must press Continue to resume.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalEjercicio);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not plain integer text. It
        // must run before either timer is built, because both read duration.
        duration = Integer.parseInt(Dia08.timeSerie);

        //Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();

                // Reanudar la actividad
                isPaused = false;
                // Both flags must be cleared first, or the new timer's first tick would see a flag
                // still set and cancel itself at once.
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long timeRemaining = M13.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Writing back to the field lets a later pause and Continue resume
                            // from this tick rather than from the earlier start point.
                            M13.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick means a pause takes effect within one
                            // 100 ms tick. onFinish is not reached, so the screen does not
                            // advance.
                            cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voz: Weiter - Continar
                Boolean voz = sharedPref.getBoolean("voz", true);
                // If the "voz" preference was never stored, the default of true means speech is
                // on.
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down in onCreateView. Clicks can only
                    // arrive after the view is returned, so it is set by then.
                    ttsManager.initQueue(txtvoz);
                }
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause sets only isPaused, not isCanceled, so Continue can restart from
                // timeRemaining.
                gifImageView.stopAnimation();
                // Voz: Pause - Pausa
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtvoz);
                }

                // Pausar la actividad
                isPaused = true;
            }
        });

        //Left - Pause
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of firing onFinish and loading another fragment.
                isCanceled = true;

                // Voz: pausa + ejercicio
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz1 = getResources().getString(R.string.pausa);
                    String txtvoz2 = ejercicio;
                    // The two strings are joined with no separator, so any spacing must come from
                    // the pausa string resource.
                    String txtvoz = txtvoz1 + txtvoz2;
                    ttsManager.initQueue(txtvoz);
                }

                //Volver a la Pausa de este Ejercicio
                ExercisePauseFragment13 exercisePauseFragment1 = new ExercisePauseFragment13();

                //Launch Pause Fragment
                loadFragment(exercisePauseFragment1);
            }
        });

        //Right - Pause
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stops the timer the same way the left button does. It then skips straight
                // to the rest screen for exercise 14 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;

                // Voz: pausa + ejercicioNext
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz1 = getResources().getString(R.string.pausa);
                    String txtvoz2 = ejercicioNext;
                    String txtvoz = txtvoz1 + txtvoz2;
                    ttsManager.initQueue(txtvoz);
                }

                //Enviar al Siguiente Ejercicio
                P14 restFragment = new P14();

                //Launch Pause Fragment
                loadFragment(restFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Carga de configuración de texto a voz
        ttsManager = new TTSManager();
        // Speech is initialised before the first timer starts, so the first cue can be queued.
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms. The product is computed in int and then
        // widened to long.
        long duration2 = duration * 1000;

        // The first timer counts the full set length, ticking every 100 ms.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the label, so 2950 ms shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the percent of the set still left. With duration 30 the
                    // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50, and 0 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                // This is reached only when a timer runs out without being cancelled.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here. The countdown stays paused until the user presses
        // Continue.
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
        // Leaving the foreground pauses the countdown. Nothing resumes it automatically.
        isPaused = true;
    }

    /**
     * Ends the set by zeroing the bar, playing the whistle if "pito" is on, and speaking the pause
     * cue with the next exercise's name. It then replaces this fragment with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Acción PITO - Whistle
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Voz - Siguiente ejercicio
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String txtvoz1 = getResources().getString(R.string.pausa);
            String txtvoz2 = ejercicioNext;
            String txtvoz = txtvoz1 + txtvoz2;
            ttsManager.initQueue(txtvoz);
        }

        P14 restFragment = new P14();

        //Launch Pause Fragment
        loadFragment(restFragment);
    }

    /**
     * Replaces whatever is in the host activity's content_main container. No back-stack entry is
     * added, so Back does not return here. commit only schedules the change, and getActivity()
     * must be non-null, meaning the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
