/*
 * Runs one timed exercise of a fixed sequence as a fragment. onCreateView copies the exercise
 * name, description, GIF and video from static fields of M1_5Activity, wires the buttons and
 * starts a countdown of timeSerie seconds. Every countdown shares isPaused, isCanceled and
 * timeRemaining. While both flags are false, a tick updates the label, the progress bar and
 * timeRemaining; once either flag is set, the tick cancels itself. Continue clears both flags and
 * starts a fresh countdown from timeRemaining. A finished countdown or the right button swaps in
 * P14, and the left button swaps in P13, each through loadFragment with an optional spoken prompt.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons. A running countdown checks it on
     * each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, and cleared again by continue.
     * It ends any countdown still ticking while this fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until a tick stores something.
     */
    private long timeRemaining = 0;

    String ejercicio, desc,video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from static fields of M1_5Activity, so they must already be set
        // when this view is created. ejercicio14 supplies the name spoken when moving on.
        ejercicio = M1_5Activity.ejercicio13;
        desc = M1_5Activity.desc13;
        gif = M1_5Activity.gif13;
        video = M1_5Activity.video13;
        ejercicioNext = M1_5Activity.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF. Its animation is started and stopped separately by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies captured by the info listener, holding the values read at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        int fondo = R.drawable.ic_tool_8;
        imageView.setImageResource(fondo);

        int altura = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is written into the view's existing params object. Because
        // the view is not attached yet, its first layout pass uses 100.
        layoutParams.height = altura;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, which cancels on its next tick.
                // On return, onStart restarts only the GIF, so the user must press continue.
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
        // timeSerie holds seconds as text. parseInt throws NumberFormatException unless it is a
        // plain decimal integer, and the view is then never returned.
        duration = Integer.parseInt(duration2);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Always ensure isPaused is false at start
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself once paused. This one
                // resumes from the last stored value; for example, 12400 if that was the last tick
                // before pausing.
                long millis = timeRemaining; // Get time remaining from last state;
                new CountDownTimer(millis, 100) { // Update every 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView with the whole number part
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress and update ProgressBar
                            long totalDuration = duration * 10;
                            // This gives the percentage of time left, because millisUntilFinished
                            // / (duration*10) equals millisUntilFinished*100 / (duration*1000).
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000
                            // gives 50, and 2990 gives 9 after integer division.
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
                // Voice prompts are on unless the "voz" preference is explicitly false; the same
                // check guards every spoken message in this class.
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
                // Only the flag is set here. The live timer sees it on its next tick, about 100 ms
                // later, and cancels, so timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the still running countdown cancel on its next tick.
                // Without them, it could still reach onCountdownFinish after this fragment was
                // replaced.
                isCanceled = true;
                boolean Word = sharedPref.getBoolean("voz", true);
                if (Word) {
                    String word2 = getResources().getString(R.string.pausa);
                    String comen = ejercicio;
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator added.
                    ttsManager.initQueue(word2 + comen);
                }                loadFragment(new P13());
            }



        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // This skips ahead: the flags stop the countdown, and P14 is shown, the same
                // fragment onCountdownFinish loads.
                isCanceled = true;
                boolean Word = sharedPref.getBoolean("voz", true);
                if (Word) {
                    String word2 = getResources().getString(R.string.pausa);
                    String comen = ejercicioNext;
                    ttsManager.initQueue(word2 + comen);
                }                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is mirrored, so as progress falls from 100 toward 0 it empties from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager only when clicked. It is assigned here, before the
        // view is returned, so they never see its initial null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create and start the timer
        long milis = duration * 1000;
        // progressBar and textView must be assigned before this point because onTick writes to
        // them. The first run lasts duration*1000 ms; for example, 30 seconds gives 30000 ms,
        // ticking every 100 ms.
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
        // Leaving the screen pauses the countdown like the pause button, but without a prompt, and
        // nothing here resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Method to handle actions when the timer finishes
    private void onCountdownFinish() {
        // Update ProgressBar to show completion
        progressBar.setProgress(0);

        // Play whistle sound
        boolean playPito = sharedPref.getBoolean("pito", true);
        // The whistle plays unless the "pito" preference is explicitly false.
        if (playPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean Word = sharedPref.getBoolean("voz", true);
        if(Word) {

            String comen = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            // The pausa string is followed by the next exercise's name before P14 takes over.
            ttsManager.initQueue(comen + ejer);
        }
        // Transition to the next pause
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, or getActivity() gives nothing to work with. The
        // given fragment replaces whatever occupies content_main, and the FragmentManager applies
        // the commit asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
