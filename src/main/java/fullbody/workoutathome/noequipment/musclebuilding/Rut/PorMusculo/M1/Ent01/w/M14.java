/*
 * Runs the timed screen for exercise 14: the title, description, GIF, video and series length come
 * once from M1_1Activity statics, and a 100 ms countdown then drives the seconds label and
 * progress bar. The button listeners, onPause and the timer callbacks all coordinate through
 * isPaused and isCanceled. Setting either flag makes the active timer cancel on its next tick, and
 * continuar builds a fresh timer from timeRemaining. The screen leaves for P15 when time runs out
 * or right is tapped, and for P14 when left is tapped, with speech guarded by the voz preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P15;

public class M14 extends Fragment {
    /**
     * Raised by the info, pause and navigation taps and by onPause. The next tick then cancels its
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Seconds per series. A zero here would make the tick's division by duration*10 fail.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read once from M1_1Activity, so later changes to those statics are not seen. ejercicioNext
     * holds exercise 15's title, which is announced before leaving.
     */
    String ejercicio, desc, video, gif, ejercicioNext;
    private TTSManager ttsManager  = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Holds the remaining milliseconds recorded by the last unpaused tick, and is 0 before any
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_1Activity.ejercicio14;
        desc = M1_1Activity.desc14;
        gif = M1_1Activity.gif14;
        video = M1_1Activity.video14;
        ejercicioNext = M1_1Activity.ejercicio15;

        TextView descripcionTextView = view.findViewById(R.id.titulo);
        descripcionTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String urlGif = gif;
        String urlVideo = video;

        // The local is named ejer13 but holds the ejer14 view. It gets the ic_tool_8 icon and a
        // 100 px height.
        ImageView ejer13 = view.findViewById(R.id.ejer14);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick, and the user restarts it with continuar
                // after returning from DetailActCls.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", urlGif);
                i.putExtra("video", urlVideo);
                startActivity(i);
            }
        });

        // Both the voz and pito preferences default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // A timeSerie value that is not an integer throws NumberFormatException here.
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
                // The progress scale stays tied to the full duration. Resuming at 12000 ms in a 40
                // s series shows 12000 / 400 = 30.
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

                // The spoken prompt follows the timer start. ttsManager is created later in
                // onCreateView, but always before any tap can arrive.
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
                // Raising both flags makes the live timer cancel itself, because the fragment
                // keeps no handle on it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text1 + text2);

                }
                // Goes back to the P14 screen for this exercise, after announcing this exercise's
                // title.
                loadFragment(new P14());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as left, then the screen moves on to P15, which is also where the
                // countdown's end leads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);

                }
                loadFragment(new P15());

            }
        });


        // Every tick uses these views, so they are assigned before the first timer starts. The 180
        // degree rotation draws the bar mirrored.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration is in seconds: 45 gives 45000 ms.
        long d = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For duration 45 at 30050 ms, the label reads 30 and progress is 30050 / 450 =
                // 66. A flagged tick cancels the timer and leaves timeRemaining at its last
                // running value.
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
        // Only the GIF restarts; the paused countdown does not.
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
        // Leaving the screen pauses the countdown, and only continuar creates a new timer
        // afterwards.
        isPaused = true;

    }



    private void onCountdownFinish() {
        // Called from a timer's onFinish; getResources and loadFragment both need the fragment to
        // be attached.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);

        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise. The transaction is
        // committed asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
