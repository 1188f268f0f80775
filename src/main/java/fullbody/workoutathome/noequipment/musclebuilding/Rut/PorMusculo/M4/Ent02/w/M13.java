/*
 * Runs a timed series for the thirteenth set of static fields in M4_2Activity: onCreateView reads
 * ejercicio13, desc13, gif13 and video13 plus ejercicio14, shows the name and gif, and starts a
 * countdown lasting M4_2Activity.timeSerie seconds. Each tick checks the isPaused and isCanceled
 * flags, so pausing, opening details, leaving or navigating makes the running timer cancel itself,
 * while timeRemaining keeps the point the continue button restarts from. A finished countdown or
 * the right button moves to a new P14 and the left button to a new P13, all through loadFragment;
 * the "voz" and "pito" preferences gate the spoken cues and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P14;

public class M13 extends Fragment {

    /**
     * Series length in seconds; the first timer runs for duration * 1000 ms and every tick divides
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
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause, and cleared
     * only by the continue button; a timer whose tick sees it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, always together with isPaused, so a timer reacts to
     * both flags alike.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the continue button's timer
     * starts; stays 0 until a tick is recorded.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_2Activity.ejercicio13;
        desc = M4_2Activity.desc13;
        gif = M4_2Activity.gif13;
        video = M4_2Activity.video13;
        ejercicioNext = M4_2Activity.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; //límite altura

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing makes the running timer cancel itself on its next tick, so the series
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


        // The "voz" key gates every spoken cue and "pito" gates the whistle; both count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String timeSerie = M4_2Activity.timeSerie;
        // Throws NumberFormatException if timeSerie is null or not an integer string; "30" gives
        // 30 seconds.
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
                            // Example: duration 30 with 15000 ms left sets 15000 / 300 = 50.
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
                    // The current exercise name follows the pausa string directly, with no
                    // separator added here.
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P13());
            }
        });

        ImageView fab3 = view.findViewById(R.id.right);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // set isCanceled to true to cancel countdown timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P14());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the filled part from the bar's opposite end as the percent
        // falls.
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
     * Empties the bar, optionally whistles and announces the next exercise, then hands over to a
     * new P14; it needs the fragment attached for getContext, getResources and getActivity.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            toSpeak += ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into the activity's content_main container without a back stack
     * entry; must run while attached, as getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
