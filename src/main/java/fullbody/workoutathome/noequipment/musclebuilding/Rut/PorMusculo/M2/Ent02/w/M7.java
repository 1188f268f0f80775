/*
 * Presents the exercise stored in the ejercicio07 group of M2_2Activity static fields, runs a
 * timeSerie-second countdown and then replaces itself with a P8 fragment. Every timer this class
 * starts watches isPaused and isCanceled on each tick and cancels itself once either is set. The
 * pause, left, right and detail handlers and onPause rely on that to stop it, and continuar
 * restarts from the timeRemaining a tick saved. Left loads P7 and right loads P8 directly. The end
 * of the countdown adds a whistle under the "pito" preference and a spoken next name under "voz",
 * both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P8;

public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the set in seconds, parsed from M2_2Activity.timeSerie in onCreateView. It sizes
     * the first timer as duration*1000 ms and scales the progress as duration*10.
     */
    private int duration;
    String desc, video;

    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, gif;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by each tick that passes the flag check, so continuar resumes where the last live
     * tick left off. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_2Activity.ejercicio07;
        desc = M2_2Activity.desc07;
        gif = M2_2Activity.gif07;
        video = M2_2Activity.video07;
        // The next exercise's name serves only the spoken text on skipping or finishing.
        ejercicioNext = M2_2Activity.ejercicio08;

        final TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Captured by the detail click listener and handed to DetailActCls under the extras
        // titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicioimagen =  view.findViewById(R.id.ejer7);
        ejercicioimagen.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height goes straight into the layout params and applies at the view's
        // first layout.
        ejercicioimagen.getLayoutParams().height = 100;

        // Actividad de detalle del ejercicio
        LinearLayout details = (LinearLayout)  view.findViewById(R.id.info);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown through isPaused; returning does not
                // resume it without continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Intervalo Tiempo
        duration = Integer.parseInt(M2_2Activity.timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart the countdown timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is created from the stored remainder on every press. For example,
                // 21,700 ms left at pause yields a new 21,700 ms countdown.
                long millisToCountdown = timeRemaining;
                new CountDownTimer(millisToCountdown, 100) {
                    public void onTick(long millisUntilFinished) {
                        // With 100 ms requested per tick, a raised flag cancels this timer at the
                        // following tick rather than instantly.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 100 down to 0. For duration 20 and 5,000 ms
                            // left, 5000 / 200 is 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true )) {
                String speak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause the countdown timer
                if (sharedPref.getBoolean("voz", true )) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                // Both flags are set before P7 replaces this fragment, so its countdown cancels at
                // its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                String pause = getResources().getString(R.string.pausa);
                // Spoken text is the pausa string directly followed by this exercise's name.
                String speak = pause + ejercicio;
                ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P7();
                loadFragment(searchDialogFragment);
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                String pause = getResources().getString(R.string.pausa);
                String speak = pause + ejercicioNext;
                ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P8();
                loadFragment(searchDialogFragment);
            }
        });

        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored as the value drops from 100.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up before returning the view, since each button handler may call
        // ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisToCountdown = duration*1000;
        // Runs after textView and progressBar are found above, because onTick updates both from
        // its first tick.
        new CountDownTimer(millisToCountdown, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                M7.this.onCountdownFinish();
            }
        }.start();

        // Return the inflated view
        return view;
    }

    @Override
    public void onStart() {
        // Restarts just the animation; isPaused left by onPause keeps the countdown stopped until
        // continuar.
        super.onStart();
        // Called when the Fragment is visible to the user
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Called when the Fragment is no longer visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Called when the Fragment is no longer in the foreground
        gifImageView.stopAnimation();
        // Makes any running timer cancel at its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar to 0 explicitly, because onTick writes only values from ticks before the
        // end.
        progressBar.setProgress(0);
        // Play the whistle if the "pito" preference is on
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true )) {
            String pause = getResources().getString(R.string.pausa);
            String speak = pause + ejercicioNext;
            ttsManager.initQueue(speak);
        }

        Fragment searchDialogFragment = new P8();
        loadFragment(searchDialogFragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces the content of content_main in the host activity; commit() queues the
        // transaction, and no back stack entry is recorded.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
