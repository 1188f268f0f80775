package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.pause.ExercisePauseNineFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for exercise 9 of Dia04ActTime. It shows the exercise title and animation and
 * counts down the shared series time. When the time runs out or the right arrow is pressed, it
 * replaces itself with P10. The left arrow goes to ExercisePauseNineFragment.
 */
public class ExerciseFragmentNine extends Fragment {

    /**
     * Exercise data for this screen, copied from Dia04ActTime statics in onCreateView.
     */
    String ejercicio ;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from Dia04ActTime.timeSerie. It also scales the progress
     * bar, so it must be above zero or the progress division fails.
     */
    private int duration;
    /**
     * Running timers check both flags on every tick and cancel themselves when either is set.
     * Setting one therefore stops the count within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. The resume button starts a fresh timer from this
     * value instead of the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio09;
        desc = Dia04ActTime.desc09;
        gif = Dia04ActTime.gif09;
        video = Dia04ActTime.video09;
        // Exercise 10's name is used only in the voice prompts for the right arrow and for the end
        // of the count.
        ejercicioNext = Dia04ActTime.ejercicio10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into locals so the info click listener captures the values as they stood when the
        // view was built.
        String titulo = ejercicio;
        String dec = desc;
        String gi = gif;
        String vide = video;

        ImageView ejer10 = view.findViewById(R.id.ejer9);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        // Fixed height of 100 pixels, not dp, so its on-screen size varies with screen density.
        layoutParams.height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself while the detail screen
                // is open. The count only continues when the resume button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" and "pito" switches read below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared first. Otherwise the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time, so the text and progress continue where
                // the pause left off.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated. For example, 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percent still left. With duration 30, 15000 ms remaining
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador se cancela si isCanceled es verdadero o si isPaused es verdadero
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //start audio
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textData = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textData);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textData = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textData);
                }
                // The flag is set after the spoken prompt is queued. The running timer sees it on
                // its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before navigating so this fragment's timer cancels on its
                // next tick. Otherwise it could reach onFinish and load the next screen a second
                // time.
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz si está habilitado en las preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textData = getResources().getString(R.string.pausa);
                    String ejerciciof = ejercicio;
                    // The name is appended directly to the pausa text, with no separator.
                    ttsManager.initQueue(textData + ejerciciof);
                }
                // Goes back to the rest screen that comes before this exercise, the same one
                // ExerciseFragmentEight moves to.
                Fragment fragment = new ExercisePauseNineFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz si está habilitado en las preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textData = getResources().getString(R.string.pausa);
                    String ejerciciof = ejercicioNext;
                    ttsManager.initQueue(textData + ejerciciof);
                }
                // Same destination as onCountdownFinish, but skipping here plays no whistle.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side as progress falls from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and only then widened to long.
        long millisInFuture = duration * 1000; // Duración de la cuenta regresiva en milisegundos
        // A 100 ms interval keeps pause response and the progress bar fine-grained.
        long countDownInterval = 100; // Intervalo de descuento en milisegundos

        // The first run covers the full duration, so progress starts at 100 and falls to 0.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // At the start this gives 100. For example, with duration 30, 30000 / 300 =
                    // 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador se cancela si isCanceled es verdadero o si isPaused es verdadero
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs when coming back from DetailActCls. The animation restarts while the
        // count stays paused until resume is pressed.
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
        // Leaving the screen pauses the count. It does not restart on return until the resume
        // button is pressed.
        isPaused = true;
    }


    /**
     * Runs only when a timer reaches its end without being paused or canceled. It plays the
     * whistle and announces the next exercise per the "pito" and "voz" preferences, both on by
     * default, then moves on to P10.
     */
    private void onCountdownFinish() {
        // The last active tick can leave a nonzero value. For example, 150 ms left with duration 1
        // gives 15, so the bar is cleared here.
        progressBar.setProgress(0);
        // Reproducir el sonido del silbato si está habilitado en las preferencias
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz si está habilitado en las preferencias
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String textData = getResources().getString(R.string.pausa);
            String ejerciciof = ejercicioNext;
            ttsManager.initQueue(textData + ejerciciof);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);

    }

    /**
     * Replaces whatever is in content_main. The commit runs asynchronously and needs this fragment
     * still attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
