/*
 * Runs the timed screen for the fifth exercise of Dia26: onCreateView loads the exercise text and
 * media from static Dia26 fields, wires the buttons and starts a countdown that lasts
 * Dia26.timeSerie seconds. The countdown timers share the isPaused, isCanceled and timeRemaining
 * fields. A running timer stops itself on its next tick once either flag is set, and the continue
 * button starts a fresh timer from timeRemaining. When the time runs out, or the user presses
 * next, the fragment speaks the next exercise name and replaces itself with P6; previous goes to
 * P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P6;

public class M5 extends Fragment {
    //load ejercicio
    String ejercicio,ejercicioNext,desc,gif,video;
    //configuracion segundos
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per exercise, parsed from Dia26.timeSerie; it scales both the first timer and
     * the progress value.
     */
    private int duration;
    //configuracion voz
    private TTSManager ttsManager = null;
    //configuracion pausa y retomado del contador
    private long timeRemaining = 0;
    /**
     * Set by pause, info, previous, next and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so that the timer left behind stops ticking after
     * the fragment is replaced.
     */
    private boolean isCanceled = false;
    //load gifAnimation
    private GifImageView gifImageView;
    //PREFERENCIAS USUSARIO
    private SharedPreferences sharedPref;


    /**
     * Fragments are recreated by the framework through this no-argument constructor, so it must
     * stay public and empty.
     */
    public M5() {
        // Required empty public constructor
    }


    /**
     * Builds the whole screen in one pass and starts the first timer before returning the view, so
     * the count begins as soon as the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //cargar ejercicios
        ejercicio = Dia26.ejercicio05;
        desc = Dia26.desc05;
        gif = Dia26.gif05;
        video = Dia26.video05;
        // Only the spoken announcement uses the next exercise name; the screen shows just the
        // current one.
        ejercicioNext = Dia26.ejercicio06;
        //titulo de ejercicio
        final TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        //GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF reference from Dia26 into the view, and onStart and onStop play and
        // halt its animation.
        Glide.with(this).load(gif).into(gifImageView);
        //cargar pesa
        final String titu,des,g,v;
        // The info listener reads these final copies, taken when the view is created.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;
        final ImageView pesa = (ImageView) view.findViewById(R.id.ejer5);
        pesa.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so this marker is 100 px tall whatever the screen density.
        pesa.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the counter and stops the GIF, and nothing resumes the
        // count on return except the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //parar animacion
                gifImageView.stopAnimation();
                //parar el contador
                isPaused = true;
                //cargar activity
                Intent in = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the title, description, GIF and video under these four
                // keys.
                in.putExtra("titulo",titu);
                in.putExtra("desc",des);
                in.putExtra("gif",g);
                in.putExtra("video",v);
                startActivity(in);
            }
        });
        //PREFERENCIAS DE USUARIO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //TIEMPO DE DUARACION
        duration = Integer.parseInt(Dia26.timeSerie);
        //BOTON DE CONTINUAR
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes after a pause by starting a new timer, with the same tick logic as the first
        // timer, for whatever time the last tick recorded.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play animación
                gifImageView.startAnimation();
                //reanudar el contador
                isPaused = false;
                isCanceled = false;
                // Holds the milliseconds left at the last tick that was not paused; for example,
                // pausing at 12,400 ms resumes with 12,400 ms.
                long stopDuration = timeRemaining;
                //inicial el contador
                new CountDownTimer(stopDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works by polling: the timer checks the flags on every 100 ms
                        // tick and cancels itself, so it can run up to one more tick after pause
                        // is pressed.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 29,950 ms appears as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 0 to 100; with
                            // duration 30, 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that are not paused, so this value is where
                            // continue will resume.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        //mostrar indicación - user
                        onCountdownFinish();
                    }
                    //iniciar
                }.start();
                //IDIOMA - frase inicial
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so speech is on unless the user has
                    // turned it off.
                    String res = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(res);
                }
            }
        });
        //BOTON DE PAUSAR
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF and announces the pause; the timer itself halts on its next tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //parar animación
                gifImageView.stopAnimation();
                //IDIOMA - frase inicial
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(res);
                }
                isPaused = true;
            }
        });
        //BOTON DE ANTERIOR
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself, announces the current exercise
        // name, then shows P5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //parar timer
                isPaused = true;
                isCanceled = true;
                //IDIOMA - frase inicial
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The spoken text is the resource string followed directly by the exercise
                    // name, with nothing added between them.
                    ttsManager.initQueue(res+ej);
                }
                //mostrar anterior
                loadFragment(new P5());
            }
        });
        //BOTON DE SIGUIENTE
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips ahead the same way the countdown does when it ends, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //parar timer
                isPaused = true;
                isCanceled = true;
                //IDIOMA - siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(res+ej);
                }
                //mostrar siguiente
                loadFragment(new P6());
            }
        });
        //PROGRESSBAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite side as the progress value
        // falls toward 0.
        progressBar.setRotation(180);
        //TIMER
        textView = (TextView) view.findViewById(R.id.timer);
        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        // ttsManager is created after the listeners are attached, but they read the field only
        // when clicked, so it is set by the time any button can be pressed.
        ttsManager.init(this.getContext());
        //CONFIGURACION DE TIMER
        long stopDuration = duration*1000;
        //CONTADOR DE EJERCICIO
        new CountDownTimer(stopDuration, 100) {
            // This first timer runs for duration*1000 ms; with duration 30 it counts down from
            // 30,000 ms, ticking every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Reached when the timer runs out without being cancelled; it moves on to the next
                // exercise.
                onCountdownFinish();
            }
            //iniciar
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the counter
        // stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the counter, so time does not run while the user is away.
        isPaused = true;
    }


    /**
     * Empties the bar, plays the whistle if "pito" is enabled (default true), announces the next
     * exercise and moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //IDIOMA - voz
        if (sharedPref.getBoolean("voz", true)) {
            String res = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(res+ej);
        }
        // A new P6 instance is created on each call.
        loadFragment(new P6());
    }


    //CARGAR SIGUIENTE FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies content_main, so this fragment leaves the screen when the
        // transaction is committed.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
