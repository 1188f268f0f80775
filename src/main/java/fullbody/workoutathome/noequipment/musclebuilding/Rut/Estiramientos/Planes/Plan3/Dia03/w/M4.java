/*
 * Runs the fourth exercise of the Dia03 routine as a timed step. onCreateView pulls the exercise's
 * name, description, GIF and video from Dia03's static fields, hooks up the buttons and starts a
 * countdown of Dia03.timeSerie seconds. The ticks, button handlers and onPause all coordinate
 * through isPaused, isCanceled and timeRemaining. Pausing sets a flag that the running timer acts
 * on at its next tick by cancelling itself; continuing launches a new timer from timeRemaining.
 * When a timer finishes, onCountdownFinish plays the whistle and speech allowed by "pito" and
 * "voz", then replaces this screen with a P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P5;

public class M4 extends Fragment {
    /**
     * Loaded from Dia03's fourth-exercise fields in onCreateView; spoken again when the left
     * button is pressed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds from Dia03.timeSerie, also used to turn remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Consulted on every tick; either being true makes the tick cancel its own timer instead of
     * updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from it, so it is 0 if
     * pressed before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 05, announced by the right button and by onCountdownFinish on the way out.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio04;
        desc = Dia03.desc04;
        gif = Dia03.gif04;
        video = Dia03.video04;
        ejercicioNext = Dia03.ejercicio05;

        TextView detail = view.findViewById(R.id.titulo);
        detail.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the info listener, fixing the values present when the view was built.
        final String titu   = ejercicio;
        final String des    = desc;
        final String g      = gif;
        final String v      = video;

        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Flags slot ejer4 in the shared layout with ic_tool_8 for this step; the height is in
        // pixels.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the step, so the countdown stops on its next tick and
                // stays stopped until continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",   des);
                intent.putExtra("gif",    g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here for a non-integer timeSerie; a value of 0 would
        // make the progress division in onTick throw ArithmeticException.
        duration = Integer.parseInt(Dia03.timeSerie);


        //******** CONTINUAR ********************************************************************
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long durationMillis = timeRemaining;

                // Resumes from the saved remaining milliseconds instead of the full duration,
                // ticking every 100 ms and keeping timeRemaining current for the next pause.
                new CountDownTimer(durationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining time into 0–100: with duration 40, 40000 ms gives
                            // 40000 / 400 = 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar la actualización del temporizador
                        }
                    }

                    public void onFinish() {
                        // Lógica a realizar cuando la cuenta regresiva termina

                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so speech plays unless false was stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String contentToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contentToSpeak);
                }
            }
        });


        //******** PAUSA ********************************************************************
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String contentToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(contentToSpeak);
                }
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // within about 100 ms, leaving timeRemaining at the last displayed value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the current timer cancels on its next
                // tick instead of counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String contentToSpeak = getResources().getString(R.string.pausa);
                    String foot = ejercicio;
                    // Announces the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(contentToSpeak + foot);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String contentToSpeak = getResources().getString(R.string.pausa);
                    // Announces the next exercise, as onCountdownFinish does before also loading
                    // P5.
                    String foot = ejercicioNext;
                    ttsManager.initQueue(contentToSpeak + foot);
                }
                loadFragment(new P5());
            }
        });

        // Assigned after the listeners but before the first timer starts; nothing calls the
        // handlers or ticks before onCreateView returns, so they see these set.
        progressBar = view.findViewById(R.id.progressBar);
        // With a 180 degree rotation the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView    = view.findViewById(R.id.timer);

        // Exists before any click can be delivered, as the listeners above that call ttsManager
        // need.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar

        long durationMillis = duration * 1000;

        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar la actualización del temporizador
                }
            }

            public void onFinish() {
                // Lógica a realizar cuando la cuenta regresiva termina

                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown paused by onPause resumes only through
        // continuar.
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
        // Moving to the background pauses the countdown through the pause button's flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; it zeroes the bar, whistles if "pito" is true
     * (default), announces the next exercise and loads P5, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String contentToSpeak = getResources().getString(R.string.pausa);
            String foot = ejercicioNext;
            ttsManager.initQueue(contentToSpeak + foot);
        }

        loadFragment(new P5());
    }

    /**
     * Puts the fragment into the host activity's content_main container without a back-stack
     * entry, so Back does not come back to this step; the fragment has to be attached, since
     * getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
