/*
 * Runs the rest countdown that leads into the second exercise of Dia13. It copies that exercise's
 * name, description, GIF and video from static Dia13 fields, marks the R.id.ejer2 card, and counts
 * down Dia13.timePause seconds on a CountDownTimer that ticks every 100 ms. The timers, the
 * buttons and the lifecycle callbacks share isPaused, isCanceled and timeRemaining: setting either
 * flag makes a running timer call cancel on its next tick, and the continue button starts a fresh
 * timer from the last saved timeRemaining. Fragment changes all go through loadFragment, which
 * puts M1 (left arrow) or M2 (right arrow, or time up) into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it is also the divisor that scales ticks into progress values.
     */
    private int duration;

    /**
     * ejercicio0Name is only spoken when the left arrow goes back to M1; the other four describe
     * the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button; both
     * timers check it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from a tick that got past the flag check. The continue button
     * resumes from it, so pressing continue before any tick has run starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read again each time the view is created, so the screen shows
        // whatever Dia13 holds at that moment.
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        TextView titulo  = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // gifImageView must be assigned before this call, because loadGif loads into it.
        loadGif();

        ImageView cardImageView = rootView.findViewById(R.id.ejer2);
        cardImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in color_rojo_dark, which marks the
        // card for this exercise.
        cardImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams cardImageParams = cardImageView.getLayoutParams();
        // The height is in pixels and is written straight into the view's existing layout params.
        cardImageParams.height = 100;

        // Effectively final local copies that the anonymous info listener can capture and send as
        // the "titulo", "desc", "gif" and "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout btnInfoDetallada = rootView.findViewById(R.id.info);
        btnInfoDetallada.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen stops the countdown, and it stays stopped after
                // returning until the user presses continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);

                startActivity(i);
            }
        });

        TextView textPausa  = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain decimal integer
        // string.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Turning the bar 180 degrees makes it drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // TTS is started here, before any listener or timer callback can queue speech.
        ttsManager.init(getContext());

        // Timer length in milliseconds
        long totalMillis = this.duration * 1000;

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick, up to 100 ms later, and timeRemaining keeps
                // the value from that tick's predecessor for the continue button.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer still running for this screen cancels on its
                // next tick instead of updating views that are being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks ejercicio0Name (Dia13.ejercicio01) and then shows M1.
                    String nextEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nextEjercicio);
                }


                Fragment newFragment = new M1();
                loadFragment(newFragment);
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow skips the rest, speaks this rest's exercise name and shows
                    // M2.
                    String nextEjercicio = ejercicioName;
                    ttsManager.initQueue(nextEjercicio);
                }

                Fragment newFragment = new M2();
                loadFragment(newFragment);
            }
        });

        // Continue clears both flags and starts a new timer from timeRemaining. For example, if
        // the pause hit at 6,300 ms, the new timer counts down from 6,300.
        ImageView btnSkip = rootView.findViewById(R.id.continuar);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long resumeDuration = timeRemaining;
                CountDownTimer resumeTimer = new CountDownTimer(resumeDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer if it's paused or canceled
                            return;
                        }

                        // update the text view with the remaining time
                        long secondsRemaining = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsRemaining));

                        // update the progress bar with the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    // When the resumed timer ends it only switches to M2; unlike the first timer
                    // it plays no whistle and speaks nothing.
                    public void onFinish() {
                        Fragment newFragment = new M2();
                        loadFragment(newFragment);

                    }
                };

                resumeTimer.start();

            }
        });

        // The first countdown starts with the view, runs for totalMillis and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer if it's paused or canceled
                    return;
                }

                // update the text view with the remaining time
                long secondsRemaining = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsRemaining));

                // update the progress bar with the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {

                // The whistle follows the "pito" preference and the spoken name follows "voz";
                // both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEjercicio = ejercicioName;
                    ttsManager.initQueue(nextEjercicio);
                }

                // The last tick can leave a small nonzero value, so the bar is zeroed explicitly.
                progressBar.setProgress(0); // set the progress to 0
                Fragment newFragment = new M2();
                loadFragment(newFragment);
            }
        };

        // start the timer
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays set after onPause, so the countdown waits for
        // the continue button.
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
        // Leaving the foreground, for example when DetailActCls opens, halts the countdown through
        // the shared flag.
        isPaused = true;
    }

    private void loadGif() {
        // Glide.with(this) ties the load to this fragment's lifecycle, and the source is the
        // ejercicioGif value taken from Dia13.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity here, so this requires the fragment to still
        // be attached. The transaction replaces this fragment in content_main, and commit
        // schedules it rather than running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
