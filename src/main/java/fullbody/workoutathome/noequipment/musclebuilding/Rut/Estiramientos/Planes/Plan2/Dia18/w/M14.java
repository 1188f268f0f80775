/*
 * Drives the timed screen for the fourteenth exercise of the day, following the same steps as its
 * neighbours. It takes the exercise data from Dia18's static fields, animates the GIF, and runs a
 * countdown whose ticks update a readout, a progress bar and timeRemaining. Pause, info and
 * navigation work through the shared isPaused and isCanceled flags, which cause any live timer to
 * cancel on its next tick. Continue restarts a timer from the saved remainder, and completion
 * whistles, announces exercise 15 when voice is on, and replaces the content with P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P15;

public class M14 extends Fragment{
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Seconds per series, parsed once in onCreateView and reused by every timer as the progress
     * divisor base.
     */
    private int duration;

    /**
     * Shared by the first timer and every resumed timer. Any of them cancels once this is true.
     */
    private boolean isPaused = false;
    /**
     * Cleared again by continue, so a later resume works even after a navigation press has set it.
     */
    private boolean isCanceled = false;
    /**
     * Zero until a running tick stores a value. A resume before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Conexion con main activity
        ejercicio = Dia18.ejercicio14;
        desc = Dia18.desc14;
        gif = Dia18.gif14;
        video = Dia18.video14;
        // The spoken name for forward moves is the fifteenth exercise, matching the fragment
        // loaded on finish and by the right button.
        ejercicioNext = Dia18.ejercicio15;

        // Mostrar el título del ejercicio
        TextView textview = view.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        // Inicializar GifImageView y cargar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These snapshot the fields for the detail Intent. Later changes to the fields would not
        // reach the listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String link_gif = gif;
        final String link_video = video;

        ImageView ilustracion = view.findViewById(R.id.ejer14);
        ilustracion.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ilustracion.getLayoutParams();
        // The height is written straight into the current LayoutParams in pixels.
        params.height = 100;

        LinearLayout textlayoutinfo = view.findViewById(R.id.info);
        textlayoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail activity covers this screen, and the flag makes the live timer cancel
                // within one tick.
                isPaused = true;
                Intent DetailAct = new Intent(getContext(), DetailActCls.class);
                DetailAct.putExtra("titulo", titulo);
                DetailAct.putExtra("desc", descripcion);
                DetailAct.putExtra("gif", link_gif);
                DetailAct.putExtra("video", link_video);
                startActivity(DetailAct);
            }
        });

        // Obtener las preferencias y la duración de la serie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw, and the view is never built.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView textlayoutcontinuar = view.findViewById(R.id.continuar);
        textlayoutcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The remainder comes from the last unpaused tick. Example: 7,800 ms left with
                // duration 20 resumes at 7,800 ms, with the bar at 7,800 / 200 = 39.
                long milisecondsBase = timeRemaining;
                new CountDownTimer(milisecondsBase, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division by duration×10 maps the full count to 100 and the
                            // end to 0. Example with duration 20: 20,000 ms gives 100, 10,000
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick stops this timer object only; other
                            // timers check the flags themselves.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String ohPlayanyway = getResources().getString(R.string.sn_weiter);
                    // Spoken only when "voz" is true or missing.
                    ttsManager.initQueue(ohPlayanyway);
                }
            }
        });

        // Initialize the Pause button
        ImageView textlayoutpausar = view.findViewById(R.id.pausa);
        textlayoutpausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ohStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ohStop);
                }
                // The flag is set after speaking, but the timer only reads it on its next tick, so
                // the order has no effect on when the count stops.
                isPaused = true;
            }
        });

        // Initialize the Left button
        ImageView nextLeftButton = view.findViewById(R.id.left);
        nextLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Without isCanceled, a timer still ticking after the replacement could reach
                // onFinish and push P15 on top of the newly loaded P14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ohExercise = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Announces the current exercise name after the pausa text.
                    ttsManager.initQueue(ohExercise + exercise);
                }
                loadFragment(new P14());
            }
        });

        // Initialize the Right button
        ImageView nextRightButton = view.findViewById(R.id.right);
        nextRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ohExercise = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(ohExercise + exercise);
                }
                // Shares its destination with onCountdownFinish.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains in the opposite direction as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS engine
        ttsManager = new TTSManager();
        // Ready before any listener can fire, since clicks come only after this method returns the
        // view.
        ttsManager.init(getContext());

        // Convert the duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        // Set up the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Paused or cancelled ticks skip the UI update and end the timer, leaving
                // timeRemaining at its last running value.
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only if no flag interrupted the count.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on start, but the countdown does not.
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
        // Backgrounding freezes the count, and only the continue button resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" controls the whistle and defaults to on.
            SoundPool.playWhistle(getContext());
        }

        // Announce the rest and the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            String descanso = ejercicioNext;
            // The pausa string is joined directly to the next exercise name.
            ttsManager.initQueue(nextExercise+descanso);
        }

        // Leads to P15, the same fragment as the right button.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment. The replacement in content_main is committed
        // asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
