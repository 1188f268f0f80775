/*
 * Runs the countdown screen shown before exercise 15 of Dia02, then hands over to M15. The view
 * setup loads the names and media of exercises 14 and 15 from static fields of Dia02 and starts a
 * countdown of Dia02.timePause seconds. The buttons and the timers coordinate only through the
 * fields isPaused, isCanceled and timeRemaining. A timer stops by calling cancel() on itself when
 * it sees a flag during a tick, and continue builds a new timer from timeRemaining. The left
 * button returns to M14; the right button and every timer finish lead to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of pause; reused in each tick as the progress divisor, so the bar value scales with
     * the pause length.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. A running timer
     * sees it on its next tick and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick. Pressing continue before any tick has run leaves it at 0, so the
     * resumed timer gets zero length.
     */
    private long timeRemaining = 0; // time remaining in milliseconds
    String ejercicioName;
    /**
     * Previous exercise name, used only by the left button's speech.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 is the one before this pause, exercise 15 the one that follows it.
        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif  = Dia02.gif15;
        ejercicioVideo = Dia02.video15;

        // Final locals so the anonymous info listener can capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView estrella15 = rootView.findViewById(R.id.ejer15);
        estrella15.setImageResource(R.drawable.ic_ejercicios);
        // Highlights slot 15 with color_rojo_dark; SRC_IN recolours the icon while keeping its
        // outline.
        estrella15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = estrella15.getLayoutParams();
        // Height is set in pixels, not dp.
        layoutParams.height = 100;



        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown before opening the detail screen, which receives the title,
                // description, GIF and video as extras.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });
        TextView textViewPreparate = rootView.findViewById(R.id.textPausa);
        textViewPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read as seconds. A value that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia02.timePause); // duration in seconds
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Configura el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long durationInMs = duration * 1000;

        ImageView btnPausar = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech defaults to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes this fragment's timer cancel on its next tick, so it
                // cannot later load M15 again after the screen has changed.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                // Announces exercise 14 and returns to M14.
                loadFragment(new M14());
            }
        });


        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Leaves the pause early for M15.
                loadFragment(new M15());
            }
        });

        ImageView btnContinue = (ImageView) rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer that starts from the last seen remaining time. Its onFinish goes to
                // M15 without the whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 20 the divisor is 200: 20000 ms gives 100, 10000
                            // ms gives 50 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Full-length countdown started when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMs, 100) {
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
                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Empties the bar before switching, because the last tick may not have reached
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return rootView;
    }




    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Pausing the fragment, for example while the detail activity is on top, halts the
        // countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever fragment fills content_main; getActivity() must be non-null, so this
        // is only valid while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
