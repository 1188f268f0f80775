/*
 * Runs the second exercise of the Dia10 set as a timed screen. It copies the exercise's name,
 * description, animation and video from static fields of Dia10, loads the animation with Glide,
 * and starts a countdown of Dia10.timeSerie seconds that updates a text counter and a progress bar
 * every 100 ms. The buttons and onPause set the isPaused and isCanceled flags, and the running
 * timer cancels itself on its next tick when it sees them. timeRemaining keeps the last ticked
 * value so the continue button can start a new timer from there. When the countdown ends, or the
 * arrows are pressed, the fragment is replaced by P3 or P2, with an optional whistle and spoken
 * announcement chosen by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P3;

public class M2 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia10.timeSerie; it sets the first timer's length
     * and is also the base of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Every running timer reads this on each tick; once it is true the timer cancels itself
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran; the continue button starts its new timer from
     * this value, and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once at view creation, so the screen shows whatever the Dia10 fields hold at that
        // moment; ejercicioNext is the name announced when moving on.
        ejercicio = Dia10.ejercicio02;
        desc = Dia10.desc02;
        gif = Dia10.gif02;
        video = Dia10.video02;
        ejercicioNext = Dia10.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Tool
        ImageView ejerTool = rootView.findViewById(R.id.ejer2);
        ejerTool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejerTool.getLayoutParams();
        // The height is set in raw pixels, not dp, on the view's existing layout params.
        layoutParams.height = 100;

        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown before the detail screen opens, so the exercise does not run
                // out while the user reads it; it resumes only through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Start Timer
                long timerDurationMillis = timeRemaining;
                new CountDownTimer(timerDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Stopping is lazy: the timer notices a pause on its next tick and cancels
                        // itself, leaving the counter and bar as they were.
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            // Update TextView with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar with the percentage of remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as true when the preference was never saved.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exec);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exec);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's timer, so it cannot call onCountdownFinish and
                // load another fragment after the user has left.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    String exec = ejercicio;
                    // Speaks the pause string followed by the current exercise name, then shows
                    // P2.
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    String exec = ejercicioNext;
                    // Announces the same upcoming exercise that onCountdownFinish announces and
                    // shows P3, as a normal finish would.
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P3());
            }
        });

        // Looked up before the first timer starts below, because its ticks write to these views.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar mirrored, so the filled part shrinks from the
        // opposite side as progress falls.
        progressBar.setRotation(180);
        // Find TextView for countdown
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached but still inside onCreateView, so it exists by
        // the time any click handler runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start Timer
        long timerDurationMillis = duration * 1000;
        new CountDownTimer(timerDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Update TextView with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update ProgressBar with the percentage of remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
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
        // Restarts only the animation; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the foreground stops the countdown on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar whatever value the last tick left, then chains to P3.
        progressBar.setProgress(0);
        // "pito" also defaults to true when unset.
        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String aus = getResources().getString(R.string.pausa);
            String exec = ejercicioNext;
            ttsManager.initQueue(aus + exec);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in the content_main container; getActivity() is used directly, so this
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
