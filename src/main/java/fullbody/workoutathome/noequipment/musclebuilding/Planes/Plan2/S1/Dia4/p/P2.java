/*
 * Runs the rest countdown shown before the exercise kept in the 02 fields of Dia04ActTime. It
 * fills the pause layout with that exercise's name and gif, then counts Dia04ActTime.timePause
 * seconds down in 100 ms ticks, updating a number and a reversed progress bar. The flags isPaused
 * and isCanceled are read on every tick, so the pause, info and arrow buttons and onPause stop a
 * running countdown only by setting them. timeRemaining keeps the last ticked value so the
 * continue button can start a fresh timer from there. When a countdown ends, or the right arrow is
 * tapped, the fragment replaces itself with M2; the left arrow goes back to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The view references and countdown state are kept in fields because the click listeners, both
 * timers and the lifecycle callbacks all share them.
 */
public class P2 extends Fragment {

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * The name of the exercise before this pause, spoken only when the left arrow goes back to M1.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * The pause length in whole seconds, used both for the timer length and as the base of the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * The milliseconds left as of the last unpaused tick; it starts at 0 and is the start value
     * for the continue timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Activate the interface


        ejercicio0Name = Dia04ActTime.ejercicio01;
        // The 02 fields describe the exercise this pause leads into; ejercicio01 is used only for
        // the back announcement.
        ejercicioName = Dia04ActTime.ejercicio02;
        ejercicioDesc = Dia04ActTime.desc02;
        ejercicioGif = Dia04ActTime.gif02;
        ejercicioVideo = Dia04ActTime.video02;

        TextView tituloEx = view.findViewById(R.id.titulo);
        tituloEx.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtain the ImageView
        ImageView imageView2 = view.findViewById(R.id.ejer2);
        // Assign the Drawable resource to the ImageView
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        // Color change
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Change the height
        ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura en píxeles

        // Local copies fix the values sent to the detail screen at the moment the view is built.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details counts as a pause: the countdown stops on its next tick and
                // stays stopped after returning until continue is tapped.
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

        TextView tituloPausa = view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the opposite direction as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Functions for text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000.
        long cuentaEnsegundos = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself when it next ticks.
                isPaused = true;

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // LEFT EXERCISE FRAGMENT (1)
                isPaused = true;
                // Both flags stop this fragment's countdown, so its onFinish does not load another
                // fragment after this one is replaced.
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String repetirFragmentActual = ejercicio0Name;
                    ttsManager.initQueue(repetirFragmentActual);
                }
                loadFragment(new M1());

            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RIGHT EXERCISE FRAGMENT (2)
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String repetirFragmentActual = ejercicioName;
                    ttsManager.initQueue(repetirFragmentActual);
                }
                // Skips the rest of the pause and goes straight to M2 after announcing the
                // upcoming exercise name.
                loadFragment(new M2());

            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; the original timer stays cancelled,
                // so this one drives the display from here.
                isPaused = false;
                isCanceled = false;

                // Resume from the remaining pause time
                long timeRemaining = P2.this.timeRemaining;
                // Starts from the saved time, e.g. paused at 12300 ms, it counts 12300 ms down;
                // unlike the first countdown, its finish goes to M2 without whistle or voice.
                new CountDownTimer(timeRemaining, 100) {

                    // construir update interface of the clock
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verify if the user has paused the timer or left the fragment
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Fill with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full pause length, not the resumed one, so the
                            // bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            P2.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    // construct what happen when the countdown ends
                    @Override
                    public void onFinish() {
                        // After the timer, execute here the method to go to the next fragment
                        loadFragment(new M2());

                    }

                }.start();

            }
        });

        // Countdown
        new CountDownTimer (cuentaEnsegundos,100) {

            // construir update interface of the clock
            @Override
            public  void onTick(long millisUntilFinished) {
                // Checked on each 100 ms tick; a stopped timer cancels itself and leaves
                // timeRemaining at the last value shown.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Fill with the remaining time
                    // Remaining time as a share of the whole pause: with duration 20, 15000 ms
                    // gives 15000 / 200 = 75, while the text above shows 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save times remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // construct what happen when the countdown ends
            @Override
            public void onFinish() {

                // Play whistle after timer is finished
                Boolean isPito = sharedPref.getBoolean("pito", true);
                // The whistle and the voice each follow their own preference and are on when the
                // key is unset.
                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }
                // Play voice after timer is finished
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Announces the exercise about to start, the same name shown in the title.
                    String siguienteFragment = ejercicioName;
                    ttsManager.initQueue(siguienteFragment);
                }

                // After the timer, execute here the method to go to the next fragment
                progressBar.setProgress(0);
                // The bar is reset to 0 before M2 takes this fragment's place.
                loadFragment(new M2());
            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here.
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
        // Leaving the foreground stops the countdown the same way as the pause button; the user
        // resumes it with continue.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Requires this fragment to be attached, since getActivity() returns null once it is
        // detached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replaces whatever occupies content_main, removing this pause screen; nothing is added to
        // the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
