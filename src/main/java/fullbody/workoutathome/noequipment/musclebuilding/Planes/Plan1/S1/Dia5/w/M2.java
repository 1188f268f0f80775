/*
 * Runs the timed screen for the second exercise of the day. It shows that exercise's name and GIF,
 * which it reads from static fields of Dia05ActTime, counts down one set of timeSerie seconds, and
 * then moves to a P3 fragment. onCreateView wires the buttons and starts the first countdown, and
 * each tick writes the seconds left, a progress value and timeRemaining back into this fragment.
 * Pausing, opening details, navigating and onPause only set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick once it sees either flag. Resuming starts a new
 * timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks this flag on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this flag, and only the resume button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused, and resume restarts from it.
     * It is 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicioNext holds the exercise-03 name, which is spoken when the screen moves forward.
     */
    String ejercicio, desc,  gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio02;
        desc = Dia05ActTime.desc02;
        gif = Dia05ActTime.gif02;
        video = Dia05ActTime.video02;
        ejercicioNext = Dia05ActTime.ejercicio03;
        TextView textoTitle = view.findViewById(R.id.titulo);
        textoTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px on every screen density.
        ejer2.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details screen pauses the countdown as well, and it only restarts
                // when the resume button is pressed.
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

        // Throws NumberFormatException if timeSerie is not a plain integer, which aborts view
        // creation.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // reanudar cuenta regresiva
                long timeRemaining = M2.this.timeRemaining;
                // A new timer is built on each press from the last saved remaining time. The local
                // copy shadows the field, and the ticks write the field back through M2.this.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizar texto y barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            M2.this.timeRemaining = millisUntilFinished;
                        } else {

                            // The stopped timer is discarded, and a later resume builds a new one
                            // instead.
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
                // Only the flag changes here, so the timer stops itself on its next tick and
                // timeRemaining keeps its last value.
                isPaused = true;
            }
        });
        ImageView atr = view.findViewById(R.id.left);
        atr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes this fragment's timer cancel on its next tick before
                // the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicio;
                    // The pausa string and the exercise name are joined with no separator.
                    ttsManager.initQueue(texto + ejercicio);
                }
                // Left loads a new P2 and speaks the current exercise name, while right loads P3
                // and speaks the next one.
                loadFragment(new P2());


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
                    String ejercicio = M2.this.ejercicioNext;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P3());


            }
        });

        // These views are assigned before the first timer starts because every tick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the shrinking value drains from the opposite
        // end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timeSerie of "30" gives a 30000 ms first countdown.
        long limite = duration * 1000;
        CountDownTimer timer = new CountDownTimer(limite, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // actualizar texto y barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The seconds shown are truncated, so 2999 ms displays as "2". The progress is
                    // the percent of the set left: with duration 30, 15000 / 300 = 50, and 30000
                    // gives 100.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The first timer and the resumed timers all end through this same method, so both
                // paths play the same cues.
                onCountdownFinish();

            }
        };                timer.start();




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
        // The countdown halts when the fragment leaves the foreground, and only the resume button
        // restarts it.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Ends the set by zeroing the bar, whistling if "pito" is on, announcing the next exercise if
     * "voz" is on (both default to true), and then moving to P3.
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
        loadFragment(new P3());

    }
/**
 * Replaces the content of content_main in the host activity, so getActivity() must be non-null and
 * the fragment must be attached. commit() schedules the change rather than running it at once.
 */
public void loadFragment(Fragment fragment) {
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    transaction.commit();

}}
