/*
 * Runs one timed exercise screen of a workout day. It reads the second exercise's name,
 * description, animation and video, plus the shared set length, from static fields of Dia04, shows
 * the animation and starts a countdown at once. The timers are not kept in fields, so they are
 * steered only through the shared isPaused and isCanceled flags; each tick checks them before it
 * updates the label and progress bar and records timeRemaining. Pause and the info panel set
 * isPaused, continue starts a fresh timer from timeRemaining, and the arrows set both flags and
 * swap in P2 or P3. When a countdown runs out, onCountdownFinish may whistle and speak, then loads
 * P3, the same target as the right arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds, parsed from Dia04.timeSerie. It is multiplied by 1000 for the first
     * timer and used as a divisor when scaling progress, so it must be positive.
     */
    private int duration;
    /**
     * Every running timer checks both flags on each tick and cancels itself on the first tick that
     * sees either one set; only the continue button clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, which continue restarts from. It stays 0 until a
     * tick has recorded a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are attached; they
     * read the field only when clicked, and by then it is set.
     */
    private TTSManager ttsManager = null;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen always shows slot 02 of Dia04, and uses slot 03 only for the name spoken on
        // moving forward.
        ejercicio = Dia04.ejercicio02;
        desc = Dia04.desc02;
        gif = Dia04.gif02;
        video = Dia04.video02;
        ejercicioNext = Dia04.ejercicio03;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Local copies captured by the info listener, holding the values as they stand when
        // onCreateView runs.
        String titulo_ex = ejercicio;
        String desc_ex = desc;
        String gif_ex = gif;
        String video_ex = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Only the ejer2 icon is changed, with a fixed drawable and a height of 100 pixels written
        // into its existing layout params before the view is first laid out.
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets isPaused, so the running timer cancels itself on
                // its next tick while the detail screen is open; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ex);
                intent.putExtra("desc", desc_ex);
                intent.putExtra("gif", gif_ex);
                intent.putExtra("video", video_ex);
                startActivity(intent);
            }
        });

        // Default preferences hold the "voz" switch that gates every spoken line and the "pito"
        // switch that gates the whistle; both count as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String heightString = Dia04.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // fails view creation.
        duration = Integer.parseInt(heightString);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick, not the full length. Example: pausing with
                // 12,340 ms left on a 30 s set restarts a 12,340 ms timer, showing 12 and a bar at
                // 41.
                long durationToUse = timeRemaining;




                // A new timer is built on each press because the paused one has already cancelled
                // itself.
                CountDownTimer countDownTimer = new CountDownTimer(durationToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long countdown = millisUntilFinished / 1000;

                            textView.setText(String.valueOf(countdown));
                            // Integer division scales the time left to a 0 to 100 share of the
                            // whole set: with duration 30 the divisor is 300, so 30,000 ms gives
                            // 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante cada vez que el contador cambia
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is the only way a timer stops early,
                            // since no reference to it is kept.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The resume announcement is queued after the timer has started, and only when
                // "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sl_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sl_continuar);

                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sl_pause);

                }

                // isPaused is set last; the timer halts on its next tick, leaving timeRemaining at
                // the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of carrying on after this screen is replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pausa = getResources().getString(R.string.pausa);

                    String repetir = ejercicio;


                    // The pausa string and the current exercise name are joined with no separator
                    // added here.
                    ttsManager.initQueue(sl_pausa+repetir);


                }
                // Goes back to P2, while the right arrow and a finished countdown both lead to P3.
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pausa = getResources().getString(R.string.pausa);

                    // Names the following exercise, the same line onCountdownFinish speaks.
                    String repetir = ejercicioNext;


                    ttsManager.initQueue(sl_pausa+repetir);


                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as it drains from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long; 30 becomes 30,000 ms.
        long durationInMillis = duration * 1000; // Convertir la duración a milisegundos

        // This first timer starts as soon as the view is built, with the full set length.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long countdown = millisUntilFinished / 1000;

                    textView.setText(String.valueOf(countdown));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante cada vez que el contador cambia
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps its value, so after a pause the countdown
        // waits for continue.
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
        // Leaving the screen halts the countdown on its next tick, and it does not restart by
        // itself on return.
        isPaused=true;

    }

    /**
     * Reached from either timer's onFinish. It navigates like the right arrow, but first zeroes
     * the bar and whistles if "pito" is on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());


        }

        if (sharedPref.getBoolean("voz", true)) {
            String sl_pausa = getResources().getString(R.string.pausa);

            String repetir = ejercicioNext;


            ttsManager.initQueue(sl_pausa+repetir);


        }
        Fragment fragment = new P3();
        loadFragment(fragment);

    }



    /**
     * Replaces whatever fills content_main in the host activity. The fragment must be attached,
     * since getActivity() is used, and the commit is applied later by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
