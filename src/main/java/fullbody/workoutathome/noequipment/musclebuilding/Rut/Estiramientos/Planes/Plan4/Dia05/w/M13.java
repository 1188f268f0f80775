/*
 * Runs one timed exercise screen of a day plan. It copies the exercise's name, description, GIF
 * and video from static fields of Dia05, shows them, and counts down Dia05.timeSerie seconds with
 * a progress bar and a seconds label. Pause, info and arrow taps, and onPause, only set the
 * isPaused and isCanceled flags; the running timer reads them on its next tick and cancels itself.
 * timeRemaining keeps the last ticked value, so continuar can start a new timer from there. When
 * the countdown ends, or an arrow is tapped, it speaks an announcement if the "voz" preference is
 * on and swaps in P13 or P14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Copied from Dia05 each time the view is created; ejercicioNext is the name spoken when
     * moving on to the following screen.
     */
    String gif, video, desc, ejercicio, ejercicioNext;
    /**
     * Set by pause, info, both arrows and onPause; no timer reference is kept, so each timer reads
     * this flag on every tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows before leaving the screen, and cleared by continuar;
     * it stops the timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated in milliseconds on each unpaused tick, so after a pause it holds the last ticked
     * value, which is where continuar resumes; it stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia05 statics only here, so later changes to those fields show up only when
        // the view is rebuilt.
        ejercicio = Dia05.ejercicio13;
        desc = Dia05.desc13;
        gif = Dia05.gif13;
        video = Dia05.video13;
        ejercicioNext = Dia05.ejercicio14;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies are captured by the info listener below and keep the values they had at
        // this moment.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewToolEjer = view.findViewById(R.id.ejer13);
        imageViewToolEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewToolEjer.getLayoutParams();
        int heightInPixels = 100;
        // Sets the exercise-13 icon to 100 raw pixels high, not dp, by editing its existing layout
        // params before the view is laid out.
        layoutParams.height = heightInPixels;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details stops the countdown through the flag; returning does not restart
                // it, so the user must press continuar.
                isPaused = true; // Pausa la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Preferences are queried at each use, so toggling "voz" or "pito" takes effect at the
        // next announcement; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TEMPORIZADOR
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer is created so that its ticks are not
                // cancelled at once; the timer then counts down from timeRemaining with a 100 ms
                // interval argument.
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde donde se quedó
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated: 12900 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left on a 0 to 100 scale, because duration*10 is one
                            // hundredth of the total in ms. With duration 30 the divisor is 300,
                            // so 15000 ms gives 50. A duration of 0 makes this integer division
                            // throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but always before any tap can
                // reach this line.
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(thetext);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(thetext);
                }
                // The running timer sees this on its next tick and cancels, leaving timeRemaining
                // at the last ticked value for continuar.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva

                isPaused = true;
                // Both flags are set so the timer stops on its next tick and does not keep
                // counting for a screen that is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String content = ejercicio;
                    // The pausa string is followed directly by the current exercise name, with no
                    // separator added.
                    String combinedText = text + content;
                    ttsManager.initQueue(combinedText);
                }

                // Back goes to P13, while the right arrow and the normal end of the countdown both
                // go to P14.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String content = ejercicioNext;
                    // The right arrow speaks the next exercise name, the same text that
                    // onCountdownFinish speaks.
                    String combinedText = text + content;
                    ttsManager.initQueue(combinedText);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // These views and ttsManager must be assigned before the first timer starts, because
        // onTick and onCountdownFinish use them; the listeners above run only after onCreateView
        // returns.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the shrinking percentage empty toward the opposite end
        // from the bar's default direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is whole seconds parsed from Dia05.timeSerie; a non-numeric value makes
        // parseInt above throw NumberFormatException while the view is created. A value of "30"
        // gives 30000 ms here.
        int durationInMilliseconds = duration * 1000; // Convertir el tiempo total a milisegundos

        // The first countdown starts as soon as the view is created, before the fragment is
        // visible; taps and onPause stop it only through the flags.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts in onStart and stops in onStop and onPause,
        // while continuar, pausa and info also toggle it directly.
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
        // The countdown cancels on its next tick; nothing restarts it on resume, so only continuar
        // resumes from timeRemaining.
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }
    // Método que se ejecuta cuando la cuenta regresiva finaliza
    private void onCountdownFinish() {
        // Runs only when a timer reaches zero without being cancelled. It clears the bar, plays
        // the whistle if "pito" is on, announces the next exercise if "voz" is on, and then moves
        // to P14.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String content = ejercicioNext;
            String combinedText = text + content;
            ttsManager.initQueue(combinedText);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills R.id.content_main in the host activity. The fragment must still
        // be attached because getActivity() is used, and commit() applies the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
