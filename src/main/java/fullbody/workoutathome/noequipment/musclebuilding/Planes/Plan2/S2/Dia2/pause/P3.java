/*
 * Runs the rest countdown shown before the third exercise of this day's routine, with the exercise
 * data and rest length taken from static fields of Dia02ActTime. onCreateView wires the buttons
 * and starts a 100 ms countdown that refreshes the seconds text, the progress bar and
 * timeRemaining. Pause, info, the arrows and onPause set isPaused or isCanceled, which a running
 * timer checks on each tick before cancelling itself. Continue starts a new timer from
 * timeRemaining. Completion or an arrow press replaces the content with M2 (back) or M3 (forward)
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    private int duration; // Duración del cronómetro en segundos
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are checked on every tick, so setting either halts the countdown on the next
     * tick; continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Updated on each active tick and used by continue as the resumed timer's length; it is still
     * 0 before the first tick.
     */
    private long timeRemaining = 0; // Tiempo restante del cronómetro en milisegundos
    private SharedPreferences sharedPref;

    public P3() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds exercise 2, announced when the left arrow returns to M2; the
        // remaining fields describe exercise 3, which follows this rest.
        ejercicio0Name = Dia02ActTime.ejercicio02;
        ejercicioName = Dia02ActTime.ejercicio03;
        ejercicioDesc = Dia02ActTime.desc03;
        ejercicioGif = Dia02ActTime.gif03;
        ejercicioVideo = Dia02ActTime.video03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Altura deseada en píxeles

        // Final locals captured by the anonymous info listener.
        final String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen pauses the countdown, which resumes only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pb = view.findViewById(R.id.textPausa);
        pb.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole non-zero number of seconds: parseInt throws on other
        // text, and zero would make the progress division fail.
        duration = Integer.parseInt(Dia02ActTime.timePause); // Duración del cronómetro en segundos
        // Obtén la referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes the decreasing progress empty from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened, so 45 s becomes 45000 ms.
        long durationInMillis = duration * 1000; // Duración del cronómetro en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // The flag defers cancellation to the next tick, leaving timeRemaining at the last shown
        // value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozEncend = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozEncend);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to the previous exercise's screen, speaking its name when the "voz" preference
        // is enabled (default true).
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early and opens the next exercise, M3.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                loadFragment(new M3());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        // A cancelled timer is not restarted; a new one is built from the saved remaining time.
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String vozEncend = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozEncend);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar desde el punto del último progreso
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original duration as the scale, so the bar picks up where
                            // it was paused.
                            int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);
                            // Actualiza el progreso actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path opens M3 without the whistle, the spoken name or
                        // resetting the bar.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // Started immediately when the view is created and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 ms per unit scales the bar from 100 down to 0: for 45 s, 45000
                    // ms gives 100 and 9000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el progreso actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancelling here also suppresses onFinish, so a paused or abandoned rest
                    // never auto-advances.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences independently enable the whistle and the spoken
                // next exercise, both defaulting to true.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                // Clears the bar, since the last 100 ms tick may leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento se inicia
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Setting isPaused when the fragment loses the foreground stops the countdown; onStart
        // later resumes only the GIF.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Works only while attached to an activity; replaces the content_main container with the
        // given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
