/*
 * Shows the rest countdown that comes before exercise 14 of the Dia08 plan. It reads that
 * exercise's name, description, GIF and video, and the rest length in seconds, from static fields
 * on Dia08. A CountDownTimer ticking every 100 ms updates the seconds label and the progress bar
 * and records the remaining milliseconds in timeRemaining, and it cancels itself on the first tick
 * that finds isPaused or isCanceled set. The pause button, the info button and onPause only set
 * isPaused, and Continue starts a fresh timer from timeRemaining. Left swaps in M13, while right
 * and either timer finishing swap in M14, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Dia08.timePause, used both for the first timer's length
     * and as the divisor that scales the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise (ejercicio13) and is spoken when going back; the
     * other four describe exercise 14.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Every tick of both timers polls these two flags, so setting either one stops whichever timer
     * is running on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, and the starting point for Continue; it stays 0
     * until the first running tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio13;
        ejercicioName = Dia08.ejercicio14;
        ejercicioDesc = Dia08.desc14;
        ejercicioGif = Dia08.gif14;
        ejercicioVideo = Dia08.video14;

        TextView mTitle = root.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this exercise's marker red so the current position stands out among the exercise
        // markers.
        final ImageView imageView = root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Edits the marker's existing layout params in place, setting the height to 100 pixels.
        lp.height = 100; //(pixels)

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout buttonDetail = root.findViewById(R.id.info);
        buttonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and returning does not resume it; the
                // user has to press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end from its default
        // direction.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);

        // A single TTS manager, created per view, speaks every prompt on this screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms.
        long millisInFuturePause = duration * 1000;
        ImageView mPausa = root.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the user has turned them
                // off.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });
        ImageView mLeft = root.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick, so its
                // onFinish cannot later replace M13 with M14.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioEnd = ejercicio0Name;
                    ttsManager.initQueue(ejercicioEnd);
                }

                loadFragment(new M13());
            }
        });
        ImageView mRight = root.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running timer first so it does not load M14 a second time when it
                // would have finished.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioEnd = ejercicioName;
                    ttsManager.initQueue(ejercicioEnd);
                }
                loadFragment(new M14());
            }
        });

        ImageView mContinue = root.findViewById(R.id.continuar);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }

                // Clearing both flags lets the new timer's ticks run, and also clears any cancel
                // set earlier.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. If Continue is pressed before any tick ran,
                // this is 0 and the timer ends at once.
                long millisInFuturePauseRemaining = timeRemaining;
                // This timer reads the same flags, so a later pause or a left or right tap stops
                // it the same way.
                new CountDownTimer(millisInFuturePauseRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to a 0–100 value. With duration 20, 20000
                            // / 200 = 100 at the start and 7500 / 200 = 37 later on.
                            int progress = (int) (millisUntilFinished / ((long) (duration * 10)));
                            progressBar.setProgress(progress);
                            //Save the remaining time in timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // no exercise name.
                    public void onFinish() {

                        loadFragment(new M14());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is created, with no user action needed.
        new CountDownTimer(millisInFuturePause, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / ((long) (duration * 10)));
                    progressBar.setProgress(progress);
                    //Save the remaining time in timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick ends this timer; a new one is started only by
                    // Continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioEnd = ejercicioName;
                    ttsManager.initQueue(ejercicioEnd);
                }

                // Empties the bar before the swap, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }

        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; a paused countdown stays paused.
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
        // Leaving the foreground pauses the countdown, so no timer can swap fragments while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. getActivity() returns
     * null once this fragment is detached, so this has to be called while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() carries out the replacement asynchronously, not before this method returns.
        fragmentTransaction.commit(); // save the changes
    }
}
