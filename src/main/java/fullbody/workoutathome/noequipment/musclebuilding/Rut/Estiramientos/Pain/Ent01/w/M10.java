/*
 * Runs one timed exercise screen of a sequence. onCreateView reads the tenth entry's title,
 * description, GIF and video from static fields on PainEnt01, shows them, and starts a countdown
 * of PainEnt01.timeSerie seconds. The timer callbacks, the pause and continue buttons and the
 * lifecycle methods share the isPaused, isCanceled and timeRemaining fields. A tick that sees
 * either flag set cancels its own timer, and continue starts a new timer from the saved remainder.
 * When the countdown ends or the right arrow is pressed, the fragment is replaced by P11; the left
 * arrow replaces it with P10. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, both on when the key is missing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P11;

public class M10 extends Fragment {


    /**
     * Exercise data copied from PainEnt01 in onCreateView; ejercicioNext is never shown and is
     * only used to build spoken text.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Once set, isPaused is cleared only by the continue button; isCanceled is set by the arrow
     * buttons and also cleared by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last accepted tick, which is the start value for a resumed
     * timer; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // These static fields are read at view creation, so they must be filled before this
        // fragment is shown; the next exercise name comes from entry 11.
        ejercicio = PainEnt01.ejercicio10;
        desc = PainEnt01.desc10;
        gif = PainEnt01.gif10;
        video = PainEnt01.video10;
        ejercicioNext =PainEnt01.ejercicio11;




        TextView textEjercicio = rootView.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies so the anonymous click listener below can capture them as effectively final
        // values.
        String titu = ejercicio, desc0 = desc, gif0 = gif, vide0 = video;
        ImageView im = rootView.findViewById(R.id.ejer10);

        im.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view is attached, so it takes effect at
        // the first layout.
        im.getLayoutParams().height = 100;

        LinearLayout inform = rootView.findViewById(R.id.info);

        inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the exercise: the flag makes the running timer
                // cancel itself on its next tick, and only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intencion = new Intent(getContext(), DetailActCls.class);
                //Agregando datos extra a la intencion
                intencion.putExtra("titulo", titu);
                intencion.putExtra("desc", desc0);
                intencion.putExtra("gif", gif0);
                intencion.putExtra("video", vide0);
                //Iniciar actividad
                startActivity(intencion);

            }
        });

        // Loaded before any timer or click can reach onCountdownFinish or the voice checks, which
        // read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer,
        // which fails view creation.
        duration = Integer.parseInt(PainEnt01.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Resumes from timeRemaining rather than the full duration; for example,
                        // paused with 12,400 ms left, the new timer runs 12,400 ms more in 100 ms
                        // ticks.
                        new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long l) {

                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(l / 1000));
                                    // Progress is a percentage of the full duration: with duration
                                    // 30, l / 300 gives 100 at 30,000 ms and 50 at 15,000 ms.
                                    progressBar.setProgress((int) (l / (duration * 10)));
                                    timeRemaining = l;
                                } else {
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {

                                onCountdownFinish();
                            }
                        }.start();


                        // A missing "voz" key counts as enabled, so the cue is spoken by default.
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_continuar = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_continuar);
                        }
                    }
                }
        );

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_isPausa);
                        }
                        // The flag is what halts the countdown; stopAnimation only freezes the
                        // GIF.
                        isPaused = true;

                    }
                }
        );
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting both flags makes the running timer cancel at its next tick
                        // rather than keep counting after the fragment is replaced.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.pausa);
                            String sn_deviceLanguage =ejercicio;
                            // The spoken text is the pausa string followed directly by the
                            // exercise name, with no separator added.
                            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
                        }
                        // Left goes to P10, while right goes to P11, the same fragment the end of
                        // the countdown loads.
                        loadFragment(new P10());
                    }
                }
        );
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.pausa);
                            String sn_deviceLanguage =ejercicioNext;
                            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
                        }
                        loadFragment(new P11());
                    }
                }
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        // textView and progressBar must be found before the first timer starts below, since its
        // ticks write to them.
        textView = rootView.findViewById(R.id.timer);

        // Created before the timer starts and before any button can be clicked, both of which can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration is multiplied as an int before widening to long; 30 seconds gives 30,000 ms.
        long milliseconds = duration * 1000;
        // Initial countdown with 100 ms ticks; the label shows whole seconds by integer division,
        // so 29,950 ms shows 29.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    progressBar.setProgress((int) (l / (duration * 10)));
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, but if onPause ran, the countdown waits
        // for the continue button.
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
        // Leaving the screen pauses the countdown through the flag, and returning does not clear
        // it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar at the end, whatever value the last tick left.
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_isPausa = getResources().getString(R.string.pausa);
            String sn_deviceLanguage =ejercicioNext;
            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
        }
        // A finished countdown advances to P11 just as the right arrow does.
        loadFragment(new P11());
    }

    public void  loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached when this runs;
        // commit() schedules the replace of the content_main container instead of running it at
        // once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
