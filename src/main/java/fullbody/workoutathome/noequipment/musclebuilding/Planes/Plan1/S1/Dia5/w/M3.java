/*
 * Drives the timed screen for the third exercise of the day. It shows that exercise's name and GIF
 * from Dia05ActTime's static fields, counts down one set of timeSerie seconds, and then loads a P4
 * fragment. onCreateView attaches the button listeners and starts the first countdown, and every
 * tick stores the seconds shown, a progress value and timeRemaining on this fragment. Pause,
 * details, navigation and onPause only raise isPaused or isCanceled, and the timer cancels itself
 * at its next tick once either flag is set. Resume starts a fresh timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every live timer reads this flag on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared only by resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick and is the starting point for resume.
     * It stays 0 until a tick stores a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicioNext holds the exercise-04 name, which is announced when the screen moves ahead.
     */
    String ejercicio, desc,  gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio03;
        desc = Dia05ActTime.desc03;
        gif = Dia05ActTime.gif03;
        video = Dia05ActTime.video03;
        ejercicioNext = Dia05ActTime.ejercicio04;
        TextView textoTitle = view.findViewById(R.id.titulo);
        textoTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals give the click listener the values as they stood when the view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // The layout height is set in raw pixels, not dp.
        ejer3.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing details also halts the countdown, and the user restarts it with resume
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here and aborts onCreateView.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // reanudar cuenta regresiva
                long timeRemaining = M3.this.timeRemaining;
                // Each press builds a new timer from the last stored remaining time at the same
                // 100 ms interval. The local shadows the field, and the ticks update the field
                // through M3.this.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizar texto y barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            M3.this.timeRemaining = millisUntilFinished;
                        } else {

                            // The halted timer is discarded, and resuming creates another one.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }

                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView para = view.findViewById(R.id.pausa);
        para.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag is set here, so the timer cancels itself on its next tick and
                // timeRemaining keeps its last value.
                isPaused = true;
            }
        });
        ImageView atr = view.findViewById(R.id.left);
        atr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel at its next tick before the fragment is
                // swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M3.this.ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name.
                    ttsManager.initQueue(texto + ejercicio);
                }
                // Left reloads P3 and names the current exercise, while right loads P4 and names
                // the next one.
                loadFragment(new P3());


            }
        });
        ImageView adel = view.findViewById(R.id.right);
        adel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M3.this.ejercicioNext;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P4());


            }
        });

        // These views are set before the first timer starts because each tick updates them.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the decreasing progress value empty toward the opposite side.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timeSerie of "45" gives a 45000 ms countdown.
        long limite = duration * 1000;
        CountDownTimer timer = new CountDownTimer(limite, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // actualizar texto y barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The displayed seconds are truncated, so 999 ms shows "0". The progress is
                    // the percent left: with duration 45, 22500 / 450 = 50, and 45000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both the first timer and the resumed timers finish through this method.
                onCountdownFinish();

            }
        };    timer.start();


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
        // The countdown halts when the screen loses the foreground and only continues through
        // resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Finishes the set by zeroing the bar, whistling if "pito" is on, speaking the next exercise
     * if "voz" is on (both default to true), and then showing P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress (0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicio = this.ejercicioNext;
            ttsManager.initQueue(texto + ejercicio);
        }
        loadFragment(new P4());

    }
    /**
     * Swaps the fragment in content_main of the host activity, which needs a non-null
     * getActivity(). commit() queues the change to run later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }}
