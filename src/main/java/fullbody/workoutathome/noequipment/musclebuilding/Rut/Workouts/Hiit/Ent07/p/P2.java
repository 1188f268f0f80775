/*
 * Shows the countdown pause that comes before the exercise held in Hiit07Act's
 * ejercicio02/desc02/gif02/video02 fields, and afterwards swaps in M2. The pause runs for
 * Hiit07Act.timePause seconds on a timer that ticks every 100 ms and refreshes a seconds label and
 * a rotated progress bar. Buttons and lifecycle callbacks stop the timer only indirectly, by
 * setting the shared isPaused or isCanceled flag, which the next tick checks before cancelling.
 * Continue restarts the count from timeRemaining. Left returns to M1, and right jumps to M2 early,
 * each speaking an exercise name when voice is enabled.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * The pause length in seconds. It sets the first timer's length and is reused as the divisor
     * in the progress percentage.
     */
    private int duration;

    /**
     * Every tick reads these flags, and when either is true the tick cancels its own timer. They
     * are set by buttons and onPause and cleared by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the most recent active tick. The continue button restarts the count
     * from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The name of exercise 01 is spoken only when the left button goes back to M1.
        ejercicio0Name = Hiit07Act.ejercicio01;
        ejercicioName = Hiit07Act.ejercicio02;
        ejercicioDesc = Hiit07Act.desc02;
        ejercicioGif = Hiit07Act.gif02;
        ejercicioVideo = Hiit07Act.video02;

        TextView nombre_ejercicio = view.findViewById(R.id.titulo);
        nombre_ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageViewEjercicio = view.findViewById(R.id.ejer2);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is 100 pixels, not dp, because layout params are measured in pixels.
        imageViewEjercicio.getLayoutParams().height = 100;

        // The click listener below captures these final locals to fill the detail intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayoutInfoEjercicio = view.findViewById(R.id.info);
        linearLayoutInfoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing the details sets isPaused, so the countdown stops and stays stopped
                // after returning until continue is pressed.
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

        // A null or non-numeric timePause throws NumberFormatException here, before any timer
        // exists.
        duration = Integer.parseInt(Hiit07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties toward the other side as the
        // count falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening to long. For example, 20 seconds
        // becomes 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView imageViewPausar = view.findViewById(R.id.pausa);
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        ImageView imageViewLeft = view.findViewById(R.id.left);
        ImageView imageViewRight = view.findViewById(R.id.right);

        imageViewPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly. Its next tick sees isPaused, calls
                // cancel(), and leaves timeRemaining holding the last recorded value.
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
                // Setting both flags first stops the old countdown, which would otherwise finish
                // and load M2 on top of M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M1());
            }
        });
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the pause early. The name spoken is that of the exercise about to
                // start, as in the timer's own finish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M2());
            }
        });
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and starts a new timer from timeRemaining, because
                // the previous timer has already cancelled itself.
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
                        // This resumed timer finishes by loading M2 alone, with no whistle, no
                        // speech and no progress reset, unlike the first timer.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // This first timer covers the whole pause. It stops by cancelling itself on the first tick
        // that finds a flag set.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long timeUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The remaining time is shown in truncated seconds, so 9950 ms shows 9.
                    textView.setText(String.valueOf(timeUntilFinished / 1000));
                    // duration*10 scales milliseconds to a percentage of the full pause. For
                    // example, with duration 10 and 4000 ms left, 4000/100 = 40. The division
                    // truncates.
                    int porcentaje = (int) (timeUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = timeUntilFinished; // Keep track of remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" count as enabled when the preference has never been
                // written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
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

        // Besides halting the GIF, this freezes the countdown. onStart restarts only the
        // animation, so the count resumes only through continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The fragment in content_main is replaced without a back-stack entry, so pressing back does
     * not reopen this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
