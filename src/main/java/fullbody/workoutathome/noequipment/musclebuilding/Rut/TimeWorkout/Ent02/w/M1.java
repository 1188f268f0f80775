/*
 * Drives one timed exercise screen through shared pause state. The timer started in onCreateView,
 * and any timer started by the continue button, reads isPaused and isCanceled on each tick and
 * cancels itself once either is set. The last tick's value is kept in timeRemaining for the next
 * resume. Buttons and lifecycle callbacks act by flipping those flags, speaking a prompt and, on
 * the forward paths, swapping in P2 through loadFragment. Views and the TTSManager are set up
 * before the first timer starts because the tick and finish callbacks use them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P2;

/**
 * One timed exercise screen, the first in this routine. Its data comes from the static fields of
 * Time02Act. A countdown runs for the set length. When it ends, or on "right", the screen moves to
 * P2. "Left" only pauses, since no screen comes before the first exercise.
 */
public class M1 extends Fragment {

    /**
     * Shows whole seconds left, from millisUntilFinished / 1000, so 4999 ms reads as 4.
     */
    private TextView textView;
    /**
     * Exercise length in seconds; it sets the first timer's length and scales the progress math in
     * every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Read from the static fields of Time02Act when the view is built, so reassigning those fields
     * later does not change a screen already created.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick; once true, the running timer cancels itself at its next tick. Pause,
     * left, right, info and onPause set it, and continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, marking that the screen is being left; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, used as the length of the timer that continue
     * builds; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0; // tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Time02Act.ejercicio01;
        desc = Time02Act.desc01;
        gif = Time02Act.gif01;
        video = Time02Act.video01;

        // Used only in the spoken prompt that announces the next exercise when moving to P2.
        ejercicioNext = Time02Act.ejercicio02;

        TextView textView3 = view.findViewById(R.id.titulo);
        textView3.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them; they hold the values as of
        // view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageViewEjer1 = view.findViewById(R.id.ejer1);
        imageViewEjer1.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels, set before the first layout pass.
        imageViewEjer1.getLayoutParams().height = 100;


        LinearLayout linearLayout3 = view.findViewById(R.id.info);
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; it does not resume on
                // return, so the user must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });



        /* Obtenemos Ajustes */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie holds a decimal integer, and the value
        // must be above zero because each tick divides by duration * 10.
        duration = Integer.parseInt(Time02Act.timeSerie);

        // Configurar el botón continuar
        ImageView imageView0 = view.findViewById(R.id.continuar);
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la cuenta regresiva en el fragmento actual
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante del CountDownTimer anterior
                long remainingTime = timeRemaining;

                // Counts down from what the last tick left, at 100 ms steps, and shares the same
                // flags so a later pause stops it too.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The tick, not the button, stops the timer, so timeRemaining keeps the
                        // value from the last tick before the pause.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share left on a 0–100 scale: with duration 30 and 15000 ms
                            // left, 15000 / 300 = 50; at the full 30000 ms it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en la variable "timeRemaining"
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Voice prompts count as on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        // Configurar el boton pausa
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva en el fragmento actual
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });


        // Configurar el boton izquierda
        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen comes before the first exercise: going back only pauses.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                // Pausar la cuenta regresiva en el fragmento actual
                isPaused = true;
            }
        });




        // Configurar el boton derecha
        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva en el fragmento actual
                isPaused = true;
                // With both flags set, the running timer cancels itself at its next tick instead
                // of counting on behind the new screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks the pause phrase followed directly by the next exercise name, with no
                    // separator added.
                    ttsManager.initQueue(pauseText + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });


        // Get the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // GIRAR HACIA ARRIBA
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the timer starts because the finish path and the buttons queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create a new CountDownTimer for the specified duration
        new CountDownTimer(duration * 1000, 100) {
            // Ticks of the first countdown, which runs duration * 1000 ms (30000 for 30 s) at 100
            // ms intervals.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en la variable "timeRemaining"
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
        // Only the animation restarts here; after onPause the countdown stays paused until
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
        // Leaving the foreground stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }


    /**
     * Common end of both kinds of timer: it empties the bar, whistles if "pito" is on (default
     * on), announces the next exercise and moves to P2.
     */
    private void onCountdownFinish() {
        // set progress to 0 when countdown is finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pauseText + ejercicioNext);
        }

        loadFragment(new P2());
    }



    /**
     * Replaces whatever is in content_main without a back stack entry, so back does not return
     * here; the fragment must still be attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
