/*
 * Shows exercise 14 of the M1_5Activity sequence with its own countdown, reading the name,
 * description, GIF, video and next exercise name from that activity's static fields. The countdown
 * and the buttons communicate only through isPaused, isCanceled and timeRemaining. Each tick
 * either updates the seconds label, the progress bar and timeRemaining, or cancels itself if a
 * flag is set. Pausing keeps timeRemaining, and continue starts a new countdown from it. Left goes
 * to P14, while right and a finished countdown go to P15, each by replacing the content_main
 * container; the "voz" and "pito" preferences gate the speech and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True stops whichever countdown is running at its next tick. Continue is the only place that
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so no countdown outlives the fragment swap.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by an unpaused tick; continue passes it to the new timer.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc,video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already hold exercise 14's data; ejercicio15 is used only in
        // the spoken prompts for moving forward.
        ejercicio = M1_5Activity.ejercicio14;
        desc = M1_5Activity.desc14;
        gif = M1_5Activity.gif14;
        video = M1_5Activity.video14;
        ejercicioNext = M1_5Activity.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titu = ejercicio;
        String des = desc;
        // Snapshot captured by the info listener's anonymous class.
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        int fondo = R.drawable.ic_tool_8;
        imageView.setImageResource(fondo);

        int altura = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The new height is in pixels and takes effect at the first layout because the view is not
        // attached yet.
        layoutParams.height = altura;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown on its next tick. Coming back from DetailActCls
                // restarts the GIF in onStart but not the timer.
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
        // Parsed once per view creation. A non-numeric timeSerie throws NumberFormatException
        // here.
        duration = Integer.parseInt(duration2);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Always ensure isPaused is false at start
                isCanceled = false;
                // This resumes from the last stored value rather than the full duration. If
                // nothing has ticked yet, it starts at 0.
                long millis = timeRemaining; // Get time remaining from last state;
                new CountDownTimer(millis, 100) { // Update every 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView with the whole number part
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress and update ProgressBar
                            long totalDuration = duration * 10;
                            // Remaining time as a percentage: dividing by duration*10 equals
                            // scaling by 100/(duration*1000). With duration 45 the divisor is 450,
                            // so 45000 ms gives 100, 22500 gives 50, and 449 gives 0.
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
                // Speech runs only when "voz" is not stored as false, with true as the default.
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
                // Only the flag changes here. The current timer cancels itself on its next tick,
                // keeping timeRemaining from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the old countdown stops instead of reaching
                // onCountdownFinish after the swap.
                isCanceled = true;
                boolean Word = sharedPref.getBoolean("voz", true);
                if (Word) {
                    String word2 = getResources().getString(R.string.pausa);
                    String comen = ejercicio;
                    // The pausa string and the current exercise name are concatenated as they are.
                    ttsManager.initQueue(word2 + comen);
                }                loadFragment(new P14());
            }



        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Moving forward stops the countdown through the flags and shows P15, the same
                // target as a finished countdown.
                isCanceled = true;
                boolean Word = sharedPref.getBoolean("voz", true);
                if (Word) {
                    String word2 = getResources().getString(R.string.pausa);
                    String comen = ejercicioNext;
                    ttsManager.initQueue(word2 + comen);
                }                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar empties toward the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Assigned before the view is returned, so every click listener above finds it set.
        ttsManager.init(getContext());


        // Create and start the timer
        long milis = duration * 1000;
        // onTick needs progressBar and textView, which are assigned above. The first countdown
        // runs for duration*1000 ms; for example, 20 seconds gives 20000 ms.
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
        // Backgrounding the fragment sets the same flag as the pause button, and the user must
        // press continue to resume.
        isPaused = true;
    }

    // Method to handle actions when the timer finishes
    private void onCountdownFinish() {
        // Update ProgressBar to show completion
        progressBar.setProgress(0);
        // Play whistle sound
        boolean playPito = sharedPref.getBoolean("pito", true);
        // The whistle plays unless "pito" is stored as false.
        if (playPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean Word = sharedPref.getBoolean("voz", true);
        if(Word) {

            String comen = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            // Announces the next exercise, ejercicioNext, after the pausa string, just before P15
            // replaces this fragment.
            ttsManager.initQueue(comen + ejer);
        }
        // Transition to the next pause
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached to its activity. The transaction replaces the
        // content of content_main and is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
