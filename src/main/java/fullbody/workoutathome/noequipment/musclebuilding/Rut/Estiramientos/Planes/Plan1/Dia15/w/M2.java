/*
 * Shows the second exercise of the Dia15 sequence as a timed screen. It copies the exercise's
 * name, description, GIF and video from static fields of Dia15, plays the GIF, and counts down
 * Dia15.timeSerie seconds on a text view and a progress bar. The timers, the buttons and the
 * lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields. A running timer
 * checks the two flags on each tick and cancels itself once either is set, and continue starts a
 * fresh timer from the saved remaining time. When a countdown ends, or back or next is pressed,
 * the fragment may speak through TTSManager and then replaces itself in R.id.content_main with P3
 * (forward) or P2 (back).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P3;

public class M2 extends Fragment {

    /**
     * Copied from Dia15 in onCreateView; the title, description and video only travel to the
     * detail screen, while gif is also loaded into the player.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, next and onPause; any running timer cancels itself on its next
     * tick while this is true, and only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These values are read each time the view is created, so Dia15's static exercise data
        // must already be filled when this fragment is shown.
        ejercicio = Dia15.ejercicio02;
        desc = Dia15.desc02;
        gif = Dia15.gif02;
        video = Dia15.video02;
        ejercicioNext = Dia15.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Datos para la activity detail class
        final String title = ejercicio;
        // Final copies so the anonymous click listener can capture them.
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // The preview gets a fixed drawable, and its height is set to 100 pixels by editing the
        // layout params before the view is attached, so the new height applies at first layout.
        ImageView gifPreview = view.findViewById(R.id.ejer2);
        gifPreview.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layo = gifPreview.getLayoutParams();
        layo.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and sets isPaused, so the countdown cancels on
                // its next tick and does not finish behind the detail screen; the user resumes
                // with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

// Se conecta con los settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, shared by the whole day; Integer.parseInt throws
        // NumberFormatException if the string is not a plain integer.
        String timeString = Dia15.timeSerie;
        duration = Integer.parseInt(timeString);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The earlier timer was cancelled, not suspended, so continue clears both flags
                // and builds a new timer that starts from timeRemaining.
                gifImageView.startAnimation();
                // Restore the isPaused flag
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in percent, because millis /
                            // (duration*10) equals millis*100 / (duration*1000): with duration 30
                            // and 15000 ms left, 15000 / 300 = 50. A duration of 0 would divide by
                            // zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the new countdown timer
                countDownTimer.start();
                // Voice prompts count as on when the "voz" preference has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    String action = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(action);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the timer sees it on its next tick and cancels, so
                // timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String action = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(action);
                }


                isPaused = true;

            }
        });


        // Back sets both flags first, so the old timer cancels on its next tick instead of
        // reaching onCountdownFinish after the fragment is replaced; it then speaks this
        // exercise's own name and opens P2.
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused flag to true
                isPaused = true;

                // Set the isCanceled flag to true to cancel the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String action = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(action + ejercicio);
                }
                // Go back to the pause before this exercise
                Fragment nextFragment = new P2();
                loadFragment(nextFragment);
            }
        });

        // Next works like back but announces the following exercise and opens P3, the same target
        // the countdown's end reaches.
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused flag to true
                isPaused = true;

                // Set the isCanceled flag to true to cancel the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String action = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(action + ejercicioNext);
                }
                // Navigate to the next fragment
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its fill from the opposite end, so it empties the
        // other way as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created before onCreateView returns, so it exists before any click or tick can reach
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // millis es time_exercise en milisegundos
        long millis = duration * 1000;

        // The first countdown runs the full duration, e.g. 30 s becomes 30000 ms, ticking every
        // 100 ms; no reference is kept, so only the flags checked in onTick can stop it.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The shown seconds are truncated, so 29999 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    /**
     * Only the GIF restarts here; the countdown stays stopped, because onPause left isPaused true
     * until continue is pressed.
     */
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
        // Setting isPaused makes the running timer cancel itself, so leaving the app freezes the
        // countdown instead of letting it advance the workout in the background.
        isPaused = true;
    }

    // Runs when the countdown reaches zero: whistle, announce the next exercise and move on
    private void onCountdownFinish() {

        // The bar is reset because the last tick may have left it above zero; the whistle also
        // counts as on when "pito" is unset.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
        // Play a whistle sound when the countdown timer finishes
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String action = getResources().getString(R.string.pausa);

            ttsManager.initQueue(action + ejercicioNext);
        }

// Navigate to the next fragment
        Fragment nextFragment = new P3();
        // Finishing always moves forward to P3.
        loadFragment(nextFragment);

    }

    /**
     * Replaces whatever fragment is in R.id.content_main with the given one and commits;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
