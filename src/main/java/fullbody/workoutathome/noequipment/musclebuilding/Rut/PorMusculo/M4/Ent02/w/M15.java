/*
 * Runs a timed series for the fifteenth set of static fields in M4_2Activity: onCreateView reads
 * ejercicio15, desc15, gif15 and video15, shows the name and gif, hides the right button and
 * starts a countdown lasting M4_2Activity.timeSerie seconds. Each tick checks the isPaused and
 * isCanceled flags, so pausing, opening details, leaving or going back makes the running timer
 * cancel itself, while timeRemaining keeps the point the continue button restarts from. The left
 * button returns to a new P15; a finished countdown shows and speaks the end string and moves to a
 * new MFinal, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P15;

public class M15 extends Fragment {

    /**
     * Series length in seconds; the first timer runs for duration * 1000 ms and each tick divides
     * by duration * 10 to get a percent.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the left button and onPause, and cleared only by
     * the continue button; a timer whose tick sees it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the left button sets it, together with isPaused, since the right button is hidden and
     * has no listener.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start of the continue button's
     * timer; 0 until a tick is recorded.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_2Activity.ejercicio15;
        desc = M4_2Activity.desc15;
        gif = M4_2Activity.gif15;
        video = M4_2Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; //límite altura

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing makes the running timer cancel itself at its next tick, so the series
                // stops counting while the detail screen is open, until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // "voz" gates every spoken cue and "pito" gates the whistle; a missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String timeSerie = M4_2Activity.timeSerie;
        duration = Integer.parseInt(timeSerie);

        ImageView fab = view.findViewById(R.id.continuar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining share of the series in percent
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example: duration 20 with 5000 ms left sets 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // stop the countdown timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });
        ImageView fab2 = view.findViewById(R.id.pausa);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused changes, so the timer cancels at its next tick and timeRemaining
                // keeps its last value for resuming.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });
        ImageView backBtn = view.findViewById(R.id.left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the timer cancel itself on its next tick once this fragment has
                // been replaced.
                isPaused = true;
                isCanceled = true; // set isCanceled to true to cancel countdown timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P15());
            }
        });

        // last exercise: there is no next one
        ImageView backBtn3 = view.findViewById(R.id.right);
        backBtn3.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        long durationInMillis = duration * 1000;
        // Starts as soon as the view is built; progressBar, textView and ttsManager are assigned
        // above because the tick and finish code use them.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining share of the series in percent
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // stop the countdown timer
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
        // Restarts only the gif; after a pause the countdown waits for the continue button.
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
        // Leaving the fragment also pauses the countdown, which cancels at its next tick.
        isPaused = true;
    }

    /**
     * Unlike the earlier series, it empties the bar, puts the end string in place of the seconds
     * and stops the gif, then optionally whistles and speaks that end string; the fragment must
     * still be attached for getContext, getResources and getActivity.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(toSpeak);
        }
        // A new MFinal takes the container in place of another exercise.
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into the activity's content_main container without a back stack
     * entry; must run while attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
