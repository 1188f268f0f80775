/*
 * Presents the fifth exercise as a timed step. It reads that exercise's name, description, GIF and
 * video, plus the sixth exercise's name, from static fields of Hiit02Act, then counts timeSerie
 * seconds down on a label and a progress bar. At zero it whistles, voices the upcoming exercise
 * and replaces itself with P6. All buttons work through three shared fields: isPaused and
 * isCanceled make any running timer cancel itself on its next tick, and timeRemaining is where
 * continue restarts a new timer. Previous shows P5 and next shows P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P6;

public class M5 extends Fragment {
    private SharedPreferences sharedPref;

    /**
     * Loaded from Hiit02Act on view creation; ejercicioNext only feeds the forward announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Assigned after the listeners are attached, which works because they read the field only when
     * clicked.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick of every timer this fragment starts; timeRemaining is updated only on
     * ticks where both flags are false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit02Act.ejercicio05;
        desc = Hiit02Act.desc05;
        gif = Hiit02Act.gif05;
        video = Hiit02Act.video05;
        ejercicioNext = Hiit02Act.ejercicio06;
        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the detail listener as the extras for DetailActCls.
        String titulo = ejercicio;
        String descripcion = desc;
        String imagen = gif;
        String videoo = video;

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-params height is in pixels, so the view is 100 px tall on any screen.
        imageView.getLayoutParams().height = (100);


        //go detail
        LinearLayout goDetail = rootView.findViewById(R.id.info);
        goDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown, and returning does not resume it without
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", videoo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an int, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Hiit02Act.timeSerie);


        //CONTINUAR
        ImageView blueBoton = rootView.findViewById(R.id.continuar);
        blueBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                //start cont
                isPaused = false;
                isCanceled = false;

                // Continues from the remaining milliseconds of the last live tick.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: duration 45 gives 45000 /
                            // 450 = 100 at the start and 9000 / 450 = 20 with nine seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer after a pause or navigation; timeRemaining is left
                            // at its last live value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //voice
                if (sharedPref.getBoolean("voz", true)) {
                    String valueToPass = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valueToPass);
                }
            }
        });

        //PAUSAR
        ImageView redBoton = rootView.findViewById(R.id.pausa);
        redBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String trainingTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(trainingTxt);
                }

                // The countdown is not stopped directly; its next tick, within about 100 ms, sees
                // the flag and cancels.
                isPaused = true;

            }
        });


        //LEFT
        ImageView leftBoton = rootView.findViewById(R.id.left);
        leftBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled joins isPaused so the timer stops instead of updating views of the
                // fragment being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String beforeTxt = getResources().getString(R.string.pausa);
                    // Speaks the pause string with this step's exercise name, then goes back to
                    // P5.
                    String fore = ejercicio;
                    ttsManager.initQueue(beforeTxt+fore);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });


        //NEXT
        ImageView rightBoton = rootView.findViewById(R.id.right);
        rightBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String beforeTxt = getResources().getString(R.string.pausa);
                    // Voices the sixth exercise, matching the announcement at the end of the
                    // countdown.
                    String fore = ejercicioNext;
                    ttsManager.initQueue(beforeTxt+fore);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });




        //COUNTDOWN
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 45 s gives 45000 ms ticking every 100 ms.
        long startTime = duration*1000;
        long interval = 100;
        new CountDownTimer(startTime, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncates to whole seconds: 44900 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the timer is restarted by the continue button.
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
        // A backgrounded fragment pauses its countdown via the flag, which the next tick checks.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar empty directly rather than trusting the final tick.
        progressBar.setProgress(0);

        // Both the whistle and the voice follow their own preference, each on unless stored as
        // false.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz", true)) {
            String beforeTxt = getResources().getString(R.string.pausa);
            String fore = ejercicioNext;
            ttsManager.initQueue(beforeTxt+fore);
        }

        // Completion leads to P6, the same fragment as the next button.
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    /**
     * Replaces content_main in the host activity with no back-stack entry, so back does not return
     * here. It needs the fragment attached, since getActivity() returns null once detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
