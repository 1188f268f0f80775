/*
 * Runs one timed exercise screen. onCreateView copies the current exercise's title, text, GIF and
 * video, plus the next exercise's title, from static fields of Dia22, shows the GIF with Glide,
 * and starts a countdown of Dia22.timeSerie seconds. The timers and the pause, continue, info,
 * left and right buttons all share isPaused, isCanceled and timeRemaining, as does onPause. A
 * timer cancels itself on the first tick that sees a flag set, and continue starts a new timer
 * from timeRemaining. When time runs out, onCountdownFinish may play a whistle and speech, then
 * loads a P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P7;

public class Exercise6Fragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause, and cleared only by
     * continue. Each running timer checks it on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * creates. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio06;
        desc = Dia22.desc06;
        gif = Dia22.gif06;
        video = Dia22.video06;

        ejercicioNext = Dia22.ejercicio07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals captured by the anonymous info listener. Their values match the
        // fields set just above.
        String tit = ejercicio, desc1 = desc, gif1 = gif, video1 = video;

        ImageView image = view.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused so it cannot finish while the detail screen is shown.
                // Resuming takes a press on continue.
                isPaused = true;
                Intent openActivityIntent = new Intent(getContext(), DetailActCls.class);
                openActivityIntent.putExtra("titulo", tit);
                openActivityIntent.putExtra("desc", desc1);
                openActivityIntent.putExtra("gif", gif1);
                openActivityIntent.putExtra("video", video1);
                startActivity(openActivityIntent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise, parsed from a String. A non-numeric value throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is required because the previous one cancelled itself once it saw
                // isPaused. This one runs from the saved timeRemaining with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to a 0 to 100 value. With duration 20 the
                            // divisor is 200, so 10000 ms left gives 50 and 19999 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once a flag is set the timer ends itself here, so a paused countdown
                            // can only go on through the new timer that continue builds.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the swap makes the running timer cancel itself rather
                // than touch views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String won = ejercicio;
                    String value = voz + won;
                    // Speaks the pausa string with the current exercise name appended directly,
                    // with no separator added.
                    ttsManager.initQueue(value);
                }
                loadFragment(new P6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String won = ejercicioNext;
                    String value = voz + won;
                    ttsManager.initQueue(value);
                }
                loadFragment(new P7());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part shrinks from the other end
        // as the time left falls.
        progressBar.setRotation(180); // Aquí rotamos la ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int before being widened to long. For example, 20 seconds
        // gives 20000 ms.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the GIF restarts here. A countdown paused in onPause resumes only through continue.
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
        progressBar.setProgress(0); // Establecemos el progreso de la ProgressBar a 0
        // Both the whistle and the speech default to on. They are skipped only when pito or voz is
        // stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir texto a voz al finalizar la cuenta regresiva (opcional)
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            String won = ejercicioNext;
            String value = voz + won;
            ttsManager.initQueue(value);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P7());
    }
    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() must be
     * non-null, so this needs the fragment to be attached. commit() schedules the transaction and
     * does not run it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
