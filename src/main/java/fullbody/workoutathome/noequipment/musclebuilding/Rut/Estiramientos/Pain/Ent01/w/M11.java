/*
 * Drives the timed screen for the eleventh exercise of the PainEnt01 sequence. onCreateView copies
 * that entry's title, description, GIF and video from PainEnt01, displays them, wires the buttons
 * and starts a countdown of timeSerie seconds. Every timer created here and the button and
 * lifecycle handlers coordinate through isPaused, isCanceled and timeRemaining. A set flag makes
 * the active timer cancel itself on its next tick, and continue starts a fresh timer from the
 * stored remainder. The countdown's end and the right arrow both replace the fragment with P12,
 * and the left arrow with P11. Voice cues and the whistle follow the "voz" and "pito" preferences,
 * which default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P12;

public class M11 extends Fragment {


    /**
     * Exercise data filled from PainEnt01 in onCreateView; ejercicioNext appears only in spoken
     * text, never on screen.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, the info button, the arrows and onPause, and cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a tick, used as the length of the next
     * resumed timer; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // Read at view creation, so PainEnt01 must be populated before this fragment is shown; the
        // next exercise name comes from entry 12.
        ejercicio = PainEnt01.ejercicio11;
        desc = PainEnt01.desc11;
        gif = PainEnt01.gif11;
        video = PainEnt01.video11;
        ejercicioNext =PainEnt01.ejercicio12;




        TextView textEjercicio = rootView.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies that the anonymous info listener can capture as effectively final values.
        String titu = ejercicio, desc0 = desc, gif0 = gif, vide0 = video;
        ImageView im = rootView.findViewById(R.id.ejer11);

        im.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is attached, so the first layout uses it.
        im.getLayoutParams().height = 100;

        LinearLayout inform = rootView.findViewById(R.id.info);

        inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself on its next tick; the exercise
                // stays paused after returning from the detail screen until continue is pressed.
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

        // Must be loaded before the countdown can finish or any button can be clicked, since both
        // read preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, which would
        // fail view creation.
        duration = Integer.parseInt(PainEnt01.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Restarts from the saved remainder, not the full duration; for example,
                        // 8,300 ms left at pause gives an 8,300 ms timer.
                        new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long l) {

                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(l / 1000));
                                    // Each tick maps remaining time to 0–100: with duration 20, l
                                    // / 200 gives 100 at 20,000 ms and 25 at 5,000 ms.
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


                        // A missing "voz" key counts as enabled, so spoken cues are on by default.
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
                        // Only this flag stops the countdown; stopAnimation affects just the GIF.
                        isPaused = true;

                    }
                }
        );
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags make the active timer cancel at its next tick instead of
                        // continuing after the replace.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_isPausa = getResources().getString(R.string.pausa);
                            String sn_deviceLanguage =ejercicio;
                            // The pausa string and the exercise name are joined with no separator.
                            ttsManager.initQueue(sn_isPausa + sn_deviceLanguage);
                        }
                        // Left goes to P11, and right to P12, which is also where the finished
                        // countdown leads.
                        loadFragment(new P11());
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
                        loadFragment(new P12());
                    }
                }
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as progress drops.
        progressBar.setRotation(180);
        // Both views must exist before the first timer starts below, because its ticks update
        // them.
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer and before any click, since both can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long afterwards; 20 seconds gives 20,000 ms.
        long milliseconds = duration * 1000;
        // First countdown, ticking every 100 ms; the label shows whole seconds by integer
        // division, so 19,900 ms reads 19.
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
        // The GIF resumes on every start, but the timer stays paused after onPause until the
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
        // Pausing through the flag means the countdown does not resume by itself when the screen
        // returns.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty when time runs out, whatever the last tick set.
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
        // Advances to P12, the same target as the right arrow.
        loadFragment(new P12());
    }

    public void  loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced; commit()
        // schedules the replacement of content_main to run later rather than immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
