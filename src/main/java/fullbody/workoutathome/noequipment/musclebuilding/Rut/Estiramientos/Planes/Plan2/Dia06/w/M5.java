/*
 * Counts a single exercise down from Dia06.timeSerie seconds, drives a seconds label and a
 * percentage progress bar from each timer tick, and speaks prompts through TTSManager. A countdown
 * starts as soon as the view is created. The pause button, the info panel and onPause only set
 * flags, and the running timer cancels itself on its next tick. Play then starts a fresh timer
 * from the last remaining time. All navigation goes through loadFragment, which swaps the host's
 * content_main container, and voice prompts depend on the "voz" preference, which defaults to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w;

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
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause.ExercisePauseFragment6;

/**
 * One exercise screen of the day's sequence. It shows exercise 05 from Dia06, runs its countdown,
 * and on finish or "right" moves to ExercisePauseFragment6; "left" goes to P5.
 */
public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Holds the last millisUntilFinished seen by a live tick. Play uses it as the length of the
     * new countdown, so a resume continues where the previous timer stopped.
     */
    private long timeRemaining = 0;
    /**
     * Every tick reads this flag. Setting it does not stop a timer at once; the timer calls
     * cancel() on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through the arrows, and cleared only by play.
     */
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;
    String video, gif, ejercicio, ejercicioNext, desc;

    public M5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the fifth entry of the day. ejercicioNext holds the sixth name, which the right
        // arrow and the finish announce.
        ejercicio = Dia06.ejercicio05;
        desc = Dia06.desc05;
        gif = Dia06.gif05;
        video = Dia06.video05;
        ejercicioNext = Dia06.ejercicio06;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These final local copies let the anonymous listener read the strings as they are at this
        // point.
        final String titu=ejercicio,
                des=desc,
                g=gif,
                v=video;
        ImageView ejerView = rootView.findViewById(R.id.ejer5);
        ejerView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this position's marker, ejer5, gets a fixed 100 px
        // height once the view is laid out.
        ejerView.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the countdown cancel on its next tick while DetailActCls
                // is shown. Nothing here restarts it, so the user resumes with play.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        // Load the preferences and the exercise duration of the day
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort creating the view.
        duration = Integer.parseInt(Dia06.timeSerie);

        // Set up the play button
        ImageView playButton = rootView.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer runs for the saved remainder, so pausing with 12400 ms left
                // resumes as a 12400 ms countdown. The flags are cleared above so that its first
                // tick does not cancel it.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds, so this
                            // gives a percentage of the full time. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but clicks arrive only after that
                // method has returned, so the field is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });

        // Set up the pause button
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }

                isPaused = true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make a running timer stop on its next tick instead of carrying on
                // after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by the current exercise's name; the
                    // right arrow uses the next one instead.
                    ttsManager.initQueue(speakText+ejercicio);
                }

                loadFragment(new P5());

            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(speakText+ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment6());
            }
        });

        // Set up the progress bar and timer text view
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so as the percentage falls it empties toward the
        // opposite end from the default.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set up the countdown timer
        long millisInFuture = duration * 1000;
        // This timer must start after progressBar and textView are assigned, because every tick
        // writes to them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 12400 ms left shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause is not restarted here; play
        // does that.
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
        // Pause the animation and the countdown
        gifImageView.stopAnimation();
        // The running countdown cancels itself on its next tick and keeps timeRemaining for play.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It optionally whistles and announces the next
     * exercise, both on by default, then advances to ExercisePauseFragment6.
     */
    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared before navigating.
        progressBar.setProgress(0);

        // Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voice
        if (sharedPref.getBoolean("voz", true)) {
            String speakText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speakText+ejercicioNext);
        }

        loadFragment(new ExercisePauseFragment6());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns the host, so this must run while the fragment is attached. The
        // replace removes the current fragment from content_main, and commit applies it
        // asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_main, fragment).commit();
    }


}
