/*
 * Runs the ninth timed stretch step of the day's routine. It takes the exercise's name,
 * description, GIF and video from Dia21 statics, plays the GIF, and counts down Dia21.timeSerie
 * seconds on a seconds label and a reversed progress bar. The pause button, the info panel and
 * onPause only raise isPaused, and the running timer cancels itself on its next tick while
 * timeRemaining keeps what was left for the continue button to restart from. When the countdown
 * ends, or the right arrow is pressed, a new P10 takes this fragment's place; the left arrow goes
 * to a new P9, and each move is spoken when "voz" is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P9;

public class M9 extends Fragment {

    private SharedPreferences sharedPref;
    private  TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * The running timer reads this flag on each 100 ms tick and cancels itself when it is true, so
     * a pause lands within one tick.
     */
    private boolean isPaused = false; // Indica si el temporizador está pausado
    /**
     * Set only by the two arrow buttons before navigating away and cleared by continue, so the
     * timer being left behind stops itself.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the latest unpaused tick; it is 0 before any tick has run,
     * and continue starts its new timer from it.
     */
    private long timeRemaining = 0;
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from static fields of Dia21 on every view creation: the 09 fields
        // describe this step, and ejercicio10 names the step that follows it.
        ejercicio = Dia21.ejercicio09;
        desc = Dia21.desc09;
        gif = Dia21.gif09;
        video = Dia21.video09;
        ejercicioNext = Dia21.ejercicio10;

        TextView nameEje = view.findViewById(R.id.titulo);
        nameEje.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif)
                .into(gifImageView);

        // The info click handler sends these final copies, captured here, as intent extras.
        final String title = ejercicio;
        final String desc = M9.this.desc;
        final String gif = M9.this.gif;
        final String video = M9.this.video;

        ImageView duracion = view.findViewById(R.id.ejer9);
        duracion.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is given in pixels, so the icon is a fixed 100 px tall on any
        // display density.
        duracion.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the timer paused, and coming back does not
                // restart it; only continue does.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador

                final Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for anything but an integer string, so
        // timeSerie must hold whole seconds, such as "30".
        duration = Integer.parseInt(Dia21.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                // The replacement timer starts from the remaining milliseconds, for example 8300
                // ms if the last tick before the pause saw 8.3 s, and ticks every 100 ms like the
                // first timer.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                            // The divisor is still based on the full duration, so after a resume
                            // the bar and label pick up where they were when the timer paused.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // A timer that finds either flag set ends itself here, so each resume
                            // needs a new instance from the continue button.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // A missing "voz" key counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueueString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initQueueString);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueueString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initQueueString);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the swap makes this screen's active timer cancel
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    String ejercicio = M9.this.ejercicio;
                    // The spoken text joins the pausa string and the current exercise name with no
                    // separator.
                    ttsManager.initQueue(pausaString+ejercicio);
                }

                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    String ejercicioNext = M9.this.ejercicioNext;
                    // The right arrow announces the next exercise, the same text that
                    // onCountdownFinish speaks.
                    ttsManager.initQueue(pausaString+ejercicioNext);
                }

                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties from the other side as the value
        // drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which only read the field when clicked; it
        // must be ready before the timer below starts, because onCountdownFinish speaks through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic that is then widened to long; for example, "45" gives
        // 45000 ms.
        long timeInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                    // Whole seconds are shown by truncation, so 44999 ms reads 44. The progress is
                    // millisUntilFinished / (duration*10), the percentage of time left: with
                    // duration 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on onStart; the countdown stays paused from onPause until
        // continue is pressed.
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
        isPaused = true; // Pausar el temporizador en onPause
    }

    private void onCountdownFinish() {
        // The bar is emptied here so the final display does not depend on the last tick's value.
        progressBar.setProgress(0);
        // The whistle ("pito") and the speech ("voz") have independent preferences, and both
        // default to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaString = getResources().getString(R.string.pausa);
            String ejercicioNext = M9.this.ejercicioNext;
            ttsManager.initQueue(pausaString+ejercicioNext);
        }

        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is used without a check; the new
        // fragment replaces content_main without a back-stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
