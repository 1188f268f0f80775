/*
 * Runs the rest countdown shown before the tenth exercise of day 24, and loads that exercise's
 * name, description, GIF and video from static fields of Dia24. onCreateView builds the screen,
 * wires its buttons and starts a CountDownTimer that ticks every 100 ms. Each tick reads the
 * shared flags isPaused and isCanceled and cancels the timer when either is set, while
 * timeRemaining keeps the last time left before the pause so continuar can start a new timer from
 * there. When a countdown ends or an arrow is tapped, loadFragment swaps in M9 or M10. Voice
 * prompts and the whistle are each gated by a preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise.M9;

public class P10 extends Fragment {


    /**
     * ejercicio0Name is the previous exercise's name, spoken only by the left arrow; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia24.timePause; every tick also divides by duration *
     * 10 to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar; no timer is kept
     * in a field, so these flags are the only way to stop one, and it stops on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio09 is the exercise before this one.
        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia24 into the view asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot with a red-tinted icon; the height is in raw pixels, not dp.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura en píxeles

        // Local copies for the info listener, holding the values read here in onCreateView.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused so the countdown cancels itself while the detail screen is open;
                // onStart later restarts the GIF but not the countdown, which resumes only through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail activity receives the exercise under the extra keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string; "30"
        // gives a 30 second pause.
        duration = Integer.parseInt(Dia24.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With duration 30 this is 30000 ms.
        long millisInFuture = duration * 1000; // Milisegundos vistos




        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing only sets the flag; the timer notices on its next tick, cancels, and
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true; // Detener el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }


                // Returns to M9, the screen for the previous exercise.
                loadFragment(new M9());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // Detener el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }


                // Skips the rest of the pause and goes straight to M10.
                loadFragment(new M10());
            }
        });



        View continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reiniciar el temporizador con el tiempo restante

                if (sharedPref.getBoolean("voz", true)) {
                    // The sn_weiter string is spoken as the resume prompt.
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining, the millisUntilFinished of the last
                // tick before the pause; paused at 12300 ms it counts from 12300 and shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long remaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remaining));

                            // Same scale as the first timer: 12300 / (30 * 10) = 41 for a 30
                            // second pause.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detenla temporizador si se pausa o se cancela
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks no name
                    // and does not zero the bar before loading M10.
                    @Override
                    public void onFinish() {
                        // Pasa al siguiente fragmento


                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {      //0.1 segundo
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Muestra segundos en letras BIG
                    long seconds = millisUntilFinished / 1000; // Convertir a segundos
                    textView.setText(String.valueOf(seconds));

                    // millis / (duration * 10) maps the countdown onto 100 down to 0: with
                    // duration 30, 30000 ms gives 100 and 15000 gives 50.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si se pausa o se cancela
                }



            }


            @Override
            public void onFinish() {

                // Play sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the pito preference is false; it defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }

                // The last tick may leave the bar above zero (100 ms with duration 5 gives 2), so
                // it is cleared here.
                progressBar.setProgress(0);

                // A countdown that runs to the end moves on to M10.
                loadFragment(new M10());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        // Restarts only the GIF; isPaused stays set, so a stopped countdown stays stopped.
        super.onStart();
        //Cargar gif
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused makes the countdown cancel on its next tick, so leaving the screen
        // halts the timer until continuar is tapped.
        super.onPause();

        //Deterner gif
        gifImageView.stopAnimation();
        //Detener todo
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main with the given one; getActivity() must be non-null,
     * and commit() throws IllegalStateException if the activity has already saved its state.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }


}
