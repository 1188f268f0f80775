/*
 * Drives a timed screen for the third exercise of Dia17, loading its name, description, GIF and
 * video from static Dia17 fields. One countdown starts in onCreateView, and the play button starts
 * another from the saved remaining time. Each running timer checks isPaused and isCanceled on
 * every 100 ms tick and cancels itself once either is true. Pause, info, back, forward and onPause
 * all raise isPaused, and play lowers both flags. When a timer finishes, onCountdownFinish plays
 * the optional whistle and voice cue before swapping the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.pause.PauseExerciseFragmentThree;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P4;

/**
 * Screen for the third Dia17 exercise: back returns to PauseExerciseFragmentThree, and forward or
 * time running out leads to P4.
 */
public class Exercise03Fragment extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * ejercicioNext holds Dia17.ejercicio04 and is only used in the spoken cue for the forward
     * path and the finish path.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed from Dia17.timeSerie. It sets both the start value of the first
     * timer and the divisor for progress.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a tick. Play starts its timer from this value,
     * so it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView myTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicio = Dia17.ejercicio03;
        desc = Dia17.desc03;
        gif = Dia17.gif03;
        video = Dia17.video03;
        ejercicioNext = Dia17.ejercicio04;
        myTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener builds its intent from these final copies rather than from the fields.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // This fragment marks ejer3, not ejer2. It sets the ic_tool_8 icon and a height of 100
        // pixels on params before the view has been laid out.
        ImageView image = view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity covers this screen, so the GIF and countdown are paused
                // first. Play has to be pressed to continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail =new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and zero would make
        // the progress divisor zero.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView plays = view.findViewById(R.id.continuar);
        plays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so resuming means a new timer
                // over the saved milliseconds. The "voz" cue is queued after the timer starts.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // There is no stored timer to stop, so each tick checks the flags and
                        // cancels. This means the timer halts up to 100 ms after a flag is raised.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 scales milliseconds to a 0 to 100 bar. For duration 45
                            // the divisor is 450: 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sname);
                }
            }
        });

        ImageView pauses = view.findViewById(R.id.pausa);
        pauses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sname);
                }
                // Pause sets only isPaused, leaving isCanceled false. Play clears both flags
                // anyway.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward set both flags. Either one alone is enough for onTick to cancel
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.pausa);
                    // The pausa string is joined directly to the current exercise name here, and
                    // to the next exercise name on the forward path.
                    ttsManager.initQueue(sname + ejercicio);
                }
                loadFragment(new PauseExerciseFragmentThree());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sname + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite side as progress drops
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // ttsManager is assigned before the first countdown starts and before any click can be
        // handled, so every initQueue call finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers duration * 1000 ms at 100 ms ticks and starts without waiting
        // for play.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Returning to the foreground restarts only the animation. The countdown waits for play.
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
        // isPaused makes the active timer cancel at its next tick, so time does not run while the
        // fragment is paused.
        isPaused = true;
    }

    /**
     * Shared by both timers on reaching zero. It empties the bar, may whistle and announce
     * ejercicioNext, then loads P4, the same screen as forward.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz){
            String sname = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sname + ejercicioNext);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // The transaction swaps the content_main container in the host activity without a back
        // stack entry. getActivity() must not be null when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
