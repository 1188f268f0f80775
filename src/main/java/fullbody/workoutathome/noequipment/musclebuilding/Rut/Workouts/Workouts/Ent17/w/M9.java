/*
 * Runs the ninth exercise of the Ent17 routine. It reads ejercicio09, desc09, gif09 and video09
 * from Ent17Activity, and ejercicio10 is the name announced when moving ahead. onCreateView wires
 * the info panel, resume, pause and both arrows, then starts a CountDownTimer for timeSerie
 * seconds. Each timer tick either updates the seconds text, the progress bar and timeRemaining, or
 * cancels its timer when isPaused or isCanceled is set. Resume clears both flags and starts a new
 * timer from timeRemaining, and a timer reaching zero goes through onCountdownFinish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.pause.ExercisePauseFragment3;

/**
 * Timed exercise screen for the ninth step of the Ent17 routine. When the countdown ends it goes
 * to P10. The left arrow goes back to ExercisePauseFragment3 and the right arrow goes to P10.
 */
public class M9 extends Fragment {

    /**
     * Read once from Ent17Activity statics. The back arrow speaks ejercicio, while the forward
     * arrow and the finish speak ejercicioNext.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per exercise from timeSerie. Each tick divides by duration * 10, so the value
     * must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned late in onCreateView, but the click listeners read it only when clicked, after it
     * is set.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining time at the last unpaused tick, used as the length of the timer started by
     * resume.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent17Activity must already hold these values when the fragment is created; they are not
        // read again.
        ejercicio = Ent17Activity.ejercicio09;
        desc = Ent17Activity.desc09;
        gif = Ent17Activity.gif09;
        video = Ent17Activity.video09;
        ejercicioNext = Ent17Activity.ejercicio10;

        TextView titulo2 = view.findViewById(R.id.titulo);
        titulo2.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously through Glide. Later code only starts and stops its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // These values are captured at view creation for the info panel's detail screen extras.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        // Apply the Custom Image
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Because layout param heights are in pixels, the image is 100 px on every density.
        imageView.getLayoutParams().height = 100;

        LinearLayout contdetalles = view.findViewById(R.id.info);
        contdetalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Opening details pauses the exercise; the countdown resumes only when resume is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls gets the exercise under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",t);
                i.putExtra("desc",d);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timeSerie must be an integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Ent17Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing both flags lets ticks of the timer below update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved point: 21300 ms left gives a 21300 ms countdown.
                long time_in_future = timeRemaining;

                new CountDownTimer(time_in_future, 100) {
                    public void onTick(long millisUntilDone) {
                        if (!isPaused && !isCanceled) {
                            // UpDate ui with countdown value.
                            textView.setText(String.valueOf(millisUntilDone / 1000));
                            // Maps the full duration to 100: with duration 60, 60000 ms gives 100
                            // and 30000 ms gives 30000 / 600 = 50.
                            int progressValue = (int) (millisUntilDone / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Saved only while unpaused, so after a pause it holds the last value
                            // shown.
                            timeRemaining = millisUntilDone;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // With "voz" on, which is the default, resuming speaks the sn_weiter string.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The GIF stops here at once; the timer stops at its next tick, when it sees
                // isPaused.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }

                isPaused = true;
            }
        });

        ImageView left2 = view.findViewById(R.id.left);
        left2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled prevents a pending timer from calling onCountdownFinish after ExercisePauseFragment3 is
                // shown.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the pausa string followed by this exercise's name.
                    String utteranceId = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });

        ImageView right2 = view.findViewById(R.id.right);
        right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags make the running timer cancel itself on its next tick, so it stops
                // touching this screen once P10 replaces it.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    // Moving ahead announces the next exercise, as onCountdownFinish does.
                    String e = ejercicioNext;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // declaring tts manager
        ttsManager = new TTSManager();
        // The TTS manager is initialised before the first timer starts, and so before
        // onCountdownFinish or any click can use it.
        ttsManager.init(this.getContext());

        // The int product is widened to long; duration 25 gives 25000 ms.
        long time_in_future = duration * 1000;

        // This first timer runs for the whole duration. Timers started by resume share its tick
        // and finish code.
        new CountDownTimer(time_in_future, 100) {

            public void onTick(long millisUntilDone) {
                if (!isPaused && !isCanceled) {
                    // UpDate ui with countdown value.
                    textView.setText(String.valueOf(millisUntilDone / 1000));
                    int progressValue = (int) (millisUntilDone / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilDone;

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
        // When the fragment becomes visible again the GIF resumes, but the countdown waits for the
        // resume button.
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
        // Going to the background pauses the countdown through the same flag as the pause button,
        // with no voice cue.
        isPaused = true;
    }

    /**
     * Reached from a timer's onFinish. It ends the exercise with an optional whistle and voice
     * cue, then moves to P10.
     */
    private void onCountdownFinish() {

        // Empties the bar, since the last tick can leave a small remainder.
        progressBar.setProgress(0);

        // "pito" defaults to true; when it is set, the SoundPool helper plays a whistle.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(this.getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String utteranceId = getResources().getString(R.string.pausa);
            // Announces the pausa string plus the next exercise's name.
            String e = ejercicioNext;
            ttsManager.initQueue(utteranceId + e);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main in the host activity; getActivity() must be non-null, so the
        // fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
