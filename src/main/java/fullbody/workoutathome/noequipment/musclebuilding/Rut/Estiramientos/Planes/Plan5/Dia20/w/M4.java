/*
 * Drives the fourth timed exercise of Dia20. Exercise 04's strings come from static Dia20 fields,
 * Glide plays its gif, and a countdown of Dia20.timeSerie seconds updates a seconds label and a
 * rotated progress bar. Buttons and timer callbacks communicate only through isPaused, isCanceled
 * and timeRemaining, and a resumed countdown is a new timer seeded from timeRemaining. Going back
 * loads P4, while skipping forward or running out the clock loads P5; when "voz" is on, the pause
 * string plus an exercise name is spoken first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P5;

public class M4 extends Fragment {
    /**
     * Exercise animation, which runs while the screen is visible and not paused by a button.
     */
    private GifImageView gifImageView;
    /**
     * Set length in seconds; timer length is duration * 1000 and progress divides by duration *
     * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick: when either is true, the tick cancels its own timer and leaves the
     * label, bar and timeRemaining untouched.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick; it is 0 until the first tick and feeds the timer built
     * by continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio04;
        desc = Dia20.desc04;
        gif = Dia20.gif04;
        video = Dia20.video04;
        // The next exercise's name is used only for speech; navigation to P5 is hard-coded.
        ejercicioNext = Dia20.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Copies used by the info listener to fill the detail activity's extras.
        String tituloParaEnviar = ejercicio;
        String descParaEnviar = desc;
        String gifParaEnviar = gif;
        String videoParaEnviar = video;

        ImageView elemento = view.findViewById(R.id.ejer4);
        elemento.setImageResource(R.drawable.ic_tool_8);
        // Fixes the ejer4 icon at 100 pixels tall, since LayoutParams heights are pixel values.
        elemento.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail activity is shown and does
                // not restart by itself afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloParaEnviar);
                intent.putExtra("desc", descParaEnviar);
                intent.putExtra("gif", gifParaEnviar);
                intent.putExtra("video", videoParaEnviar);
                startActivity(intent);
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-integer timeSerie, before either timer is
        // created.
        this.duration = Integer.parseInt(Dia20.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared first, so the new timer's ticks are not cancelled
                // straight away.
                isPaused = false;
                isCanceled = false;
                // Example: with duration 45 and a pause at 30200 ms, the new timer counts from
                // 30200, showing 30 and progress 30200 / 450 = 67.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, not rounded.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the set as a whole percentage, because
                            // millis / (duration * 10) equals millis * 100 / (duration * 1000).
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Only the flag changes; the timer notices it on its next tick and cancels.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the countdown, names the current exercise and goes back to P4.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the countdown and jumps to P5, the same screen a finished countdown opens,
                // but without the whistle.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P5());
            }
        });


        this.progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so a shrinking progress value empties it from the far end.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        CountDownTimer timer = new CountDownTimer(this.duration * 1000, 100) {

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
        };
        timer.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on return to the foreground; the countdown needs continue.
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
        // Stops the countdown at its next tick while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it empties the bar, plays the whistle and the
     * next-exercise announcement if enabled, then moves on to P5.
     */
    private void onCountdownFinish() {
        this.progressBar.setProgress(0);
        boolean pito = this.sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P5());

    }

    /**
     * Puts the given fragment into content_main with no back-stack entry; it requires the fragment
     * to still be attached to an activity.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment){
        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
