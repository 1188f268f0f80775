/*
 * Runs a countdown screen titled with exercise 02's name (M1_5Activity.ejercicio02), then replaces
 * itself with fragment M2. The exercise's name, description, GIF, video and the countdown length
 * are read once in onCreateView from static fields of M1_5Activity. The countdown's ticks update
 * the seconds label, the progress bar and timeRemaining while isPaused and isCanceled are both
 * false, and cancel the timer once either is true. The pause button, the info panel and onPause
 * set isPaused. The continue button clears both flags and starts a fresh timer from timeRemaining.
 * The prev and skip buttons set both flags and load M1 or M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M2;

public class P2 extends Fragment {
    /**
     * Filled in onCreateView; ejercicio0Name holds exercise 01's name, spoken when going back, and
     * the other four fields describe exercise 02.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from M1_5Activity.timePause; it also scales the progress
     * value on each tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever countdown is running, and either one being
     * true makes it cancel itself; only the continue button sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick taken while not paused; the continue button restarts from
     * here, and it stays 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must already be set when the view is made, as their values are read
        // only here.
        ejercicio0Name = M1_5Activity.ejercicio01;
        ejercicioName = M1_5Activity.ejercicio02;
        ejercicioDesc = M1_5Activity.desc02;
        ejercicioGif = M1_5Activity.gif02;
        ejercicioVideo = M1_5Activity.video02;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtén las referencias a los elementos de la interfaz
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF del ejercicio
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer2 image the exercise icon tinted color_rojo_dark; the height of 100 set on
        // its layout params is in pixels.
        ImageView imageEjerc = rootView.findViewById(R.id.ejer2);
        imageEjerc.setImageResource(R.drawable.ic_ejercicios);
        imageEjerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjerc.getLayoutParams().height = 100;

        // Obtén el layout
        LinearLayout layout = rootView.findViewById(R.id.info);
        // Locals fixed at the values read in this call, so the click listener below sends these
        // exact strings.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Establece el listener de clic
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here stops the countdown on its next tick while the detail screen is
                // open; after returning, only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los datos del ejercicio a la actividad de detalle
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la actividad
                startActivity(intent);
            }
        });

        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number; for "30" the
        // countdown below runs 30 * 1000 = 30000 ms.
        duration = Integer.parseInt(M1_5Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView  = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int newTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false; "pito" below works the same way.
                if (sharedPref.getBoolean( "voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView prev = rootView.findViewById(R.id.left);

        // Agrega un OnClickListener al botón
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel on its next tick, so its
                // onFinish cannot later load M2 over M1.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView skip = rootView.findViewById(R.id.right);
        // Agrega un OnClickListener al botón
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the prev button, but it speaks exercise 02's name and loads M2 at
                // once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Agrega un OnClickListener al botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                gifImageView.startAnimation();
                // Reset the flags
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick: paused at 12400 ms, the new timer runs
                // 12400 ms. Its onFinish loads M2 without the whistle or spoken name that the
                // first timer's onFinish gives.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the share of the full time left on a 0 to 100
                            // scale: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is made, running newTime ms with a 100 ms tick interval.
        new CountDownTimer(newTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 12400 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // At the end the whistle plays and exercise 02's name is spoken, each only if its
                // preference allows, then the bar is emptied and M2 takes this fragment's place.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown that was cancelled stays stopped until the
        // continue button is pressed.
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
        // Leaving the screen also pauses the countdown, which resumes only through the continue
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Obtén el FragmentManager
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
