/*
 * Runs a rest countdown before the exercise held in Dia03's ejercicio04 fields, showing that
 * exercise's title and GIF while a progress bar and a seconds counter fall from Dia03.timePause
 * seconds to zero. onCreateView wires every button and starts the first countdown. The listeners
 * and timers share state only through the isPaused, isCanceled and timeRemaining fields. Pausing
 * sets a flag that makes the running timer cancel itself on its next tick, and continuing starts a
 * new timer from the last recorded timeRemaining. The previous button swaps in M3, while the next
 * button or a finished countdown swaps in M4, always through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia03's static fields in onCreateView. ejercicio0Name holds the exercise before
     * this one and is spoken only by the previous button; the other four describe the upcoming
     * exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from Dia03.timePause. It also scales the progress
     * value, so it must be nonzero or onTick divides by zero.
     */
    private int duration;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Every running timer checks it
     * on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so the running timer stops before this fragment
     * is replaced. Continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a running tick. Continuar restarts the countdown from
     * this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once, when the view is built, so later reassignments of Dia03's
        // fields do not change a screen that is already showing.
        ejercicio0Name = Dia03.ejercicio03;
        ejercicioName = Dia03.ejercicio04;
        ejercicioDesc = Dia03.desc04;
        ejercicioGif = Dia03.gif04;
        ejercicioVideo = Dia03.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 image by swapping its icon, tinting it with color_rojo_dark and forcing
        // its layout height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These final locals give the info listener a snapshot of the exercise fields, which it
        // forwards as Intent extras to DetailActCls.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and raises the pause flag before leaving, so the countdown halts
                // while the detail screen is in front. Returning here requires continuar to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textpausa = view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds; for example, 30 seconds gives 30000 for the first timer.
        final long timerDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so spoken cues stay on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the active timer cancel itself on its next tick instead of
                // reaching onFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last tick stored. For example, a 30-second rest
                // paused at 12400 ms gives a new timer of 12400 ms.
                final long remaining = timeRemaining;
                // This resumed timer's onFinish only swaps in M4. Unlike the initial timer, it
                // plays no whistle and speaks nothing.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the value, so 14900 ms left shows 14.
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };

                countDownTimer.start();
            }
        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms over
        // the full rest period.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // With duration 30, duration * 10 is 300, so 15000 ms left gives 50 and 30000
                    // ms gives 100: the share of rest left, per hundred.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached on the first tick after a pause or navigation; timeRemaining keeps
                    // the value from the tick before.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // pito defaults to true. The whistle is started before the upcoming exercise's
                // name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView was already assigned in onCreateView, which runs before onStart, so the GIF
        // restarts each time the fragment becomes visible again.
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
        // Leaving the foreground pauses the countdown through the flag. It never resumes by
        // itself; the user must press continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the attached activity. The replacement is committed without
        // addToBackStack, so Back does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
