/*
 * Shows a timed rest before the exercise held in Dia09's ejercicio04, desc04, gif04 and video04
 * fields, with its title, animated gif, a tinted step marker and a progress bar that drains as the
 * rest runs out. onCreateView reads the exercise data and the rest length from Dia09's static
 * fields, wires the buttons and starts a countdown that ticks every 100 ms. The timers, button
 * handlers and lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields:
 * handlers only raise the flags, and a running timer cancels itself on its next tick when it sees
 * one. Resuming starts a fresh timer from timeRemaining; reaching zero or pressing next replaces
 * this fragment with M4, and pressing previous replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M4;

public class P4 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //ejercicios
        ejercicio0Name =   Dia09.ejercicio03;
        // ejercicio0Name holds the exercise before this rest and is spoken only when going back;
        // the other four fields describe the exercise that follows and feed the title, the gif and
        // the detail screen.
        ejercicioName =   Dia09.ejercicio04;
        ejercicioDesc =   Dia09.desc04;
        ejercicioGif =   Dia09.gif04;
        ejercicioVideo =   Dia09.video04;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Ejercicios
        gifImageView = view.findViewById(R.id.gifImageView);
        // Asignar gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicio

        ImageView ejer4ImageView = view.findViewById(R.id.ejer4);
                // Asigna el recurso y el color a la imagen utilizando setColorFilter()
                ejer4ImageView.setImageResource(R.drawable.ic_ejercicios);
                // SRC_IN keeps the icon's shape and paints its opaque pixels in color_rojo_dark,
                // so the ejer4 marker stands out.
                ejer4ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                // Cambia el tamaño de la imagen
                ViewGroup.LayoutParams layoutParamsciudad0 = ejer4ImageView.getLayoutParams();
                // The height is in raw pixels, not dp, so the marker's size varies with screen
                // density; the params object is changed in place before the view is first laid
                // out, so that first layout uses it.
                int height = 100; // Alto en píxeles
                layoutParamsciudad0.height = height;


        //Más información
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        // Opening the detail screen raises isPaused, so the running timer cancels on its next
        // tick, and the rest stays stopped after returning until the continue button starts a new
        // timer.
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i= new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        String textoPausa = getString(R.string.preparate);
        textPausa.setText(textoPausa);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is the rest length in whole seconds, stored as text; a value that is not an
        // integer makes parseInt throw NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so as progress falls the filled part shrinks
        // toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // A new TTSManager is created and initialised each time the view is built; every spoken
        // prompt below is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Tiempo de la pausa
        long timeAmount = duration * 1000;


        //Pausa
        final ImageView parar = view.findViewById(R.id.pausa);
        // Pausing only stops the gif and raises isPaused; the timer stops itself on its next tick,
        // leaving timeRemaining at the last value it stored. Speech depends on the "voz"
        // preference, which counts as on when never set.
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView y establece el valor booleano isPaused en true al hacer clic en el botón
                gifImageView.stopAnimation();

                // Pausar
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        //Anterior
        final ImageView antes = view.findViewById(R.id.left);
        antes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so the running timer cancels on its next tick instead of
                // reaching onFinish and loading M4 over the fragment chosen here.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay);
                }
                // Going back announces ejercicio0Name, the exercise before this rest, and shows
                // M3.
                loadFragment(new M3());
            }
        });

        //siguiente
        final ImageView sgte = view.findViewById(R.id.right);
        sgte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // As with going back, the flags stop the timer before it can fire its own
                // onFinish.
                isPaused=true;
                isCanceled = true;


                //Enunciar ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);

                }

                // Skipping the rest announces the coming exercise and goes straight to M4.
                loadFragment(new M4());
            }
        });

        //empezar
        final ImageView start = view.findViewById(R.id.continuar);
        // Continuing clears both flags and builds a new timer for the time left, because a
        // cancelled timer is not restarted here.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }

                gifImageView.startAnimation();

                // Reanudar: quitar la pausa y la cancelación
                isPaused = false;
                isCanceled = false;
                // The new timer keeps writing back to timeRemaining, so a later pause and continue
                // resumes from where this one stopped.
                long timeRemainingVal = timeRemaining;


                // Reinicia el temporizador del descanso con el tiempo restante si se presiona "Empezar"
                CountDownTimer timer = new CountDownTimer(timeRemainingVal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tick logic matches the first timer below, including the seconds
                        // label and the progress formula.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la barra de progreso con regresión
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no whistle and speaks nothing
                        // when it ends; it only loads M4.
                        loadFragment(new M4());

                    }
                };

                timer.start();

            }
        });


        // The first countdown starts as soon as the view is built, before onStart, running for
        // duration * 1000 ms with a tick every 100 ms.
        new CountDownTimer(timeAmount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la barra de progreso con regresión
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The label shows truncated whole seconds, so 29950 ms reads 29. Dividing by
                    // duration * 10 gives a percentage of the full rest in integer division: with
                    // duration 30, 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // timeRemaining is the only record of where the countdown stopped; the
                    // continue button reads it to size the replacement timer.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Toca el pito al finalizar el temporizador
                if
                (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the "pito" preference is true or unset.
                    SoundPool.playWhistle(getContext());
                }

                // Enunciar el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // The coming exercise's name is queued for speech before the fragment is
                    // replaced.
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);

                }

                // The last tick can leave a small nonzero value, so the bar is emptied explicitly
                // at the end.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        // gifImageView is assigned in onCreateView, which the fragment lifecycle runs before
        // onStart.
        super.onStart();
        // Inicia la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView cuando el fragmento pasa a segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen also raises isPaused, so the countdown stops and only the continue
        // button restarts it.
        isPaused = true;
    }



    /**
     * Replaces whatever sits in content_main with the given fragment, without adding to the back
     * stack. It reaches the manager through getActivity(), so the fragment must still be attached
     * when a timer or button calls it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
