/*
 * Runs a rest countdown for the sixth exercise, showing its name, GIF and a highlighted marker,
 * with one timer of 100 ms ticks driving a seconds label and a progress bar. Timer callbacks and
 * click handlers coordinate only through the shared fields isPaused, isCanceled and timeRemaining:
 * a tick that finds either flag set cancels its timer, and Continuar resumes by building a new
 * timer from timeRemaining. All navigation, back to ExerciseTimerFragment4 or forward to M5, is
 * done by replacing the content_main fragment in loadFragment. Spoken cues and the whistle follow
 * the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M5;

/**
 * Rest screen shown before the sixth exercise of Dia16 (ejercicio05). It counts down the rest
 * time, then replaces itself with M5; left returns to ExerciseTimerFragment4, right skips ahead to
 * M5.
 */
public class P5 extends Fragment {

   //Variables
    private ProgressBar progressBar;
    /**
     * Rest time in seconds from Dia16.timePause; Integer.parseInt throws NumberFormatException in
     * onCreateView if that text is not a number. It also scales the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by Continuar; any running
     * timer notices it within one 100 ms tick and cancels.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows when leaving this screen, and reset by Continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an active tick; it is not updated while paused,
     * so Continuar resumes from it.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise's name, announced by the left arrow; the rest belong
     * to the exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Datos saber momento
        //Pantalla
        ejercicio0Name = Dia16.ejercicio04;
        ejercicioName = Dia16.ejercicio05;
        ejercicioDesc = Dia16.desc05;
        ejercicioGif = Dia16.gif05;
        ejercicioVideo = Dia16.video05;

        //Titulo ejercicio
        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Indicador ejercicio actual
        ImageView itemGif = (ImageView) view.findViewById(R.id.ejer5);
        itemGif.setImageResource(R.drawable.ic_ejercicios);
        itemGif.setColorFilter(ContextCompat.getColor(getContext(), R .color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        itemGif.getLayoutParams().height = 100; //Height in pixels

        //info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout click = view.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown, and it remains paused after returning
                // until Continuar is tapped; onStart resumes only the animation.
                gifImageView.stopAnimation();

                //pasar datos
                isPaused = true;
                //info a pasar
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These four extras, keyed titulo, desc, gif and video, are what DetailActCls is
                // given.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        //Titulo
        TextView pauseT = (TextView) view.findViewById(R.id.textPausa);
        pauseT.setText(R.string.preparate);

        //Shared
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Traer tiempo descanso
        duration = Integer.parseInt(Dia16.timePause);
        //Progress
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the direction in which the bar empties as progress
        // falls.
        progressBar.setRotation(180);
        //Text timer
        textView = (TextView) view.findViewById(R.id.timer);
        //Class speech
        ttsManager = new TTSManager();
        // This one speech helper serves every button and both timers in this view.
        ttsManager.init(getContext());

        //Tiempo para countdown
        long time = (duration * 1000);


        //Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With a default of true, the pause phrase is spoken unless the user has stored
                // false for voz.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
            }
        });

        //Anterior
        ImageView leftSiguiente = (ImageView) view.findViewById(R.id.left);
        leftSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running timer cancel on its next tick instead
                // of continuing to update a view being replaced.
                isPaused = true;
                isCanceled = true;

                //Hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                //Cargar anterior
                loadFragment(new ExerciseTimerFragment4());
            }
        });

        //Siguiente
        ImageView rightSiguiente = (ImageView) view.findViewById(R.id.right);
        rightSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }
                //Cargar siguiente
                loadFragment(new M5());
            }
        });

        //Continuar
        ImageView d = (ImageView) view.findViewById(R.id.continuar);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
                // Clearing the flags has to precede the new timer, or its first tick would find
                // isPaused set and cancel it.
                gifImageView.startAnimation();//iniciar la animación
                isPaused = false;
                isCanceled = false;

                //Tiempo para countdown
                long y = timeRemaining;
                // Counts down from timeRemaining instead of the full rest: paused at 8300 ms, it
                // runs 8300 down to zero, then loads M5 without the whistle or spoken name.
                new CountDownTimer(y, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Whole seconds by integer division, so 8900 ms shows as 8.
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percentage of rest remaining: duration 20 gives 20000 ms total, and
                            // at 5000 ms left p = 5000 / 200 = 25; the first tick is near 100.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);

                            timeRemaining = millisUntilFinished;

                        } else {cancel();}
                    }
                    public void onFinish() {
                        //Cargar siguiente
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        //CountDownTimer para progressbar
        CountDownTimer newcounter = new CountDownTimer(time, 100) {
            // Initial rest timer covering duration * 1000 ms in 100 ms steps.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);

                    timeRemaining = millisUntilFinished;

                } else {cancel();}
            }
            // End of rest: whistle if pito allows, speak the upcoming exercise if voz allows,
            // empty the bar, then move to M5.
            public void onFinish() {

                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }

                //reiniciar progressBar
                progressBar.setProgress(0);
                //Cargar siguiente
                loadFragment(new M5());
            }
        };
        // Starts counting immediately after the view is built, before the fragment is shown.
        newcounter.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until Continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any departure from the screen, such as opening DetailActCls, marks the countdown paused
        // so its timer cancels on the following tick.
        isPaused = true;
    }

    //Carga fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the replacement to run on the main thread later instead of executing it
        // synchronously.
        fragmentTransaction.commit(); // save the changes
    }
}
