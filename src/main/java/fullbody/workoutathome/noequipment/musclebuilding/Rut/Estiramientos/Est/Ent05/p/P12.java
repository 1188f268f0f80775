package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M12;

/**
 * Rest screen shown before exercise 12 of the Ent05 routine. It counts down the pause length from
 * WEnt05, then moves on to M12. Back returns to M11, and Continue resumes after a pause.
 */
public class P12 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    //tiempo duracion de la pausa
    private int duration;
    // Store timeRemaining so we can resume the timer later
    private long timeRemaining = 0;

    ///uri gif
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise (11) and is spoken when going back. The other
        // fields describe exercise 12, the one that follows this pause.
        ejercicio0Name = WEnt05.ejercicio11;
        ejercicioName = WEnt05.ejercicio12;
        ejercicioDesc = WEnt05.desc12;
        ejercicioGif = WEnt05.gif12;
        ejercicioVideo = WEnt05.video12;
        TextView textViewE = root.findViewById(R.id.titulo);
        textViewE.setText(ejercicioName);
        /////GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Highlights this exercise's marker (ejer12) in the routine strip, so each pause fragment
        // tints a different id.
        ImageView iconio = root.findViewById(R.id.ejer12);
        iconio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        iconio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconio.getLayoutParams();
        // LayoutParams height is in pixels, not dp. It is set before the view is first laid out,
        // so no extra layout request is made here.
        params.height = 100;
        // Final copies let the anonymous listener below capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown. The running timer stops
                // itself at its next tick, and the user must press Continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //pause text
        TextView textViewPausa = root.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        // Both "voz" (speech) and "pito" (whistle) default to on when the user never set them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the WEnt05 class
        duration = Integer.parseInt(WEnt05.timePause);

        // Reference the ProgressBar and set the rotation to 180 degrees
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        // Reference the TextView that shows the remaining time
        textView = root.findViewById(R.id.timer);

        //TTS engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example 30 s gives 30000 ms.
        final long millisecond = duration * 1000;
        //Pause Button
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set here. The timer notices it on its next tick (at most 100 ms
                // later) and cancels itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });
        //Back Button
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled also stops the countdown, so it cannot call loadFragment after this
                // fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String LastExercise = ejercicio0Name;
                    ttsManager.initQueue(LastExercise);
                }
                loadFragment(new M11());
            }
        });
        //Next Button
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name spoken here is the exercise that M12 is about to show.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }
                loadFragment(new M12());
            }
        });
        //Continue Button
        ImageView continueBtn = root.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from the last value stored by a tick. It does not restart
                // from the full duration.
                long restanteMillisecond = timeRemaining;
                new CountDownTimer(restanteMillisecond, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue if not paused and not canceled
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the remaining time as a percentage of the duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time so we can resume later
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, use the cancel method to stop the countdown
                            cancel();
                        }
                    }

                    // A resumed countdown goes straight to M12 with no whistle or speech, unlike
                    // the first timer.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // Create a new CountdownTimer
        new CountDownTimer(millisecond, 100) {
            // This method is called every time the timer's tick interval has passed
            public void onTick(long millisUntilFinished) {
                // Only continue if not paused and not canceled
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the remaining time as a percentage of the duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same 0..100 mapping as in the resumed timer, for example 30 s with 6000 ms
                    // left gives 20.
                    progressBar.setProgress(progress);
                    // Store the remaining time so we can resume later
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, use the cancel method to stop the countdown
                    cancel();
                }
            }

            // This method is called when the countdown has finished
            public void onFinish() {
                // Whistle first, then speak the next exercise name, then switch to M12.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }
                // Reset the progress bar to zero
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. The countdown stays paused after onPause until Continue
        // is pressed.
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
        // Leaving the screen, for example to the detail activity, pauses the countdown. Otherwise
        // the timer would keep running and replace fragments while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main, so this fragment is discarded rather than kept on a
     * back stack. getActivity() must be non-null, meaning the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
