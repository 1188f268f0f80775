/*
 * Drives FlexEnt03's ninth exercise through a countdown that no field holds. Every timer it starts
 * checks isPaused and isCanceled on each tick and cancels itself when either is set. While
 * running, it copies the time left into timeRemaining, the value the continue button restarts
 * from. Exercise data is read from FlexEnt03's static fields once per view and passed on to the
 * title, the GIF, the info Intent and the spoken prompts. Each path away from this screen first
 * stops the timer, then swaps content_main for P9 or P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P10;

/**
 * Timed screen for exercise 09 of FlexEnt03. It shows the exercise, counts down
 * FlexEnt03.timeSerie seconds and then replaces itself with P10. Buttons let the user pause,
 * resume, open details, or jump to P9 or P10.
 */
public class M9 extends Fragment {

    /**
     * Created and initialised near the end of onCreateView. Every listener and onCountdownFinish
     * read it only after that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last live tick, starting at 0. The continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Name of exercise 10, spoken with R.string.pausa when leaving for P10.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;


    /**
     * The FragmentManager recreates fragments through a public no-argument constructor, so this
     * one must remain.
     */
    public M9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = FlexEnt03.ejercicio09;
        desc = FlexEnt03.desc09;
        gif = FlexEnt03.gif09;
        video = FlexEnt03.video09;

        ejercicioNext = FlexEnt03.ejercicio10;

        TextView tituloTXT = view.findViewById(R.id.titulo);
        tituloTXT.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener for the DetailActCls extras.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        // The ejer9 indicator gets the ic_tool_8 icon and a 100-pixel height. Because the view is
        // not attached yet, the height takes effect at its first layout.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);

        ejer9.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses, so the timer cancels itself on its next tick and time
                // does not pass while the detail screen is shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer. A zero value would make duration *
        // 10 zero in the progress division.
        duration = Integer.parseInt(FlexEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming from the saved value. For example, a pause at 9,600 ms gives a new
                // 9,600 ms timer with 100 ms ticks.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent left, because millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000). For duration 40 and 10,000 ms left, 10000 / 400 =
                            // 25.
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

                // Prompts play unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The running timer is not referenced here; it stops on its next tick when it
                // reads this flag.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick, so onCountdownFinish
                // cannot load P10 after P9 has replaced this screen. The prompt names this
                // screen's own exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String name =ejercicio;
                    ttsManager.initQueue(msg + name);
                }
                // Handle clicking on the left image


                Fragment fragment = new P9();
                // P9 replaces this fragment.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button: stop the timer before leaving, so P10 is not loaded a
                // second time by onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String name =ejercicioNext;
                    ttsManager.initQueue(msg + name);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed in int and then widened to long.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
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
        // Only the GIF restarts. A timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // The timer cancels on its next tick, and timeRemaining holds the resume point.
        isPaused = true;
    }

    /**
     * Runs when the countdown ends. It clears the bar, plays the whistle and speaks the next
     * exercise name when those preferences are on (both default to true), then moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(msg + name);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }
    /**
     * Replaces the content_main fragment of the host activity. It requires the fragment to be
     * attached, since getActivity() is null otherwise, and commit() applies the change later
     * rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
