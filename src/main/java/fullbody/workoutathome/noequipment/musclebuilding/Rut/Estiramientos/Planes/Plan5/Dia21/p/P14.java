/*
 * Runs a countdown before the exercise whose data sits in the static Dia21 fields numbered 14,
 * then swaps itself for an M14 fragment. onCreateView reads the exercise name, description, GIF
 * and video, shows the GIF with Glide, and starts a timer of Dia21.timePause seconds that updates
 * a seconds label and a progress bar. The timers and the click handlers share state through
 * isPaused, isCanceled and timeRemaining. Pause, info, left and right set the flags so the running
 * timer cancels itself on its next tick. Continue starts a fresh timer from the saved remaining
 * time. Speech and a whistle play only when the "voz" and "pito" preferences are on, and both
 * default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, and also the base of the divisor that turns remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause. Every timer reads it on each
     * tick and cancels itself once it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before they navigate away. Continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It stays at 0 until such a
     * tick happens, and continue restarts the countdown from it.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the left button returns to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All exercise data is read from static Dia21 fields, so Dia21 must have filled them
        // before this view is created. Number 13 is the exercise before, and 14 is the one this
        // countdown leads into.
        ejercicio0Name = Dia21.ejercicio13;
        ejercicioName = Dia21.ejercicio14;
        ejercicioDesc = Dia21.desc14;
        ejercicioGif = Dia21.gif14;
        ejercicioVideo = Dia21.video14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        // Establecer la imagen del ImageView
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are raw pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Final locals are captured by the info click handler, and their values are what the
        // detail screen receives.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown just as the pause button does. After
                // the user comes back, it stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Lógica para abrir la siguiente Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and that happens before any timer exists.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the shrinking progress drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any handler or timer callback can queue speech.
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long tiempoEnMilisegundos = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The timer itself stops at its next tick, when onTick
                // sees isPaused and calls cancel, so timeRemaining keeps the value from the tick
                // before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sText);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // call onFinish and load M14 after this fragment has been replaced.
                isCanceled = true;
                // Cambiar el fragmento
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = ejercicio0Name;
                    ttsManager.initQueue(sText);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Cambiar el fragmento
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = ejercicioName;
                    ttsManager.initQueue(sText);
                }
                // Leads to the same fragment as a finished countdown, but skips the rest of the
                // wait and the whistle.
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickVoz) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sText);
                }

                // Each press builds a new timer from timeRemaining instead of resuming the old
                // one, because the old one cancelled itself on the tick where it saw a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoReiniciar = timeRemaining;
                // code to resume an already begun timer
                CountDownTimer countDownTimer = new CountDownTimer(tiempoReiniciar, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 30 the divisor is 300. So 30000 ms left gives
                            // 100, 15000 gives 50, and 299 gives 0. The bar therefore shows the
                            // percentage of the full countdown still remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out only navigates. It does not whistle, speak
                        // or reset the bar the way the first timer's onFinish does.
                        Fragment fragment = new M14();
                        loadFragment(fragment); // Navigate to the next fragment after the timer ends
                    }
                };
                countDownTimer.start();
            }
        });

        // This first timer starts as soon as the view is built, so the countdown runs without any
        // button press. Ticks are requested every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(tiempoEnMilisegundos, 100) {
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
                // The whistle plays only if the "pito" preference is on, and it defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to start, just before its fragment is
                    // loaded.
                    String sText = ejercicioName;
                    ttsManager.initQueue(sText);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment); // Navigate to the next fragment after the timer ends
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on onStart. A countdown paused by onPause stays paused until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause(); // Important: Always call through to super methods.
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, and the timer then
        // cancels itself on its next tick.
        isPaused = true;
    }

    //Fragmento contenedor
    public void loadFragment(Fragment fragment) {
        // getActivity must return an attached activity here. The replace removes this fragment
        // from content_main, and no back stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
