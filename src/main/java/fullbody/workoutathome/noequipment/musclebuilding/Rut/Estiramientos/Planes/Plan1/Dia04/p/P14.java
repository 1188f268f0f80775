/*
 * Shows a rest countdown before the exercise stored in Dia04's slot 14. The screen shows that
 * exercise's title, GIF and a highlighted position marker, then replaces itself with M14 when the
 * count ends. A CountDownTimer ticks about every 100 ms, writing the seconds left, a progress
 * value and timeRemaining. The pause, info, left and right controls and onPause set isPaused or
 * isCanceled, and the next tick then cancels the timer. The continue control starts a new timer
 * from timeRemaining. Spoken cues and the whistle depend on the "voz" and "pito" default
 * preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M14;

/**
 * Built through the no-argument constructor; all setup happens in onCreateView, so the view fields
 * below stay null until it has run.
 */
public class P14 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; also the base of the divisor
     * that turns milliseconds left into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Only the timer ticks read isPaused and isCanceled. When either is true, the next tick
     * cancels that timer, so setting them is how every control stops the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue control restarts from
     * this value, and it stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    /**
     * ejercicio0Name is the name in slot 13, spoken when going back; the other four describe the
     * slot 14 exercise shown and announced here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P14() {
        // Required empty public constructor
    }

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio
        ejercicio0Name = Dia04.ejercicio13;
        ejercicioName = Dia04.ejercicio14;
        ejercicioDesc = Dia04.desc14;
        ejercicioGif = Dia04.gif14;
        ejercicioVideo = Dia04.video14;


        TextView ejerTitle = (TextView) view.findViewById(R.id.titulo);
        ejerTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named by ejercicioGif into the view; onStart, onStop, onPause
        // and the controls start and stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks this step's indicator (ejer14) with the exercise icon tinted dark red; the height
        // of 100 is set in pixels, not dp.
        final ImageView miImageView = (ImageView) view.findViewById(R.id.ejer14);
        miImageView.setImageResource(R.drawable.ic_ejercicios);
        miImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        miImageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the count first. onPause sets isPaused again when the
        // new activity covers this one, so on return the count stays stopped until continue is
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent actividad1 = new Intent(getContext(), DetailActCls.class);
                actividad1.putExtra("titulo", titulo);
                actividad1.putExtra("desc", desc);
                actividad1.putExtra("gif", gif);
                actividad1.putExtra("video", video);
                startActivity(actividad1);
            }
        });



        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /* leer preferencias ------------------------------------------------------------------- */
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a decimal integer,
        // so Dia04 must have it set before this view is built.
        this.duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Voltear la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // text to voice --------------------------------------------------------------------------
        ttsManager = new TTSManager();
        // The speech engine is created per view creation; every initQueue call below goes through
        // this instance.
        ttsManager.init(getContext());


        // For example, a timePause of "20" gives a first timer of 20000 ms.
        long milliseconds = this.duration*1000; // millis
        ImageView imageViewPause = (ImageView) view.findViewById(R.id.pausa);

        /* pausar tarea */
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            // Only raises the flag; the running timer cancels itself on its next tick and leaves
            // timeRemaining at that point for the continue control.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // update boolean variable

                if (sharedPref.getBoolean("voz", true)) {
                    //text to voice
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        /* ir a fragment anterior */
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        // Setting isCanceled makes the current timer's next tick cancel it, then the previous
        // exercise's name is announced.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    //text to voice
                    ttsManager.initQueue(ejercicio0Name);
                }

                // mover a fragment anterior
                Fragment fragment = new M13();
                // Returns to M13 by replacing this fragment in the shared container.
                loadFragment(fragment);

            }
        });

        /* mover a nuevo fragment */
        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause: the count is stopped, the upcoming exercise is announced
        // and M14 is shown at once.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    //text to voice
                    ttsManager.initQueue(ejercicioName);
                }

                // mover a siguiente fragment
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        /* continuar con la accion */
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes by creating a new timer from timeRemaining rather than restarting the old one;
        // both flags are cleared first so the new timer's ticks are not cancelled straight away.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_start);
                }
                gifImageView.startAnimation();
                isPaused = false; // update boolean variable
                isCanceled = false;

                // For example, paused with 7340 ms left: the new timer runs for 7340 ms and shows
                // 7 on its first tick.
                long milliseonds = timeRemaining;
                // Uses the same tick rule as the first timer, so pause and continue can be
                // repeated any number of times.
                CountDownTimer countDownTimer = new CountDownTimer(milliseonds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si está en pausa
                            // Updating the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progress
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizamos la barra
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        } else {
                            // Si estamos cancelados detener el temporizador
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one neither whistles nor speaks; it
                    // only moves to M14.
                    @Override
                    public void onFinish() {

                        // ir a siguiente fragment
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }

                }.start();

            }
        });

        // Start the countdown
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {
            // Runs about every 100 ms while the first timer is active.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador debe continuar contando
                    // Update the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                    // progress = ms left / (duration*10). With duration 20, 20000 ms gives
                    // 20000/200 = 100 and 5000 ms gives 25, so the value is the percentage of the
                    // pause still left.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    // If the timer is paused or canceled, stop the timer
                    cancel();
                }

            }

            // End of a pause that ran out: whistle if enabled, then announce the exercise, empty
            // the bar and show M14.
            public void onFinish() {

                // pitear
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    //text to voice
                    ttsManager.initQueue(ejercicioName);
                }

                // Resetear el time al setear uno nuevo
                progressBar.setProgress(0);

                // ir a siguiente fragment
                Fragment fragment = new M14();
                loadFragment(fragment);

            }

        }.start();


        // The first timer is already counting when the view is handed back.
        return view;
    }

    /**
     * The animation restarts each time the fragment becomes visible, but the countdown does not;
     * only the continue control resumes it.
     */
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

    /**
     * Leaving the foreground, for instance to the details activity, pauses the countdown; the
     * animation is stopped here and again in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation(); // detener animacion
        isPaused = true; // update boolean variable
    }

    /**
     * Needs an attached activity, because getActivity() supplies the fragment manager; the
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it immediately.
        transaction.commit();
    }

} // end fragment class
