/*
 * Runs the first exercise of the Dia09 sequence, showing its name and GIF and counting down
 * Dia09.timeSerie seconds. When the countdown ends or the user skips, it replaces itself with P2.
 * The button listeners and the timers share isPaused, isCanceled and timeRemaining. Pausing only
 * sets a flag, and the running timer cancels itself on its next tick. Continue starts a new timer
 * from the last remaining value. Voice prompts through TTSManager depend on the "voz" preference,
 * and the end-of-exercise whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every timer tick reads both flags. isCanceled is set only when the user skips ahead.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last tick that ran, and a resumed timer starts from
     * this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * duration is in seconds, parsed from Dia09.timeSerie.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext holds the name of the following exercise, which is announced just before P2 is
     * loaded.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are copied from Dia09's static fields when the view is created. Changes to
        // Dia09 after this point do not reach this fragment.
        ejercicio = Dia09.ejercicio01;
        desc = Dia09.desc01;
        gif = Dia09.gif01;
        video = Dia09.video01;
        ejercicioNext = Dia09.ejercicio02;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // cuando pulsemos icono informacion se cargan estos datos
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView tool = (ImageView) view.findViewById(R.id.ejer1);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;
        tool.getLayoutParams().height = 100;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        // Tapping info sets isPaused, so the countdown cancels on its next tick. The user has to
        // press continue to resume it after returning from DetailActCls.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // calulate time ejercicio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer string, and
        // that failure would stop the view from being created.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long remainingTime = timeRemaining;

                // The new timer uses the same tick logic as the first one but starts from
                // timeRemaining. For example, pausing with 12400 ms left resumes a 12400 ms
                // countdown.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The divisor is duration * 10, which maps the remaining time onto a
                            // range from 100 down to 0. For example, with duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true when it has never been stored, so voice prompts are on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                } }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like pause. It stops the GIF, speaks the pause prompt
        // and lets the timer cancel on its next tick.
        ImageView retroceder = (ImageView) view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true;
            }
        });

        ImageView avanzar = (ImageView) view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // running on to its own onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    String repetir = pausar+ex;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the falling progress value drains it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // textView, progressBar and ttsManager are assigned after the listeners are attached but
        // before the view is returned. The listeners read these fields only when a click or tick
        // runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 30 this gives 30000 ms, and ticks are requested every 100 ms.
        final long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
    /**
     * onPause also sets isPaused, so leaving the screen stops the countdown. onStart restarts only
     * the GIF, and the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This is reached from a timer's onFinish. It zeroes the bar, plays the whistle if "pito" is
     * on, announces the pause followed by the next exercise's name, and then swaps in P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // fijar progreso a cero
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausar = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            String repetir = pausar+ex;
            ttsManager.initQueue(repetir);
        }
        loadFragment(new P2());
    }

    /**
     * This uses the host activity's fragment manager and the same content_main container as
     * ActivityFrags, so P2 takes this fragment's place.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
