/*
 * Runs the timed work interval for exercise 02 of the Tabata08Act routine, showing its name,
 * animation and info link and counting down timeSerie seconds. A single countdown at a time is
 * steered through the shared isPaused, isCanceled and timeRemaining fields: a timer cancels itself
 * on the first tick that sees a flag, and continuar starts a fresh one from timeRemaining. Left
 * loads P2 and announces this exercise. Right, or the end of the countdown, announces exercise 03
 * and loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P3;

public class M2 extends Fragment {
    String ejercicio;
    /**
     * Name of exercise 03, used in the spoken cue when moving on to P3.
     */
    String ejercicioNext;
    String desc;
    String gif;
    private GifImageView gifImageView;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per interval. It scales both the timer length and the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right, the two handlers that leave this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is the start value for the timer continuar
     * creates.
     */
    private long timeRemaining = 0;

    public M2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // Copies exercise 02's data from Tabata08Act statics, which must already be set when this
        // view is created.
        ejercicio = Tabata08Act.ejercicio02;
        desc = Tabata08Act.desc02;
        gif = Tabata08Act.gif02;
        video = Tabata08Act.video02;
        ejercicioNext = Tabata08Act.ejercicio03;



        TextView title1 = (TextView) view.findViewById(R.id.titulo);
        title1.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture them.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        final String ejercicio1 = ejercicio;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Mutates the existing params object; the value is in pixels.
        params.height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while DetailActCls is open, and continuar
                // resumes it.
                isPaused = true;

                Intent se = new Intent(getContext(), DetailActCls.class);
                se.putExtra("titulo", ejercicio1);
                se.putExtra("desc", desc1);
                se.putExtra("gif", gif1);
                se.putExtra("video", video1);
                startActivity(se);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // NumberFormatException if timeSerie is not an integer. A value of 0 would make the
        // progress division throw ArithmeticException.
        duration = Integer.parseInt(Tabata08Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared before the new timer is built, or its first tick would cancel
                // it.
                isCanceled = false;


                // resume the countdown from the remaining time
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division rounds down, so 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // Time left in hundredths of the interval. With duration 20 and 5000
                            // ms left, this gives 5000 / 200 = 25.
                            int dec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(dec);

                            timeRemaining = millisUntilFinished;
                        } else {

                            // This timer is discarded here. Resuming creates a new one from
                            // timeRemaining.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();
                // The resume cue is spoken only when voz is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String reset = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(reset);
                }



            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(next);
                }

                // Set last; the timer cancels on its next tick after this.
                isPaused = true;


            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both flags stop the countdown on its next tick so that it does not run on after
                // P2 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String next = getResources().getString(R.string.pausa);
                    // The cue names the current exercise, unlike right, which names the next one.
                    String current = ejercicio;
                    ttsManager.initQueue(next + current);
                }


                loadFragment(new P2());



            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Stops this countdown so that it cannot reach onCountdownFinish and load P3 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {

                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    ttsManager.initQueue(next + siguiente);
                }

                loadFragment(new P3());


            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // Created before the first timer starts, because every handler and onCountdownFinish call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, so 20 s becomes 20000 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    int dec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(dec);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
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
        // Restarts the GIF only. A countdown halted by onPause waits for continuar.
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
        // Stops the countdown on its next tick while the fragment is in the background.
        isPaused = true;
    }

    /**
     * End of the interval for both the first timer and any resumed timer. It empties the bar,
     * whistles if pito is on, speaks pausa followed by exercise 03 if voz is on, and then loads
     * P3, which matches what right does.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz",true)) {
            String next = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            ttsManager.initQueue(next + siguiente);
        }

        loadFragment(new P3());

    }
    /**
     * Replaces whatever sits in content_main. getActivity() must not be null, so the fragment has
     * to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    }
