/*
 * Shows exercise 07 from Dia09 with a countdown that can be paused and resumed, and announces
 * changes by voice and whistle when those preferences are on. onCreateView wires the info,
 * continue, pause and arrow buttons, then starts a timer ticking every 100 ms. Timers share
 * textView, progressBar and timeRemaining with the buttons. The isPaused and isCanceled flags make
 * a live timer cancel itself at its next tick. Resuming makes a new timer from timeRemaining, and
 * reaching zero calls onCountdownFinish; both it and the arrows navigate through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.pause.PausePage7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P8;

/**
 * Timed screen for exercise 07 of day 09. Left returns to PausePage7, right or the end of the
 * countdown
 * moves to P8.
 */
public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Copied from Dia09 once per view; ejercicioNext feeds only the spoken cues for moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Seconds per series; it must be greater than 0, because the progress formula divides by
     * duration * 10.
     */
    private int duration;
    /**
     * Instantiated late in onCreateView; the listeners and callbacks only run afterwards.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Read together in each onTick, so setting either one stops the active timer; only continue
     * resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last live tick's milliseconds left, and the start point for a resumed timer; it is 0 before
     * any tick.
     */
    private long timeRemaining = 0; // Tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Static Dia09 data is read once per view creation.
        ejercicio = Dia09.ejercicio07;
        desc = Dia09.desc07;
        gif = Dia09.gif07;
        video = Dia09.video07;

        ejercicioNext = Dia09.ejercicio08;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view; the animation is controlled by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detiene la reproducción del GIF

                // The countdown halts at the next tick, and stays halted after returning from
                // DetailActCls until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // The same preference store supplies the "voz" and "pito" switches, both true by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException; "20" means 20 s.
        duration = Integer.parseInt(Dia09.timeSerie);


        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Resetting the flags first keeps the new timer from cancelling itself.
                isPaused = false;
                isCanceled = false;


                // Crea un nuevo CountDownTimer con el tiempo restante y se inicia desde donde se pauso el primer CountDownTime

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left onto 0–100 against the duration * 1000 total;
                            // for 20 s with 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept on each live tick for a later resume; a pause at 12600 ms
                            // resumes showing 12.
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // The timer cancels itself; the continue button always creates a
                            // replacement.
                            this.cancel(); // Cancela el timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(nombreEjercicio);

                }


            }
        });

        ImageView pausar =view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detiene la reproducción del GIF
                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(nombreEjercicio);

                }
                // The running timer observes this on its next tick, about 100 ms later.
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raised before navigating, so this screen's timer ends quietly instead of later
                // triggering onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicio;
                    // The cue is pausa concatenated with this exercise's name.
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }



                // The left arrow goes to PausePage7; the right arrow and the end of time both go
                // to P8.
                loadFragment(new PausePage7());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicioNext;
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }

                loadFragment(new P8()); // siguiente ejercicio

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180° so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Launched after progressBar, textView and ttsManager are assigned, because onTick and
        // onFinish touch them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    this.cancel(); // Cancela el timer
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return  view;


    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, while the timer remains paused after an earlier
        // onPause.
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
        // Marks the countdown paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end: it zeroes the bar, plays the whistle if "pito" is on,
     * speaks pausa plus the next exercise's name if "voz" is on, then loads P8.
     */
    private void onCountdownFinish() {

        // Forced to 0, because the last tick can leave a small leftover value.
        progressBar.setProgress(0);


        if (  sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (  sharedPref.getBoolean("voz", true)) {

            String nombreEjercicio = getResources().getString(R.string.pausa);
            String nombreSiguiente = ejercicioNext;
            String nombreCompleto = nombreEjercicio + nombreSiguiente;

            ttsManager.initQueue(nombreCompleto);

        }

        // The same screen the right arrow opens.
        loadFragment(new P8());
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry, so back does not come
     * here. It depends on getActivity() being non-null, and the commit is scheduled rather than
     * immediate.
     */
    public void loadFragment(Fragment fragment) {
        // Create fragment transaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // Replacing fragment in fragment container
        ft.replace(R.id.content_main, fragment);


        // Commit changes
        ft.commit();
    }
}
