/*
 * Shows the rest countdown before the second exercise of this day's plan, with that exercise's
 * name, animated GIF and a link to its detail screen, and then hands over to the next fragment.
 * One CountDownTimer starts in onCreateView from Dia03.timePause seconds. The click listeners and
 * lifecycle callbacks control it only through the shared flags isPaused and isCanceled, because a
 * timer cancels itself on its next tick once either flag is set. The continue button starts a
 * fresh timer from the saved timeRemaining. The back, skip and time-up paths each swap this
 * fragment out through loadFragment, with speech and a whistle gated by the voz and pito
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M2;

public class P2 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the back and skip buttons so that a running timer cancels on its next tick instead of
     * reaching onFinish. Only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Set by the pause button, the info link and onPause. A timer that sees it cancels itself, so
     * the countdown never keeps running behind another screen.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the continue button resumes. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds. The progress formula divides by duration * 10, so it also
     * scales the bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio
        ejercicio0Name = Dia03.ejercicio01;
        ejercicioName = Dia03.ejercicio02;
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // imagen
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);//ej2
        // Tints the second icon of the exercise strip in the layout to mark the current position.
        // The height is set in raw pixels through the layout params.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // activity
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //info
        LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.info);
        linear2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the detail screen pauses the countdown. Nothing resumes it on return
                // except the continue button.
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

        // texto
        TextView texView = (TextView) view.findViewById(R.id.textPausa);
        texView.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, which aborts building the view.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example a timePause of 10 gives 10000.
        final long millisInfuture = duration * 1000;

        // pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // activa y setea pausa en true;
                isPaused = true;
                // getBoolean defaults to true, so the pause cue is spoken unless the voz
                // preference was explicitly turned off.
                if(sharedPref.getBoolean("voz", true)){
                    final String muted = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(muted);
                }

            }
        });

        // atras
        ImageView cruzLeft = (ImageView) view.findViewById(R.id.left);
        cruzLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activa pausa y cancel;
                isPaused = true;
                // Setting both flags makes the running timer cancel itself rather than fire
                // onFinish and load a second fragment over the one chosen here.
                isCanceled = true;
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    // The left arrow names exercise 1 (ejercicio0Name) because it goes back to
                    // ExerciseFragment.
                    String key0 = ejercicio0Name;
                    ttsManager.initQueue(key0);
                }
                // si se "sale" al ejercicio 1 dispara un fragment
                ExerciseFragment partE = new ExerciseFragment();
                loadFragment(partE);
            }
        });

        // siguiente
        ImageView cruzRight = (ImageView) view.findViewById(R.id.right);
        cruzRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activa pausa y cancel;
                isPaused = true;
                isCanceled = true;
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    String key3 = ejercicioName;
                    ttsManager.initQueue(key3);
                }
                // si se "sale" al ejercicio 2 dispara un fragment
                M2 partS = new M2();
                loadFragment(partS);
            }
        });

        // comenzar o continue
        ImageView comenzar = (ImageView) view.findViewById(R.id.continuar);
        comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    final String key5 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(key5);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick at the same 100 ms interval. For example,
                // pausing at 6400 ms starts a new 6400 ms countdown.
                long resumeTime = timeRemaining;
                new CountDownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration, not resumeTime, so the bar
                            // continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // ir al ejercicio 2
                        M2 partS = new M2();
                        loadFragment(partS);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(millisInfuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    // calibrate progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // Once paused or canceled, this timer stops for good, and only the continue
                    // button can start another one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If Pito True
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Announces the upcoming exercise after the whistle, each switched separately by
                // its own preference.
                if(sharedPref.getBoolean("voz", true)){
                    String key3 = ejercicioName;
                    ttsManager.initQueue(key3);
                }

                // Tick updates stop short of zero, so the bar is cleared explicitly before
                // leaving.
                progressBar.setProgress(0);

                // ir al ejercicio 2
                M2 partS = new M2();
                loadFragment(partS);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown stays
        // paused, because onStart does not clear isPaused.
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
        // activa pausa  y setea pausa true;
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown at its next tick until the user taps continue.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment. The transaction is not
        // added to the back stack.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
