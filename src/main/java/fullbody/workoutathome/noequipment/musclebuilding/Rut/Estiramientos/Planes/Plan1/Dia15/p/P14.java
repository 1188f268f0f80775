/*
 * Shows a rest countdown before an exercise. The exercise's name, GIF and details come from static
 * fields of Dia15, and the countdown length is Dia15.timePause seconds. A timer ticks every 100 ms
 * and updates the seconds text and the progress bar. When it ends, the fragment whistles and
 * speaks the exercise name if the settings allow, then replaces itself with M14. Every running
 * timer and the button handlers share the isPaused and isCanceled flags and timeRemaining. Pausing
 * stops the timer on its next tick. Continuing starts a new timer from the saved remainder. The
 * arrow buttons jump to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info button and onPause. Each timer checks it on every tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a running countdown stops before the fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time in milliseconds, written on each active tick. The continue button
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;

    /**
     * Spoken aloud when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the exercise before this one, and index 14 is the one this pause leads into.
        ejercicio0Name = Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //colorear imageView ejercicio
        ImageView imageViewSolicitud = rootView.findViewById(R.id.ejer14);
        imageViewSolicitud.setImageResource(R.drawable.ic_ejercicios);
        imageViewSolicitud.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        // The height is set in raw pixels, not dp.
        imageViewSolicitud.getLayoutParams().height = 100;

        // Final locals, so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String  desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout cancel_exercise = rootView.findViewById(R.id.info);
        cancel_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and sets the pause flag before opening the detail screen, so
                // the countdown does not run out while the screen is covered.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia15.timePause must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia15.timePause); // duration of the progress in seconds

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first timer.
        long durationMs = duration * 1000; // convert duration to milliseconds

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels itself, so timeRemaining keeps the value from its last active tick.
                gifImageView.stopAnimation();

                isPaused = true;
                //aviso sonoro
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textToSpeech = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replacement, so the countdown stops on its next
                // tick instead of reaching its own onFinish navigation.
                isPaused = true;
                isCanceled = true;
                //aviso sonoro
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                Fragment fragment;
                // Goes back to M13, the step before this rest period.
                fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                //aviso sonoro
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces this exercise's name, the same as when the
                    // countdown finishes normally.
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textToSpeech = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts, so its ticks pass the check.
                // Otherwise it would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remainder is scaled against the full duration. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save the remaining time in milliseconds
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {


                        // When the resumed countdown ends, it navigates to M14 without the whistle
                        // or the spoken name that the first timer's onFinish plays.
                        Fragment fragment;
                        fragment = new M14();
                        loadFragment(fragment);


                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created, using the full duration.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds. For example, 9850 ms left is shown as
                    // "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save the remaining time in milliseconds
                } else {
                    cancel();

                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference controls the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // The bar is cleared because the last tick can leave it above zero.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);

            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts each time the fragment becomes visible again, but the countdown
        // does not. Only the continue button restarts the countdown.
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
        // Leaving the screen pauses the countdown, which must then be resumed with the continue
        // button.
        isPaused = true;
    }

    /**
     * This needs an attached activity, because it calls getActivity(). The next fragment replaces
     * whatever is in content_main, and the transaction is committed without being added to the
     * back stack.
     */
    public void loadFragment(Fragment nextFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nextFragment);
        transaction.commit();
    }

}
