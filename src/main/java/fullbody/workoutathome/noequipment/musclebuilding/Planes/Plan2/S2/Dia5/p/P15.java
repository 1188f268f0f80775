/*
 * Counts down a pause before exercise 15 and then replaces itself with M15, in the same pattern as
 * its neighbours in this package. onCreateView pulls names, the description and media references
 * from Dia05ActTime's static fields, sets up the views and buttons and starts the first
 * CountDownTimer. Rather than holding timer references, every callback cooperates through the
 * isPaused and isCanceled fields: ticks that find either set cancel their own timer, and
 * timeRemaining keeps the last live value. The continue button resumes with a new timer built from
 * that value, and the back and forward buttons stop the countdown and switch to M14 or M15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment  {

    /**
     * ejercicio0Name is the name of the exercise before this one and is used only for the back
     * button's speech; the rest describe exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared state checked on every tick, so setting either one is how a listener
     * or lifecycle method stops whatever timer is running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of pause; multiplied by 1000 for the timer length and by 10 for the progress
     * divisor.
     */
    private int duration;
    /**
     * Updated only by live ticks; a new timer started by the continue button runs for this many
     * milliseconds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 is the previous exercise, announced when going back; entries 15 belong to the
        // exercise this pause precedes.
        ejercicio0Name= Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;

        TextView ejercicioNamePlay = (TextView)rootView.findViewById(R.id.titulo);
        ejercicioNamePlay.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Only the image load happens here; the GifImageView animation is toggled by the lifecycle
        // methods and buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks the ejer15 view with the exercise icon tinted dark red at a height of 100 pixels.
        ImageView grupo = (ImageView)rootView.findViewById(R.id.ejer15);
        grupo.setImageResource(R.drawable.ic_ejercicios);
        grupo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        grupo.getLayoutParams().height = 100;


        // The click listener captures these final snapshots, so it passes the creation-time values
        // to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info_ejercicio = (LinearLayout)rootView.findViewById(R.id.info);

        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details sets isPaused, and the countdown stays stopped after coming
                // back until the continue button is pressed.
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

        // Preferences "voz" (speech) and "pito" (whistle) are looked up at each use, and both
        // count as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive integer: a non-numeric string makes parseInt throw, and zero
        // would make the progress division fail.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, a falling progress value shrinks it from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // TTSManager is initialised before any callback can call initQueue.
        ttsManager.init(getContext());

        // A pause of 20 seconds becomes 20000 ms here.
        int totalTimeInMillis =  duration * 1000;

        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Aquí se debe pausar el tiempo del temporizador
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick reads isPaused and cancels
                // it, keeping timeRemaining at the last shown value.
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
                // Both flags go up first, so the old countdown cancels itself rather than later
                // replacing M14 with M15.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Returns to M14, speaking the previous exercise's name when voice is enabled.
                loadFragment(new M14());
            }
        });

        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.right);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ends the pause early, announcing exercise 15 if voice is on and loading M15
                // immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M15());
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
                // Each press clears the flags and starts a separate timer from timeRemaining,
                // since a paused timer has cancelled itself and cannot be restarted.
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
                        // Finishing after a resume only loads M15; the whistle and announcement
                        // belong to the first timer's onFinish.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // The initial timer spans the whole pause, with a 100 ms interval argument.
        CountDownTimer timer = new CountDownTimer(totalTimeInMillis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the percent of the pause left: duration 20 means a divisor of
                    // 200, so 10000 ms left shows 50 and 20000 ms shows 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is enabled, ahead of the spoken exercise
                // name.
                if (sharedPref.getBoolean("pito",true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true) ) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // The bar is forced to zero because the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs again each time the fragment starts, but the timer does not, because
        // isPaused stays set.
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
        // Going into the background sets the shared pause flag, so the countdown stops on its next
        // tick.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main through the activity's support fragment manager;
     * it needs a non-null getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
