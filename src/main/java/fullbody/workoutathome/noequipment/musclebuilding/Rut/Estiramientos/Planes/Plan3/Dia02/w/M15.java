/*
 * Runs the timed exercise screen for Dia02's fifteenth entry, with the same countdown, pause,
 * continue and info behaviour as the other steps in this package. Unlike them, it has no next
 * exercise: the right button is hidden, and completion shows and speaks the end string and loads
 * MFinal. The timers and the buttons share isPaused, isCanceled and timeRemaining. A set flag
 * makes a ticking timer cancel itself, and continue starts a new timer from the saved remaining
 * time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia02.timeSerie; both the countdown length and the progress scale
     * depend on it.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Assigned later in onCreateView; the listeners only reach it when clicked, by which point it
     * is set.
     */
    private TTSManager ttsManager = null;

    String video, gif, ejercicio, desc;
    /**
     * Checked by every tick, which cancels its timer once the flag is set; pause, info, left and
     * onPause all set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable to store remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only Dia02's fifteenth fields are read, so this screen has no next-exercise name.
        ejercicio = Dia02.ejercicio15;
        desc = Dia02.desc15;
        gif = Dia02.gif15;
        video = Dia02.video15;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots that the info listener sends to DetailActCls as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifURL = gif;
        final String videoURL = video;
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height through the layout params before the first layout.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while details are shown; it stays stopped after return until
                // continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifURL);
                i.putExtra("video", videoURL);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie value that is not an integer throws NumberFormatException here.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer runs only for the saved time; for example, pausing at 6200
                // ms resumes as a 6200 ms countdown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress uses the same scale as the first timer, so the bar
                            // continues from its paused value.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Message);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Flag to cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Message + ejercicio);
                }

                // Announces the current exercise name and loads a new P15.
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With no exercise after this one, the forward button is removed from the layout.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer, which ticks every 100 ms.
        long countdownDuration = duration * 1000;

        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Displays whole seconds, truncated, so 9900 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full length: with duration 40, 40000/400
                    // is 100 and 10000/400 is 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    this.cancel(); // Cancel the timer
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
        // Pausing the fragment pauses the countdown; onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * Finishes the sequence: it clears the bar, shows the end string in the timer label and stops
     * the GIF, whistles if "pito" is on, speaks the end string if "voz" is on, and loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String Message = getResources().getString(R.string.end);
            ttsManager.initQueue(Message);
        }
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into R.id.content_main and commits; getActivity() is used without a
     * check, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
