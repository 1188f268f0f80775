package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P2;

/**
 * Timed screen for the first exercise of the day. When the countdown ends or the user skips, it
 * hands over to the pause fragment.
 */
public class ExerciseTimerFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    String video;
    String ejercicio, desc, ejercicioNext;
    String gif;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last visible tick. Resume restarts from this value, so it stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06.ejercicio01;
        desc = Dia06.desc01;
        gif = Dia06.gif01;
        video = Dia06.video01;
        ejercicioNext = Dia06.ejercicio02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicio1ImageView = view.findViewById(R.id.ejer1);
        ejercicio1ImageView.setImageResource(R.drawable.ic_tool_8);

        // Establecer las dimensiones deseadas
        ejercicio1ImageView.getLayoutParams().height = 100;
        ejercicio1ImageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Manejar el clic del LinearLayout
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("video", v);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer. The value is read as
        // seconds.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView goOnButton = view.findViewById(R.id.continuar);

        goOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A paused timer has already cancelled itself, so resuming starts a fresh timer
                // from the saved remaining time.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Each timer checks the flags on every tick and stops itself, so setting
                        // isPaused or isCanceled is how a running timer is halted.
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For example, with duration 30,
                            // 30000 ms / 300 = 100 and 15000 ms / 300 = 50.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;

            }
        });

        ImageView butleft = view.findViewById(R.id.left);
        butleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });


        ImageView butRight = view.findViewById(R.id.right);
        butRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before switching fragments so that a later onFinish
                // cannot load the pause fragment a second time.
                isPaused = true;
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {

                    String msg = getResources().getString(R.string.pausa);
                    String ejercicioNext02 = ejercicioNext;
                    ttsManager.initQueue(msg + ejercicioNext02);
                }

                // Then, redirect to P2
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as the progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created here, after the listeners are set but before any click can
        // reach them. The listeners rely on it being non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The timer ticks every 100 ms so that the bar moves smoothly. The text is rounded down to
        // whole seconds.
        new CountDownTimer(duration * 1000, 100) {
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
        }.start();

        return view;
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

    /**
     * Leaving the screen pauses the timer. onStart only restarts the animation, so the countdown
     * continues only after the continue button is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;

    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Both "pito" and "voz" default to true, so the whistle and the voice are on until they
        // are turned off in the settings.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String msg = getResources().getString(R.string.pausa);
            String ejercicioNext02 = ejercicioNext;
            ttsManager.initQueue(msg + ejercicioNext02);
        }

        loadFragment(new P2());
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the fragment manager that
     * owns the container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
