/*
 * A timed exercise screen for the eighth exercise of day 28. It reads the exercise's name,
 * description, GIF and video from static fields of Dia28, shows the GIF, and runs a countdown of
 * Dia28.timeSerie seconds that drives a text timer and a progress bar. The timer callbacks and the
 * button listeners share isPaused, isCanceled and timeRemaining. A set flag makes the running
 * timer cancel itself at its next tick, and the continue button starts a fresh timer from
 * timeRemaining. When time runs out, or on the previous or next button, the fragment replaces
 * itself in content_main with P9 or P8, speaking the change if voice is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P9;

public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Copied from the Dia28 slot 08 statics in onCreateView; the info listener passes all four to
     * DetailActCls as extras.
     */
    String ejercicio,desc,gif,video;
    /**
     * Name of the following exercise, spoken when moving on to P9.
     */
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick; set by pause, info, previous, next and onPause, and cleared only
     * by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons, so a timer still running stops at its next tick
     * instead of reaching onCountdownFinish after this fragment was replaced.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0, so pressing continue before the first tick builds a timer of zero length.
     */
    private long timeRemaining = 0; // Variable para rastrear el tiempo restante
    private SharedPreferences sharedPref ;
    /**
     * Series length in seconds, parsed from Dia28.timeSerie; it also scales the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio08;
        desc = Dia28.desc08;
        gif = Dia28.gif08;
        video = Dia28.video08;

        ejercicioNext = Dia28.ejercicio09;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView; onStart, onStop and the buttons then
        // start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info click listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifx = gif;
        final String videox = video;

        ImageView eje8 = rootView.findViewById(R.id.ejer8);
        eje8.setImageResource(R.drawable.ic_tool_8);
        // Changes the existing layout params object in place; the height of 100 is in pixels and
        // applies when the view is first laid out.
        ViewGroup.LayoutParams layoutParams = eje8.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout layout = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the exercise waits for continue
        // on return.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);

            }
        });

        // Default preferences hold the voz (spoken cues) and pito (whistle) switches, both read as
        // on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer; the value must be
        // above zero because every tick divides by it.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by clearing both flags and building a new timer from the last saved
                // timeRemaining, since the old timer cancelled itself when it saw the flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtener el valor de timeRemaining guardado
                long remainingTime = timeRemaining;
                // Reiniciar el temporizador con el valor restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer: while running, show whole seconds
                        // and progress and save the time left; once a flag is set, cancel.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica luego de terminado el tiempo
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is created later in onCreateView, which has returned before any
                    // click can arrive.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pp = rootView.findViewById(R.id.pausa);
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The timer keeps going until its next tick sees this flag and cancels, leaving
                // timeRemaining at the last shown value.
                isPaused = true;



            }
        });



        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //SOnido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The announcement names this exercise, since P8 is the rest before it.
                    String toSay = text + ejercicio;
                    ttsManager.initQueue(toSay);
                }


                loadFragment(new P8()); // go back to the pause before this exercise
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //SOnido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String toSay = text + ejercicioNext;
                    ttsManager.initQueue(toSay);
                }

                loadFragment(new P9()); // go to the pause before the next exercise
            }
        });

        // inicializamos el progress bar

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the falling progress value drain it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered; they only use it once clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a timeSerie of 30 gives 30000.
        long millisInFuture = duration * 1000;

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the total in milliseconds, so progress
                    // counts from 100 down to 0; with duration 30, 15000 ms left gives 15000 / 300
                    // = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // A paused or cancelled tick ends this timer for good; resuming is done by a
                    // new timer in the continue listener.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica para realizar luego de que termine el tiempo
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is built, without waiting for any button.
        timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación GIF cuando el fragmento vuelve a ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown; onStart restarts only the GIF, so the
        // timer stays stopped until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick may have left a small non-zero value.
        progressBar.setProgress(0);
        //SOnido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //SOnido
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String toSay = text + ejercicioNext;
            ttsManager.initQueue(toSay);
        }



        // Same destination as the next button, so finishing and skipping lead to the same rest
        // screen.
        loadFragment(new P9()); // load the pause before the next exercise
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so it may only run while attached; the given fragment takes
        // the place of this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment); // give your fragment container id in first parameter
        transaction.commit();
    }

}
