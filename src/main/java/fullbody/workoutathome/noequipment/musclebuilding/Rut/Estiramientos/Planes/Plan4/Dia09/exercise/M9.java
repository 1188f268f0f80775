/*
 * Runs the timed screen for the ninth exercise: it reads that exercise's name, description, image
 * and video from Dia09's static fields, counts down Dia09.timeSerie seconds, and then replaces
 * itself with a new P10 in R.id.content_main. Pausing works through the isPaused and isCanceled
 * flags, which every tick checks before cancelling itself, so no handler holds a reference to the
 * timer. The remaining milliseconds are kept in timeRemaining after each unpaused tick, and that
 * is where the continue button's new timer starts from. The voz and pito preferences, on by
 * default, gate the spoken cues and the closing whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P9;

public class M9 extends Fragment {
    /**
     * Seconds of exercise time taken from Dia09.timeSerie, also used to scale remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; whichever timer is running checks it on each
     * tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before leaving this screen; reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and read by continue; still 0 if no tick has run yet.
     */
    private long timeRemaining = 0L;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the ninth exercise's fields and the tenth exercise's name at view creation only.
        ejercicio = Dia09.ejercicio09;
        desc = Dia09.desc09;
        gif = Dia09.gif09;
        video = Dia09.video09;
        ejercicioNext = Dia09.ejercicio10;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies carried into the DetailActCls intent by the info handler.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The layout param height is in pixels and is set before the view's first layout pass.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen also pauses the countdown; returning does not resume
                // it, so the user presses continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a decimal integer, otherwise NumberFormatException is thrown while the
        // view is created.
        duration = Integer.parseInt(Dia09.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the last saved remaining time rather than the full
                // duration.
                long timeRemaining = M9.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds rounded down: 9999 ms displays 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M9.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue unless voz was set to false; an unset preference counts as
                // on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Queues the pause cue before raising the flag that stops the countdown.
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer completely
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pause string and this exercise's name are concatenated with no separator
                    // between them.
                    ttsManager.initQueue(pausa + ejer);
                }
                loadFragment(new P9());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer completely
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Uses the next exercise's name, matching the cue spoken when the countdown
                    // ends on its own.
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa + ejer);
                }
                loadFragment(new P10());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created here, before the first timer starts; the click handlers reach it only on clicks
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timeSerie of 45 gives 45000 ms.
        long timeRemaining = duration * 1000; // Convert duration to milliseconds
        // The first countdown starts immediately; it writes to textView and progressBar, which are
        // assigned just above.
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 45 the divisor is 450, so 45000 ms
                    // gives 100 and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M9.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Timer finished
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only while the fragment is started and is stopped again in onStop.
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
        // Also pauses the countdown, so the timer cancels on its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Called when a timer ends without being cancelled: it clears the bar, whistles if pito is on,
     * announces the next exercise if voz is on, and loads a new P10, the same screen the right
     * arrow opens.
     */
    private void onCountdownFinish() {
        // Actions to be performed when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        P10 exerciseClaseActFragment = new P10();
        loadFragment(exerciseClaseActFragment);
    }

    /**
     * Swaps the fragment in R.id.content_main without a back stack entry; getActivity() must be
     * non-null, and commit applies the change later rather than at once.
     */
    public void loadFragment(Fragment timerFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, timerFragment);
        fragmentTransaction.commit();
    }
}
