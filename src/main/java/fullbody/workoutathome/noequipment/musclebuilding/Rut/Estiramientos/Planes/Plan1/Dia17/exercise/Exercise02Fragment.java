/*
 * Runs one timed step of the Dia17 plan, showing the second exercise's title and GIF and counting
 * down the seconds held in Dia17.timeSerie. Three fields carry the timer state between callbacks.
 * isPaused and isCanceled make any running CountDownTimer cancel itself on its next tick.
 * timeRemaining keeps the last tick's value so the play button can start a fresh timer from there.
 * Back goes to PauseExerciseFragmentTwo, while forward and the end of the countdown go to
 * PauseExerciseFragmentThree. Voice cues and the whistle depend on the "voz" and "pito"
 * preferences, which both default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.pause.PauseExerciseFragmentTwo;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.pause.PauseExerciseFragmentThree;

public class Exercise02Fragment extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * These are filled from static Dia17 fields in onCreateView. ejercicioNext is only spoken when
     * moving forward or when time runs out.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds. The timer runs for duration * 1000 ms, and onTick divides by
     * duration * 10 to get progress.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. It starts at 0 and only onTick
     * writes it, so the play button resumes from whatever that tick stored.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView myTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicio = Dia17.ejercicio02;
        desc = Dia17.desc02;
        gif = Dia17.gif02;
        video = Dia17.video02;
        ejercicioNext = Dia17.ejercicio03;
        myTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals keep the values read just above for the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks the ejer2 view with the ic_tool_8 icon and a height of 100 pixels. The params
        // object is changed before the view's first layout pass, so no extra setLayoutParams call
        // is made here.
        ImageView image = view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and the countdown. Nothing here
                // restarts them, so the user has to press play after returning.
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
        // parseInt throws NumberFormatException unless timeSerie is a plain integer. duration must
        // also be above zero, because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView plays = view.findViewById(R.id.continuar);
        plays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is started because the old one cancelled itself once it saw the
                // flag. If play is pressed before any tick has run, timeRemaining is still 0.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled instead of keeping a handle on the timer. A stop
                        // therefore lands at the next tick, up to 100 ms later, and that tick
                        // leaves timeRemaining unchanged.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30 the divisor
                            // is 300: 30000 ms gives 100 and 15000 ms gives 50. Integer division
                            // truncates, so 14999 ms shows 49.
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
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either flag alone makes onTick cancel. Setting both here stops the timer before
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.pausa);
                    // The cue joins the pausa string and the exercise name with no separator. Back
                    // speaks the current exercise, and forward speaks the next one.
                    ttsManager.initQueue(sname + ejercicio);
                }
                loadFragment(new PauseExerciseFragmentTwo());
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
                loadFragment(new PauseExerciseFragmentThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the other end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // The manager is built after the listeners are attached but before the first timer starts.
        // So it is set before onCountdownFinish or any click handler can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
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
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until play is
        // pressed.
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
        // Leaving the foreground sets isPaused, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, plays the whistle and the
     * next-exercise cue if those preferences allow, then shows PauseExerciseFragmentThree, the
     * same target as the forward button.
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
        loadFragment(new PauseExerciseFragmentThree());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the host activity and commits without
        // adding to the back stack. getActivity() must be non-null, so this needs the fragment to
        // still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
