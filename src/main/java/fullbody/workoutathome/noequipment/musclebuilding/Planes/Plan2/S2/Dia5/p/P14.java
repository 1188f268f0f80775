/*
 * Runs a timed pause screen that counts down before the next exercise and then swaps in M14.
 * onCreateView copies exercise names, the description and media references from static fields of
 * Dia05ActTime, binds the buttons and starts a CountDownTimer for the pause length. The timers,
 * click listeners and lifecycle methods share the isPaused and isCanceled flags. Each tick checks
 * them, and the timer cancels itself once either flag is set, leaving timeRemaining at the last
 * value shown. The continue button clears the flags and starts a new timer from timeRemaining,
 * while the arrow buttons set both flags and load M13 or M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment  {

    /**
     * ejercicio0Name holds the name spoken when stepping back; the other four describe the
     * exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The buttons and lifecycle methods write these flags, and every tick reads them; a tick that
     * sees either flag set cancels its timer instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause and reused as the base of
     * the progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran while the flags were clear; the continue
     * button starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, ejercicio13, is kept only for the back button's
        // announcement; everything else comes from the entries numbered 14.
        ejercicio0Name= Dia05ActTime.ejercicio13;
        ejercicioName = Dia05ActTime.ejercicio14;
        ejercicioDesc = Dia05ActTime.desc14;
        ejercicioGif = Dia05ActTime.gif14;
        ejercicioVideo = Dia05ActTime.video14;

        TextView ejercicioNamePlay = (TextView)rootView.findViewById(R.id.titulo);
        ejercicioNamePlay.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the image from ejercicioGif into the view, while onStart, onStop, onPause
        // and the buttons start and stop the animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Tints the ejer14 view dark red and sets its layout height to 100 pixels.
        ImageView grupo = (ImageView)rootView.findViewById(R.id.ejer14);
        grupo.setImageResource(R.drawable.ic_ejercicios);
        grupo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        grupo.getLayoutParams().height = 100;


        // The info listener captures these final local copies, so the detail screen receives the
        // values read at creation time.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info_ejercicio = (LinearLayout)rootView.findViewById(R.id.info);

        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and nothing resumes it on return, so
                // the user has to press the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView titlePause = (TextView) rootView.findViewById(R.id.textPausa);
        titlePause.setText(R.string.preparate);

        // The "voz" and "pito" preferences are read from here each time they are used, and both
        // default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string, and
        // the value must be positive because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTSManager is set up here, before any listener or timer callback queues speech through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        int totalTimeInMillis =  duration * 1000;

        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Aquí se debe pausar el tiempo del temporizador
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself, so the displayed time freezes at that tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true) ) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView btnAtras = (ImageView) rootView.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running countdown stop at its next tick, so it
                // cannot later load M14 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Goes back to M13, after announcing the previous exercise's name when voice is
                // on.
                loadFragment(new M13());
            }
        });

        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.right);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips the rest of the pause: when voice is on the upcoming exercise is
                // announced, and M14 loads right away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M14());
            }
        });

        ImageView btnBailando = (ImageView) rootView.findViewById(R.id.continuar);
        btnBailando.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true) ) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                // Aquí se debe reanudar el tiempo del temporizador
                gifImageView.startAnimation();
                // Resuming clears both flags and builds a fresh timer from timeRemaining, because
                // a paused timer cancels itself instead of waiting.
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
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
                        // When this resumed timer runs out it loads M14 directly, without the
                        // whistle or the spoken name that the first timer gives.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // The first countdown covers the full pause, with a 100 ms tick interval.
        CountDownTimer timer = new CountDownTimer(totalTimeInMillis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives the percentage left: with duration 30, 15000
                    // ms left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // When "pito" is on, a whistle marks the end of the pause before the exercise name
                // is spoken.
                if (sharedPref.getBoolean("pito",true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again; the countdown stays stopped,
        // because isPaused is not cleared here.
        gifImageView.startAnimation(); // comienza a reproducir la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // detiene la animación del GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // detiene la animación del GIF
        // Leaving the screen pauses the countdown through the shared flag, and the next tick turns
        // that into a cancel.
        isPaused = true;
    }
    /**
     * Replaces the content of content_main with the given fragment; it goes through getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
