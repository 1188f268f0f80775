/*
 * Counts down a rest period before the next exercise, using exercise data and the pause length
 * read from static fields on Ent08Act when the view is created. The countdown starts as soon as
 * onCreateView runs. Every timer checks the shared isPaused and isCanceled flags on each 100 ms
 * tick, stops itself once either is set, and otherwise saves its remaining time in timeRemaining.
 * The continue button starts a new timer from that saved time, so pause and resume work through
 * the flags rather than through a stored timer object. Leaving the screen, by timeout or by the
 * arrow buttons, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M9;

/**
 * Rest screen shown before the exercise held in Ent08Act's "10" fields. It counts down
 * Ent08Act.timePause seconds and then moves on to M10. Back returns to M9, and skip jumps
 * straight to M10.
 */
public class P10 extends Fragment {

    /**
     * Whole seconds of rest, parsed from Ent08Act.timePause, and also the divisor for the progress
     * percentage.
     */
    private int  duration;
    String ejercicio0Name ,   ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView ;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; a running timer cancels itself on its next tick
     * once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they replace the fragment, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name. It is spoken when the user goes back
        // to M9.
        ejercicio0Name = Ent08Act.ejercicio09;
        ejercicioName = Ent08Act.ejercicio10;
        ejercicioDesc = Ent08Act.desc10;
        ejercicioGif = Ent08Act.gif10;
        ejercicioVideo = Ent08Act.video10;

       TextView unit0 = rootView .findViewById(R.id.titulo);
       unit0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // Tints the marker icon dark red; SRC_IN keeps the icon's shape and replaces its colors.
        // The height is then forced to 100 pixels so the marker for this position stands out.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v  = ejercicioVideo;

        LinearLayout info = rootView .findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest timer, so the countdown does not run
                // while it is shown; the user resumes with the continue button.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not plain integer text. For "30",
        // durationMillis below becomes 30000.
        duration = Integer.parseInt(Ent08Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the pause listener is attached, but listeners only run on later clicks, so
        // ttsManager is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Logica del timer -----------------------------------------------------------------------

        final long durationMillis = duration * 1000; // Convertimos la duración a milisegundos

        // Logica Timer -------------------------------------------------------------------------------------
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" controls spoken prompts and defaults to on when it was never stored.
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    String textvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textvoz);
                }

            }
        });

        ImageView prevButton = rootView.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer before the fragment is replaced. Without it,
                // its onFinish could still load M10 after navigating back.
                isCanceled = true;
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Regresa al último fragmento
                loadFragment(new M9());
            }
        });

        ImageView skipButton =  rootView.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping goes straight to M10 without the whistle that the first timer's finish
                // plays.
                loadFragment(new M10());
            }
        });

        ImageView pausaButton =  rootView.findViewById(R.id.continuar);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    String textvoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textvoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of rest left, computed as millisUntilFinished / (10 *
                            // duration). With duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante


                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        }
                    }

                    // This finish loads M10 directly, with no whistle or spoken name, unlike the
                    // first timer's finish.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Iniciar el CountDownTimer
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 2950 ms displays "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and also defaults to on.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vcc = sharedPref.getBoolean("voz", true);
                if (vcc) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set to 0 so the bar reads empty before the next screen replaces this one.
                progressBar.setProgress(0);
                // Navegar al siguiente fragmento
                loadFragment(new M10());
            }
        }.start();
        // ----------------------------------------------------------------------------------------
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after the detail screen. Only the
        // GIF restarts; the countdown stays paused until continue is pressed.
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
        // Leaving the app pauses the timer through the shared flag, and nothing resumes it
        // automatically.
        gifImageView.stopAnimation();
        // Indica que el app se ha pausado
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity with the given fragment. No
     * back-stack entry is added, so system back does not return here. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
       transaction.commit();

    }


}
