/*
 * Runs one timed exercise: its name, description, gif and video come from WaEnt10's entries
 * numbered 13, and the name of the next exercise from entry 14. A countdown of WaEnt10.timeSerie
 * seconds updates the timer text and the progress bar. The click handlers and lifecycle callbacks
 * share the isPaused and isCanceled flags, and the running countdown cancels itself on its next
 * tick when either flag is set. timeRemaining lets continuar start a new countdown from where the
 * old one stopped. When the countdown ends, or on the right arrow, this fragment is replaced with
 * P14; the left arrow replaces it with P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P14;

public class M13 extends Fragment {

    /**
     * Read once in onCreateView from WaEnt10's static fields. ejercicioNext is only used in spoken
     * cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * While either flag is set, the active countdown stops updating the view and cancels itself.
     * Only continuar clears both flags; isCanceled is set only by the arrow buttons.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. continuar restarts from this value,
     * and it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0L;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per set. The tick code divides by duration * 10, so the value must be positive.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt10.ejercicio13;
        desc = WaEnt10.desc13;
        gif = WaEnt10.gif13;
        video = WaEnt10.video13;
        ejercicioNext = WaEnt10.ejercicio14;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

// Bind to gifImageView using id
        gifImageView = v.findViewById(R.id.gifImageView);
// Load the GIF and bind it to the gifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, holding the values read when the view was
        // created.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejerImage = v.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the layout params before the first layout pass.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout viewdetails = v.findViewById(R.id.info);
        viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise. The countdown cancels on its next
                // tick, and timeRemaining is kept for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Holds "voz" for spoken cues and "pito" for the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
        // then the view is never returned.
        duration = Integer.parseInt(WaEnt10.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by starting a fresh countdown, because the old one has cancelled itself.
                // For example, after a pause at 12,300 ms left, the new countdown runs from
                // 12,300.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set still left: with duration 30, 15,000 ms
                            // remaining gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or skip takes effect here on the next tick, not at the click
                            // itself.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks only run after the
                    // view is returned.
                    ttsManager.initQueue(textReady);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textReady);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown on its next tick before the fragment is
                // swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.pausa);
                    String textGo = ejercicio;
                    // Speaks this exercise's own name, not the next one, before loading P13.
                    ttsManager.initQueue(textReady + textGo);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shutdown as the left arrow, but it names ejercicioNext and loads P14, as a
                // finished countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.pausa);
                    String textGo = ejercicioNext;
                    ttsManager.initQueue(textReady + textGo);
                }
                loadFragment(new P14());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // initialize tts engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total in milliseconds: 30 seconds gives 30,000, with a tick requested every 100 ms.
        long millisInFuture = (duration) * 1000;
        // Timer
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down: 12,900 ms displays 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown stays paused, so after returning from the detail
        // screen the user needs continuar.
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
        // Pauses the countdown the same way the pause button does, so time does not run out while
        // the fragment is hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, plays the whistle and the spoken cue as "pito" and "voz" allow, then
        // moves on to P14.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textReady = getResources().getString(R.string.pausa);
            String textGo = ejercicioNext;
            ttsManager.initQueue(textReady + textGo);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main. commit schedules the change instead of running
        // it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
