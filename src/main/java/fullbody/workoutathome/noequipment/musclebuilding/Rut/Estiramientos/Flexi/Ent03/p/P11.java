/*
 * Runs a timed rest screen for the exercise whose name, description, GIF and video come from the
 * FlexEnt03 fields ending in 11, with its length in seconds read from FlexEnt03.timePause.
 * onCreateView wires the controls and starts a CountDownTimer. The timers and click handlers share
 * the isPaused, isCanceled and timeRemaining fields, and each tick stops its own timer once either
 * flag is set. When the time runs out, or the next arrow is pressed, loadFragment installs M11,
 * and the previous arrow installs M10. The lifecycle callbacks only start or stop the GIF, except
 * that onPause also halts the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M11;

public class P11 extends Fragment {

    /**
     * Initialised in onCreateView; prompts go through it only while the "voz" preference is true,
     * which is the default when the key is absent.
     */
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is announced by the previous arrow; ejercicioName is shown as the title and
     * announced on finish and by the next arrow; the other three only go to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;  // to track if the timer is paused. Default false
    /**
     * Set along with isPaused only by the two arrow buttons and cleared by continue; either flag
     * makes the running timer cancel on its next tick.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left at the last unpaused tick; continue counts down from this, so it is still
     * 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt03.ejercicio10;
        ejercicioName = FlexEnt03.ejercicio11;
        ejercicioDesc = FlexEnt03.desc11;
        ejercicioGif = FlexEnt03.gif11;
        ejercicioVideo = FlexEnt03.video11;

        TextView textViewDescription = rootView.findViewById(R.id.titulo);
        textViewDescription.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView progres = rootView.findViewById(R.id.ejer11);
        progres.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer11 indicator with a tinted icon; layout params take pixels, so the height
        // of 100 ignores screen density.
        progres.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        progres.getLayoutParams().height = 100; // set the height of the image

        // Final copies for the info click handler, holding the values as of this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjercicio = rootView.findViewById(R.id.info);
        // Establecer OnClickListener para el botón
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                // isPaused stops the countdown on its next tick; when the detail screen closes,
                // onStart restarts the GIF, but counting resumes only through continue.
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

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as a whole number; a non-numeric timePause throws NumberFormatException here,
        // before any timer exists. For example, "45" gives millisInFuture 45000.
        duration = Integer.parseInt(FlexEnt03.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite side as its progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView ImageViewPausar = rootView.findViewById(R.id.pausa);
        ImageViewPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // Only the flag is set; the timer cancels itself on its next tick, leaving
                // timeRemaining at the last value for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true) == true) {

                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        // Configuramos el botón anterior
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener((view) -> {
            // Both flags are set before navigating, so the running timer stops on its next tick
            // rather than reaching onFinish and loading M11 on top.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true) == true) {

                String s = ejercicio0Name;
                ttsManager.initQueue(s);
            }
            // Announces the FlexEnt03.ejercicio10 name before M10 replaces this fragment.
            loadFragment(new M10());
        });

        // Configuramos el botón siguiente
        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener((view) -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true) == true) {

                String s = ejercicioName;
                ttsManager.initQueue(s);
            }
            loadFragment(new M11());
        });

        ImageView ImageViewContinuar = rootView.findViewById(R.id.continuar);
        ImageViewContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v12) {

                if (sharedPref.getBoolean("voz", true) == true) {

                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer with the same tick logic, counting from timeRemaining; its onFinish
                // loads M11 directly, skipping the whistle, the announcement and the progress
                // reset of the main timer.
                new CountDownTimer(timeRemaining, 100) {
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
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Main countdown over the full duration at 100 ms ticks, started as soon as the view is
        // built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds shown are floored, so 999 ms left displays "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent remaining: duration 45 makes the divisor 450, so 45000 ms
                    // gives 100 and 9000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle ("pito") and the announcement ("voz") are checked separately, and
                // each defaults to true when unset.
                if (sharedPref.getBoolean("pito", true) == true)
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {

                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Sets the bar to 0 explicitly, because ticks only reflect the time still
                // remaining.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación cuando el Fragment esté en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación cuando el Fragment no esté en primer plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el Fragment no esté en primer plano
        gifImageView.stopAnimation();
        // Also sets isPaused, so leaving the foreground stops the countdown; onStart never resets
        // it, so only continue restarts counting.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support
     * FragmentManager; it requires the fragment to be attached because it calls getActivity(), and
     * both timers and both arrow buttons use it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
