/*
 * Counts down the rest period before exercise 11 of day 2, showing exercise 11's title, animated
 * GIF and details while the rest runs. Its data is copied from static fields of Dia02ActTime when
 * the view is built, with exercise 10's name kept for the previous button. The countdown, the four
 * control buttons and onPause coordinate through isPaused, isCanceled and timeRemaining: a tick
 * that finds either flag set cancels its timer, and continue builds a new timer from the remaining
 * time. Reaching zero or tapping next moves on to M11; tapping previous goes back to M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {
    /**
     * ejercicio0Name is exercise 10's name, spoken by the previous button; the other four fields
     * describe exercise 11.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from Dia02ActTime.timePause, shared by the countdown length and the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags start clear on every new instance, so each rest begins running; continue is the
     * only place they are reset later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para detectar cancelación
    /**
     * Last remaining time, in ms, seen by a tick that ran with both flags clear; the resumed timer
     * starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02ActTime.ejercicio10;
        ejercicioName = Dia02ActTime.ejercicio11;
        ejercicioDesc = Dia02ActTime.desc11;
        ejercicioGif = Dia02ActTime.gif11;
        ejercicioVideo = Dia02ActTime.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with dark red.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Establecer la altura en píxeles

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the rest; returning does not resume it, as
                // only continue clears isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The text must be a positive whole number: parseInt throws on anything else, and 0 would
        // make the per-tick divisor duration * 10 zero.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other side as the progress value drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Iniciar el temporizador de pausa
        long timePause = duration * 1000;

       ImageView pause = v.findViewById(R.id.pausa);
       pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // keeping timeRemaining from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String e0name = ejercicio0Name;
                    ttsManager.initQueue(e0name);
                }
                // M10 is the exercise fragment from the w package, the same one P10 moves on to,
                // so previous replays exercise 10.
                loadFragment(new M10());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Next skips the rest of the countdown and opens exercise 11 at once.
                loadFragment(new M11());
            }
        });

       ImageView continuar = v.findViewById(R.id.continuar);
       continuar.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (sharedPref.getBoolean("voz", true)) {
                   String ejercicioName = getResources().getString(R.string.sn_weiter);
                   ttsManager.initQueue(ejercicioName);
               }

               gifImageView.startAnimation();
               // Resetting the flags lets the new timer's ticks run; the timer that was paused has
               // already cancelled itself.
               isPaused = false;
               isCanceled = false; // Quitar la marca de cancelación

               // Starts from timeRemaining, e.g. a rest paused at 7300 ms resumes as a 7300 ms
               // timer, so the label continues from 7.
               CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                   @Override
                   public void onTick(long millisUntilFinished) {
                       if (!isPaused && !isCanceled) {
                           // Calcula el tiempo restante en segundos y actualiza el TextView
                           textView.setText(String.valueOf(millisUntilFinished / 1000));

                           // Calcula el progreso actual y actualiza el ProgressBar
                           int progress = (int) (millisUntilFinished / (duration * 10));
                           // Example: duration 30 gives a divisor of 300, so 30000 ms left shows
                           // 100 and 9000 ms shows 30.
                           progressBar.setProgress(progress);

                           // Actualiza el tiempo restante
                           timeRemaining = millisUntilFinished;
                       } else {
                           // Si se pausa o se cancela, detén el temporizador
                           cancel();
                       }
                   }

                   // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                   // and leaves the bar as the last tick set it.
                   @Override
                   public void onFinish() {
                       // Esto se ejecuta cuando el temporizador llega a 0
                       loadFragment(new M11());
                   }
               };

               countDownTimer.start();
           }
       });

        // The first countdown runs for duration * 1000 ms, 30000 for a timePause of "30", and
        // starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(timePause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si no se cancela el temporizador
                    // Calcula el tiempo restante en segundos y actualiza el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso actual y actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela, detén el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //reproducir silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice have separate preferences, each on by default when the key
                    // was never stored.
                    SoundPool.playWhistle(getContext());
                }
                //en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    // P11.this is needed because this local's scope covers its own initializer, so
                    // a bare name would refer to the local itself.
                    String ejercicioName = P11.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Esto se ejecuta cuando el temporizador llega a 0
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        countDownTimer.start();


        return v;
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
        gifImageView.stopAnimation(); // Detiene la animación del GIF al pausar
        // The rest stays paused when the app returns, since no onResume restarts it; the user
        // resumes with continue.
        isPaused = true; // Establece la variable isPaused a true al pausar
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, as getActivity() is null after detach; the new fragment
        // takes the place of whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
