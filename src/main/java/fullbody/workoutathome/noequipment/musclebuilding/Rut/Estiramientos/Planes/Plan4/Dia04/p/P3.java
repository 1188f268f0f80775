/*
 * Runs a timed rest screen before the third exercise of Dia04, reading index 03 for the name,
 * description, gif and video, and index 02 for the previous name. It shows the title and the
 * Glide-loaded gif, then counts down Dia04.timePause seconds, updating the text timer and the
 * progress bar every 100 ms. At the end it may whistle and speak the upcoming name, then replaces
 * itself with M3. Pause, info, left, right and onPause stop the count by setting isPaused or
 * isCanceled, which the timer checks on each tick. continuar restarts it from timeRemaining, the
 * value saved by the last unpaused tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds from Dia04.timePause; it also scales millisecond values into a 0 to
     * 100 progress value.
     */
    private int duration;
    /**
     * Previous exercise name, announced when moving back with the left control.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Checked by every tick of whichever timer runs; once true, that timer cancels itself and
     * leaves timeRemaining as it was.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Zero until the first tick; each unpaused tick stores its remaining milliseconds here for
     * continuar to resume from.
     */
    private long timeRemaining = 0;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 02 is the exercise before this rest and index 03 the one after it.
        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;
        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView exerciseIcon = view.findViewById(R.id.ejer3);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        exerciseIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Gives the ejer3 icon a red tint and a height of 100 pixels.
        exerciseIcon.getLayoutParams().height = 100;

        // Final copies captured by the info listener and passed as the detail screen extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail screen pauses both the gif and the countdown; returning does not
                // restart the count.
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
        // The same local now points at textPausa, which is set to the preparate string.
        txtTitle = view.findViewById(R.id.textPausa);
        txtTitle.setText(R.string.preparate);
        // Obtener las preferencias compartidas del fragmento
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer throws NumberFormatException here, so no timer
        // starts.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar as its value drops toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMilliseconds = duration * 1000; // specify the timer duration in milliseconds
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz is read with a default of true, so speech stays on until the setting is
                // saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // also load M3 after this switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // Moving back goes to M2 and announces the exercise name from index 02.
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // Moving forward skips the remaining rest and opens M3.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared first so the new timer's ticks are not cancelled straight
                // away.
                isCanceled = false;
                // Runs only for the time left when paused: with timeRemaining at 3200 ms, the new
                // timer counts 3200 ms in 100 ms steps.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 12000 ms left gives 12000 / (20 * 10) = 60, so the
                            // bar shows 60 percent of the rest remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, reaching the end after resuming plays
                        // no whistle and speaks nothing.
                        loadFragment (new M3());
                    }
                }.start();
            }
        });

        // First countdown over the full rest length, started when the view is created.
        new CountDownTimer(timeInMilliseconds, 100) {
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

            public void onFinish() {
                // The whistle plays unless the pito preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Play the whistle sound
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // The final tick can leave the bar just above zero, so it is cleared before
                // switching.
                progressBar.setProgress(0);
                loadFragment (new M3());
            }
        }.start();

        return (view);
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
        // Going to the background stops the gif and sets isPaused, halting the count on its next
        // tick; only continuar resumes it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the hosting activity's content_main container; it needs an attached
     * fragment, since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
