/*
 * Runs the timed countdown screen for the fourth exercise. It pulls the exercise's details from
 * static fields of Time02Act and the set length in seconds from Time02Act.timeSerie. onCreateView
 * attaches the button handlers and the speech helper, then starts a countdown that ticks every 100
 * ms. A tick cancels the countdown when isPaused or isCanceled is true; otherwise it updates the
 * seconds label and the progress bar and records the remaining time in timeRemaining. Pause simply
 * sets a flag, and continue starts another countdown from timeRemaining. The left button loads P4,
 * and the right button or the end of the countdown loads P5, into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    /**
     * Length of the set in seconds; it fixes the first countdown and serves as the divisor that
     * maps remaining milliseconds to a percentage of the set.
     */
    private int duration;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Polled on each tick; when true, the running countdown cancels itself at the next tick
     * instead of straight away.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the left and right buttons before navigation; it stops the countdown
     * just like isPaused, and continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on each active tick, so after a pause it holds the value from the final tick,
     * which continue uses as the new countdown length.
     */
    private long timeRemaining = 0; // tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from Time02Act once when the view is created; this screen does not pick up later
        // changes to those fields.
        ejercicio = Time02Act.ejercicio04;
        desc = Time02Act.desc04;
        gif = Time02Act.gif04;
        video = Time02Act.video04;

        ejercicioNext = Time02Act.ejercicio05;

        TextView textView3 = view.findViewById(R.id.titulo);
        textView3.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous listener send the values as they were when the view was
        // built.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView4 = view.findViewById(R.id.ejer4);
        imageView4.setImageResource(R.drawable.ic_tool_8);
        imageView4.getLayoutParams().height = 100;

        LinearLayout linearLayout5 = view.findViewById(R.id.info);

        // Opening the detail screen pauses this one, and the countdown remains stopped after
        // returning until continue is pressed.
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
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

        // If timeSerie is not a plain integer, Integer.parseInt throws NumberFormatException; 60
        // yields a first countdown of 60000 ms.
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

                // Resuming makes a new countdown from the stored remaining time, with the same 100
                // ms tick and the same tick and finish handling as the first.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60, 30000 ms left gives 30000 / 600 = 50; the division
                            // rounds down, so 29999 ms gives 49.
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
                // The running countdown only sees this flag at its next tick, so it halts about
                // one tick interval afterwards.
                isPaused = true;
            }
        });


        // Configurar el boton izquierda
        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva en el fragmento actual
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pauseText + ejercicio);
                }
                loadFragment(new P4());
            }
        });




        // Configurar el boton derecha
        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva en el fragmento actual
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pauseText + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });


        // Get the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // GIRAR HACIA ARRIBA
        progressBar.setRotation(180);

        // Whole seconds shown here come from dividing the remaining milliseconds by 1000 and
        // rounding down, so 3999 ms shows 3.
        textView = view.findViewById(R.id.timer);

        // Built before the countdown starts, and clicks only arrive after onCreateView returns, so
        // every ttsManager call in this class finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create a new CountDownTimer for the specified duration
        new CountDownTimer(duration * 1000, 100) {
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
        // Only the animation restarts here; the countdown does not resume.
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
        // Leaving the screen pauses the countdown with the same flag the pause button uses, but
        // with no voice cue.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // set progress to 0 when countdown is finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            // The pausa text is followed directly by the next exercise's name, taken from
            // Time02Act.ejercicio05.
            ttsManager.initQueue(pauseText + ejercicioNext);
        }

        loadFragment(new P5());
    }



    /**
     * An attached activity is needed, because getActivity() provides the fragment manager; commit
     * schedules the swap rather than performing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
