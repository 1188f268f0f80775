/*
 * Runs the rest countdown that comes before exercise 15 of Dia21, reading that exercise's details
 * and the rest length from static fields of Dia21. A 100 ms CountDownTimer updates the seconds
 * label and progress bar and stores the remaining time. The isPaused and isCanceled flags are
 * shared by every timer this fragment creates, which each cancel on their next tick once either
 * flag is set. Continue starts a new timer from the stored time. The end of the countdown or the
 * right button moves to M15, and the left button goes back to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; every tick
     * checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating left or right; it stops the timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick, and the starting point for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is Dia21.ejercicio14, announced when going back to M14; the rest belong to
     * exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from Dia21.gif15; starting and stopping its animation is handled by
        // the buttons and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer15 indicator gets a red tint and a height of 100 pixels. Because the view has
        // not been laid out yet, editing its params object is enough for the change to apply.
        ImageView circle = (ImageView) view.findViewById(R.id.ejer15);
        circle.setImageResource(R.drawable.ic_ejercicios);
        circle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = circle.getLayoutParams();
        params.height = 100;

        // Final copies for capture by the info listener.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Showing the details stops the countdown via isPaused; on return the timer stays
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // Both "voz" (voice prompts) and "pito" (whistle) default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; for example "20" yields a 20000 ms countdown. A non-integer string
        // makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks toward the other end as progress decreases.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must be initialised before any initQueue call from the listeners or the timer.
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000; // Tiempo en milisegundos
        // Also bounds the delay, at most about one interval, between pressing pause and the timer
        // cancelling.
        long countDownInterval = 100; // Intervalo de cuenta regresiva en milisegundos

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer notices it on its next tick and cancels,
                // keeping the last timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the flags first makes the old timer cancel on its next tick rather than
                // keep counting after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicio0Name;
                    ttsManager.initQueue(right);
                }
                loadFragment(new M14());

            }
        });


        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going forward speaks exercise 15's name, the same prompt given when the
                // countdown ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                loadFragment(new M15());

            }
        });

        ImageView reset = (ImageView) view.findViewById(R.id.continuar);
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // The flags are cleared before the new timer starts, so its ticks are not treated
                // as paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde donde se pausó
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener la cuenta regresiva si está pausada o cancelada
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // Cuenta regresiva y actualización de la barra de progreso
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener la cuenta regresiva si está pausada o cancelada
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                // The final tick leaves a small value on the bar, so it is set to 0 before moving
                // on.
                progressBar.setProgress(0);
                loadFragment(new M15());


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown halted by onPause waits for continue.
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
        // Pausing here keeps a background timer from finishing and navigating while the fragment
        // is not visible.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity. It needs a non-null
     * getActivity(), and commit() throws IllegalStateException after the activity has saved its
     * state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
