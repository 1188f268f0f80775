/*
 * Runs one timed stretching exercise, the thirteenth of a day. It reads the title, description,
 * GIF and video from static fields of Dia18, shows the title and animated GIF, and counts down
 * Dia18.timeSerie seconds with a seconds readout and a progress bar. Every CountDownTimer the
 * fragment starts shares the isPaused and isCanceled flags: each tick checks them and cancels its
 * own timer once either is set, so pausing, opening details, navigating or leaving the screen
 * halts the count. The continue button starts a new timer from timeRemaining, and a finished count
 * whistles, optionally speaks the next exercise, and swaps the content for P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of the series in seconds. It builds the first timer's millisecond total and is also
     * the divisor that turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;

    /**
     * Set by the pause and info buttons, by onPause and by both navigation buttons. Only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons, so a timer still ticking after the screen is
     * replaced stops instead of reaching onFinish and loading a fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen on a running tick. It stays 0 until the first tick and is the
     * starting point for the continue button's new timer.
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
            ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18.ejercicio13;
            desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18.desc13;
            gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18.gif13;
            video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18.video13;
            // Name of exercise 14, spoken when moving forward either by the right button or when
            // the count ends.
            ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18.ejercicio14;

        // Mostrar el título del ejercicio
        TextView textview = view.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        // Inicializar GifImageView y cargar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

            // Anonymous listeners can only capture effectively final locals, so these copies take
            // the field values as they are at this point.
            final String titulo = ejercicio;
            final String descripcion = desc;
            final String link_gif = gif;
            final String link_video = video;

        ImageView ilustracion = view.findViewById(R.id.ejer13);
        ilustracion.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ilustracion.getLayoutParams();
        // Raw pixel value written into the existing LayoutParams object of the illustration.
        params.height = 100;

        LinearLayout textlayoutinfo = view.findViewById(R.id.info);
        textlayoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick while
                // the detail screen is open. Coming back does not restart it; the continue button
                // must be pressed.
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
        // Dia18.timeSerie must hold a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView textlayoutcontinuar = view.findViewById(R.id.continuar);
        textlayoutcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 12,345 ms left, the new timer counts down from 12,345.
                // duration is unchanged, so with 30 seconds the bar resumes near 41.
                long milisecondsBase = timeRemaining;
                new CountDownTimer(milisecondsBase, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration×10 gives a percentage.
                            // With duration 30 the divisor is 300: 30,000 ms gives 100, 15,000
                            // gives 50, and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flag is only seen on the next tick, so the timer stops up to
                            // about 100 ms after pause or navigation.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when it has never been stored, so speech
                // is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String ohPlayanyway = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks can only arrive
                    // after the view is returned, so it is already set here.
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
                isPaused = true;
            }
        });

        // Initialize the Left button
        ImageView nextLeftButton = view.findViewById(R.id.left);
        nextLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced. The old timer then cancels
                // instead of finishing and calling onCountdownFinish, which would load P14 over
                // P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ohExercise = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Speaks the pausa string joined directly to the current exercise name.
                    ttsManager.initQueue(ohExercise + exercise);
                }
                loadFragment(new P13());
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
                // Unlike the left button, this announces and loads the following step, the same
                // one reached when the count ends.
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS engine
        ttsManager = new TTSManager();
        // The engine is built after the listeners are wired, yet before any user input, because
        // onCreateView runs to completion first.
        ttsManager.init(getContext());

        // Convert the duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        // Set up the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same flag check as the continue timer. Both timers write the shared
                // timeRemaining, so whichever runs last determines where the next resume starts.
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
                // Only reached when no flag was set before the count ran out.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; a timer halted by onPause stays halted.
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
        // There is no matching onResume, so after the screen returns the count stays frozen until
        // continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference also defaults to true when unset.
            SoundPool.playWhistle(getContext());
        }

        // Announce the rest and the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            String descanso = ejercicioNext;
            ttsManager.initQueue(nextExercise+descanso);
        }

        // The same destination as the right button, so finishing and skipping forward lead to the
        // same screen.
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this only works while the fragment is attached.
        // replace removes this fragment from content_main, and commit applies the change
        // asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
