/*
 * Presents exercise 14 of Dia02ActTime and runs a countdown of timeSerie seconds that updates a
 * seconds label and a rotated progress bar every 100 ms. Clicks and onPause never cancel the timer
 * directly: they set isPaused or isCanceled, and each tick checks those flags and cancels its own
 * timer. Continuar resumes by building a new timer from timeRemaining. When a countdown runs out,
 * onCountdownFinish may whistle, speaks the next exercise name and swaps in a new P15. The left
 * arrow loads P14 and the right arrow loads P15 straight away.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick, so after a pause it is at most one 100 ms interval behind the real
     * remaining time.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio14;
        desc = Dia02ActTime.desc14;
        gif = Dia02ActTime.gif14;
        video= Dia02ActTime.video14;
        // Read once here, so the screen keeps these values even if Dia02ActTime changes while it
        // is shown.
        ejercicioNext=Dia02ActTime.ejercicio15;

        TextView E = (TextView) view.findViewById(R.id.titulo);
        E.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descr = desc;
        String gifR = gif;
        String videoR = video;

        ImageView gi = (ImageView) view.findViewById(R.id.ejer14);
        gi.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not scaled for density; the ejer14 icon is the one restyled for this
        // screen.
        gi.getLayoutParams().height = 100;

        // click en los info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops at its next tick while DetailActCls is open; returning leaves it
                // stopped until continuar is pressed.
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

        // Parsed as whole seconds. A non-numeric timeSerie throws NumberFormatException here, and
        // the value must be above 0 because the tick handlers divide by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // continuar pausa
        ImageView cc = (ImageView) view.findViewById(R.id.continuar);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before the new timer starts; otherwise its first tick would see them set
                // and cancel it.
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
                        // With duration 45 the divisor is 450, so 9000 ms left gives 20. The bar
                        // shows the share left of the whole set, whether the timer was resumed or
                        // not.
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
                    // Announced once the new timer is running; ttsManager is read at click time,
                    // after onCreateView assigned it.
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
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.pausa);
                    String E = ejercicio;
                    // The pausa string and the exercise name are joined with no separator before
                    // being queued for speech.
                    ttsManager.initQueue(L + E);
                }
                loadFragment(new P14());
            }
        });

        // der
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String L = getResources().getString(R.string.pausa);
                    String E = ejercicioNext;
                    // Speaks the same text onCountdownFinish would, then loads P15 just as expiry
                    // does.
                    ttsManager.initQueue(L + E);
                }
                loadFragment(new P15());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Set up before the timer starts, because its ticks write to both views.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //timeout en la interfaz de usuario
        long totalTimeCountInMilliseconds = duration * 1000;

        // duration * 1000 is int arithmetic that is widened to long afterwards; 20 seconds gives
        // 20000 ms, ticking every 100 ms.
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
        // Leaving the foreground stops the countdown through the same flag as the pause button,
        // and onStart does not clear it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The pito and voz preferences both default to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String L = getResources().getString(R.string.pausa);
            String E = ejercicioNext;
            ttsManager.initQueue(L + E);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once, and it throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }
}
