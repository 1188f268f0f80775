/*
 * Shows the rest countdown before an exercise whose name, description, GIF and video come from
 * static fields of CoolEnt06, with the GIF loaded through Glide. A timer counts down timePause
 * seconds in 100 ms steps and drives a seconds label and a progress percentage. Click handlers and
 * timers coordinate through three fields: isPaused and isCanceled make a running timer cancel
 * itself on its next tick, and timeRemaining lets continue restart from where the count stopped.
 * When the first countdown ends it may whistle and speak the exercise name before replacing itself
 * with M11; the left button goes to M10 and the right button to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M11;

public class P11 extends Fragment {

    /**
     * Preferences read on each click and at the finish: "voz" for speech and "pito" for the
     * whistle, both defaulting to true.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Previous exercise's name, spoken when the left button leads back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Seconds of rest, also the base of the percentage divisor duration * 10.
     */
    private int duration;
    /**
     * A true value makes whichever timer is running cancel itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the navigation buttons so no timer keeps running toward onFinish after the fragment
     * is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds. It starts at 0 and is what continue
     * resumes from.
     */
    private long timeRemaining = 0;

    public P11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; the listeners below capture final copies, not the static fields.
        ejercicio0Name = CoolEnt06.ejercicio10;
        ejercicioName = CoolEnt06.ejercicio11;
        ejercicioDesc = CoolEnt06.desc11;
        ejercicioGif = CoolEnt06.gif11;
        ejercicioVideo = CoolEnt06.video11;
        TextView txejer = v.findViewById(R.id.titulo);
        txejer.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height, not dp, so the rendered size depends on screen density.
        ejer.getLayoutParams().height = 100;

        // Final locals so the click listener can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown; it resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView p = v.findViewById(R.id.textPausa);
        p.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause string makes Integer.parseInt throw NumberFormatException, and
        // then the view is not built.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar empties toward the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, 15 seconds gives 15000.
        int dur = duration*1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer notices this flag within about one 100 ms tick and cancels
                // itself, keeping timeRemaining as it was.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        final String nombre = ejercicio0Name;
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised before replacing the fragment so the running timer stops
                // instead of later reaching its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = nombre;
                    ttsManager.initQueue(text);
                }
                // Returns to M10 with no whistle, announcing the previous exercise's name.
                loadFragment(new M10());
            }
        });
        final String name = ejercicioName;
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = name;
                    ttsManager.initQueue(text);
                }
                // Skips the remaining rest and goes to M11 at once.
                loadFragment(new M11());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing the flags lets the new timer draw; the earlier one has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // Stop the countdown timer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full rest length, so the bar continues from the value
                            // it showed when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                timer.start();

            }
        });

        // Initial countdown, running from the moment the view is created.
        CountDownTimer timer = new CountDownTimer(dur, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Stop the countdown timer
                    cancel();
                } else {
                    // Truncating division shows 0 during the last second, e.g. 999 ms gives 0.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Percentage of the rest still left: with a duration of 10 the divisor is 100,
                    // so 4300 ms gives 43.
                    int progress = (int) (millisUntilFinished / (duration*10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = name;
                    ttsManager.initQueue(text);
                }
                // Zeroes the bar, since the last tick may leave a small value above 0.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on every start, even while the countdown is paused.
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
        // Any move off the screen pauses the countdown, and nothing resumes it automatically.
        isPaused = true;
    }

    /**
     * Replaces the content in R.id.content_main of the host activity's fragment manager.
     * getActivity() is null when the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
