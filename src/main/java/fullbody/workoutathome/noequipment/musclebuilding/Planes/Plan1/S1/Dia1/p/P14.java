/*
 * Shows a timed rest screen before exercise fourteen of the day-one routine. It reads the exercise
 * name, description, GIF and video from Dia01ActTime statics, shows the title and animated GIF,
 * and counts down the rest length taken from Dia01ActTime.timePause. The timers and the button
 * handlers share the isPaused, isCanceled and timeRemaining fields: pausing only raises a flag,
 * and the running timer cancels itself on its next tick. Continue builds a new timer from
 * timeRemaining, the arrows jump to M13 or M14, and the first timer's finish whistles, speaks and
 * swaps in M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed in onCreateView; it is also the divisor for the progress
     * percentage, so it must be set before any timer ticks.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    // Variable para verificar si se presionó el botón, para pausar el temporizador
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons and cleared by continue; like isPaused, it makes a running timer
     * call cancel on its next tick instead of updating the screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, stepped at 100 ms; continue resumes from this
     * value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise and is spoken when going back; the other four
        // describe this screen's exercise.
        ejercicio0Name = Dia01ActTime.ejercicio13;
        ejercicioName = Dia01ActTime.ejercicio14;
        ejercicioDesc  = Dia01ActTime.desc14;
        ejercicioGif = Dia01ActTime.gif14;
        ejercicioVideo= Dia01ActTime.video14;

        // Obtener la referencia al TextView
        TextView msg = view.findViewById(R.id.titulo);
        msg.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView icEjercicio = view.findViewById(R.id.ejer14);
        icEjercicio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icEjercicio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in pixels before the view is first laid out, so it takes effect on
        // that first layout.
        icEjercicio.getLayoutParams().height = 100;


        // Copied to locals because the anonymous listener below can only capture effectively final
        // locals; they keep the values read when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;



        // Agregar un listener de clic
        LinearLayout infoL = view.findViewById(R.id.info);
        infoL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops both the animation and the countdown before the detail screen covers this
                // one; the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar cualquier dato adicional a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Opens the detail screen with the extras titulo, desc, gif and video set above,
                // while this fragment stays with its timer paused.
                startActivity(intent);
            }
        });


        TextView msgT = view.findViewById(R.id.textPausa);
        msgT.setText(R.string.preparate);

        // Obtener la referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la referencia al ProgressBar y al TextView
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end and drains that way as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised once per view with the fragment's context; every spoken message goes through
        // initQueue on this instance.
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationMillis = duration * 1000;

        // Obtener la referencia al ImageView
        ImageView btnStop = view.findViewById(R.id.pausa);
        // Establecer un listener para el ImageView
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause el temporizador
                gifImageView.stopAnimation();
                // Only raises the flag; the active timer cancels itself on its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true;

                // The "voz" preference defaults to true, so announcements play unless the user has
                // switched them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised so this fragment's timer stops at its next tick rather
                // than finishing and loading another screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, the name read from
                    // Dia01ActTime.ejercicio13.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new M13());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces this exercise and opens it at once, ending the
                    // rest early.
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new M14());
            }
        });

        // Obtener la referencia al ImageView
        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel at once.
                isCanceled = false;


                // resume el temporizador
                // Crea un CountDownTimer con el tiempo restante en milisegundos
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer but counting down from timeRemaining, and
                    // the percentage is still measured against the full duration: with a 30 s rest
                    // and 12000 ms left the bar shows 12000 / 300 = 40.
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();

                        } else{
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular y establecer el progreso del ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    // Cuando el temporizador haya terminado
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer goes straight to M14 at the end,
                        // with no whistle, announcement or bar reset.
                        loadFragment(new M14());
                    }
                };

                // Empieza el temporizador
                countDownTimer.start();


            }
        });


        // Crea un CountDownTimer con la duración en milisegundos
        final CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            // The first timer starts as soon as the view is built and ticks every 100 ms over
            // duration * 1000 ms. On each tick it either cancels because a flag is set, or shows
            // whole seconds and the percentage left: for a 30 s rest at 15500 ms left the label
            // reads 15 and the bar 15500 / 300 = 51.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();

                } else{
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular y establecer el progreso del ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }

            }

            // Cuando el temporizador haya terminado
            public void onFinish() {
                // The "pito" preference also defaults to true; the whistle plays only when this
                // first timer runs out.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Actualizar el progreso del ProgressBar al final
                progressBar.setProgress(0);
                // The bar is emptied first, then M14 replaces this rest screen.
                loadFragment(new M14());
            }
        };

        // Empieza el temporizador
        countDownTimer.start();






        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, but the countdown stays stopped
        // because isPaused is left as it was.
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
        // Leaving the screen pauses the countdown; timeRemaining keeps the last tick so that
        // continue can pick it up.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into the host activity's content_main container. commit is
     * asynchronous, so this fragment stays until the manager runs the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Package-private exercise data, filled at the start of onCreateView from Dia01ActTime.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
}
