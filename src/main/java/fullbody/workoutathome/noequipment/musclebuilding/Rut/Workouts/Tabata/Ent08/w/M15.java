/*
 * Runs the timed work interval for exercise 15, the last one this package reads from Tabata08Act.
 * Pause, resume and info work as in M1 and M2: handlers and lifecycle callbacks set isPaused or
 * isCanceled, the countdown cancels itself on the next tick that sees them, and continuar restarts
 * from timeRemaining. There is no next exercise, so the right button is hidden and the left button
 * loads P15. When the countdown ends, the fragment shows and speaks the end string and loads
 * MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.exercise.MFinal;

public class M15 extends Fragment {
    String ejercicio;

    String desc;
    String gif;
    private GifImageView gifImageView;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when left leaves the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and is the value continuar
     * resumes from.
     */
    private long timeRemaining = 0;

    public M15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // Only fields 15 are read; there is no next-exercise name because no exercise follows.
        ejercicio = Tabata08Act.ejercicio15;
        desc = Tabata08Act.desc15;
        gif = Tabata08Act.gif15;
        video = Tabata08Act.video15;



        TextView title1 = (TextView) view.findViewById(R.id.titulo);
        title1.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        final String ejercicio1 = ejercicio;

        // This fragment marks ejer15, where M1 and M2 use their own ejer ids.
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls opens. Returning does not resume it on
                // its own.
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


        // timeSerie must be a whole number of seconds. Zero would make the progress division throw
        // ArithmeticException.
        duration = Integer.parseInt(Tabata08Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared first so that the new timer's ticks are not cancelled at
                // once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // resume the countdown from the remaining time
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // With duration 30 and 9000 ms left, this gives 9000 / 300 = 30, which
                            // is the share of the interval left in hundredths.
                            int dec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(dec);

                            // Saved on each unpaused tick so that a later pause keeps the latest
                            // value.
                            timeRemaining = millisUntilFinished;
                        } else {

                            // Stops this timer for good. Any resume goes through a new timer.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();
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
                // The spoken pause cue depends on voz, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(next);
                }

                isPaused = true;


            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both flags stop the countdown on its next tick before P15 replaces this
                // fragment. The cue names the current exercise, not a next one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String next = getResources().getString(R.string.pausa);
                    String current = ejercicio;
                    ttsManager.initQueue(next + current);
                }


                loadFragment(new P15());



            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Nothing follows exercise 15, so right gets no listener and takes no space in the layout.
        right.setVisibility(View.GONE);




        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // Built before the timer starts, because the handlers and onCountdownFinish all call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic, so 30 s becomes 30000 ms.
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
        // Restarts only the animation. A countdown stopped by onPause resumes only through
        // continuar.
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
        // The countdown cancels itself on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Last step of the routine. It empties the bar, replaces the digits with the end string,
     * freezes the GIF, whistles if pito is on, speaks end if voz is on, and then loads MFinal.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz",true)) {

            String weiter = getResources().getString(R.string.end);

            ttsManager.initQueue(weiter);
        }
        loadFragment(new MFinal());



    }
    /**
     * Swaps the fragment in content_main. It needs an attached activity to obtain the
     * FragmentManager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    }
