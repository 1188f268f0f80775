/*
 * Drives the rest screen before the fifth exercise of Dia06, taking that exercise's name,
 * description, gif and video, and the fourth exercise's name, from static fields of Dia06 as the
 * view is built. A 100 ms CountDownTimer refreshes the seconds label and the progress bar and
 * stores timeRemaining on each tick. The isPaused and isCanceled flags, set by the buttons and by
 * onPause, make any running timer cancel on its next tick. Continue restarts counting from
 * timeRemaining. Timing out or tapping right moves on to M5, and tapping left goes back to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest taken from Dia06.timePause, reused as the base of the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; a timer only notices it on its next 100 ms
     * tick, where it cancels.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with left or right; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last uncancelled tick's remaining milliseconds; 0 before any tick, and the length continue
     * hands to its new timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is announced when going back; the others belong to the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Requires Dia06's static data to be filled in first; 04 is the exercise left returns to,
        // 05 the one that follows this rest.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth step marker: the ejer5 icon is replaced, tinted through SRC_IN so
        // only its opaque shape is colored, and made 100 pixels tall.
        ImageView posicion = view.findViewById(R.id.ejer5);
        posicion.setImageResource(R.drawable.ic_ejercicios);
        posicion.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        posicion.getLayoutParams().height = 100;

        // Captured as finals so the info listener sends the values held when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown too; returning does not resume it, only
                // continue does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // voz and pito are both treated as on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric timePause throws NumberFormatException; a value of 20 yields a 20000 ms
        // countdown.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar from the other end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here timeRemaining no longer changes, so continue picks up exactly from the
                // last recorded tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running countdown before M4 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward early reaches M5 and speaks the next name, as the timer's own end
                // does, but without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Flags are cleared before the new timer starts, or its first tick would cancel it
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long millisInFuturePause = timeRemaining;
                // The earlier timer has cancelled itself, so a new one covers only the remaining
                // time, for example 8300 ms if paused with 8.3 s left.
                new CountDownTimer(millisInFuturePause, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ending just navigates to M5, with no whistle or
                        // speech.
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Begins at view creation and runs for millisInFuture in 100 ms ticks unless either flag
        // cancels it.
        new CountDownTimer(millisInFuture, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 9999 ms left reads 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full rest left: with duration 20 the divisor is 200, so
                    // 10000 ms gives 50 and 20000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears whatever small value the final tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() { super.onStart(); gifImageView.startAnimation(); }

    @Override
    public void onStop() { super.onStop(); gifImageView.stopAnimation(); }

    @Override
    public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused = true; }

    public void loadFragment(Fragment fragment) {
        // Valid only while attached, since getActivity() supplies the fragment manager; the new
        // fragment replaces the one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
