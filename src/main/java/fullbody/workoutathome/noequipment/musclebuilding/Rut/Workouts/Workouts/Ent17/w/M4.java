/*
 * Runs one timed exercise of the Ent17 workout, using Ent17Activity's fields ending in 04 and the
 * name in ejercicio05 as the next exercise. onCreateView reads that data, wires the buttons and
 * starts a CountDownTimer whose ticks update the seconds label and progress bar and store
 * timeRemaining. Pausing, opening the info screen, the left or right buttons and onPause all set
 * flags that make the current timer stop on its next tick; continue clears the flags and starts a
 * new timer from timeRemaining. The finish path and both arrow buttons leave through loadFragment,
 * which swaps the content of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.pause.ExercisePauseFragment5;

/**
 * Timed screen for one exercise. It counts down Ent17Activity.timeSerie seconds, then replaces
 * itself in R.id.content_main with a new ExercisePauseFragment5. Pausing never cancels the running timer directly: the
 * timer cancels itself on its next tick.
 */
public class M4 extends Fragment {

    /**
     * Length of one set in whole seconds. It sizes the first timer and is the scale for the
     * progress percentage.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Pause, info, onPause, left and right set isPaused; only left and right also set isCanceled.
     * Either flag makes the running timer cancel itself on its next tick, and only the continue
     * button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value, so it is
     * still 0 if no tick has stored a value yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of Ent17Activity read once per view creation, so they must
        // already be filled when this fragment is shown.
        ejercicio = Ent17Activity.ejercicio04;
        desc = Ent17Activity.desc04;
        gif = Ent17Activity.gif04;
        video = Ent17Activity.video04;
        ejercicioNext = Ent17Activity.ejercicio05;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Local copies are captured by the info listener below and keep the values read at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        final ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the first layout pass, so it
        // applies without a separate layout request.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is frozen before DetailActCls opens. Coming back does not resume
                // it; the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be numeric text, or parseInt throws NumberFormatException and no view is
        // returned. A value of 0 would make the progress divisor duration * 10 equal to zero.
        duration = Integer.parseInt(Ent17Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Code to handle continuar button click
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer. The old one stopped itself on a tick after the
                // pause, so its remaining time lives only in timeRemaining.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns milliseconds left into a percentage of the full
                            // set: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Check if TTS is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned near the end of onCreateView. Clicks can only
                    // arrive after that method returns, so the manager exists by then.
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Check if TTS is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Code to handle pausa button click
                isPaused = true;
            }
        });


        final ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so the running timer cancels on its next tick and does not
                // go on to onCountdownFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                // Check if TTS is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String voz = ejercicio;
                    // The R.string.pausa text is joined to the name with no separator, so any
                    // spacing has to come from the string resource.
                    String finalText = pausa + voz;
                    ttsManager.initQueue(finalText);
                }
                // Left returns to P4 and speaks the current exercise. Right and the finish path
                // both go to ExercisePauseFragment5 and speak the next one.
                loadFragment(new P4());

            }
        });

        final ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // Check if TTS is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String voz = ejercicioNext;
                    String finalText = pausa + voz;
                    ttsManager.initQueue(finalText);
                }
                loadFragment(new ExercisePauseFragment5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Set rotation to 180 degrees
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The manager is created after the listeners are wired but before any of them can run.
        ttsManager.init(getContext());
        // Convierte a milisegundos
        long millisInFuture = duration * 1000;
        // This first timer starts as soon as the view is built and ticks every 100 ms. Its ticks
        // use textView and progressBar, which are assigned just above.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the value, so 2900 ms left shows as 2.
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

        // The GIF is restarted on every start, including a return from DetailActCls, even while
        // the countdown is still paused.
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

        // Leaving the screen freezes the countdown. No lifecycle callback here clears the flag, so
        // only continue resumes the timer.
        isPaused = true;
    }


    /**
     * Runs only when a countdown reaches zero without being paused or cancelled. It plays the
     * whistle and announces ejercicioNext, then moves on to ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // Reset the progress to 0
        progressBar.setProgress(0);


        // Check if the whistle sound is enabled
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle and voice preferences both default to true when they have never been
            // set.
            SoundPool.playWhistle(getContext());
        }

        // Check if TTS is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String voz = ejercicioNext;
            String finalText = pausa + voz;
            ttsManager.initQueue(finalText);
        }
        loadFragment(new ExercisePauseFragment5());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this only works while the fragment is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The replace call removes this fragment from R.id.content_main along with anything else
        // in that container.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
