package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause.ExercisePauseTwoFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause.ExercisePauseThreeFragment;

/**
 * Fragment that runs the timed exercise whose title, description, GIF and video come from the
 * M03Act fields ending in 02, then shows ExercisePauseThreeFragment when the countdown ends or ExercisePauseTwoFragment/ExercisePauseThreeFragment on the left/right
 * buttons.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Milliseconds left, refreshed on every running tick; the continue button restarts from it, so
     * pressing continue before the first tick starts a zero-length countdown.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M03Act.ejercicio02;
        desc = M03Act.desc02;
        gif = M03Act.gif02;
        video = M03Act.video02;
        ejercicioNext = M03Act.ejercicio03;

        TextView mTitle = rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView usarImageView = rootView.findViewById(R.id.ejer2);
        int mImageResource = R.drawable.ic_tool_8;
        usarImageView.setImageResource(mImageResource);
        usarImageView.getLayoutParams().height = 100;

        LinearLayout hideLayout = (LinearLayout) rootView.findViewById(R.id.info);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Create the intent to start the target Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the text to the target Activity using extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                // Launch the target Activity
                startActivity(intent);
            }
        });

        // Referencia a SharedPreferences file
         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtén la duración de cada ejercicio del archivo M03Act
        String time = M03Act.timeSerie;
        // Throws NumberFormatException if M03Act.timeSerie is not a plain integer; the value is
        // read as seconds.
        duration = Integer.parseInt(time);

        final ImageView playPauseButton = rootView.findViewById(R.id.continuar);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta atrás con el tiempo restante
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                // Resuming builds a new timer instead of reusing the old one; each tick writes
                // timeRemaining, so a second press of continue while one is running leaves two
                // timers ticking the same fields.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {

                        // The only way these timers stop early is by checking the flags on the
                        // next tick, so a pause takes effect at most 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel(); // Stops the CountDownTimer if it is paused or canceled
                            return;
                        }

                        // Código para actualizar la interfaz de usuario con el temporizador
                        long millis = millisUntilFinished;
                        String timeLeft = String.valueOf(millis / 1000);
                        textView.setText(timeLeft);
                        // Actualiza la barra de progreso
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);

                        // Saves the timeRemaining variable to the remaining time in milliseconds
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Código para realizar cuando el temporizador llegue a cero
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView; by the time this
                    // listener can fire it is already set.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pauseTimeImageView = rootView.findViewById(R.id.pausa);
        pauseTimeImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView iv_repeat = rootView.findViewById(R.id.left);
        iv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so any running timer cancels itself on its next tick instead
                // of finishing and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String iv = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(iv + ejercicio);
                }
                Fragment fragment = new ExercisePauseTwoFragment();
                loadFragment(fragment);
            }
        });

        ImageView iv_repeat2 = rootView.findViewById(R.id.right);
        iv_repeat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String iv = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(iv + ejercicioNext);
                }
                Fragment fragment = new ExercisePauseThreeFragment();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the percentage falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Must be created before the first timer starts, because onFinish uses it when duration is
        // 0.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta hacia atrás con la duración de cada ejercicio para que se acabe
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Stops the CountDownTimer if it is paused or canceled
                    return;
                }

                // Código para actualizar la interfaz de usuario con el temporizador
                long millis = millisUntilFinished;
                String timeLeft = String.valueOf(millis / 1000);
                textView.setText(timeLeft);
                // Actualiza la barra de progreso
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);

                // Saves the timeRemaining variable to the remaining time in milliseconds
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Código para realizar cuando el temporizador llegue a cero
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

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
        // Detener el movimiento del GifImageView
        gifImageView.stopAnimation();

        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Resets the bar, plays the whistle and announces the next exercise if those preferences are
     * on (both default to true), then replaces this fragment with ExercisePauseThreeFragment.
     */
    private void onCountdownFinish() {
        // Código para realizar cuando el temporizador llegue a cero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Sound Pito
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment fragment = new ExercisePauseThreeFragment();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment has been detached, for example when a timer
        // finishes after the user has left.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
