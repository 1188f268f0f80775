/*
 * Runs the final timed exercise screen of the Dia02 sequence, using the exercise stored under
 * index 15 in Dia02's static fields. It counts down Dia02.timeSerie seconds from the moment the
 * view is created. Timers and buttons communicate through isPaused, isCanceled and timeRemaining:
 * the buttons raise flags, and a timer that sees one on a tick cancels itself. Play restarts the
 * countdown from the saved time, and the left arrow goes to P15. The right arrow is hidden because
 * there is no next exercise, and finishing the countdown shows and speaks the end text, then
 * replaces this fragment in content_main with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed from Dia02.timeSerie; it also feeds the progress divisor, so it
     * must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by each timer on every tick; once set, the timer cancels itself and the display
     * freezes.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow; play clears it before starting a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last displayed tick; play starts its new timer from this value,
     * which is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Unlike the earlier screens, no next-exercise name is read, since this screen's finish
        // handler announces the end text instead.
        ejercicio = Dia02.ejercicio15;
        desc = Dia02.desc15;
        gif = Dia02.gif15;
        video = Dia02.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);

        // Captured by the info listener and sent to DetailActCls as intent extras.
        String titu =ejercicio;
        String des = desc;
        String g =gif;
        String v =video;

        ImageView ej = view.findViewById(R.id.ejer15);
        ej.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer15 marker to 100 pixels tall, since layout param heights are in pixels.
        ej.getLayoutParams().height = 100;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, which then waits for play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on text that is not a whole number, ending view creation.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new 100 ms timer resumes from timeRemaining; the previous one has already
                // cancelled itself on seeing isPaused.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent left: with duration 60 the divisor is 600, so 30000 ms left
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set; the timer stops on its next tick, keeping the last
                // remaining time.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick before this screen is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String s = ejercicio;
                    ttsManager.initQueue(text+s);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because no fragment follows this exercise; finishing goes to MFinal instead.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn flipped while its value falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 40 seconds gives a 40000 ms countdown that starts without waiting for play.
        int totalDuration = 1000 * duration; // convertir segundos a milisegundos
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation restarts; a countdown halted by onPause needs play.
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
        // The countdown pauses on its next tick when the fragment pauses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier screens, the finish handler writes the end string into the timer text
        // and stops the GIF. It also speaks the end text instead of a next exercise name, then
        // loads MFinal; the whistle still depends on pito.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced directly, so the fragment must be attached; the
        // transaction replaces the content in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
