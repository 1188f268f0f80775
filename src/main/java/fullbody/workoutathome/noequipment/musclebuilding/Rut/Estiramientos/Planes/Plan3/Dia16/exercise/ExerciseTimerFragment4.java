/*
 * Runs a timed screen for one exercise: onCreateView reads its title, description, GIF, video and
 * the shared series length from static Dia16 fields, shows them, and starts a countdown that
 * drives a seconds label and a progress bar. Stopping is cooperative: buttons and onPause set
 * isPaused or isCanceled, and the running timer cancels itself on its next tick, while
 * timeRemaining lets the continue button start a fresh timer. The left arrow loads P4; the right
 * arrow and the countdown's end load P5, each with an optional spoken cue per the "voz"
 * preference, and the end also whistles when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P5;

/**
 * Timer screen for the fourth exercise of Dia16. Left goes to P4, right and
 * the natural end of the countdown go to P5.
 */
public class ExerciseTimerFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds; every timer, resumed ones too, scales progress against this full
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read at each tick; when true the running timer cancels itself, which is how pausing works.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last unpaused tick and the start point for the continue button; it
     * stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these Dia16 fields do not reach a
        // screen already shown.
        ejercicio = Dia16.ejercicio04;
        desc = Dia16.desc04;
        gif = Dia16.gif04;
        video=Dia16.video04;
        ejercicioNext =Dia16.ejercicio05;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Imagen GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies hold the values at creation time for the detail intent built in the click
        // handler below.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView imageView4 = view.findViewById(R.id.ejer4);
        imageView4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams ejer4 = imageView4.getLayoutParams();
        // Pixels; set on the params before the first layout, so it applies when the view is
        // measured.
        ejer4.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        // Stops the GIF and flags a pause so the countdown halts on its next tick, then opens
        // DetailActCls with this exercise's data; the user resumes with the continue button.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica adicional cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasa los parámetros a la actividad de detalle
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timeSerie must be a decimal integer, or parseInt throws NumberFormatException and
        // view creation fails.
        duration = Integer.parseInt(Dia16.timeSerie); // Duración en segundos

        //boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts so its first tick does not
                // cancel it; the stopped timer is not reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                long durationInMillis = timeRemaining;
                // Restarts from timeRemaining but keeps dividing by the full duration, so resuming
                // with 9,000 ms of a 45 s series shows 20.
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration times 10 turns milliseconds into percent left:
                            // for 45 s, 22,500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are only seen here, so a pause takes effect on the next
                            // tick rather than at the tap.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //reproducir la voz weiter
                if (sharedPref.getBoolean("voz", true)) {
                    // getBoolean defaults to true, so speech stays on until "voz" is stored as
                    // false.
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }

            }
        });

        //Boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //reproducir la voz pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
                // Only the GIF and the flag change; timeRemaining keeps the last ticked value for
                // continuing.
                isPaused = true;

            }
        });

        //boton izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick before P4 replaces this
                // fragment; the cue names the current exercise.
                isPaused = true;
                isCanceled = true;

                //reproducir la voz pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejer=ejercicio;
                    ttsManager.initQueue(textoPausa + ejer);
                }


                // Load the ExercisePauseFragment
                loadFragment(new P4());
            }
        });


        //boton derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the left arrow, but the cue names the next exercise and the target is
                // P5, the same as when the countdown ends.
                isPaused = true;
                isCanceled = true;

                //reproducir la voz pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejer=ejercicioNext ;
                    ttsManager.initQueue(textoPausa + ejer);
                }

                // Load the ExercisePauseFragment
                loadFragment(new P5());
            }
        });


        // -----------------------
        // Countdown Progress bar
        // -----------------------

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        // -----------------------
        // Voz tts
        // -----------------------
        ttsManager = new TTSManager();
        // Set up before the first timer starts, and the click handlers run only after onCreateView
        // returns, so they see a ready manager.
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        // The first run; it shares isPaused, isCanceled and timeRemaining with any timer the
        // continue button starts.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a countdown stopped by onPause waits for the continue button.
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
        // Opening the detail activity or leaving the app thus stops the countdown at its next
        // tick; nothing here restarts it automatically.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish: clears the bar, whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, then moves to P5.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0 when the countdown is finished
        progressBar.setProgress(0);

        // Play the whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Say the exercise name and "Pause" if enabled
        if (sharedPref.getBoolean("voz", true)) {
            String exercise = ejercicioNext ;
            String textoPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textoPausa + exercise);
        }

        // Load the P5
        loadFragment(new P5());
    }


    /**
     * Replaces whatever sits in content_main without adding to the back stack; needs the fragment
     * attached to an activity, and commit() throws IllegalStateException once that activity has
     * saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
