/*
 * Runs the pause screen shown before exercise 15 of the day. It reads that exercise's name,
 * description, GIF and video from static fields on Dia18, then counts down Dia18.timePause seconds
 * before opening M15. A countdown started in onCreateView ticks every 100 ms, writing whole
 * seconds to the timer text, a scaled value to the progress bar and the remaining milliseconds to
 * timeRemaining. The pause, info, back and forward controls and onPause only raise the isPaused or
 * isCanceled flags, and a running timer cancels itself on its next tick when it sees either flag.
 * The continue control clears both flags and starts a fresh timer from timeRemaining, so resuming
 * depends on a tick having recorded that value. Voice prompts and the whistle are each gated by a
 * shared preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M15;

public class P15 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken prompt on this screen is queued
     * through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared by the click handlers, onPause and both timers' ticks; once true, the running timer
     * stops itself at its next tick.
     */
    private boolean isPaused = false;  // Inicializado como false para continuar con el temporizador
    /**
     * Raised only by the back and forward controls that leave this screen, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a tick; it stays 0 until the first tick
     * runs, so continue pressed before then starts a timer with no time left.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of exercise 14, spoken when the back control returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia18's static values are read at view creation, so the screen shows whatever they hold
        // at that moment.
        ejercicio0Name = Dia18.ejercicio14;
        ejercicioName = Dia18.ejercicio15;
        ejercicioDesc = Dia18.desc15;
        ejercicioGif = Dia18.gif15;
        ejercicioVideo = Dia18.video15;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        // Glide loads the GIF source string into the view; animation is started and stopped
        // separately by the lifecycle methods and the controls.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this exercise's position marker red; the layout-params height is in pixels, so the
        // marker becomes 100 px tall.
        ImageView img0 = rootView.findViewById(R.id.ejer15);
        img0.setImageResource(R.drawable.ic_ejercicios);
        img0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img0.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising isPaused makes the running timer cancel itself at its next tick while
                // the detail screen is open, and the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;  // Pausa el temporizador
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        final TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // The pause length is held as a string of whole seconds; a non-numeric value makes
        // parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses the direction in which it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. a pause of 10 gives 10000.
        final long millisInFuture = duration * 1000; // duration in milliseconds
        final long countDownInterval = 100L; // interval in milliseconds

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the timer stops itself at the next tick, and
                // timeRemaining keeps the value from the last tick before the pause.
                isPaused = true;  // Pausa el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String texttts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texttts);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the still-running timer cancel itself at its next tick,
                // instead of writing to this screen's views after it is replaced.
                isPaused = true;
                isCanceled = true;  // Marca como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                // Back goes to M14, the exercise before this pause.
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Marca como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Forward skips the rest of the pause and opens M15 at once.
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;  // Reinicia el estado de cancelación
                // Resumes from timeRemaining with a new timer; unlike the first timer, its finish
                // only opens M15, with no whistle and no spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 scales the remaining time to 0–100 of the
                            // full pause: with duration 10 the divisor is 100, so 5000 ms left
                            // gives 50 and 10000 ms gives 100.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                        } else {
                            cancel();  // Cancelar el temporizador si se presiona el botón de retorno a la pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // First timer, covering the whole pause and started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0–100 scaling as the resumed timer: with duration 20 the divisor is
                    // 200, so 8000 ms left gives 40.
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                } else {
                    cancel();  // Cancelar el temporizador si se presiona el botón de retorno a la pausa
                }
            }

            @Override
            public void onFinish() {
                // At the natural end, the whistle and then the exercise name are played, each only
                // if its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Empties the bar before this screen is replaced by M15.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the screen raises isPaused, so the timer cancels itself at its next tick instead
        // of finishing and navigating in the background.
        isPaused = true;  // Pausa el temporizador
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
