/*
 * Drives one timed exercise screen for Dia02's fourteenth entry. It shows the title and GIF,
 * counts down Dia02.timeSerie seconds on a rotated progress bar and a seconds label, and on
 * completion moves to P15. Three fields tie the timers to the buttons. isPaused and isCanceled
 * make a ticking timer cancel itself, and timeRemaining holds the last updated time so continue
 * can start a new timer from it. The whistle and spoken cues follow the "pito" and "voz"
 * preferences, which are on unless set otherwise.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, taken from Dia02.timeSerie; both the countdown length and the progress
     * divisor are derived from it.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created further down in onCreateView; the click handlers dereference it only when invoked,
     * after onCreateView has assigned it.
     */
    private TTSManager ttsManager = null;

    String video, gif, ejercicio, ejercicioNext, desc;
    /**
     * Read on every tick. Once it is true, the next tick cancels that timer, leaving timeRemaining
     * at its last updated value.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons as they leave the screen, and reset by continue,
     * so an abandoned timer stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is overwritten by each tick that updates the display; continue uses it as
     * the length of the new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields numbered 14 describe this exercise, and ejercicio15 supplies only the name spoken
        // when moving on.
        ejercicio = Dia02.ejercicio14;
        desc = Dia02.desc14;
        gif = Dia02.gif14;
        video = Dia02.video14;
        ejercicioNext = Dia02.ejercicio15;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots for the info listener, which passes them to DetailActCls as extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifURL = gif;
        final String videoURL = video;
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // A 100-pixel height assigned directly to the layout params before the view is laid out.
        ejer14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail activity is open; it stays
                // stopped after return until continue is pressed.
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
        // Throws NumberFormatException from onCreateView if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved milliseconds rather than from the full length; for
                // example, a pause at 8300 ms resumes as an 8300 ms timer.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is on the same scale as the first timer, so the bar resumes
                            // at the value where it stopped.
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
                // Both flags are raised so that the running timer cancels on its next tick instead
                // of outliving this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Message + ejercicio);
                }

                // Announces the current exercise name and loads a new P14.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Message = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Message + ejercicioNext);
                }

                // Announces the next exercise name and loads P15, the same target that completion
                // uses.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives the timer length in milliseconds, with a tick every 100 ms.
        long countdownDuration = duration * 1000;
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down; 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Hundredths of the full duration remain: with duration 20, 20000/200 gives
                    // 100 at the start and 5000/200 gives 25 near the end.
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
        // The countdown pauses whenever the fragment pauses; onStart only restarts the GIF
        // animation.
        isPaused = true;
    }

    /**
     * Completion handler: it zeroes the bar, plays the whistle when "pito" is set, speaks pausa
     * plus the next exercise name when "voz" is set, and then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String Message = getResources().getString(R.string.pausa);
            ttsManager.initQueue(Message + ejercicioNext);
        }
        loadFragment(new P15());
    }

    /**
     * Replaces whatever is in R.id.content_main and commits; it needs an attached fragment,
     * because getActivity() is used unchecked.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
