/*
 * Shows the final exercise, 15, of the M1_5Activity sequence with a countdown, reading its name,
 * description, GIF and video from that activity's static fields. As in M13 and M14, the countdown
 * and the buttons share isPaused, isCanceled and timeRemaining. Ticks update the label, the bar
 * and the remaining time, or cancel themselves once a flag is set, and continue restarts from
 * timeRemaining. There is no forward button, and left returns to P15. A finished countdown shows
 * and speaks the end string, plays the whistle, and replaces this fragment with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; when true, the running countdown cancels itself. Only continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button here, because the right button is hidden.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last value stored by an unpaused tick, which continue restarts from. It stays 0
     * until then.
     */
    private long timeRemaining = 0;

    /**
     * No next-exercise name is kept, because this fragment never announces a following exercise.
     */
    String ejercicio, desc,video, gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields of M1_5Activity must already hold exercise 15's data when this view is
        // created.
        ejercicio = M1_5Activity.ejercicio15;
        desc = M1_5Activity.desc15;
        gif = M1_5Activity.gif15;
        video = M1_5Activity.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titu = ejercicio;
        String des = desc;
        String g = gif;
        // Captured by the info listener, keeping the values read here.
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        int fondo = R.drawable.ic_tool_8;
        imageView.setImageResource(fondo);

        int altura = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Written in pixels into the unattached view's params, so the first layout uses it.
        layoutParams.height = altura;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Only continue restarts it after
                // returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Retrieve preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration in seconds from the activity
        String duration2;
        duration2 = M1_5Activity.timeSerie;
        // timeSerie must be a decimal integer string, or parseInt throws and creation fails.
        duration = Integer.parseInt(duration2);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Always ensure isPaused is false at start
                isCanceled = false;
                // This restarts from the stored remaining time, not from the full duration.
                long millis = timeRemaining; // Get time remaining from last state;
                new CountDownTimer(millis, 100) { // Update every 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView with the whole number part
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress and update ProgressBar
                            long totalDuration = duration * 10;
                            // Percentage left: millisUntilFinished / (duration*10). For duration
                            // 60, the divisor is 600, so 60000 ms gives 100, 30000 gives 50, and
                            // 599 gives 0.
                            int progress = (int) (millisUntilFinished / totalDuration);
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop timer if paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                boolean Word = sharedPref.getBoolean("voz", true);
                if(Word) {
                    String comen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comen);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean Word = sharedPref.getBoolean("voz", true);
                if(Word) {
                    String comen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comen);
                }
                // The timer notices this on its next tick and cancels, leaving timeRemaining at
                // its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the old countdown cannot reach onCountdownFinish and load
                // MFinal after P15 is shown.
                isCanceled = true;
                boolean Word = sharedPref.getBoolean("voz", true);
                if (Word) {
                    String word2 = getResources().getString(R.string.pausa);
                    String comen = ejercicio;
                    ttsManager.initQueue(word2 + comen);
                }                loadFragment(new P15());
            }



        });

        // Last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // Hidden with GONE, so it takes no space in the layout.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is mirrored, so it drains toward the other side as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Assigned before the view is returned, so clicks never reach a null ttsManager.
        ttsManager.init(getContext());


        // Create and start the timer
        long milis = duration * 1000;
        // onTick writes to progressBar and textView, so both are assigned first. The countdown
        // runs duration*1000 ms, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(milis, 100) { // Update every 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update TextView with the whole number part
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress and update ProgressBar
                    long totalDuration = duration * 10;
                    int progress = (int) (millisUntilFinished / totalDuration);
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stop timer if paused or canceled
                    cancel();
                }
            }

            @Override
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown just as the pause button does.
        isPaused = true;
    }

    // Method to handle actions when the timer finishes
    private void onCountdownFinish() {
        // Update ProgressBar to show completion
        progressBar.setProgress(0);
        // Update TextView to show the end text
        textView.setText(R.string.end);
        // The GIF stops before the end screen is loaded.
        gifImageView.stopAnimation();
        // Play whistle sound
        boolean playPito = sharedPref.getBoolean("pito", true);
        if (playPito) {
            // The whistle plays unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }

        boolean Word = sharedPref.getBoolean("voz", true);
        if(Word) {

            String comen = getResources().getString(R.string.end);
            // Unlike the other exercises, this speaks only the end string and no next exercise
            // name.
            ttsManager.initQueue(comen);
        }
        // Transition to the final screen
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached; MFinal replaces content_main in an asynchronously applied
        // commit.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
