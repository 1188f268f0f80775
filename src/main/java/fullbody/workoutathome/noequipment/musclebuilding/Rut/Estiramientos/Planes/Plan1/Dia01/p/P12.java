/*
 * Counts down a rest period of Dia01.timePause seconds that shows exercise twelve's title and
 * animated GIF, then hands over to M12. From this screen the user can pause, continue, view
 * exercise details in DetailActCls, go back to M11 or skip ahead to M12. The handlers, onPause and
 * the timers share the isPaused and isCanceled flags. The timers also share timeRemaining, which
 * every tick overwrites and from which the continue button builds a fresh timer. A timer ends by
 * testing the flags inside its own tick and calling cancel on itself.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M12;

// This class defines a Fragment for the pause screen during a stretching routine.
public class P12 extends Fragment {
    // Declare variables for the text-to-speech manager, progress bar, text view, shared preferences,
    // GIF image view, duration, pause status, cancelation status, and time remaining.
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia01.timePause; it is used both for the first timer's length in
     * milliseconds and for scaling ticks onto the progress bar.
     */
    private int duration;
    /**
     * Any running timer reads this every 100 ms and cancels itself when it is true; only continue
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * The arrow handlers set this while replacing the fragment, so a countdown still running here
     * ends on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not cancelled and read by continue; it holds zero before the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name carries Dia01.ejercicio11, announced only when going back; the others belong
     * to exercise twelve.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc,ejercicioVideo, ejercicio0Name;

    // This method is called when the Fragment's view is created.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this Fragment.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are snapshots of Dia01's static fields taken when the view is created.
        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        // Set the title of the exercise being paused.
        TextView nombreEjercicio = rootView.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        // Load the GIF for the exercise being paused.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF arrives asynchronously through Glide.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Set the exercise image and color.
        ImageView ejercicio = rootView.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height is applied before attachment, so no extra layout request is needed.
        ejercicio.getLayoutParams().height = 100;

        // Set an OnClickListener to show detailed information about the exercise on click.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        // Showing details stops the GIF and the countdown, and both stay stopped until continue is
        // tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer exists.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so it shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Speech must be initialized before the handlers and timers below queue any text.
        ttsManager.init(getContext());
        // Multiplied as int and then widened to long; for 20 seconds this is 20000.
        long durationInMillis = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause stops the GIF and sets the flag; the live timer then cancels itself on its next
        // tick and timeRemaining keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default, because "voz" is read with a default of true.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        // Going back marks any timer as cancelled, announces ejercicio0Name when voice is on, and
        // puts M11 in place of this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        // Skipping forward ends the countdown early, speaks exercise twelve's name and loads M12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // A cancelled timer is not reused, so continue starts a new one for whatever timeRemaining
        // holds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingInMillis = timeRemaining;
                // Example: with duration 20 and 7300 ms saved, the label starts at 7 and progress
                // starts at 7300 / 200 = 36.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Seconds come from truncating division, so 7300 ms displays 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms maps to 100, 10000 ms
                            // to 50, and values under 200 ms to 0.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only switches to M12, without the whistle or speech
                        // of the first timer's finish.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts the full-length countdown immediately when the view is created, ticking every 100
        // ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle is controlled by "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero explicitly, because the final tick can leave a small
                // remainder displayed.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();
        return rootView;
    }

    // Override the onStart() method to start the gif animation when the fragment is visible
    @Override
    public void onStart() {
        super.onStart();
        // When the user comes back from details the GIF resumes, while the countdown waits for
        // continue.
        gifImageView.startAnimation();
    }

    // Override the onStop() method to stop the gif animation when the fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Override the onPause() method to stop the gif animation when the app is paused
    @Override
    public void onPause() {
        // Nothing restarts the countdown when the fragment resumes; only the continue button
        // builds a new timer from timeRemaining.
        super.onPause();
        // Stop the gif animation.
        gifImageView.stopAnimation();
        // Set the isPaused flag to true to indicate that the app is paused
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main in the host activity with the given fragment;
     * getActivity() is used directly, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction is committed, which schedules the swap rather than running it
        // immediately.
        fragmentTransaction.commit();
    }
}
