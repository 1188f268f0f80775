/*
 * Counts down a rest period for the exercise stored in Dia03's ejercicio05, desc05, gif05 and
 * video05 fields, with a progress bar and a seconds label tracking the time left. onCreateView
 * builds every listener and starts the initial timer. These callbacks coordinate only through
 * isPaused, isCanceled and timeRemaining. A raised pause flag makes whichever timer is active
 * cancel itself on its next 100 ms tick, leaving timeRemaining at the last ticked value for a
 * resumed timer to start from. The previous button speaks Dia03.ejercicio04 and swaps in M4, while
 * the skip button and either finishing timer swap in ExerciseTimerFragment5 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ExerciseTimerFragment5;

/**
 * Rest screen shown between exercise 4 and exercise 5 of Dia03. It counts down Dia03.timePause
 * seconds and then replaces itself with ExerciseTimerFragment5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name names the preceding exercise and is only spoken when going back. The other
     * fields feed the title, the GIF and the detail screen extras.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    /**
     * Seconds parsed from Dia03.timePause. Both timers divide by duration * 10, so a value of zero
     * would throw ArithmeticException on the first tick.
     */
    private int duration;
    /**
     * Any true value stops the active countdown at its next tick; only continuar resets it to
     * false.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by both navigation buttons, so the countdown cannot fire its
     * own fragment swap after one has already been requested.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick. Continuar builds its timer from this value, which is still 0
     * if pressed before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia03 once per view creation. Reassigning those static fields later does not
        // change this screen.
        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc = Dia03.desc05;
        ejercicioGif = Dia03.gif05;
        ejercicioVideo = Dia03.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 image: it sets the ic_ejercicios icon, applies a color_rojo_dark
        // SRC_IN tint and sets its layout height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the current exercise values and
        // pass them on as Intent extras.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The pause flag is raised before DetailActCls opens, so the rest timer does not
                // run out while the user reads the details.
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
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here, so the
        // view is never returned.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so its fill drains from the other side as
        // progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplies seconds into milliseconds; for example, 20 seconds becomes 20000.
        final long timerDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true when voz has never been saved, so speech is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the live timer call cancel() on its next tick before M4
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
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
                loadFragment(new ExerciseTimerFragment5());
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
                // With a 20-second rest paused at 7300 ms, the resumed timer counts down from 7300
                // ms rather than the full period.
                final long remaining = timeRemaining;
                // The resumed timer's onFinish goes straight to ExerciseTimerFragment5, without
                // the whistle or the spoken name used by the initial timer.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are floored by integer division; 7300 ms left displays
                            // 7.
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
                        loadFragment(new ExerciseTimerFragment5());
                    }
                };

                countDownTimer.start();
            }
        });

        // The first timer starts at the full rest length and ticks every 100 ms until finished or
        // paused.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // With duration 20, the divisor is 200, so 20000 ms left gives 100 and 10000
                    // ms gives 50: the remaining share of the rest, per hundred.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer object is never restarted; resuming always
                    // creates a new timer in continuar.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Sound cues run in order: the whistle if pito is on, then the next exercise name
                // if voz is on, both defaulting to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Zeroes the bar before the swap so it shows empty even if the last tick left it
                // slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment5());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts whenever the fragment starts again; gifImageView is already
        // set because onCreateView precedes onStart.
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
        // Sets the pause flag so the countdown stops while the fragment is not in the foreground;
        // continuar must be pressed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity for getActivity(). Since no back-stack entry is added,
        // pressing Back after the swap does not bring this rest screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
