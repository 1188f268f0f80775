/*
 * Shows a timed rest screen before the eleventh exercise of this day, then opens it. onCreateView
 * takes the exercise texts and the rest length from static fields of Dia10, fills the layout, and
 * starts a countdown that ticks every 100 ms to refresh a seconds label and a progress bar. The
 * buttons, onPause and both timers share the isPaused and isCanceled flags: once either is set,
 * the running timer cancels itself on its next tick. timeRemaining holds the last tick's value,
 * which the continue button uses to start a new timer. Every way out replaces this fragment
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info and navigation buttons and by onPause; timers read it on each tick
     * rather than being stopped directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it is 0 until that first tick and seeds the
     * timer created by the continue button.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names the previous exercise, spoken when stepping back to M10; the rest
        // describe the exercise this pause leads into.
        ejercicio0Name = Dia10.ejercicio10;
        ejercicioName = Dia10.ejercicio11;
        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //imagenes para mostrar
        ImageView img_item_01 = (ImageView) view.findViewById(R.id.ejer11);
        img_item_01.setImageResource(R.drawable.ic_ejercicios);
        img_item_01.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is a raw pixel value, not dp, so the icon's size depends on screen density.
        img_item_01.getLayoutParams().height = 100; // Set the desired height

        // Copied into locals so the anonymous listener can capture them, because Java requires
        // captured locals to be effectively final.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; returning does not resume it,
                // only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent  = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; parseInt throws NumberFormatException if Dia10.timePause is not
        // numeric, so the view is never returned.
        duration = Integer.parseInt(Dia10.timePause); // Duración en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned around so the bar empties from the opposite side as the progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a rest of 20 seconds becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough; the timer notices it on its next tick and cancels
                // itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tex);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marking the timer as cancelled stops it on its next tick, so it does not keep
                // updating views once M10 replaces this fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to the previous exercise screen.
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                
                // Skips the rest of the pause and goes straight into the exercise.
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tex = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tex);
                }

                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks update the views; another pause
                // saves the time again and a later continue starts yet another timer.
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the previous one has already cancelled itself; it
                // counts down from the saved milliseconds.
                CountDownTimer cu = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divided by the full duration, so the bar resumes at the level
                            // where it was paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path opens M11 without the whistle or spoken name that the
                        // first timer's finish plays.
                        loadFragment(new M11());
                    }
                };
                cu.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds left divided by duration*10 runs from 100 down toward 0; for
                    // example, with duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Each cue plays unless its preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0); // Set the progress to 0 after the countdown is finished
                loadFragment(new M11());
            }
        };

        // Counting begins as soon as the view is created, before the fragment appears.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again each time the fragment becomes visible, but the countdown stays
        // paused.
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
        // Going to the background pauses the countdown until the user presses continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; the transaction is
     * committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
