/*
 * Runs a rest countdown that introduces the exercise whose data sits in the Hiit10Act fields
 * numbered 07, which must be set before this view is created. onCreateView wires every button and
 * starts a timer. Each tick of that timer updates the seconds label and the progress bar and
 * records timeRemaining. Pause, info, the arrows and onPause never stop a timer directly: they set
 * isPaused or isCanceled, and the timer's next tick sees the flag and cancels itself. Continue
 * starts a new timer from timeRemaining. Finishing or going forward loads M7, going back loads M6,
 * and the "voz" and "pito" preferences decide whether speech and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it sets the first timer's length and scales the progress
     * calculation for every timer.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These two flags are the only way to stop a running timer, and a stop takes effect at the
     * timer's next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name holds the 06 exercise name and is spoken when going back; the other four
     * fields describe the 07 exercise shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the last millisUntilFinished from an unpaused tick. It stays 0 until the first such
     * tick, so a continue pressed before then starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        ejercicio0Name = Hiit10Act.ejercicio06;
        ejercicioName = Hiit10Act.ejercicio07;
        ejercicioDesc = Hiit10Act.desc07;
        ejercicioGif = Hiit10Act.gif07;
        ejercicioVideo = Hiit10Act.video07;
        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colour with color_rojo_dark; the height
        // of 100 is in pixels, because layout params use pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // The info listener passes these snapshots, taken at creation, to the detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick; it resumes only
                // through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string; "30"
        // gives 30.
        duration = Integer.parseInt(Hiit10Act.timePause);//tiempo en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it empties from the opposite end as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The int product is widened to long, so 30 seconds becomes 30000 ms.
        long milliseconds = duration * 1000;


        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless that preference was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(returnedText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText =ejercicio0Name;
                    ttsManager.initQueue(returnedText);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward speaks the name of the exercise this rest introduces, then
                    // shows M7.
                    String returnedText = ejercicioName;
                    ttsManager.initQueue(returnedText);
                }

                loadFragment(new M7());
            }
        });


        ImageView reanudar= view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(returnedText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // The new timer runs only for the time left; for example, a pause with 12400 ms
                // left gives a 12400 ms timer.
                long milliseconds = timeRemaining;
                CountDownTimer mCountDownTimerCont = new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is the number of milliseconds per percent of the full
                            // rest. With a 30-second rest each step is 300 ms, so 12400 ms left
                            // gives 41, and the resumed bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M7 without the whistle or the
                        // spoken name.
                        loadFragment(new M7());
                    }
                };

                mCountDownTimerCont.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(milliseconds,
                100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 12400 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update progress every tenth of a second
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // "pito" also defaults to true; the whistle plays first, then the name is queued,
                // then the bar is cleared before moving on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = ejercicioName;
                    ttsManager.initQueue(returnedText);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown that onPause stopped stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting the flag stops the countdown at its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }


    /**
     * Replaces whatever content_main holds with the given fragment. It needs an attached activity,
     * because getActivity() is null otherwise, and commit schedules the transaction instead of
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
