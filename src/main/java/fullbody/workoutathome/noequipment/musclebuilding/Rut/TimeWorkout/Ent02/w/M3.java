/*
 * Runs the timed countdown screen for the third exercise. It reads the exercise's details from
 * static fields of Time02Act and the set length in seconds from Time02Act.timeSerie. onCreateView
 * sets up the buttons and the speech helper, then starts a countdown with a 100 ms tick. Each tick
 * either cancels the countdown when isPaused or isCanceled is set, or refreshes the seconds label
 * and the progress bar and saves the remaining time in timeRemaining. The pause button only raises
 * a flag, and the continue button creates a new countdown from timeRemaining. The left button
 * loads P3, and the right button or the end of the countdown loads P4, into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    /**
     * Seconds per set: it sizes the first countdown and also divides the remaining milliseconds to
     * produce a percentage of the set.
     */
    private int duration;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick; once true, the active countdown cancels itself on its following tick.
     */
    private boolean isPaused = false;
    /**
     * The left and right buttons raise this along with isPaused before leaving; it halts the
     * countdown identically, and continue resets both.
     */
    private boolean isCanceled = false;
    /**
     * Overwritten on each active tick, so after a pause it keeps the final tick's value, which
     * continue uses as the new countdown length.
     */
    private long timeRemaining = 0; // tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These Time02Act values are copied once at view creation and never re-read.
        ejercicio = Time02Act.ejercicio03;
        desc = Time02Act.desc03;
        gif = Time02Act.gif03;
        video = Time02Act.video03;

        ejercicioNext = Time02Act.ejercicio04;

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

        ImageView imageView3 = view.findViewById(R.id.ejer3);
        imageView3.setImageResource(R.drawable.ic_tool_8);
        imageView3.getLayoutParams().height = 100;


        LinearLayout linearLayout4 = view.findViewById(R.id.info);

        // Showing the detail screen pauses this one, and the countdown stays stopped after
        // returning until continue is tapped.
        linearLayout4.setOnClickListener(new View.OnClickListener() {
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

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException; 20 gives a
        // first countdown of 20000 ms.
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

                // Continuing builds a new countdown from the saved remaining time, with the same
                // 100 ms tick and the same tick and finish behaviour as the first.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 40, 20000 ms left gives 20000 / 400 = 50; the division
                            // rounds down, so 19999 ms yields 49.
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
                // The countdown only notices this flag on its next tick, so it stops roughly one
                // tick interval later.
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
                loadFragment(new P3());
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
                loadFragment(new P4());
            }
        });


        // Get the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // GIRAR HACIA ARRIBA
        progressBar.setRotation(180);

        // The remaining milliseconds divided by 1000, rounded down, give the seconds shown here,
        // so 1999 ms shows 1.
        textView = view.findViewById(R.id.timer);

        // Created before the countdown begins, and clicks only arrive after onCreateView returns,
        // so each ttsManager call here finds it set.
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
        // Moving away pauses the countdown through the pause button's flag, but without any spoken
        // cue.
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
            // The pausa text is joined with no separator to the next exercise's name, taken from
            // Time02Act.ejercicio04.
            ttsManager.initQueue(pauseText + ejercicioNext);
        }

        loadFragment(new P4());
    }



    /**
     * getActivity() must return an attached activity to reach its fragment manager; commit queues
     * the replacement instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
