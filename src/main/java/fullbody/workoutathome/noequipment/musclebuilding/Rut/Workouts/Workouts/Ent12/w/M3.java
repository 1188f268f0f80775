/*
 * Runs the timed screen for the exercise stored in Ent12Activity's ejercicio03, desc03, gif03 and
 * video03 fields, reading ejercicio04 to name the following exercise. onCreateView fills the
 * common exercise layout, attaches the info, resume, pause, back and forward handlers, and starts
 * a countdown of timeSerie seconds. Control passes between timers and buttons only through
 * isPaused, isCanceled and timeRemaining, which let a timer stop itself on the next tick and a
 * resume carry on from where it stopped. A finished countdown or the forward arrow loads P4 after
 * announcing the next exercise; the back arrow loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P4;

/**
 * Follows the same pattern as M2 and M15, wired to the 03 fields, with P3 behind and P4 ahead.
 */
public class M3 extends Fragment {
    String ejercicio;
    /**
     * Following exercise's name, appended to the pausa string when moving forward.
     */
    String ejercicioNext;
    String desc;
    String video;
    String gif;
    /**
     * Timer length in seconds; also the divisor scale that turns milliseconds left into a
     * percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Polled by every tick; once true the timer cancels itself rather than being stopped by the
     * button that set it.
     */
    private boolean isPaused = false;
    /**
     * Only back and forward set this, so a timer still scheduled after navigation never reaches
     * onCountdownFinish; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remainder as of the last unpaused tick; a resumed timer starts from it.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Snapshot of Ent12Activity's static data at view creation.
        ejercicio = Ent12Activity.ejercicio03;
        desc = Ent12Activity.desc03;
        gif = Ent12Activity.gif03;
        video = Ent12Activity.video03;
        ejercicioNext = Ent12Activity.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Locals captured by the anonymous info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;



        ImageView ejercicio3 = view.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams3 = ejercicio3.getLayoutParams();

        // Mutating the params before the first layout pass is enough for the ejer3 image to be
        // laid out 100 pixels tall.
        layoutParams3.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused while details are shown and after returning, until
                // continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Ent12Activity.timeSerie;
        // parseInt throws NumberFormatException on a null or non-integer timeSerie, failing the
        // view's creation.
        duration = Integer.parseInt(timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remainder; the earlier timer has already cancelled
                // itself on the tick that saw isPaused.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked case: duration 40 with 10000 ms left gives 10000 / 400 = 25;
                            // duration must be above 0 to keep the divisor nonzero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is skipped only when the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech1);
                }
            }

        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech1);
                }

                // Freezes the countdown at the running timer's next tick, which cancels it and
                // keeps timeRemaining.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling as well as pausing stops the timer before it could finish and load P4
                // over P3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.pausa);
                    speech1 = speech1 + ejercicio;
                    ttsManager.initQueue(speech1);
                }
                // Back navigation replaces this screen with a new P3.
                loadFragment(new P3());
            }
        });

        //Pasar a la siguiente

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same flag pair as the back button, so this screen's timer cannot fire
                // onCountdownFinish after P4 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech1 = getResources().getString(R.string.pausa);
                    speech1 = speech1 + ejercicioNext;
                    ttsManager.initQueue(speech1);
                }
                // Manual skip ends on the same P4 as a finished countdown.
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Progress shrinks toward 0 over time, and the 180-degree turn makes the bar drain in the
        // opposite on-screen direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before any button is tapped or a timer finishes, since each of those calls
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());





        // Converts seconds to milliseconds, e.g. 60 becomes 60000.
        int millisInFuture = duration*1000;

        // Started last so that textView and progressBar are assigned before its first tick reads
        // them.
        new CountDownTimer(millisInFuture, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to view, while the countdown remains paused.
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
        // Pausing here keeps the countdown from running out while the screen is not in the
        // foreground.
        isPaused = true;

    }


    /**
     * Invoked from onFinish of either timer; it zeroes the bar, optionally whistles, announces the
     * next exercise and loads P4, without setting the end text.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle plays unless the pito preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String speech1 = getResources().getString(R.string.pausa);
            speech1 = speech1 + ejercicioNext;
            ttsManager.initQueue(speech1);
        }

        // Advances the workout to P4.
        loadFragment(new P4());

    }


    /**
     * Relies on getActivity() being non-null, so it runs only while the fragment is attached; the
     * commit schedules the replacement instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Crear un FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Comenzar la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el contenido del fragmentContainerView con el fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Finalizar la transacción
        fragmentTransaction.commit();
    }

   }
