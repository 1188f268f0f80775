/*
 * Runs the timed screen for one exercise of the day. It reads the tenth exercise's name,
 * description, animation and video from static fields of Dia17 and shows them, then counts down
 * Dia17.timeSerie seconds with a text readout and a progress bar. The countdown, pause, resume and
 * arrow buttons coordinate through the shared isPaused, isCanceled and timeRemaining fields. A
 * running timer checks the flags on each 100 ms tick and cancels itself, and resuming builds a
 * fresh timer from the last saved remaining time. When time runs out or the right arrow is tapped,
 * P11 replaces this screen; the left arrow loads P10. Spoken cues and a whistle depend on the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P11;

public class M10 extends Fragment {

    /**
     * Assigned in onCreateView only after the listeners are attached, which is still before any
     * handler can run.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Length of the set in whole seconds. It is also the base of the progress divisor, so it must
     * be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, onPause and both arrows, and cleared only by
     * continuar.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last unpaused tick. continuar restarts from this value, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Set only when an arrow leaves the screen, so the current timer stops on its next tick.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All values come from static fields of Dia17, so those fields must be filled before this
        // fragment is created. Index 10 is this exercise and ejercicio11 is the one announced
        // next.
        ejercicio = Dia17.ejercicio10;
        desc = Dia17.desc10;
        gif = Dia17.gif10;
        video = Dia17.video10;
        ejercicioNext = Dia17.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);

        // Local copies that the info listener below captures as they stand when the view is built.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this icon is 100 px tall.
        img.getLayoutParams().height = 100;


        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the animation and, on the timer's next tick, the countdown. Both stay
                // stopped after returning from DetailActCls until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true antes de navegar a otra pantalla
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulos);
                intent.putExtra("desc",descs);
                intent.putExtra("gif",gifs);
                intent.putExtra("video",videos);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer. A
        // value of 0 would make duration * 10 zero and the progress division in onTick would
        // throw.
        duration = Integer.parseInt(Dia17.timeSerie); // tiempo es en segundos
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. For example, if the timer was paused at 12400 ms,
                // the new timer counts down 12400 ms rather than the full set.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated, so 12999 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancelling is how pause and navigation stop a timer, and
                            // timeRemaining keeps the last running value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones que se ejecutarán cuando el temporizador haya finalizado
                        onCountdownFinish();

                    }
                };
                timer.start();

                // The preference defaults to true, so the cue is spoken unless voice has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });





        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only raises the flag; the running timer notices it on its next 100 ms tick and
                // cancels itself.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicio;
                    // The pausa string and the name are joined with no separator. The left arrow
                    // speaks this exercise's own name, while the right arrow speaks the next one.
                    ttsManager.initQueue(text + exer);
                }


                loadFragment(new P10());

            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicioNext;
                    ttsManager.initQueue(text + exer);
                }

                loadFragment(new P11());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills and drains in the opposite direction on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duracion = duration;

        // The cast applies to duracion alone, so the product is int arithmetic: 30 seconds gives
        // 30000 ms.
        int total = (int) duracion*1000;


        // Starts the first countdown as soon as the view is built. It is held in no field, so only
        // its own cancel() in onTick stops it.
        new CountDownTimer(total, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView y la ProgressBar con el tiempo restante y la cantidad completada
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the set still left. With duration 30, at 15000 ms left
                    // the progress is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Acciones que se ejecutarán cuando el temporizador haya finalizado
                onCountdownFinish();

            }
        }.start();


        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused until continuar.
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
        // Leaving the screen also halts the countdown, and only continuar clears the flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, whistles if "pito" is on,
     * announces ejercicioNext if "voz" is on (both default to true), then replaces the screen with
     * P11.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(text + exer);
        }

        loadFragment(new P11());


    }
    /**
     * Replaces whatever is in R.id.content_main of the host activity without adding to the back
     * stack. getActivity() must be non-null, so this works only while the fragment is attached,
     * and commit() schedules the swap rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
