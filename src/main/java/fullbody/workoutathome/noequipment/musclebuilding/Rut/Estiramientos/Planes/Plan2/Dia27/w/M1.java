/*
 * Drives one exercise countdown screen. onCreateView copies the exercise from Dia27, wires the
 * buttons and starts a timer; each unpaused tick writes the seconds left, the progress value and
 * timeRemaining. Pause, left, info and onPause just set isPaused, so the timer cancels itself, and
 * continuar clears both flags and builds a new timer from timeRemaining. The right button and the
 * natural end both give the optional voice announcement of the next exercise and replace
 * content_main with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P2;

/**
 * First exercise of the Dia27 routine. It runs a countdown of Dia27.timeSerie seconds, then hands
 * over to the rest fragment P2. The flags isPaused and isCanceled stop the running timer on its
 * next tick, within about 100 ms.
 */
public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds from Dia27.timeSerie. They set the first timer's length and divide the time left in
     * the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;
    /**
     * Initialised at the end of onCreateView, before any click handler can run.
     */
    private TTSManager ttsManager = null;
    /**
     * These fields are copied from the static Dia27 fields for exercise 01. ejercicioNext holds
     * the name announced before the rest period.
     */
    String gif, desc, video, ejercicio, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds. It stays 0 until a tick has run, and continuar
     * resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fetched on every onCreateView, so the screen reflects the current Dia27 statics.
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif = Dia27.gif01;
        video = Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;


        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener. They keep the values as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imagenRound = rootView.findViewById(R.id.ejer1);
        imagenRound.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so the marker is fixed at 100 px.
        imagenRound.getLayoutParams().height = 100;
        imagenRound.getLayoutParams().height = 100;



        LinearLayout infoIcon = rootView.findViewById(R.id.info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the countdown too, and only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });



        // get the shared preferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer throws NumberFormatException. "20" gives a 20000
        // ms first timer.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has cancelled itself, so resuming builds a fresh one from
                // timeRemaining.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 19999 ms shows as 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 100 down to 0. With duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz counts as true when the preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Announce the pause by voice
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Only the flag is set. The timer cancels itself on its next tick and keeps the
                // last timeRemaining.
                isPaused = true;
            }

        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identical to pause. It halts the timer and gif without changing screen.
                gifImageView.stopAnimation();

                // Announce the pause by voice
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                isPaused = true;
            }

        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replace, so the old timer stops on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                // Move on to the rest fragment
                if (sharedPref.getBoolean("voz", true)) {
                 String s1 = getResources().getString(R.string.pausa);
                 String s2 = ejercicioNext;
                    ttsManager.initQueue(s1 + s2);
                }
                loadFragment(new P2());
            }
        });



        // Assigned before the timer starts, because each tick writes to these views.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // start the countdown
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A paused countdown still needs continuar.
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
        // The flag halts the countdown whenever the fragment is paused.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // reset the progress bar
        progressBar.setProgress(0);

        // The pito preference, true by default, gates the end whistle.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // The pausa string and the next exercise name are concatenated with no separator.
            String s1 = getResources().getString(R.string.pausa);
            String s2 = ejercicioNext;
            ttsManager.initQueue(s1 + s2);
        }
        // Move on to the rest fragment
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity(). replace puts the given fragment in
        // content_main, and nothing is added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
