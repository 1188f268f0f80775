package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen of the day's sequence: it counts down the series time, then replaces
 * itself with the break fragment P10. Left goes back to P9 and right skips ahead to P10.
 */
public class M9 extends Fragment {

    // instantiate only once
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    /**
     * Filled from the static Dia04ActTime slots numbered 9, and ejercicioNext from slot 10, so
     * the slot numbers must stay in step with P9 and P10.
     */
    String ejercicio, desc, gif, video;
    private int duration;
    String ejercicioNext;
    /**
     * The timer callbacks poll these flags; setting either one stops the running countdown on its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by onTick. Continuar restarts from this value, so a pause keeps
     * its progress to within one 100 ms tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio09;
        desc = Dia04ActTime.desc09;
        gif = Dia04ActTime.gif09;
        video = Dia04ActTime.video09;
        ejercicioNext = Dia04ActTime.ejercicio10;

        // cambio de Imagen según el ejercicio

        TextView tvAct = (TextView) view.findViewById(R.id.titulo);
        tvAct.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejeView = view.findViewById(R.id.ejer9);

        ejeView.setImageResource(R.drawable.ic_tool_8);

        ejeView.getLayoutParams().height = 100;

        // Add a click event to the LinearLayout
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first. On return the timer stays stopped until
        // continuar is pressed.
        layout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Pause the countdown timer
                isPaused = true;

                // Show the detail view with the specified information
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The series length in whole seconds. It is parsed as a number, and a non-numeric value
        // throws here, before any timer exists.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        // Add a click event to the ImageView for continuar (resume)
        ImageView continuarView = view.findViewById(R.id.continuar);
        // Builds a fresh timer from timeRemaining, because the old one cancelled itself when it
        // saw the pause flag.
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Resume the countdown timer
                isPaused = false;

                // Both flags are cleared before start, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                long initialMillis = timeRemaining;

                CountDownTimer timer = new CountDownTimer(initialMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {

                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Determine the new value for the progress bar
                        int newProgress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(newProgress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Voice cues are on unless the "voz" preference has been turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    String textToSpeak1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak1);
                }

            }
        });

        // Add a click event to the ImageView for pausa (pause)
        ImageView pausaView = view.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause your stuff here

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String textToSpeak1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak1);
                }
                // Only the flag is set here; the running timer stops itself on its next tick, at
                // most 100 ms later.
                isPaused = true;
            }
        });

        // Add a click event to the ImageView for left
        ImageView leftView = view.findViewById(R.id.left);
        // isCanceled is set along with isPaused, so no pending tick can reach onCountdownFinish
        // after the fragment is replaced.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back to the break before this exercise

                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String textToSpeak1 = getResources().getString(R.string.pausa);
                    String textToSpeak = ejercicio;
                    ttsManager.initQueue(textToSpeak1+textToSpeak);
                }

                // P9 is the break before this exercise, so the spoken name is this exercise's own
                // name.
                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });

        // Add a click event to the ImageView for right
        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip to the break before the next exercise

                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String textToSpeak1 = getResources().getString(R.string.pausa);
                    String textToSpeak = ejercicioNext;
                    ttsManager.initQueue(textToSpeak1+textToSpeak);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });

        // get timer views from xml layout
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the progress bar 180 degrees
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Initialize a new instance of TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long initialMillis = duration * 1000;
        // The first run starts from the full series, while continuar runs start from
        // timeRemaining.
        CountDownTimer timer = new CountDownTimer(initialMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {

                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Determine the new value for the progress bar
                int newProgress = (int) (millisUntilFinished / (duration * 10));


                progressBar.setProgress(newProgress);

                // Update the time remaining
                timeRemaining = millisUntilFinished;
            }


            public void onFinish() {

                onCountdownFinish();
            }
        };

        timer.start();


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

    /**
     * Leaving the screen pauses the countdown, and it does not resume on its own when the screen
     * comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when the countdown ends: it plays the whistle and the voice cue as set in preferences,
     * then moves on to P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is off.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String textToSpeak1 = getResources().getString(R.string.pausa);
            String textToSpeak = ejercicioNext;
            ttsManager.initQueue(textToSpeak1+textToSpeak);
        }


        // Replace with the next exercise or break fragment
        Fragment fragment = new P10();
        loadFragment(fragment);

    }

    /**
     * Replaces whatever is in content_main, so this fragment and its views are dropped once the
     * commit runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, fragment);
        tr.commit();
    }
}
