/*
 * Runs the timed screen for the fifteenth and last exercise of Dia26, drawing its name,
 * description, animation and video from the Dia26 fields numbered 15. A countdown of
 * Dia26.timeSerie seconds starts with the view. Pause, info and onPause set isPaused, which makes
 * the running timer cancel itself on its next tick, and continue builds a new timer from
 * timeRemaining. The left button returns to P15. With no exercise after this one, the right button
 * is hidden, and the end of the set shows and speaks the end text before handing content_main to
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set. It must be positive, because each tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point for a resumed timer.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext here, because no exercise follows this one.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia26.ejercicio15;
        desc = Dia26.desc15;
        gif = Dia26.gif15;
        video = Dia26.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These fixed copies are what the info listener passes to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's slot, ejer15, with a height of 100 raw pixels.
        ImageView ejer = view.findViewById(R.id.ejer15);

        ejer.setImageResource(fullbody.workoutathome.noequipment.musclebuilding.R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Pauses the set while the detail screen is shown. Continue must be pressed
                // afterwards to resume it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                M15.this.startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric text throws NumberFormatException here.
        duration = Integer.parseInt(Dia26.timeSerie);
        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The local shadows the field. The ticks update the field itself through M15.this.
                long timeRemaining = M15.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remainder to a percentage: with duration 20, 5000 ms
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A pause takes effect on the next tick, which cancels this timer
                            // permanently.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak1 = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name and goes back to P15.
                    String speak = speak1 + ejercicio;
                    ttsManager.initQueue(speak);
                }
                P15 pauseFragment = new P15();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise, so there is nothing to skip ahead to.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn flipped, so it drains toward the opposite end from an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners, which look the field up only when clicked.
        ttsManager.init(getContext());
        // For example, 20 seconds gives a countdown of 20000 ms, ticking every 100 ms.
        long durationOne = duration * 1000;
        new CountDownTimer(durationOne, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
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
        // Resumes only the animation, not the countdown.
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
        // The running timer stops on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, this ends the whole sequence. It shows the end text in the
     * timer, freezes the animation, whistles unless "pito" is stored false, speaks the same end
     * text unless "voz" is stored false, and then loads MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.end);
            ttsManager.initQueue(speak);
        }
        MFinal mfinal = new MFinal();
        loadFragment(mfinal);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this may only run while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
