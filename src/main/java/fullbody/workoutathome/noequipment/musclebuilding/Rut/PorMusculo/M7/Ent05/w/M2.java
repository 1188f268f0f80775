/*
 * Runs the timed countdown for the exercise stored in the 02 fields of M7_5Activity. It shows that
 * exercise's name and GIF, then counts down timeSerie seconds with a seconds readout and a
 * progress bar. isPaused, isCanceled and timeRemaining are shared by the timer callbacks and the
 * buttons. Pause, info and the arrow buttons set a flag so that the running timer cancels itself
 * on its next tick, and continue starts a new timer from timeRemaining. When the count ends, or on
 * the right button, the fragment replaces itself in content_main with P3; the left button goes to
 * P2. Voice cues and the whistle each depend on a preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by both timers and all buttons: whenever either flag is true, the next tick of the
     * running timer cancels it instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, written by each active tick; continue restarts from
     * this value, so it is 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read once from static fields of M7_5Activity; ejercicioNext is only
        // used in the spoken cue before moving on to P3.
        ejercicio = M7_5Activity.ejercicio02;
        desc = M7_5Activity.desc02;
        gif = M7_5Activity.gif02;
        video = M7_5Activity.video02;
        ejercicioNext = M7_5Activity.ejercicio03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF named by gif into the view; onStart, onStop and the buttons then
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots captured by the info listener, so the detail screen gets the values held when
        // this view was built.
        String title = ejercicio;
        String description = desc;
        String linkGif = gif;
        String linkVideo = video;

        // Shows ic_tool_8 in the ejer2 slot and sets that view's height to 100 pixels.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoEjer = (LinearLayout) view.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar y abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Setting isPaused lets the running timer cancel itself on its next tick, so the
                // countdown goes on only after continue is pressed.
                isPaused = true;
                // Passes the exercise to DetailActCls under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", linkGif);
                intent.putExtra("video", linkVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds: non-numeric text makes parseInt throw, and
        // the tick's progress formula divides by duration * 10.
        duration = Integer.parseInt(M7_5Activity.timeSerie);

        ImageView startWeiter = (ImageView) view.findViewById(R.id.continuar);
        startWeiter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    gifImageView.startAnimation();
                    // Reiniciar el estado de pausa y cancelación
                    isPaused = false;
                    // Once both flags are cleared, a new timer starts from timeRemaining rather
                    // than from the full duration, and it ticks every 100 ms.
                    isCanceled = false;

                    // Reanudar el contador desde donde se detuvo
                    new CountDownTimer(timeRemaining, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                // Actualizar la interfaz de usuario con el tiempo restante
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // This scales the remaining time to 0..100 of the full duration.
                                // For example, with duration 30 and 12400 ms left, 12400 / 300
                                // gives 41.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Guardar el tiempo restante actual
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Cancelar el contador si está pausado o cancelado
                                cancel();
                            }
                        }
                        @Override
                        public void onFinish() {
                            // Manejar el final del contador
                            onCountdownFinish();
                        }
                    }.start();

                    // The voz preference defaults to true, so spoken cues play unless it has been
                    // set to false.
                    if (sharedPref.getBoolean("voz", true)) {
                        String com = getResources().getString(R.string.sn_weiter);
                        String text = com;
                        // anunciar la reanudación por voz
                        ttsManager.initQueue(text);
                    }


                }
            }
        );

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pause only stops the animation and sets isPaused; the timer itself stops at
                    // its next tick, keeping timeRemaining for continue.
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String com = getResources().getString(R.string.sn_pause);
                        String text = com;
                        // anunciar la pausa por voz
                        ttsManager.initQueue(text);
                    }
                    // Pausar el contador
                    isPaused = true;
                }
            }
        );

        ImageView nextLeft = (ImageView) view.findViewById(R.id.left);
        nextLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Detener el contador
                isPaused = true;
                // Both flags are set so that the running timer cancels on its next tick instead of
                // counting on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's name, then shows P2.
                    String comb = getResources().getString(R.string.pausa) + ejercicio ;
                    String ConIntro = comb;
                    ttsManager.initQueue(ConIntro);
                }
                loadFragment(new P2());
            }
        });

        ImageView nextRight = (ImageView) view.findViewById(R.id.right);
        nextRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Detener el contador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue and target here, the pausa string with the next exercise's name and
                    // then P3, are the same as when the countdown finishes.
                    String combstart = getResources().getString(R.string.pausa) + ejercicioNext ;
                    String ConIntro = combstart;
                    ttsManager.initQueue(ConIntro);
                }
                loadFragment(new P3());
            }
        });

        // progressBar and textView are assigned before the first timer is started, because its
        // ticks write to both of them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its filled part from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The button listeners only reach ttsManager on a click. Clicks come after this
        // assignment, so the manager exists by then.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Inicializar la duración del contador
        int durationMilliseconds = (duration * 1000);
        // Crear el contador de cuenta regresiva
        new CountDownTimer(durationMilliseconds, 100)
            {
                // The first timer runs for duration * 1000 ms and ticks every 100 ms; for example,
                // a timeSerie of 30 gives 30000 ms.
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Ticks update the screen only while neither flag is set; a tick that finds a
                    // flag set cancels this timer and leaves timeRemaining at its last value.
                    if (!isPaused && !isCanceled) {
                        // Actualizar la interfaz de usuario con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante actual
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancelar el contador si está pausado o cancelado
                        cancel();
                    }
                }
                @Override
                public void onFinish()
                {
                    // Manejar el final del contador
                    onCountdownFinish();
                }
            }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; onStop stops it.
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
        // Leaving the screen also pauses the countdown, which resumes only through the continue
        // button and not on return.
        isPaused = true;


    }

    /**
     * Runs when a countdown ends. It clears the bar, plays the whistle if pito is on (default
     * true), speaks the next exercise if voz is on, and moves to P3.
     */
    private void onCountdownFinish()
    {
        // Resetear el progreso del ProgressBar a cero
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String combstart = getResources().getString(R.string.pausa) + ejercicioNext ;
            String ConIntro = combstart;
            ttsManager.initQueue(ConIntro);
        }
        // Pasar a la pausa siguiente
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in content_main of the host activity; commit() schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
