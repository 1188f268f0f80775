/*
 * Shows the last timed exercise of a stretching day as a fragment. Its name, description, GIF and
 * video come from Dia21, and a countdown of Dia21.timeSerie seconds starts when the view is built.
 * The timers, the pause, continue and info buttons and onPause share isPaused, isCanceled and
 * timeRemaining. A tick that sees either flag cancels its timer, and continue restarts from the
 * saved remaining time. No later exercise follows, so the right button is hidden, and the end of
 * the countdown leads to MFinal; left goes back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Read from Dia21 in onCreateView; ejercicio is also appended to the text spoken when left is
     * pressed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; also the basis of the 0–100 progress value.
     */
    private int duration;
/**
 * Milliseconds left at the last live tick; continue resumes from here.
 */
private long timeRemaining;

    private TTSManager ttsManager = null;
    /**
     * Either flag stops the countdown at its next tick. Continue clears both; left sets isCanceled
     * since it leaves this screen.
     */
    private boolean isPaused = false;private boolean isCanceled = false;
    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public M15() {
        this.timeRemaining = 0;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads slot 15. No next-exercise name is loaded because the end announcement uses
        // R.string.end instead.
        ejercicio = Dia21.ejercicio15;
        desc =Dia21.desc15;
        gif = Dia21.gif15;
        video = Dia21.video15;

        // Set the exercise TextView
        TextView exerciseTextView = view.findViewById(R.id.titulo);
        exerciseTextView.setText(ejercicio);

        // Load the GIF using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener.
        final String titu = ejercicio;
        final String des= desc;
        final String g= gif;
        final String v=video;
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot with the tool icon at a 100-pixel height.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses both the GIF and the countdown; only continue restarts
                // the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia21.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new timer from timeRemaining, so 5,300 ms saved
                // means 5,300 ms more of countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds. With
                            // duration 40 the divisor is 400, so 10,000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and navigation only set flags, so the timer stops at the next
                            // tick that reads them.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The countdown stops through the flag; timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Makes the running countdown cancel itself on its next tick rather than
                // continuing after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P15());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Hidden because no exercise follows; the only way forward is the countdown ending.
        right.setVisibility(View.GONE);


        // Looked up before the first timer starts because every tick writes to them; rotated 180
        // degrees so the bar fills the other way.
        progressBar = view.findViewById(R.id.progressBar);
progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners, which is enough since clicks come only after onCreateView
        // returns; the end announcement also uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initial countdown of duration * 1000 ms, requested with a 100 ms interval.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused by onPause resumes only through
        // continue.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;

    }
    /**
     * Ends the session. It empties the bar, shows the end text, stops the GIF, whistles if "pito"
     * allows (default on), speaks the end text if "voz" allows, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new MFinal());


    }
    /**
     * Replaces the content_main fragment. It calls getActivity() without a check, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
