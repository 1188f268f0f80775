/*
 * Runs the first exercise of the day and hands over to P2 when it ends or is skipped. It shows the
 * exercise name and gif from Dia04ActTime and counts down timeSerie seconds, updating a progress
 * bar and the seconds text every 100 ms. When the "voz" preference is on, it speaks cues through
 * TTSManager. Three fields tie the timer to the buttons: isPaused and isCanceled make a running
 * timer cancel itself on its next tick, and timeRemaining keeps the last remaining time it saw.
 * The continue button starts a fresh timer from timeRemaining. onPause sets isPaused, so leaving
 * the screen halts the countdown until the user taps continue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {

    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last active tick. It is 0 before the first tick, so
     * tapping continue that early starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio01;
        desc = Dia04ActTime.desc01;
        gif = Dia04ActTime.gif01;
        video = Dia04ActTime.video01;
        ejercicioNext = Dia04ActTime.ejercicio02;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(M1.this).load(gif).into(gifImageView);

        // These are local copies so the anonymous listener below can capture them as effectively
        // final values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

            ImageView e1 = rootView.findViewById(R.id.ejer1);
            e1.setImageResource(R.drawable.ic_tool_8);
            (e1.getLayoutParams()).height = 100;

            LinearLayout linearLayout = rootView.findViewById(R.id.info);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    isPaused = true;

                    // Opening the detail screen pauses the gif and sets isPaused. The countdown
                    // then stops on its next tick and resumes only through the continue button.
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // timeSerie must be a whole number of seconds as text. Any other value throws
            // NumberFormatException while the view is being created.
            duration = Integer.parseInt(Dia04ActTime.timeSerie);


            //ENTRENAR
            ImageView btnMusica = rootView.findViewById(R.id.continuar);
            btnMusica.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // The new timer resumes from the saved remaining time, not the full duration.
                    // The earlier timer has stopped itself because isPaused or isCanceled was set.
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // progress = remaining ms / (duration × 10). With duration 30:
                                // 30000 ms gives 100, 15000 gives 50, and 0 gives 0, so the bar
                                // runs from 100 down to 0.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                // A pause does not stop the timer directly. The timer notices the
                                // flag and cancels itself on its next tick, within about 100 ms.
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Call onCountdownFinish() when the timer finishes
                            onCountdownFinish();
                        }
                    }.start();

                    if (sharedPref.getBoolean("voz", true)) {
                        String stringWeiter = getResources().getString(R.string.sn_weiter);
                        // ttsManager is assigned further down in onCreateView, but this handler
                        // only runs on a click, which comes after view creation.
                        ttsManager.initQueue(stringWeiter);
                    }
                }
            });


            ImageView pausa = rootView.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String stringPausa = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(stringPausa);
                    }
                    isPaused = true;
                }
            });


            // The left button does exactly what pausa does.
            ImageView left = rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String stringPausa = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(stringPausa);
                    }
                    isPaused = true;
                }
            });

            ImageView right = rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set so the running timer cancels itself on its next tick. It
                    // then stops counting and stops updating this view while P2 takes over.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String stringPausa = getResources().getString(R.string.pausa);
                        String ejerciciNxt = ejercicioNext;
                        // The spoken cue is the pausa string joined directly to the next
                        // exercise's name, the same cue onCountdownFinish speaks.
                        ttsManager.initQueue(stringPausa + ejerciciNxt);
                    }
                    loadFragment(new P2());
                }
            });

            progressBar = rootView.findViewById(R.id.progressBar);
            // The bar is rotated 180 degrees, so the shrinking progress value drains it from the
            // opposite side.
            rootView.findViewById(R.id.progressBar).setRotation(180);
            textView = rootView.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

        // The timer starts as soon as the view is created, with no button press. For example,
        // duration 45 gives 45000 ms.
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
                    // Call onCountdownFinish() when the timer finishes
                    onCountdownFinish();
                }
            }.start();


            return rootView;
        }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays paused until the user taps continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the running timer cancel itself. timeRemaining keeps its last
        // value so continue can resume from it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is set to empty explicitly.
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is false; it defaults to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringPausa = getResources().getString(R.string.pausa);
            String ejerciciNxt = ejercicioNext;
            ttsManager.initQueue(stringPausa + ejerciciNxt);
        }

        loadFragment(new P2());
    }



    public void loadFragment(Fragment fragment) {
        // P2 replaces this fragment in the host's content_main, the container ActivityFrags uses.
        // No back-stack entry is added, so back does not return to M1.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
