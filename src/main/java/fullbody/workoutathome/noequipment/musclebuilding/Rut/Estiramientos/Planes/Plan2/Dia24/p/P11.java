/*
 * Rest countdown before the eleventh exercise of Dia24, with its timers and buttons coordinated
 * through the fields isPaused, isCanceled and timeRemaining. onCreateView loads the exercise from
 * static Dia24 fields, sets up the buttons, and then starts the first timer. Each timer inspects
 * both flags on every tick and cancels itself when one is set, so a pause is only a request.
 * Continue begins a new timer from the saved timeRemaining. All navigation passes through
 * loadFragment, which puts the next fragment into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.ExerciseTimerFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.ExerciseTimerFragment11;

/**
 * Rest screen shown before exercise 11 of Dia24. It counts down Dia24.timePause seconds, then
 * replaces itself with ExerciseTimerFragment11. The left and right arrows jump to
 * ExerciseTimerFragment10 or ExerciseTimerFragment11 at once.
 */
public class P11  extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, parsed from Dia24.timePause; it also scales the progress calculation.
     */
    private int duration;
    /**
     * Raised by pause, info, onPause and the arrows, and checked on each tick; only the arrows
     * raise isCanceled, and only continue clears it.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick, used by continue as its start
     * value; it is 0 before any tick.
     */
    private long timeRemaining = 0;


    /**
     * ejercicio0Name names exercise 10 and is spoken by the left arrow; the rest describe exercise
     * 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio10;
        ejercicioName = Dia24.ejercicio11;
        ejercicioDesc = Dia24.desc11;
        ejercicioGif = Dia24.gif11;
        ejercicioVideo = Dia24.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

       // Marks ejer11 in dark red: SRC_IN keeps the icon's outline but replaces its colours, and
       // the pixel height is set before the view is first laid out.
       ImageView cuadro = v.findViewById(R.id.ejer11);
        cuadro.setImageResource(R.drawable.ic_ejercicios);
        cuadro.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        cuadro.getLayoutParams().height = 100;

        // Copies captured by the info listener when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen halts the countdown, and returning does not resume it;
                // continue must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });


        TextView tv = v.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a decimal integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned around so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds; for example, 20 seconds becomes 20000.
        long millisUntilFinished = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Does not stop the timer itself; the next tick, within 100 ms, finds the flag,
                // cancels, and leaves timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsPause = getResources().getString(R.string.sn_pause)  ;
                    ttsManager.initQueue(ttsPause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags makes the active countdown cancel itself at its next tick
                // once this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicio0Name;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                // Goes back to the previous exercise's timer, not to a rest screen.
                loadFragment(new ExerciseTimerFragment10());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicioName;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                loadFragment(new ExerciseTimerFragment11());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsContinue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The flags were cleared just above so this timer is not cancelled on its first
                // tick; it resumes from the value the last tick before the pause saved.
                long millisUntilFinished = timeRemaining;

                 new CountDownTimer(millisUntilFinished, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer's progress below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown loads exercise 11 directly, with no whistle or spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment11());
                    }
                }.start();
            }
        });


        // COUNT DOWN TIMER
        new CountDownTimer(millisUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of rest left: with duration 20 the divisor is 200, so 20000 ms
                    // gives 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences count as enabled when they have never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsRiepilogo = ejercicioName;
                    ttsManager.initQueue(ttsRiepilogo);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment11());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown halted in onPause waits for continue.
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
        // Raising the flag lets the countdown cancel at its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() requires an attached fragment; commit queues the replacement, so code
        // after the call still runs on this fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
