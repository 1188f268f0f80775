/*
 * Runs the timed screen for the fifteenth exercise of Dia02, the last one this screen moves
 * through, so it has no skip button or next exercise. onCreateView reads the exercise data from
 * Dia02 and starts a countdown of Dia02.timeSerie seconds. The pause, resume and back buttons
 * control it through the shared isPaused, isCanceled and timeRemaining fields, and a raised flag
 * cancels the timer on its next tick. When the countdown ends it shows and may speak the end
 * string, may whistle, and replaces the screen with MFinal; back loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P15;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds; ×1000 gives the timer length and ×10 gives the progress
     * divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Either flag set makes the running timer cancel on its next tick. Only the continuar button
     * resets both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resume counts down from here, and it is 0 until
     * that first tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio15;
        desc = Dia02.desc15;
        gif = Dia02.gif15;
        video = Dia02.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);


        // Locals captured by the info listener, carrying the values read above into the
        // DetailActCls extras.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        // Fixed height of 100 pixels, set on the existing layout params before the first layout
        // pass.
        image.getLayoutParams().height = (100);


        final LinearLayout card1 = (LinearLayout) view.findViewById(R.id.info);
        card1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();
                // Showing details pauses counting; resuming requires the continuar button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // Preferences for voz and pito, both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set the flag to false

                // The earlier timer cancelled itself, so this one resumes from the saved value;
                // e.g. 4700 ms saved resumes showing 4.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {  // Pass the remaining duration
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Falls from 100 to 0. With duration 40, 40000 ms gives 100 and 10000
                            // ms gives 25, with truncating division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String announceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announceText);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String announceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announceText);
                }

                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Stops the running timer at its next tick before returning to P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the pausa string with this exercise's name, as back stays on the same
                    // exercise.
                    String announceText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(announceText);
                }

                loadFragment(new P15());

            }


        });
        ImageView right =  view.findViewById(R.id.right);

        // Hidden because there is no following exercise; the only way forward is letting the
        // countdown finish.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are registered; they reach it only on later clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un nuevo CountDownTimer
        long millisDuration = duration * 1000;
        // First run uses the full duration in milliseconds, with 100 passed as the tick interval.
        new CountDownTimer(millisDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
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
        // Raising isPaused makes the timer cancel at its next tick when the screen is left.
        // onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * Closes the sequence: it zeroes the bar, shows the end text, stops the GIF, optionally
     * whistles and speaks the end string, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String announceText = getResources().getString(R.string.end);
            ttsManager.initQueue(announceText);
        }
        loadFragment(new MFinal());


    }

    /**
     * Swaps the fragment in content_main without a back stack entry. It needs the fragment to be
     * attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
