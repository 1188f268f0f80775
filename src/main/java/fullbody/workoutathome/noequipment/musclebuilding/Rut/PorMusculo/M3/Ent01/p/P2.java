/*
 * Runs the rest countdown shown before the second exercise of the M3_1Activity routine, reading
 * that exercise's name, description, GIF and video from the activity's static fields. onCreateView
 * builds the screen and starts a countdown of timePause seconds that refreshes a text timer and a
 * progress bar every 100 ms. Pause, info, previous and next stop that countdown only indirectly:
 * they set isPaused or isCanceled, and the timer calls cancel() on its next tick. Play starts a
 * fresh countdown from timeRemaining, the value saved by the last tick. A finished countdown or
 * next replaces this fragment with M2, and previous replaces it with M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M2;

/**
 * Timer state is kept in fields rather than inside the timers, so every timer created here,
 * including those started by play, reads the same pause flags and writes the same remaining time.
 */
public class P2 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once it is true, whichever countdown is running cancels itself within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by previous and next, and cleared only by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of a running countdown; play resumes from this value,
     * and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is the preceding entry; its name is spoken when the user steps back.
        ejercicio0Name = M3_1Activity.ejercicio01;
        ejercicioName = M3_1Activity.ejercicio02;
        ejercicioDesc = M3_1Activity.desc02;
        ejercicioGif = M3_1Activity.gif02;
        ejercicioVideo = M3_1Activity.video02;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer2 icon marks this position in the routine: it gets the exercise drawable, a red
        // tint and a height of 100 pixels.
        ImageView iconoEjercicios = view.findViewById(R.id.ejer2);
        iconoEjercicios.setImageResource(R.drawable.ic_ejercicios);

        iconoEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        iconoEjercicios.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused cancels the countdown while the detail
                // screen is open, so the user resumes it with play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        final TextView ejercicioPrepare = view.findViewById(R.id.textPausa);
        ejercicioPrepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; a non-numeric value makes parseInt throw, and it
        // must not be 0 because duration*10 divides the remaining time on every tick.
        duration = Integer.parseInt(M3_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar fills from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long totalTime = duration * 1000; //obtener milisegundos

        ImageView iconoPausar = view.findViewById(R.id.pausa);
        iconoPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause timer
                gifImageView.stopAnimation(); // stop gif animation
                // The running countdown sees this on its next tick and cancels itself, leaving
                // timeRemaining at the last ticked value.
                isPaused = true;
                // tts si voz
                if (sharedPref.getBoolean("voz", true)) {
                    String dato  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dato);
                }
                
            }
        });

        ImageView iconoPrevious = view.findViewById(R.id.left);
        iconoPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar temporizador
                isPaused = true;
                // Both flags are set so the countdown stops before the fragment is replaced.
                isCanceled = true;
                // tts si voz
                if (sharedPref.getBoolean("voz", true)) {
                    String dato  = ejercicio0Name; //a tts
                    ttsManager.initQueue(dato);
                }
                // Replaces this fragment with M1 in the same container.
                loadFragment(new M1());


            }
        });

        ImageView iconoNext = view.findViewById(R.id.right);
        iconoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar temporizador
                isPaused = true;
                isCanceled = true;
                // tts si voz
                if (sharedPref.getBoolean("voz", true)) {
                    String dato  = ejercicioName; //a tts
                    ttsManager.initQueue(dato);
                }
                loadFragment(new M2());

            }
        });

        ImageView iconoPlay = view.findViewById(R.id.continuar);
        iconoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reanudar timer

                if (sharedPref.getBoolean("voz", true)) {
                    String dato  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dato);
                }

                // Clearing both flags lets the new timer run; the old one cancelled itself on the
                // tick that saw the flags set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining; // Utiliza el tiempo restante guardado
                long countDownInterval = 100; // 100 ms

                // Same tick logic as the first countdown, but onFinish only moves on to M2,
                // without the whistle or the spoken name.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar TextView con segundos restantes
                        if (isPaused || isCanceled) {
                            // This cancel() is how the pause, info, previous and next handlers
                            // actually stop the timer.
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the ProgressBar progress based on remaining seconds
                            int progress = (int) ((millisUntilFinished / (duration * 10) ));
                            // Remaining ms divided by duration*10 gives a value from 0 to 100:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Go on to the next exercise
                        loadFragment(new M2());

                    }
                }.start();


            }

        });

        // Start the countdown timer
        new CountDownTimer(totalTime, 100) { //set the interval to 100 milliseconds

            public void onTick(long millisUntilFinished) {
                // Update the TextView to display remaining seconds
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the ProgressBar progress based on remaining seconds
                    int progress = (int) ((millisUntilFinished / (duration * 10) ));
                    // With duration 20 the divisor is 200, so 20000 ms left gives 100 and 4000 ms
                    // left gives 20.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // Whistle and voice each follow their own preference, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String dato  = ejercicioName; //a tts
                    ttsManager.initQueue(dato);
                }

                // Clears whatever value the last tick left before the screen is swapped.
                progressBar.setProgress(0);

                //send_to next fragment
                loadFragment(new M2());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused set by onPause is not cleared, so a cancelled countdown
        // stays stopped until play is pressed.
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

        gifImageView.stopAnimation(); // on pause called
        // Stops the countdown at its next tick when the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // The fragment must still be attached, since getActivity() returns null otherwise;
        // replace() removes this fragment from content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
