/*
 * Shows one timed exercise: onCreateView copies exercise 13's title, description, GIF and video,
 * plus the series length, from static fields of M1_1Activity, then starts a countdown that redraws
 * the seconds label and progress bar every 100 ms. Every button handler, onPause and the timer
 * callbacks share the isPaused and isCanceled flags. Whichever sets one makes the running timer
 * cancel itself on its next tick, and continuar starts a new timer from timeRemaining. A finished
 * countdown or a right tap moves on to P14, a left tap to P13, and speech plays when the voz
 * preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P14;

public class M13 extends Fragment {
    /**
     * Set by info, pausa, left, right and onPause. A tick that finds it true cancels its own timer
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Series length in seconds. Ticks divide by duration*10, so it has to be a positive number.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied once from the M1_1Activity statics, so those must be set before this view is created.
     * ejercicioNext is the title of exercise 14, which is spoken before moving on.
     */
    String ejercicio, desc, video, gif, ejercicioNext;
    private TTSManager ttsManager  = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_1Activity.ejercicio13;
        desc = M1_1Activity.desc13;
        gif = M1_1Activity.gif13;
        video = M1_1Activity.video13;
        ejercicioNext = M1_1Activity.ejercicio14;

        TextView descripcionTextView = view.findViewById(R.id.titulo);
        descripcionTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals fix the values that the info listener puts into the DetailActCls intent.
        String title = ejercicio;
        String description = desc;
        String urlGif = gif;
        String urlVideo = video;

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // Height goes on the layout params before the first layout pass, so it takes effect as 100
        // px.
        ejer13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here makes the timer cancel at its next tick, so after returning from
                // the details screen the user resumes with continuar.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", urlGif);
                i.putExtra("video", urlVideo);
                startActivity(i);
            }
        });

        // The voz key gates every spoken message and pito gates the whistle; both count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // parseInt throws NumberFormatException if timeSerie is not a whole number, and the
        // exception leaves onCreateView.
        duration = Integer.parseInt(M1_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous countdown stopped
                final long timeReamining = timeRemaining;
                // With timeRemaining 25000 and a 30 s series, the new timer starts at progress
                // 25000 / 300 = 83, because the bar is always scaled to the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeReamining, 100) {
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
                };
                countDownTimer.start();

                // ttsManager is read at tap time, and by then the end of onCreateView has already
                // created it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);

                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);

                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current timer stops on its next tick; no reference to
                // the timer is kept, so the flags are the only way to stop it.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // The pausa text and the title are joined with no separator.
                    ttsManager.initQueue(text1 + text2);

                }
                loadFragment(new P13());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer the same way as left, but announces and opens the following
                // exercise's screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);

                }
                loadFragment(new P14());

            }
        });


        // progressBar and textView must be assigned before the timer below starts, because each
        // tick writes to them. The bar is rotated 180 degrees, so it is drawn mirrored.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // A 30 s series gives d = 30000 ms, counted down in 100 ms ticks.
        long d = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For duration 30 at 14950 ms, the label shows 14 and progress is 14950 / 300 =
                // 49. Once a flag is set, the cancelling tick does not touch timeRemaining.
                if(!isPaused && !isCanceled ) {
                    textView.setText( String.valueOf(millisUntilFinished / 1000) );
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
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
        // Restarts only the GIF; the countdown stays paused until continuar is tapped.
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
        isPaused = true;

    }



    private void onCountdownFinish() {
        // Runs from either timer's onFinish, and it needs the fragment still attached for
        // getResources and loadFragment.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);

        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached. commit() schedules the
        // replacement of content_main rather than running it at once.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
