/*
 * Runs the pause countdown shown before exercise 15, then replaces itself with the M15 exercise
 * screen. onCreateView reads exercise 15's name, description, gif and video, plus exercise 14's
 * name, from static fields of Dia01ActTime. It fills the view and starts a countdown of timePause
 * seconds. The first timer and any resumed timer share isPaused, isCanceled and timeRemaining.
 * Pause, info, onPause and the skip buttons set the flags, a running timer cancels itself on its
 * next tick, and continue starts a new timer from the saved time. Voice cues play when voz is on,
 * and the end whistle when pito is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds from Dia01ActTime.timePause. It also feeds the progress
     * divisor duration * 10, so a zero value would make every tick's division throw.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Name of exercise 14, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    /**
     * Name of exercise 15, used as the title and as the voice cue on finish or forward skip.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both skip buttons, and cleared only by continue. Each tick
     * tests it before updating the timer text or bar.
     */
    private boolean isPaused = false;
    /**
     * Set only when skipping either way, so a timer still alive after the fragment swap cancels
     * itself instead of loading M15 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last screen update. Continue counts down from here, so the value is
     * 0 if continue is tapped before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared pause layout supplies every view and control looked up below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 14 is used only for the previous button's spoken name; all other values are
        // exercise 15's.
        ejercicio0Name  = Dia01ActTime.ejercicio14;
        ejercicioName   = Dia01ActTime.ejercicio15;
        ejercicioDesc   = Dia01ActTime.desc15;
        ejercicioGif    = Dia01ActTime.gif15;
        ejercicioVideo  = Dia01ActTime.video15;

        TextView textTItlE = (TextView) view.findViewById(R.id.titulo);
        textTItlE.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the image load to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEj = view.findViewById(R.id.ejer15);
        imageEj.setImageResource(R.drawable.ic_ejercicios);
        imageEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixels. The new height applies at the first layout, since the view has not been measured
        // yet.
        imageEj.getLayoutParams().height = 100;

        // Final locals so the anonymous info listener can copy these values into its intent.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the countdown while DetailActCls covers this screen. onPause also sets the
                // flag, but only when the fragment actually pauses.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        // Cambiar el texto del TextView
        textPausa.setText(R.string.preparate);

        // Each cue reads voz or pito afresh, so a changed setting applies from the next cue.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on text that is not a plain integer, and
        // then no view is returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // A 180 degree turn makes the bar drain toward the other end as progress falls.
        progressBar.setRotation(180);

        textView    = (TextView) view.findViewById(R.id.timer);

        // The TTS engine created here serves every spoken cue in this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, 45 seconds gives 45000 ms.
        long  durationInMillis = (duration * 1000);

        //pausar entrenamiento **************************************************
        ImageView btnPausar =  view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly. Its next tick, roughly 100 ms later,
                // sees the flag and cancels, leaving timeRemaining at the last shown value.
                isPaused = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el sonido de voz a pausa
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //  Ejercicio anterior*****************************************************
        ImageView btnAdelantar3 =  view.findViewById(R.id.left);
        btnAdelantar3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Both flags are raised so the current timer cancels rather than later loading M15
                // over exercise 14.
                isPaused = true;
                isCanceled = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el nombre del ejercicio anterior
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returning to M14 abandons the rest of this pause.
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        //  Ejercicio siguiente***************************************************
        final ImageView btnAdelantar4 =  view.findViewById(R.id.right);
        btnAdelantar4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Skipping forward ends the pause early and speaks exercise 15's name, matching
                // the cue given at a normal finish.
                isPaused = true;
                isCanceled = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el nombre del ejercicio
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M15 fragment = new M15();
                loadFragment(fragment);
            }
        });

        //  continuar ************************************************************
        final ImageView btnContinuar =  view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el sonido de voz a continuar
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // With both flags false, the new timer's ticks reach the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining with a 100 ms tick. For example, 8700 ms left
                // resumes showing 8.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l/1000));

                            // Still divided by the full pause length rather than by timeRemaining,
                            // so the bar picks up where it stopped.
                            int  su = (int) (l / (duration * 10));

                            progressBar.setProgress(su);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }
                    // This resumed finish skips the whistle, the voice cue and the bar reset, and
                    // only loads M15.
                    @Override
                    public void onFinish() {
                        M15 fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown begins as the view is built. Integer division shows whole seconds,
        // so 4999 ms reads 4.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long l) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l/1000));

                    // Scales the remaining ms to 0 to 100. With duration 20, l = 20000 gives 20000
                    // / 200 = 100, and l = 5000 gives 25.
                    int  su = (int) (l / (duration * 10));

                    progressBar.setProgress(su);

                    timeRemaining = l;
                } else {
                    // No field keeps this timer, so cancelling from its own tick is the only way
                    // pause and skip stop it.
                    cancel();
                }
            }

            // Reached only when no flag cancelled the timer first. Whistle, voice, bar reset and
            // the M15 swap follow in that order.
            @Override
            public void onFinish() {
                // Obtener el valor de la preferencia del pito
                boolean isEnabled1 = sharedPref.getBoolean("pito", true);
                if (isEnabled1){
                    // Reproducir sonido de whistle
                    SoundPool.playWhistle(getContext());
                }

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled2 = sharedPref.getBoolean("voz", true);
                if (isEnabled2){
                    // Reproducir sonido de ejercicio
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                M15 fragment = new M15();

                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Comenzar la reproducción de la imagen GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción de la imagen GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background acts as a pause that only continue undoes. onStart resumes the
        // gif but not the countdown.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container. It requires an attached
     * fragment, since getActivity() is null when detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction rather than applying it immediately.
        transaction.commit();
    }
}
