/*
 * Runs the timed screen for exercise 12 of the Ent03 routine. It reads that exercise's name,
 * description, GIF and video, plus the series length, from static fields of Ent03Act. It plays the
 * GIF through Glide and counts down with a CountDownTimer that updates a seconds label and a
 * progress bar. The info, pause, continue and arrow buttons share the isPaused and isCanceled
 * flags, which every tick checks, cancelling its own timer when either is set; continue starts a
 * fresh timer from the saved timeRemaining. When the countdown ends, an optional whistle and
 * spoken cue play and P13 replaces this fragment, while the left arrow goes to P12 and the right
 * arrow to P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P13;

public class ExerciseStep12Fragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // in seconds
    /**
     * Created near the end of onCreateView, after the click listeners are attached; clicks only
     * arrive after that method returns, so the listeners always see the created manager.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref ;
    String ejercicio,desc,gif,video, ejercicioNext;
    /**
     * Set by info, pause, both arrows and onPause, and cleared only by the continue button; each
     * tick reads it and cancels its own timer when true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating away; like isPaused, it makes the next tick
     * cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, and the starting point for the continue
     * button's new timer; stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of Ent03Act, which must be filled before this
        // fragment is created; ejercicioNext is used only to announce the following step.
        ejercicio = Ent03Act.ejercicio12;
        desc = Ent03Act.desc12;
        gif = Ent03Act .gif12;
        video = Ent03Act.video12;
        ejercicioNext = Ent03Act.ejercicio13;
        TextView tv1 = rootView.findViewById(R.id.titulo);
        tv1.setText(ejercicio);
        // Find the GifImageView view
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies, so the anonymous info listener can capture them as effectively final
        // values.
        String titu= ejercicio,des = desc, gifRef = gif, vi = video;

        ImageView about_exercise = rootView.findViewById(R.id.ejer12);
        about_exercise.setImageResource(R.drawable.ic_tool_8);

        // Cambia la altura de la imagen
        int newHeight = 100;
        // Layout params height is in pixels; setting it before the first layout pass lets it take
        // effect when the view is measured.
        about_exercise.getLayoutParams().height = newHeight;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise: the GIF stops and the next tick
                // cancels the timer, and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos que va a recibir
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifRef);
                intent.putExtra("video",vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds the series length in seconds as a string; a non-numeric value makes
        // parseInt throw NumberFormatException while the view is being created.
        duration = Integer.parseInt(Ent03Act.timeSerie);
        ImageView btn_continuar = rootView.findViewById(R.id.continuar);

        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, because its ticks check them
                // too; it runs from timeRemaining, so a pause at 12400 ms left resumes with a
                // 12400 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown with the remaining time
                long millisRemaining = timeRemaining;

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect at the next tick: the timer is discarded, not
                        // suspended, and timeRemaining keeps the value from the last running tick.
                        if (!isPaused && !isCanceled) {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the percentage of the series still left, since millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000); with
                            // duration 30 and 15000 ms left, this gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished, do something when the countdown completes
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues play unless the voz preference is false; the default is true.
                if (sharedPref.getBoolean("voz",true)){
                    // Reproducir texto usando TextToSpeech
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView btn_pausa = rootView.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    // Reproducir texto usando TextToSpeech
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // Pause only sets the flag; the timer stops itself at its next tick.
                isPaused = true;
            }
        });


        // Cargamos la pagina de pause
        ImageView btn_left = rootView.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // at its next tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                //Pausa
                if (sharedPref.getBoolean("voz",true)){
                    // Reproducir texto usando TextToSpeech
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicio);
                }
                // The left arrow shows P12 and announces the current exercise, while the right
                // arrow and the countdown's end show P13 and announce the next one.
                loadFragment(new P12());

            }
        });

        // Cargamos la pagina de pause
        ImageView btn_right = rootView.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //Pausa
                if (sharedPref.getBoolean("voz",true)){
                    // Reproducir texto usando TextToSpeech
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                loadFragment(new P13());

            }
        });

        //código del progresbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long, so 30 s gives 30000 ms.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        long countDownInterval = 100; // 100 milliseconds interval

        // The label shows whole seconds, truncated, so 2999 ms left shows 2.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Timer finished, do something when the countdown completes
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    // When the fragment is visible to the user
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    // When the fragment is no longer visible to the user
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // When the fragment's UI is no longer running
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example to DetailActCls, pauses the countdown, and nothing here
        // resumes it automatically.
        isPaused = true;
    }

    /**
     * End-of-series path shared by both timers: it zeroes the bar, whistles unless the pito
     * preference is false (default true), announces the next exercise, then moves to P13.
     */
    private void onCountdownFinish() {
        // This method will be called when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            // Call the playWhistle method to play the whistle sound
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            // Reproducir texto usando TextToSpeech
            String texto = getResources().getString(R.string.pausa);
            ttsManager.initQueue(texto + ejercicioNext);
        }
        loadFragment(new P13());
    }

    //Fragments

    public void loadFragment (Fragment fragment){
        //Pone el fragment en el main
        FragmentTransaction transaccion = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main of the host activity; the commit is
        // carried out later on the main thread, not immediately.
        transaccion.replace(R.id.content_main, fragment);
        transaccion.commit();
    }


}
