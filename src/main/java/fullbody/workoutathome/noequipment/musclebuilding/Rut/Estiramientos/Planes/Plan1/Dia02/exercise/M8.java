/*
 * Runs one timed exercise step of the Dia02 stretching day. It reads exercise 08's name,
 * description, GIF and video from static fields of Dia02, plays the GIF, and counts down
 * Dia02.timeSerie seconds on a text label and a progress bar. Stopping is cooperative: buttons and
 * lifecycle callbacks only set the shared isPaused and isCanceled flags, and the running timer
 * cancels itself on its next tick, leaving timeRemaining for Continue to restart from. When the
 * count ends, or the user steps left or right, the fragment may whistle and speak through
 * TTSManager, then replaces itself in content_main with a P8 or P9 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager=null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the navigation buttons and onPause, and read by every tick of every
     * countdown, so setting it stops the running timer within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value, so it stays
     * 0 until the first countdown has ticked.
     */
    private long timeRemaining = 0;
    /**
     * Length of one set in whole seconds. The tick code divides by duration * 10, so it must not
     * be zero.
     */
    private int duration;
    String ejercicio, desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step's data is exercise 08, plus the name of exercise 09, which is spoken before
        // moving on.
        ejercicio=Dia02.ejercicio08;
        desc=Dia02.desc08;
        gif=Dia02.gif08;
        video=Dia02.video08;
        ejercicioNext=Dia02.ejercicio09;

        TextView tSubTitulo;
        tSubTitulo=rootView.findViewById(R.id.titulo);
        tSubTitulo.setText(ejercicio);

        gifImageView  = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif reference into the view; playback is then started and
        // stopped through the GifImageView calls.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the values as they are when the view
        // is created.
        final String varTitulo = ejercicio;
        final String varDesc = desc;
        final String varGif = gif;
        final String varVideo = video;

        ImageView ejer08;
        ejer08=rootView.findViewById(R.id.ejer8);

        // Marks the ejer8 slot with the ic_tool_8 icon and a height of 100; LayoutParams heights
        // are in pixels.
        ejer08.setImageResource(R.drawable.ic_tool_8);
        ejer08.getLayoutParams().height=100;

        LinearLayout infoActivity00=rootView.findViewById(R.id.info);
        infoActivity00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it only resumes when
                // Continue is tapped.
                isPaused = true;

                Intent infoActivity = new Intent(getContext(), DetailActCls.class);
                infoActivity.putExtra("titulo", varTitulo);
                infoActivity.putExtra("desc", varDesc);
                infoActivity.putExtra("gif", varGif);
                infoActivity.putExtra("video", varVideo);

                startActivity(infoActivity);
            }
        });


        //Sonido

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = (Integer.parseInt(Dia02.timeSerie));

        ImageView butC=rootView.findViewById(R.id.continuar);
        butC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer's first tick would see
                // them and cancel at once.
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                // The new timer counts from timeRemaining, not from the full duration, so a
                // resumed set only runs for the time that was left.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Revisar si se ha detenido el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the whole set still left: with
                            // duration 30, 12000 ms left gives 12000 / 300 = 40. This holds after
                            // a resume because the divisor always uses the full duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick, so a later Continue resumes from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so speech stays on until the user turns it
                // off.
                if (sharedPref.getBoolean("voz", true)) {

                    String textoAleatorio=getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, which finishes before
                    // any click can arrive.
                    ttsManager.initQueue(textoAleatorio);
                }
            }
        });

        // Establecer el listener para el botón pausa
        ImageView butP=rootView.findViewById(R.id.pausa);
        butP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String textoAleatorio=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAleatorio);

                }

                // Only the flag is set. The timer stops itself on its next tick, and timeRemaining
                // keeps the last ticked value.
                isPaused = true;
            }
        });

        // Establecer el listener para la anterior
        ImageView butY=rootView.findViewById(R.id.left);
        butY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the countdown started on this screen stops on its next
                // tick instead of running on after the fragment is replaced.
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String txtP=getResources().getString(R.string.pausa);

                    // Speaks the pausa string followed by this step's own exercise name, not the
                    // name of the exercise being loaded.
                    String textoAleatorio=txtP+ejercicio;
                    ttsManager.initQueue(textoAleatorio);
                }

                loadFragment(new P8());
            }
        });

        // Establecer el listener para la siguiente
        ImageView butO=rootView.findViewById(R.id.right);
        butO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String txtP=getResources().getString(R.string.pausa);

                    // Announces the next exercise, the same text that onCountdownFinish speaks.
                    String textoAleatorio=txtP+ejercicioNext;
                    ttsManager.initQueue(textoAleatorio);
                }

                // Leads to P9, the same fragment that the end of the countdown loads.
                loadFragment(new P9());
            }
        });



        // Obtener las referencias de los componentes de la interfaz de usuario
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is drawn from the opposite end and shrinks that way as
        // progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Iniciar el temporizador
        ttsManager = new TTSManager();
        // Built before the first countdown starts, so the listeners and onCountdownFinish find it
        // ready.
        ttsManager.init(getContext());

        // The first countdown covers the full set: 30 seconds gives 30000 ms. It is started here,
        // after progressBar and textView are found, because its ticks write to both.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Revisar si se ha detenido el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown through the shared flag. onStart restarts only
        // the GIF, so the count stays paused until Continue.
        isPaused = true;
    }


    /**
     * Reached from onFinish of either timer. It empties the bar, whistles if the pito preference
     * allows (default true), announces the next exercise if voz allows, and then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String txtP=getResources().getString(R.string.pausa);

            String textoAleatorio=txtP+ejercicioNext;
            ttsManager.initQueue(textoAleatorio);

        }

        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment){
        // Uses the host activity's support fragment manager, so the fragment must still be
        // attached when this runs. The replacement is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
