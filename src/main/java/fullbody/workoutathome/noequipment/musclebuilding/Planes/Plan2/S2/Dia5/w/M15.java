/*
 * Runs the last timed exercise screen, exercise 15, reading its name, description, GIF and video
 * source from Dia05ActTime. A countdown of the series seconds updates the label and bar, and the
 * flags isPaused and isCanceled plus the saved timeRemaining let pause, info, onPause and continue
 * stop and restart it. With no further exercise, the forward arrow is hidden. When time runs out,
 * the screen shows and speaks the end text, then moves to MFinal. Going back replaces the screen
 * with P15 through the same loadFragment helper.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * No next-exercise field exists because no exercise follows this one.
     */
    String ejercicio;
    String desc;
    String gif, video;
    /**
     * Created in onCreateView after the listeners are registered, and those run only on later
     * clicks.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the back arrow and onPause; ticks check it and cancel within one 100
     * ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue resumes from here. It is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Series seconds parsed from Dia05ActTime.timeSerie.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif = Dia05ActTime.gif15;
        video = Dia05ActTime.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the first layout.
        ejer.getLayoutParams().height = 100;

        LinearLayout infoVid = view.findViewById(R.id.info);
        infoVid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details pauses the exercise; the running timer cancels at its next tick,
                // keeping its remainder.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras titulo, desc, gif and video carry this exercise to DetailActCls.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        // voz enables spoken cues and pito the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer timeSerie; used as seconds.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        // Obtener una referencia al ImageView del botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);

        // Establecer un OnClickListener para el botón continuar
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer if it was paused
                final long timeRemainingToUse = timeRemaining;
                // A replacement timer covers the saved remainder because the paused one ended
                // itself; 5200 ms saved means a 5200 ms countdown.
                new CountDownTimer(timeRemainingToUse, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A percentage of the series: for duration 25, 12500 / 250 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer never reaches onFinish.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Handle countdown finish
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        // Obtener una referencia al ImageView del botón pausar
        ImageView pauseButton = view.findViewById(R.id.pausa);

        // Establecer un OnClickListener para el botón pausar
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting isPaused below is what stops the countdown at the next tick.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

                isPaused = true;
            }
        });

        // Obtener una referencia al ImageView del botón izquierdo
        ImageView left = view.findViewById(R.id.left);

        // Establecer un OnClickListener para el botón izquierdo
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so this timer cancels on its next tick rather than finishing
                // after the screen changes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    String toSpeak = pausa + ejercicioText;
                    ttsManager.initQueue(toSpeak);
                }
                // This is the only navigation button; its target is P15.
                loadFragment(new P15());
            }
        });

        // Obtener una referencia al ImageView del botón derecho
        ImageView right = view.findViewById(R.id.right);
        // Ocultar el ImageView
        right.setVisibility(View.GONE);


        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain toward its opposite edge as progress falls.
        progressBar.setRotation(180); // Invertir dirección
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 30 becomes 30000.
        long totalTimeInMillis = duration * 1000;

        // Start countdown timer
        new CountDownTimer(totalTimeInMillis, 100) {
            // 100 ms ticks; integer division shows whole seconds, so 999 ms shows 0.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown stays paused until continue, since onPause set the
        // flag.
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
        // The shared flag pauses any running countdown.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, finishing writes the end string into the timer label and stops
     * the GIF before leaving for MFinal.
     */
    private void onCountdownFinish() {
        // Handle countdown finish
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            // The spoken cue here is the end string alone, with no exercise name.
            String ejercicioText = getResources().getString(R.string.end);
            ttsManager.initQueue(ejercicioText);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached; the replace is not added to the back stack, and
        // commit() schedules it asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
