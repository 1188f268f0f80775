/*
 * Presents exercise 15, the last in the Dia02ActTime set, with a countdown of timeSerie seconds
 * that updates a seconds label and a progress bar every 100 ms. Clicks and onPause only set
 * isPaused or isCanceled, and the running timer cancels itself at its next tick. Continuar starts
 * a new timer from timeRemaining. There is no next exercise: the right arrow is hidden, and when
 * the time runs out, onCountdownFinish shows and speaks the end text and replaces this fragment
 * with MFinal. The left arrow loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Only the current exercise's data is kept; nothing about a following exercise is read.
     */
    String ejercicio, desc, gif, video;

    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. Before the first tick it is 0, so an early continuar
     * runs a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio15;
        desc = Dia02ActTime.desc15;
        gif = Dia02ActTime.gif15;
        // Read once when the view is created, so Dia02ActTime must already hold these values.
        video= Dia02ActTime.video15;

        TextView E = (TextView) view.findViewById(R.id.titulo);
        E.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descr = desc;
        String gifR = gif;
        // Captured by the info listener and sent as the titulo, desc, gif and video extras.
        String videoR = video;

        ImageView gi = (ImageView) view.findViewById(R.id.ejer15);
        gi.setImageResource(R.drawable.ic_tool_8);
        gi.getLayoutParams().height = 100;

        // click en los info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Info pauses the countdown at the next tick, and it stays paused after returning
                // until continuar is pressed.
                isPaused = true;

                // ABRE EJERCICIOS, DETALLES
                Intent ir = new Intent(getContext(), DetailActCls.class);
                ir.putExtra("titulo",titulo);
                ir.putExtra("desc",descr);
                ir.putExtra("gif",gifR);
                ir.putExtra("video",videoR);
                startActivity(ir);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a positive whole number of seconds. parseInt throws
        // NumberFormatException otherwise, and 0 would make duration * 10 a zero divisor.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // continuar pausa
        ImageView cc = (ImageView) view.findViewById(R.id.continuar);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isCanceled = false;
                // Restart countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 60 the divisor is 600, so 42000 ms left gives 70. Dividing
                        // by the full set lets a resumed timer pick up the bar where it stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(L);
                }
            }
        });

        // click pausa todo
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(L);
                }
                isPaused = true;
            }
        });

        // izq
        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel itself at its next tick, so the
                // countdown does not go on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.pausa);
                    String E = ejercicio;
                    ttsManager.initQueue(L + E);
                }
                loadFragment(new P15());
            }
        });

        // der
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        // With no later exercise there is no forward target, so the right arrow is removed from
        // the layout; GONE also frees its space.
        siguiente.setVisibility(View.GONE);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Assigned before the timer starts, because every tick writes to them. The bar is rotated
        // 180 degrees so it empties from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //timeout en la interfaz de usuario
        long totalTimeCountInMilliseconds = duration * 1000;

        // duration * 1000 is int arithmetic widened to long; 40 seconds gives 40000 ms in 100 ms
        // ticks.
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. isPaused stays true after onPause, so the countdown waits
        // for continuar.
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
        progressBar.setProgress(0);
        // Replaces the seconds figure with the end text, and the animation stops because no
        // exercise follows.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String L = getResources().getString(R.string.end);
            // Speaks only the end text, with no exercise name, since there is no next exercise.
            ttsManager.initQueue(L);
        }
        // The only path to MFinal, reached when either the first timer or a resumed timer expires.
        loadFragment(new MFinal());
    }

    /**
     * Needs an attached fragment, since getActivity() returns null after detach. commit()
     * schedules the swap of R.id.content_main rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
