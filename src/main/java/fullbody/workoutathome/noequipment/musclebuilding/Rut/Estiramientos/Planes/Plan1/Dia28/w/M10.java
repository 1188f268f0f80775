/*
 * Runs one timed exercise screen for item 10 of the Dia28 data: it shows the exercise name,
 * animation and an equipment icon, and counts down from the seconds in Dia28.timeSerie before
 * moving on to P11. The timers and the buttons share three fields: isPaused, isCanceled and
 * timeRemaining. A running timer cancels itself on any tick where a flag is set. The continue
 * button clears the flags and starts a new timer from the last recorded time. The left arrow, the
 * right arrow and the end of the countdown all leave through loadFragment. Spoken prompts and a
 * whistle play only when their preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P11;

public class M10 extends Fragment {

    /**
     * ejercicio, desc, gif and video are filled from Dia28's item-10 statics in onCreateView.
     * ejercicioNext holds item 11's name, which is spoken when moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia28.timeSerie. It is also the divisor in the
     * progress formula, so it must be nonzero.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Every running timer reads isPaused and isCanceled on each tick, and either one being true
     * makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. The continue button starts
     * its new timer from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads item 10's data from static fields of Dia28, which must already hold values when
        // this view is created.
        ejercicio = Dia28.ejercicio10;

        desc = Dia28.desc10;
        gif = Dia28.gif10;
        video = Dia28.video10 ;
        ejercicioNext = Dia28.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals exist because the anonymous listener below can capture only effectively
        // final locals, and they freeze the values read at creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equip = (ImageView) view.findViewById(R.id.ejer10);
        equip.setImageResource(R.drawable.ic_tool_8);

        // Layout-param heights are in pixels. Editing the params in place takes effect here
        // because the view has not been laid out yet.
        equip.getLayoutParams().height=100;


        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused before opening the detail screen makes the running timer cancel
                // on its next tick, so the countdown does not keep going while the details are
                // shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        // The default preferences hold the "voz" and "pito" switches read later, and both count as
        // on when unset. Dia28.timeSerie, parsed just below, must be a decimal integer string or
        // parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //// timer
        duration = Integer.parseInt(Dia28.timeSerie);


        // Obtén una referencia al ImageView
        ImageView continuar = view.findViewById(R.id.continuar);

        // Crea el listener para el evento de pulsación
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                gifImageView.startAnimation();
                isPaused = false; // Reset the isPaused flag
                isCanceled = false; // Reset the isCanceled flag
                // Reuse the timeRemaining variable
                long durationInMillis = timeRemaining;

                // A new timer is built on each resume because the earlier one cancelled itself.
                // For example, a pause with 12400 ms left resumes with 12400.
                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 toward 0 by integer division. With duration
                            // 30, 30000/(30*10) gives 100 at the start and 15000/300 gives 50
                            // halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume phrase from R.string.sn_weiter is spoken unless "voz" was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(unit);
            }
        }
        };


        // Asigna el listener al ImageView
        continuar.setOnClickListener(listener);
        ImageView pausa = view.findViewById(R.id.pausa);


        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause sets only isPaused and not isCanceled, so the countdown stops at its next
                // tick while timeRemaining keeps the value for the continue button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(unit);
                }
                isPaused = true;
            }
        });

        ImageView descanso = view.findViewById(R.id.left);
        descanso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on after P10 replaces this screen.
                isPaused = true;
                isCanceled = true; // Set the canceled flag
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.pausa);
                    // Speaks the pause phrase followed by this exercise's own name as the screen
                    // goes back to P10.
                    ttsManager.initQueue(unit + ejercicio);
                }
                loadFragment(new P10());
            }
        });
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Set the canceled flag
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String unit = resources.getString(R.string.pausa);
                    // Here the spoken name is the next exercise's, matching the move forward to
                    // P11.
                    ttsManager.initQueue(unit + ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        // Inicializar ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so as progress drops toward 0 it empties from the side
        // opposite its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // The manager is created after the listeners are registered, which works because they use
        // it only on a click, after onCreateView returns. It is ready before the first timer
        // starts, and onCountdownFinish also uses it.
        ttsManager.init(getContext());

        // Establece la duración del temporizador en milisegundos
        long durationInMillis = duration * 1000;

        // Crea una instancia del temporizador con la duración y el intervalo en milisegundos
        new CountDownTimer(durationInMillis, 100) {
            // The first run starts at the full length, so duration 30 gives 30000 ms, with 100 ms
            // passed as the tick interval. The product is computed in int and widened afterwards.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The display shows whole seconds, truncated, so 29950 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only unpaused ticks record the time, so after a pause this holds the value
                    // from the last tick before it.
                    timeRemaining = millisUntilFinished; // Store the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the animation; the countdown resumes only through the continue
        // button.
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
        // Leaving the screen, for example to the detail activity, sets isPaused so the countdown
        // cancels at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced empty, since the last tick may have left a small value.
        progressBar.setProgress(0);


        // The whistle plays unless "pito" was stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String unit = resources.getString(R.string.pausa);
            ttsManager.initQueue(unit + ejercicioNext);
        }

        // Finishing takes the same route as the right arrow: it announces the next exercise's
        // name, then goes to P11.
        loadFragment(new P11());
    }



    /**
     * Swaps the given fragment into R.id.content_main of the host activity, so it must be called
     * while the fragment is attached. The transaction is not added to the back stack, and commit()
     * schedules it rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
