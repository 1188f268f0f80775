/*
 * Runs a rest countdown shown before the exercise held in Dia18's ...13 fields. It puts that
 * exercise's title and GIF into the shared pause layout and counts down Dia18.timePause seconds on
 * a text view and a progress bar. When the countdown finishes it whistles, speaks the exercise
 * name and replaces itself with M13. The buttons and lifecycle callbacks communicate only through
 * the isPaused, isCanceled and timeRemaining fields, and a timer checks these on every tick before
 * touching the display. Continue resumes from the saved remaining time, left goes to M12 and right
 * skips ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;

    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Copied from Dia18 when the view is built. ejercicio0Name is the previous exercise's name,
     * which the left button announces.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * True after pause, info, left, right or onPause, and every tick that sees it cancels its
     * timer. Only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that the left or right button has already navigated away, so a running timer must not
     * update the views or navigate.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that updated the display, and the starting
     * point for the continue button. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The ...12 entry names the exercise before this one, and the ...13 entries describe the
        // exercise that follows this rest.
        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;
        TextView textViewHeading = view.findViewById(R.id.titulo);
        textViewHeading.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights this position's marker icon in red. The pixel height is applied when the
        // not-yet-measured view is first laid out.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Local copies that the info click listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details stops the countdown, and only continue restarts it.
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
        TextView textViewTime = view.findViewById(R.id.textPausa);
        textViewTime.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. A non-integer timePause makes parseInt throw and stops the view from
        // being created.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so that the bar visibly shrinks in the opposite direction as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds of rest becomes a 20000 ms first timer.
        long durationMs = duration * 1000;
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the 'voz' preference has been turned off; every spoken
                // prompt here uses the same check and default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the active timer cancel itself on its next tick instead
                // of also calling loadFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = ejercicio0Name;
                    ttsManager.initQueue(pauseText);
                }
                // Goes back to the previous exercise screen and drops the rest of the countdown.
                loadFragment(new M12());
            }
        });
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that the skip opens.
                    String pauseText = ejercicioName;
                    // Utiliza Text-to-Speech para leer el texto
                    ttsManager.initQueue(pauseText);
                }
                // Skips straight to exercise M13.
                loadFragment(new M13());

            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    // Utiliza Text-to-Speech para leer el texto
                    ttsManager.initQueue(pauseText);
                }
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;
                // Reanudar el CounterClass desde el último valor de progreso
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the share of the whole rest left, as a percentage:
                            // with a duration of 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                            // Guardar el valor de progreso actual
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume moves on without the whistle or the spoken
                        // exercise name that the first timer gives.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        // The initial countdown begins right after the views are set up and covers the whole rest.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown rounded down, so 4999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }



            @Override
            public void onFinish() {
                // The whistle follows the 'pito' preference, which is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String fullText = ejercicioName;
                    ttsManager.initQueue(fullText);
                }
                // Empties the bar before leaving, since the final tick can stop just above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GifImageView startAnimation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // GifImageView stopAnimation
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // GifImageView stopAnimation
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Replaces whatever fragment occupies content_main in the host activity. It depends on
     * getActivity() returning the host, so it must be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
