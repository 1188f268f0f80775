/*
 * Counts down the rest before the exercise whose name, description, GIF and video come from
 * Ent08Activity's 04 fields, shows its title and animation, and replaces itself with M4 when time
 * runs out. One pair of flags, isPaused and isCanceled, is read by whichever timer is running on
 * each 100 ms tick, and that timer cancels itself once either flag is set. While running, it
 * records the milliseconds left in timeRemaining. Continue builds a new timer from that saved
 * figure, and previous and next raise both flags before swapping to M3 or M4. The "voz" and "pito"
 * preferences, which default to true, control speech and the closing whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    /**
     * ejercicio0Name is the name of the exercise before this rest and is spoken on going back. The
     * rest describe the exercise that follows and supply the title, the animation and the detail
     * screen's extras.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers and all buttons. A change is seen only at the next 100 ms tick, so
     * stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remains 0 until a tick has stored a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent08Activity.ejercicio03;
        ejercicioName = Ent08Activity.ejercicio04;
        ejercicioDesc = Ent08Activity.desc04;
        ejercicioGif = Ent08Activity.gif04;
        ejercicioVideo = Ent08Activity.video04;
        TextView titleTextview = view.findViewById(R.id.titulo);
        titleTextview.setText(ejercicioName);

        ImageView ejer1 = view.findViewById(R.id.ejer4);
        gifImageView = view.findViewById(R.id.gifImageView);

         Glide.with(this).load(ejercicioGif).into(gifImageView);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights this rest's position among the exercise icons with a dark red tint and a
        // height of 100 pixels, set before the view is first laid out.
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Snapshots taken when the view is built, captured by the click listener and passed to
        // DetailActCls as extras.
        String ejerciceName = ejercicioName;
        String ejercicioDes = ejercicioDesc;
        String gifEjercicio = ejercicioGif;
        String videoEjercicio = ejercicioVideo;
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details counts as a pause, so the countdown resumes only through the
                // continue button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejerciceName);
                i.putExtra("desc", ejercicioDes);
                i.putExtra("gif", gifEjercicio);
                i.putExtra("video", videoEjercicio);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // get the shared preferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Whole seconds parsed from timePause. A non-integer string makes parseInt throw
        // NumberFormatException, and the progress divisor duration * 10 requires a value greater
        // than zero.
        duration = Integer.parseInt(Ent08Activity.timePause); // set the duration of the timer in seconds

        // get the progress bar and text view from your layout
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses the side it empties toward.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Multiplied as int and then widened; for example, 45 seconds becomes 45000 ms.
        long millisInFuture = duration * 1000; // convert the duration to milliseconds

        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause the timer when the button is clicked
                gifImageView.stopAnimation();
                // Sets the flag only. The timer cancels itself at its next tick, and the last
                // saved timeRemaining is kept for resuming.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView anteriorBtn = view.findViewById(R.id.left);
        anteriorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising isCanceled as well makes the active timer stop at its next tick instead
                // of continuing once the fragment has been replaced.
                isCanceled = true;
                // stop the timer and go to the previous exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M3());
            }
        });

        ImageView proximoBtn = view.findViewById(R.id.right);
        proximoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // stop the timer and go to the next exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Ends the rest early and opens the next exercise, speaking its name first when
                // voice is enabled.
                loadFragment(new M4());
            }
        });

        ImageView continuarBtn = view.findViewById(R.id.continuar);

        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resume the timer when the button is clicked
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because a set flag would
                // cancel it on its first tick.
                isCanceled = false;
                long resumeCount = timeRemaining;
                // Continues from the saved remaining time with a 100 ms tick. On finishing it goes
                // to M4 without the whistle or voice prompt.
                CountDownTimer resumeTimer = new CountDownTimer(resumeCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Calculate the time remaining
                            long seconds = millisUntilFinished / 1000;

                            // Update the TextView with the time remaining
                            textView.setText(String.valueOf(seconds));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same hundredths formula as the initial timer, so the bar continues
                            // from its paused level.
                            progressBar.setProgress(progress);
                            // Saving on every tick lets a later pause resume from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                resumeTimer.start();
            }
        });

        // The initial count starts while the view is being created, not in onStart.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    // After cancel() no more ticks arrive, and timeRemaining holds the figure from
                    // the tick before.
                    cancel();
                } else {
                    // Calculate the time remaining
                    long seconds = millisUntilFinished / 1000;

                    // Update the TextView with the time remaining
                    textView.setText(String.valueOf(seconds));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The remaining time is divided by duration * 10 to get hundredths. For a 45 s
                    // pause the divisor is 450, so 22500 ms left gives 50 and 4500 ms gives 10.
                    // The seconds label truncates, so 4500 ms shows 4.
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Notify the user that the pause is over

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle, then the upcoming exercise's name, announce the end of the rest
                    // before M4 is shown.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // The final tick comes before zero, so the bar is cleared explicitly here.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again. The countdown is unaffected.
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
        // Going to the background pauses the count through the shared flag. Coming back restarts
        // only the animation, and the timer waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the fragment in content_main discards this one. commit() queues the change to
        // run later, and getActivity() must not be detached when this is called.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
