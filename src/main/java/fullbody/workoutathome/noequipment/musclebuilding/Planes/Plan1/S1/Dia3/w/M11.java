/*
 * Runs a timed exercise screen from the entries numbered 11 in Dia03ActTime, and announces entry
 * 12's name as the next exercise. onCreateView shows the title and GIF, registers the button
 * listeners and starts a countdown of Dia03ActTime.timeSerie seconds that drives the timer text
 * and progress bar. isPaused, isCanceled and timeRemaining link the buttons and lifecycle
 * callbacks to the timer: a set flag makes the timer cancel itself on its next tick, and
 * "continuar" starts a new one from the saved remainder. Completion and the right arrow both
 * replace this fragment with P12, and the left arrow replaces it with P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    // Decleración de variables
    private SharedPreferences sharedPref;

    /**
     * Filled on each tick with remaining milliseconds divided by duration * 10, which runs from
     * about 100 down to 0.
     */
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Whole seconds parsed once in onCreateView; both the first timer and the progress formula
     * depend on it.
     */
    private int duration;
    /**
     * Only used inside click handlers and onCountdownFinish, which run after init has been called
     * further down.
     */
    private TTSManager ttsManager = null;
    /**
     * True makes the next tick take the cancel branch; onPause, info, pause and both arrows set
     * it, and only "continuar" clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons alone; it keeps the timer cancelled even if isPaused were cleared.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every running tick; it is the starting point for the timer that "continuar"
     * creates, and is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Copied from Dia03ActTime in onCreateView; ejercicioNext is used only in spoken phrases.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio11;
        desc = Dia03ActTime.desc11;
        gif = Dia03ActTime.gif11;
        video = Dia03ActTime.video11;
        // Only the next exercise's name is read, for the voice announcements.
        ejercicioNext = Dia03ActTime.ejercicio12;

        // Set the name of ejercicio in pantalla
        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        // Set the gif image
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The same view is later driven by startAnimation and stopAnimation calls from buttons and
        // lifecycle callbacks.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies the anonymous info listener can capture; they shadow the same-named fields below
        // this point.
        String nomapr = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        // Ajuste de imagen del ejercicio en la parte superior donde es el temoridor
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 pixels directly in the layout params before the view is first
        // laid out.
        imageView.getLayoutParams().height = 100;

        // Get reference to the information LinearLayout
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown on its next tick; it resumes only
                // through "continuar".
                isPaused = true;

                // Extras use the keys "titulo", "desc", "gif" and "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", nomapr);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video" , video);
                startActivity(i);
            }});


        // Here are set the settings of sound from the settings.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a decimal integer string.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);


        // Handle "Continuar" button click event
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer starts from timeRemaining, so a pause at 12340 ms resumes at 12340
                // ms with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Flags are polled rather than the timer being cancelled from outside, so
                        // a pause lands on the next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows truncated seconds: 12340 ms displays 12, and the final second
                            // displays 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso a mostrar en ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For duration 45 the divisor is 450, so 45000 ms gives 100 and 9000
                            // ms gives 20.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para continuar el contador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announce by voice that the exercise continues
                boolean vos = sharedPref.getBoolean("voz", true);
                // getBoolean returns the default true when "voz" was never saved.
                if( vos == true ) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Handle "Pausa" button click event
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The GIF stops immediately; the countdown stops on the next tick once isPaused is
                // set below.
                gifImageView.stopAnimation();

                boolean vos = sharedPref.getBoolean("voz", true);
                if( vos == true ) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;
            }
        });

        // Handle "Izquierdo" button click event
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment swap so the running timer cancels on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The phrase is the "pausa" string directly followed by this exercise's name.
                    String ej = pausa+ejercicio;
                    ttsManager.initQueue(ej);
                }
                // The left arrow loads P11, while the right arrow and completion load P12.
                loadFragment(new P11());
            }
        });

        // Handle "Derecha" button click event
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = pausa+ejercicioNext;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new P12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill sits at the end opposite an
        // unrotated bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Initialize the TTS Manager
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 45 becomes 45000, for the first timer.
        long t = duration * 1000;
        // Start the countdown
        new CountDownTimer(t, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso a mostrar en ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para continuar el contador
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
        // The countdown is not restarted here; after a stop it waits for "continuar".
        gifImageView.startAnimation();

    } @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts at its next tick whenever the fragment pauses, and nothing resumes
        // it automatically.
        isPaused = true;
    }

    // with this countdown finished, a sound is play and a voice the next step.
    private void onCountdownFinish() {
        // A final tick at 450 ms with duration 45 would leave 1 on the bar, so it is reset
        // explicitly.
        progressBar.setProgress(0); // Restablecer el progreso a 0

        // Silbato si está activado en los ajustes
        boolean pito = sharedPref.getBoolean("pito", true);
        // Defaults to true when "pito" is absent from the preferences.
        if(pito == true) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz el siguiente ejercicio
        boolean vos = sharedPref.getBoolean("voz", true);
        if(vos == true) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = pausa+ejercicioNext;
            ttsManager.initQueue(ej);
        }

        // Completion goes to the same P12 that the right arrow opens.
        loadFragment(new P12());
    }

    // Method to replace the fragment
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() supplies the fragment manager;
        // R.id.content_main is the container that gets replaced.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // The transaction is scheduled, not applied synchronously.
        ft.commit();
    }
}
