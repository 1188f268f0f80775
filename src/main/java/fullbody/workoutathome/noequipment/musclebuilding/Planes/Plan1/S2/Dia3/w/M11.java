/*
 * Plays exercise eleven as a timed fragment. It takes that exercise's name, description, gif and
 * video, plus exercise twelve's name, from static fields of Dia03ActTime, displays them, and
 * counts down Dia03ActTime.timeSerie seconds. The handlers, lifecycle callbacks and timers share
 * isPaused and isCanceled. Every timer reads them on each 100 ms tick and cancels itself when one
 * is set, and timeRemaining lets the continue button start a fresh timer where the last one
 * stopped. Finishing, or pressing left or right, can trigger speech and then swaps this fragment
 * for P11 or P12 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    /**
     * Timer text with whole seconds left. It is assigned before the first timer starts, so every
     * tick finds it set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Built near the end of onCreateView. Every use is in a click handler or timer callback, which
     * runs after it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds. It is also the base the timers use to scale remaining
     * milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the info, pause, left and right handlers and by onPause. It is cleared only when
     * continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only on the left and right navigation, and reset by continue. A timer stops on it just
     * as it does on isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left, in milliseconds, from the last tick that ran. Continue builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Accede a los datos desde Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio11;
        desc = Dia03ActTime.desc11;
        gif = Dia03ActTime.gif11;
        video = Dia03ActTime.video11;
        ejercicioNext = Dia03ActTime.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img10 = view.findViewById(R.id.ejer11);
        img10.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the view is attached, so the first layout
        // already uses it.
        ViewGroup.LayoutParams lp = img10.getLayoutParams();
        lp.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Showing the detail screen pauses the countdown. Coming back does not resume it
                // until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia03ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer such as "45".
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo CountDownTimer basado en el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // This timer spans timeRemaining, not the full duration. For example, with
                    // 8300 ms saved it runs 8300 ms and then calls onCountdownFinish.
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation take effect here, on the next tick roughly 100 ms
                        // after the flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Progress is the percentage of time still left. With duration 45,
                            // 22500 ms left gives 22500 / 450 = 50, and the value goes from 100
                            // down to 0.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            // Updated only while running, so after a pause it holds the time left
                            // at the last active tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech plays unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The flag is the only thing that halts the countdown; the timer cancels itself
                // when it next ticks.
                isPaused = true;
            }
        });

        // Configurar el OnClickListener
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // With isCanceled set first, this fragment's timer stops at its next tick rather
                // than reaching onCountdownFinish.
                loadFragment(new P11());
            }
        });

        // Configurar el OnClickListener
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 45 gives a 45000 ms countdown, ticking every 100 ms and starting
        // at once.
        long durationInMillis = duration * 1000;
        // Crear un nuevo CountDownTimer con la duración completa
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Leaving the screen pauses the timer. onStart resumes only the gif, so the countdown
        // waits for continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar in case the final tick left a small value.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is false, and speech plays unless "voz" is false.
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the R.string.pausa text followed by the next exercise's name.
            String textToSpeak = getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's R.id.content_main. commit only schedules the
        // swap, and nothing is pushed onto the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
