/*
 * Drives the ninth cooldown exercise screen with a countdown of CoolEnt02.timeSerie seconds,
 * reading its texts and media from CoolEnt02's 09 fields and the tenth name for the next
 * announcement. The three fields set in the constructor are the shared state. Every timer tick
 * checks the two flags and cancels itself when either is set; otherwise it records the
 * milliseconds left. Pausing only sets a flag, and continuar starts a new timer from the saved
 * time. Reaching zero, or pressing an arrow, hands over to P9 or P10 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String gif;
    String video;
    String ejercicio, desc;
    String ejercicioNext;
    private boolean isPaused, isCanceled;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private long timeRemaining;

    /**
     * The screen starts running and not cancelled, with nothing saved yet. timeRemaining stays 0
     * until the first tick stores a value.
     */
    public M9() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt02.ejercicio09;
        desc = CoolEnt02.desc09;
        gif = CoolEnt02.gif09;
        video = CoolEnt02.video09;
        ejercicioNext = CoolEnt02.ejercicio10;

        TextView title = view.findViewById(R.id.titulo); // Atribut für das TextView im Layout
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // These are snapshots captured by the info listener below, fixed at the values read when
        // the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // Setzen Sie Ihre gewünschte Höhe in Pixeln fest

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Pausing here before startActivity means the countdown stops at its next tick while the
        // details are open. It resumes only through continuar.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The duration is in seconds as an int. A non-numeric timeSerie makes parseInt throw, and
        // the view is never returned.
        duration = Integer.parseInt(CoolEnt02.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the field. The tick updates the field through M9.this, which
                // keeps pause and resume in step across repeated pauses.
                long timeRemaining = M9.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the duration still left: with a duration
                            // of 20, 5000 ms left gives 5000 / 200 = 25.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            M9.this.timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The cue is spoken only when "voz" is on, which defaults to true. ttsManager is
                // set later in onCreateView, before any click can be handled.
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                // The timer notices this flag on its next tick and cancels, leaving timeRemaining
                // at the previous tick's value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first makes the old timer cancel rather than later running
                // onCountdownFinish, which would navigate to P10 from a screen already replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    String textLeft = ejercicio;
                    ttsManager.initQueue(textPause +textLeft);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    // The pause text and ejercicioNext are joined into one utterance.
                    String textRight = ejercicioNext;
                    ttsManager.initQueue(textPause +textRight);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so the decreasing progress empties it from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 seconds gives 20000 ms. The timer below starts at once and ticks every
        // 100 ms.
        long longDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(longDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 4900 ms reads 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }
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
        // The GIF animation follows the fragment's visibility, while the countdown is left as the
        // flags have it.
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
        // When the fragment pauses, the countdown pauses with it and must be resumed with
        // continuar.
        isPaused = true;
    }

    /**
     * This is the final step of a full countdown: it resets the bar to 0, plays the whistle when
     * "pito" is on and speaks the next exercise's name after the pause text when "voz" is on, then
     * shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPause = getResources().getString(R.string.pausa);
            String textLeft = ejercicioNext;
            ttsManager.initQueue(textPause + textLeft);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps the given fragment into content_main of the host activity and commits. getActivity()
     * is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
