package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M4;

/**
 * Rest screen shown before exercise 4 of this day; counts down Dia26.timePause seconds, then
 * replaces itself with M4 in R.id.content_main.
 */
public class P4 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    // Keeps track of the paused state
    private boolean isPaused = false;
    /**
     * Set only when leaving via the arrows; with isPaused it makes any live timer cancel itself on
     * its next tick, so it never loads a fragment after navigation.
     */
    private boolean isCanceled = false;
    // Keeps track of the time remaining
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back; the other fields
        // describe the exercise this rest precedes.
        ejercicio0Name = Dia26.ejercicio03;
        ejercicioName = Dia26.ejercicio04;
        ejercicioDesc = Dia26.desc04;
        ejercicioGif = Dia26.gif04;
        ejercicioVideo = Dia26.video04;

        // Mostrar nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicviosIcon= view.findViewById(R.id.ejer4);
        ejercicviosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicviosIcon.setColorFilter(ContextCompat.getColor(getContext()
                , R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp, so the icon's height varies with screen density.
        ejercicviosIcon.getLayoutParams().height = 100;// set the desired height

        LinearLayout info = view.findViewById(R.id.info);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // to stop GifImageView
                gifImageView.stopAnimation();

                // Pausing here stops the countdown while the detail screen is open; the user
                // resumes with the continue button.
                isPaused = true;

                // Create a new intent to open the detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the data to the detail activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start the detail activity
                startActivity(intent);
            }
        });

        // Mostrar frase Preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Crear un cronometro
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timePause must hold whole seconds as decimal digits; anything else throws
        // NumberFormatException and the screen fails to build.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication before widening to long; fine for any realistic pause length.
        long totalTime = duration * 1000;

        //BOTON PAUSA
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to stop GifImageView
                gifImageView.stopAnimation();

                // Handle the click event for the pause button
                isPaused = true;

                // Say something
                if(sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    // Voice prompts default to on when the "voz" preference has never been set.
                    ttsManager.initQueue(texto);
                }

            }
        });

        //BOTON ANTROIOR
        ImageView flechaIzquierda = view.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the running timer and go back to the previous exercise
                isPaused = true;
                isCanceled = true;

                // Say something
                if(sharedPref.getBoolean("voz",true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Any further tick of the running timer sees isCanceled and cancels, so onFinish
                // cannot later load M4 over M3.
                loadFragment(new M3());
            }
        });

        //BOTON SIGUIENTE
        ImageView flechaDerecha = view.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the running timer and go on to the next exercise
                isPaused = true;
                isCanceled = true;

                // Say something
                if(sharedPref.getBoolean("voz",true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M4());
            }
        });

        //BOTON CONTINUAR
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Each press starts a new timer from timeRemaining; the old one has already cancelled
        // itself because isPaused was true.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Say something
                if(sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // to resume GizImageView animation
                gifImageView.startAnimation();

                // Handle the click event for the continue button
                isPaused = false;
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isCanceled = false;

                // Resume the timer and continue from the pause state
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is percent of the full pause: with duration 10, 7500 ms
                            // left gives 7500 / 100 = 75.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer has been paused, so we cancel it
                            this.cancel();
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle and speaks nothing.
                    public void onFinish() {
                        // The timer has finished, so load the next fragment
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Crear un CountDownTimer que cuente tiempo decendente de la duración de un ejercicio
        CountDownTimer cntTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long tiempoMilisegundos) {
                // Pausing does not stop the timer directly; it cancels itself on the next tick, so
                // up to 100 ms may pass first.
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador
                    textView.setText(String.valueOf(tiempoMilisegundos / 1000));

                    // Update the progress bar
                    int progress = (int) ((tiempoMilisegundos) / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = tiempoMilisegundos;
                } else {
                    // The timer has been paused, so we cancel it
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Hacer algo terminando temporizador
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Say something
                if(sharedPref.getBoolean("voz",true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        };
        cntTimer.start();
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Mark as paused so the running timer cancels itself
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() after the activity has saved its state throws IllegalStateException, and
        // getActivity() is null once the fragment is detached.
        fragmentTransaction.commit(); // save the changes
    }
}
