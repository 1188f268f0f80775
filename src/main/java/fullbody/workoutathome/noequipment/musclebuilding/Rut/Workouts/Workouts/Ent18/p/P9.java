/*
 * Runs the rest countdown shown before exercise 09 of the Ent18 routine, taking the exercise name,
 * description, gif and video and the rest length from static fields of Ent18Activity. onCreateView
 * builds the screen and starts a countdown whose ticks update the seconds text, the progress bar
 * and timeRemaining. When it ends, it whistles and speaks the next exercise name if the "pito" and
 * "voz" preferences allow, then swaps in M9. Pausing, opening the info screen or leaving sets
 * isPaused or isCanceled, and the running timer cancels itself on its next tick. The continue
 * button starts a fresh timer from timeRemaining, and the arrows jump to M8 or M9 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M9;

public class P9 extends Fragment {

    // Custom Variables
    String ejercicio0Name;
    /**
     * Name of the upcoming exercise: shown as the title, spoken when the rest ends, and passed to
     * the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // Time
    private int duration;
    /**
     * Shows the whole seconds left, i.e. millisUntilFinished / 1000 truncated.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read on each event so that "voz" (spoken prompts) and "pito"
     * (whistle) take effect immediately; both count as on when unset.
     */
    private SharedPreferences sharedPref;

    // Tts
    private TTSManager ttsManager = null;

    // Stop & back
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; like isPaused it makes a running timer cancel itself, and
     * continue clears both.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen by a running tick, kept so continue can resume from it; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    // Gif imageView
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause screen comes before exercise 09; the 08 name is used only when stepping back.
        ejercicio0Name = Ent18Activity.ejercicio08;
        ejercicioName = Ent18Activity.ejercicio09;
        ejercicioDesc = Ent18Activity.desc09;
        ejercicioGif = Ent18Activity.gif09;
        ejercicioVideo = Ent18Activity.video09;

        TextView ejercicioNameTest = view.findViewById(R.id.titulo);
        ejercicioNameTest.setText(ejercicioName);

        // Exercise gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ninth marker of the progress row in the dark red colour and sets its
        // height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies captured by the info listener below, so it sends the values read at
        // creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening details also pauses the countdown, so the rest does not run out while
                // the detail activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textE = view.findViewById(R.id.textPausa);
        textE.setText(R.string.preparate);

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Time
        duration = Integer.parseInt(Ent18Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn from the opposite end and shrinks from
        // there as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Init Tts
        ttsManager = new TTSManager();
        // Created for each view of this fragment; every spoken prompt below goes through initQueue
        // on this instance.
        ttsManager.init(getContext());

        // Rest length in milliseconds, with timePause given in seconds; for example "30" gives
        // 30000. Integer.parseInt above throws NumberFormatException if timePause is not a whole
        // number.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here; the flag makes the next onTick call cancel(), and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sStop);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown stops on its next tick instead of
                // later replacing the newly loaded fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Announce resume
                if(sharedPref.getBoolean("voz", true)){
                    // Sets the flags back after the announcement, so the new timer's ticks pass
                    // the isPaused/isCanceled check.
                    String sStop = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sStop);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. For example, a pause with 12400 ms left
                // restarts here from 12400 ms, not from the full duration.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // set remaining time in seconds
                            // Progress runs from 100 down to 0. With duration 30 and 15000 ms
                            // left, 15000 / (30 * 10) = 50.
                            int progress = (int)(millisUntilFinished / (duration * 10)); // calculate progress in 100ths
                            progressBar.setProgress(progress); // update progress bar
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        // Unlike the first countdown, this finish goes straight to M9, without the
                        // whistle, the voice prompt or resetting the bar.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta regresiva
        new CountDownTimer(millisInFuture, 100) {
            // Same tick logic as the resume timer: it updates the display only while neither flag
            // is set, otherwise it calls cancel() on itself.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // set remaining time in seconds
                    int progress = (int)(millisUntilFinished / (duration * 10)); // calculate progress in 100ths
                    progressBar.setProgress(progress); // update progress bar
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel timer if paused or canceled
                }
            }

            public void onFinish() {
                // The whistle comes first, then the spoken name of exercise 09, then the screen
                // switches to M9.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // set progress bar to 0 when timer finishes
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused stays as set by onPause, so a countdown stopped that way
        // resumes only through the continue button.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    // Replace the main content with the given fragment
    public void loadFragment(Fragment fragment){
        // Dereferences getActivity(), so it must run while the fragment is attached. The fragment
        // is replaced, not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
