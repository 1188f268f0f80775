/*
 * Shows the rest countdown before exercise 13 of Dia22. It takes the exercise texts, GIF, video
 * and pause length from static fields of Dia22. The countdown drives the seconds label and
 * progress bar and, on finishing, whistles, speaks the exercise name and swaps this screen for
 * M13. The buttons, onPause and both timers share isPaused, isCanceled and timeRemaining: a set
 * flag makes the running timer cancel itself at its next tick, and continue starts a fresh timer
 * from the stored remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M13;

public class P13 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia22.timePause; it also scales the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left button returns to M12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; either flag being true makes the current timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue resumes from this value,
     * which is 0 before any such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio12;
        ejercicioName = Dia22.ejercicio13;
        ejercicioDesc = Dia22.desc13;
        ejercicioGif = Dia22.gif13;
        ejercicioVideo = Dia22.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's entry with the tinted icon; the height value is in pixels.
        ImageView cardview = view.findViewById(R.id.ejer13);
        cardview.setImageResource(R.drawable.ic_ejercicios);
        cardview.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        cardview.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layInfo = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown so the rest does not expire while it is
        // shown; continue picks it up again.
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timePause must be decimal digits, or parseInt throws NumberFormatException before
        // the view is returned.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; 20 seconds gives 20000 ms.
        long duration_millis = duration * 1000;

        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself on its next tick, and timeRemaining holds
        // the last shown value.
        pausaButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(note);
            }
        }});

        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        // Returns to the previous exercise, M12; isCanceled stops this countdown before the
        // fragment is replaced.
        leftButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = ejercicio0Name;
                ttsManager.initQueue(note);
            }

            M12 nextEx = new M12();
            loadFragment(nextEx);
        }});

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        // Skips the remaining pause and opens M13, announcing this exercise's name.
        rightButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = ejercicioName;
                ttsManager.initQueue(note);
            }

            M13 nextEx = new M13();
            loadFragment(nextEx);
        }});

        ImageView contButton = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, because the earlier timer
        // has already cancelled itself.
        contButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            if(sharedPref.getBoolean("voz", true)) {
                String note = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(note);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long millisInFuture = timeRemaining;

            // Uses the same tick logic as the first timer, but when it ends it only opens M13,
            // without the whistle or speech.
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled){
                        cancel();
                    } else {
                        // Whole seconds, truncated: 9900 ms shows 9.
                        textView.setText("" + millisUntilFinished / 1000);
                        // With duration 20, the divisor is 200, so 20000 ms gives 100 and 5000 ms
                        // gives 25; duration must not be 0 here.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    M13 nextEx = new M13();
                    loadFragment(nextEx);
                }
            }.start();

        }});

        // Initial countdown over the full pause length, started when the view is created.
        new CountDownTimer(duration_millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated on each tick that is not cancelled, so continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the speech depend on separate preferences, and each is on when
                // the preference is unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String note = ejercicioName;
                    ttsManager.initQueue(note);
                }

                // Empties the bar, since the last tick may have left a small value showing.
                progressBar.setProgress(0);

                M13 nextEx = new M13();
                loadFragment(nextEx);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for the continue button.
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
        // Going to the background stops the countdown at its next tick, so the rest is not spent
        // while away.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment, which ends this pause screen;
     * callers set isCanceled first or call it from onFinish.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
