/*
 * Runs one timed exercise screen of the Dia14 stretching plan. It reads the tenth exercise's name,
 * description, GIF and video from static fields of Dia14, shows the title and GIF, and counts down
 * Dia14.timeSerie seconds on a text view and a progress bar. Pausing, opening the info screen and
 * the fragment's own onPause only set flags; each timer checks isPaused and isCanceled on every
 * tick and cancels itself when either is set, leaving the last time left in timeRemaining.
 * Continuar starts a fresh timer from timeRemaining. A finished countdown or the right arrow loads
 * P11, the left arrow loads P10, and the "voz" and "pito" preferences switch the spoken and
 * whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P11;

public class M10 extends Fragment {

    /**
     * Exercise data copied from Dia14 in onCreateView; ejercicio is also the name spoken when the
     * left arrow is pressed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    /**
     * Name of the following exercise, spoken before P11 is loaded from the right arrow or at the
     * end of the countdown.
     */
    String ejercicioNext;

    /**
     * Created near the end of onCreateView; the listeners only reach it when tapped, which is
     * after onCreateView returns.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; both timers use it to turn the milliseconds left into a
     * progress value.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Stop signals shared with whichever timer is running: pause and info set only isPaused, the
     * arrows set both, and continuar clears both. timeRemaining holds the milliseconds left at the
     * last accepted tick, stays 0 until the first tick, and is the start value of a resumed timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio desde Dia14
        ejercicio = Dia14.ejercicio10;
        desc = Dia14.desc10;
        gif = Dia14.gif10;
        video = Dia14.video10;
        // All five values are read when the view is created, so Dia14 must already hold entries 10
        // and 11 before this fragment is shown.
        ejercicioNext = Dia14.ejercicio11;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); // Carga el GIF usando Glide

        // Variables para pasar a Intent
        final String titulo = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        LinearLayout info = rootView.findViewById(R.id.info);
        ImageView ejer = rootView.findViewById(R.id.ejer10);

        ejer.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura en píxeles
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The value is raw pixels, not density-independent units, so the icon's visible height
        // varies with screen density.
        int heightInPixels = 100;
        params.height = heightInPixels;

        // Opening the detail screen stops the GIF and sets isPaused, so the running timer cancels
        // itself on its next tick; nothing resumes it on return, so the user has to tap continuar.
        // The extras carry the values captured in the final locals above.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer string such as "30".
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // The earlier timer has already cancelled itself, so resuming builds a new one from
        // timeRemaining. With 12400 ms left in a 30 s exercise, the display restarts at 12 and the
        // bar at 12400 / 300 = 41. The voice cue is queued after the timer starts.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 29999 ms shows 29 and the final second
                            // shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the exercise left: with duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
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
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);

                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the GIF and the flag change here; the timer stops when its next tick sees isPaused,
        // and timeRemaining keeps the last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
                isPaused = true;

            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        // Setting isCanceled along with isPaused makes the running timer cancel on its next tick.
        // The spoken text is R.string.pausa followed by this exercise's own name, and then P10 is
        // loaded into content_main.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textos = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textos);
                }

                P10 pauseFragment = new P10();
                loadFragment(pauseFragment);
            }
        });

        ImageView rightImageView = rootView.findViewById(R.id.right);
        // Stops the timer the same way, announces the next exercise and loads P11, the same
        // destination as a finished countdown.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textos = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textos);
                }

                P11 pauseFragment = new P11();
                loadFragment(pauseFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a duration of 30 gives 30000. This first timer is
        // started last, after progressBar and textView are assigned, because its onTick writes to
        // both.
        int firstDuration = duration * 1000;

        CountDownTimer timer = new CountDownTimer(firstDuration, 100) {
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
                onCountdownFinish();
            }
        };

        timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continuar is tapped.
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
        // Leaving the screen pauses the countdown: the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }


    /**
     * Called from either timer's onFinish. The bar is cleared because the last tick can leave it
     * above zero (350 ms left with duration 30 gives 1). The whistle plays unless "pito" is false,
     * the next exercise is announced unless "voz" is false, and P11 is loaded; both preferences
     * default to true when unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String textos = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textos);
        }
        P11 pauseFragment = new P11();
        loadFragment(pauseFragment);
    }

    /**
     * Puts the given fragment in place of whatever R.id.content_main holds. getActivity() must be
     * non-null, so this only works while the fragment is attached. No back-stack entry is added,
     * so Back does not return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
