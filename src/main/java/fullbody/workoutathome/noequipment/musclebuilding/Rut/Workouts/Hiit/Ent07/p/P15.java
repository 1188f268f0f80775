/*
 * Shows a countdown pause screen before the exercise stored in Hiit07Act's
 * ejercicio15/desc15/gif15/video15 fields, then replaces itself with M15. The pause length comes
 * from Hiit07Act.timePause in seconds, and a timer ticking every 100 ms updates the seconds label
 * and a reversed progress bar. Buttons and lifecycle callbacks share the isPaused and isCanceled
 * flags with the timer: the timer cancels itself on the next tick once either flag is set. The
 * continue button then starts a new timer from timeRemaining. Left jumps back to M9 and right
 * skips ahead to M15, each optionally speaking an exercise name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M9;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * The pause length in whole seconds. Besides sizing the first timer, it is the divisor that
     * turns remaining milliseconds into a progress percentage.
     */
    private int duration;

    /**
     * These flags are read by every timer tick. Setting either one stops the countdown within
     * about 100 ms, because the tick that sees it calls cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time, in milliseconds, recorded by an active tick. The continue button
     * resumes from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The name of exercise 09 is spoken only when the left button returns to M9.
        ejercicio0Name = Hiit07Act.ejercicio09;
        ejercicioName = Hiit07Act.ejercicio15;
        ejercicioDesc = Hiit07Act.desc15;
        ejercicioGif = Hiit07Act.gif15;
        ejercicioVideo = Hiit07Act.video15;

        TextView nombre_ejercicio = view.findViewById(R.id.titulo);
        nombre_ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageViewEjercicio = view.findViewById(R.id.ejer15);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp, because layout params take pixel values.
        imageViewEjercicio.getLayoutParams().height = 100;

        // These final copies are what the anonymous click listener captures for the detail intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayoutInfoEjercicio = view.findViewById(R.id.info);
        linearLayoutInfoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen freezes the countdown through isPaused. It stays
                // frozen after returning until continue is tapped.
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

        TextView titleTextView = view.findViewById(R.id.textPausa);
        titleTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is null or not a plain integer makes parseInt throw
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Hiit07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the shrinking progress drains toward the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, so 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView imageViewPausar = view.findViewById(R.id.pausa);
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        ImageView imageViewLeft = view.findViewById(R.id.left);
        ImageView imageViewRight = view.findViewById(R.id.right);

        imageViewPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer here. The running timer sees isPaused on its
                // next tick and cancels itself, leaving timeRemaining at the last value it
                // recorded.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so that the old timer stops on its
                // next tick instead of later loading M15 over M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M9());
            }
        });
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips the rest of the pause. The spoken text is the upcoming exercise's
                // name, the same one the finished countdown announces.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M15());
            }
        });
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and starts a fresh timer from timeRemaining, since
                // the earlier timer has already cancelled itself.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long timeUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeUntilFinished / 1000));
                            int porcentaje = (int) (timeUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = timeUntilFinished; // Keep track of remaining time

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed timer's finish goes straight to M15
                        // with no whistle, no speech and no progress reset.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // This first timer runs the full pause. Its ticks are ignored, and it cancels itself once
        // a button or onPause sets a flag.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long timeUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows truncated seconds, so 14900 ms displays as 14.
                    textView.setText(String.valueOf(timeUntilFinished / 1000));
                    // Dividing by duration*10 equals remaining/(duration*1000)*100. For example,
                    // duration 20 with 15000 ms left gives 15000/200 = 75. Integer division
                    // truncates the result.
                    int porcentaje = (int) (timeUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = timeUntilFinished; // Keep track of remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both default to on when they have never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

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

        // Leaving the screen freezes the countdown as well as the GIF. Coming back restarts only
        // the animation in onStart, and the timer waits for continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This replaces whatever occupies content_main without adding to the back stack, so the back
     * key does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
