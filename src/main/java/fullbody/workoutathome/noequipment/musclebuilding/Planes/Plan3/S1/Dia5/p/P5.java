/*
 * Runs the rest countdown before one exercise, showing that exercise's title and GIF, with all
 * exercise data and the rest length taken from static fields of Dia05ActTime. onCreateView sets up
 * the controls and starts a timer that ticks every 100 ms, refreshing the seconds label, the
 * progress bar and timeRemaining. Each timer stops itself on a tick that sees isPaused or
 * isCanceled. Pause, the info link and onPause set isPaused; continue resets the flags and
 * launches a new timer from timeRemaining. Both arrows and the end of the countdown replace this
 * screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen before the fifth exercise of this day; left goes back to ExerciseFragment4, right and the end of
 * the countdown go on to M5.
 */
public class P5 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name for the left button's voice line; the rest
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Whole seconds of rest, reused as the scale for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;

    /**
     * Read by every timer of this fragment on each tick; setting one makes the timer cancel itself
     * at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, used as the start of the timer built by
     * continue; 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=(Dia05ActTime.ejercicio04);
        ejercicioName=(Dia05ActTime.ejercicio05);
        ejercicioDesc=(Dia05ActTime.desc05);
        ejercicioGif=(Dia05ActTime.gif05);
        ejercicioVideo = Dia05ActTime.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer5 slot red to mark the current position in the day's sequence.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Pixel height set on the existing params.
        params.height = 100;
        // Locals captured by the info listener, which may only use effectively final variables.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout vermas = (LinearLayout)view.findViewById(R.id.info);

        // Pauses the countdown before opening the detail screen so the rest keeps its remaining
        // time while that screen is shown.
        vermas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intento11 = new Intent(getContext(), DetailActCls.class);
                intento11.putExtra("titulo", titu);
                intento11.putExtra("desc", des);
                intento11.putExtra("gif", gif);
                intento11.putExtra("video", video);
                startActivity(intento11);
            }
        });

        TextView tvPreparate = (TextView) view.findViewById(R.id.textPausa);
        tvPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw and view creation fail.
        duration=Integer.parseInt(Dia05ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar runs from the other end.
        progressBar.setRotation(180);;
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a rest of 45 seconds becomes 45000 ms.
        long millis = (duration) * (1000);

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Sets isPaused so the running timer cancels itself; the remaining time stays in
        // timeRemaining for continue.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String nextExe=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextExe);
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so the running timer cancels on its next tick rather than
                // replacing ExerciseFragment4 with M5 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    //ejercicio anterior
                    String next=ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new ExerciseFragment4());
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags cancels the running timer at its next tick, so M5 is not
                // loaded again by its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    //siguiente ejercicio
                    String next=ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining after clearing the flags; the old timer has
        // already cancelled itself on an earlier tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String next=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long continueMillis = timeRemaining;

                CountDownTimer continueCountDownTimer = new CountDownTimer(continueMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of rest left in percent: duration 45 and 9000 ms left gives
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path goes to M5 without whistle or voice and without clearing the
                        // bar.
                        M5 NextExF = new M5();
                        loadFragment(NextExF);
                    }
                };

                continueCountDownTimer.start();
            }
        });

        // Initial countdown, running from the moment the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 10 and 7000 ms left gives 7000 / 100 = 70.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            // Runs only for an uncancelled countdown; the whistle and the next exercise's name
            // each depend on a preference that defaults to on.
            @Override
            public void onFinish() {
                    if (sharedPref.getBoolean("pito",true)){
                        //pito
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz",true)){
                        //siguiente ejercicio-comentario
                        String next=ejercicioName;
                        ttsManager.initQueue(next);
                    }
                    progressBar.setProgress(0);
                M5 NextExF = new M5();
                loadFragment(NextExF);
            }
        };

        countDownTimer.start();

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation on each start; the timer does not resume here.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); commit queues the replacement of
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
