/*
 * Shows the fifteenth and final timed exercise of the day. It loads the exercise fields from
 * Dia18, plays the GIF and counts down the series length, using the same isPaused and isCanceled
 * flags to stop any running timer within a tick. Continue resumes from timeRemaining, and left
 * returns to P15. There is no forward step, so the right button is hidden and a finished count
 * shows and speaks the end text before swapping the content for MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Seconds per series, used for the first timer's length and for the progress divisor.
     */
    private int duration;

    /**
     * Set by pause, info, onPause and the left button, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Only the left button sets it, since no forward navigation exists here.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last running tick. This is where a resumed count starts.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Conexion con main activity
        ejercicio = Dia18.ejercicio15;
        desc = Dia18.desc15;
        gif = Dia18.gif15;
        // No next-exercise name is read, because the completion path speaks the end text instead.
        video = Dia18.video15;

        // Mostrar el título del ejercicio
        TextView textview = view.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        // Inicializar GifImageView y cargar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener capture the exercise data as it stands now.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String link_gif = gif;
        final String link_video = video;

        ImageView ilustracion = view.findViewById(R.id.ejer15);
        ilustracion.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ilustracion.getLayoutParams();
        // The pixel height is changed directly on the existing params object.
        params.height = 100;

        LinearLayout textlayoutinfo = view.findViewById(R.id.info);
        textlayoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen opens while the timer halts on its next tick, and the user
                // resumes with continue.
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
        // The parse fails with NumberFormatException unless timeSerie is a decimal integer.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView textlayoutcontinuar = view.findViewById(R.id.continuar);
        textlayoutcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused at 4,200 ms with duration 30 resumes at 4,200 ms, and the bar
                // reads 4,200 / 300 = 14.
                long milisecondsBase = timeRemaining;
                new CountDownTimer(milisecondsBase, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress scale runs from 100 at the full count down to 0.
                            // Example with duration 30: 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Each timer stops itself once it sees a flag. Until then, any timer
                            // still running keeps writing timeRemaining.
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
                    // Voice prompts default to on when "voz" has never been saved.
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
                isPaused = true;
                // Setting isCanceled keeps a timer that is still ticking from reaching onFinish
                // and loading MFinal over P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ohExercise = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    ttsManager.initQueue(ohExercise + exercise);
                }
                // Goes back to P15 after speaking the pausa text and this exercise's name.
                loadFragment(new P15());
            }
        });

        // Ocultar el botón de la derecha
        ImageView nextRightButton = view.findViewById(R.id.right);
        // GONE also removes the button from layout, and no click listener is ever attached to it.
        nextRightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it shrinks from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS engine
        ttsManager = new TTSManager();
        // Created before any listener can run, because clicks only arrive after the view is
        // returned.
        ttsManager.init(getContext());

        // Convert the duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        // Set up the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks run only while neither flag is set. The first flagged tick cancels the
                // timer.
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
                // Reached only when the count ends uninterrupted.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the count needs continue.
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
        // With no onResume, a backgrounded count stays paused until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);
        // The end text is shown and the GIF stopped before the whistle and speech, since the
        // fragment is replaced right after.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }

        // Speak the "end" message
        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.end);
            // Speaks only the end string, not an exercise name.
            ttsManager.initQueue(nextExercise);
        }

        // MFinal replaces this fragment once the last exercise has finished.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // This works only while the fragment is attached to its activity, since getActivity() must
        // return the host. The content_main swap commits asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
