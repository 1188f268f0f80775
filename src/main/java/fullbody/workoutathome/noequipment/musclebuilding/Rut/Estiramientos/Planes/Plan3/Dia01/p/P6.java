/*
 * Runs the rest countdown shown before exercise six of this day's routine, with the same flow as
 * the previous step's screen but pointing at the sixth set of Dia01 fields. The view is inflated,
 * the exercise details and rest length are read, and a timer starts at once. Its ticks write the
 * seconds left, a progress percentage and timeRemaining until isPaused or isCanceled is set; on
 * finish it plays the whistle, speaks the name and replaces itself with M6. Pause and info stop
 * the timer, continue builds a new timer from timeRemaining, and the two arrows jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M6;

public class P6 extends Fragment {
    /**
     * Rest length in seconds; it is used both for the timer length and as the divisor base for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Any handler that sets this stops the running timer on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last stored milliseconds left; continue resumes from here.
     */
    private long timeRemaining = 0;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise five's name is used only when the back arrow announces where it goes.
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;

        TextView flk = view.findViewById(R.id.titulo);
        flk.setText(ejercicioName);

        //cargar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //poner la imagen
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The ejer6 marker in the shared layout is tinted dark red with SRC_IN and given a height
        // of 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The info listener captures these values to pass as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout es = view.findViewById(R.id.info);
        es.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after returning from the detail screen until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textSiguiente = view.findViewById(R.id.textPausa);
        textSiguiente.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if the stored pause value is not a whole number.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds becomes 20000 ms.
        long timerDuration = duration * 1000;

        ImageView imgpausa = view.findViewById(R.id.pausa);
        imgpausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Code to be executed when the image view is clicked
                gifImageView.stopAnimation();
                isPaused = true;


                // Each spoken prompt is guarded by the "voz" preference, which defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imgleft = view.findViewById(R.id.left);
        imgleft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Code to be executed when the image view is clicked
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Back returns to M5, speaking exercise five's name.
                loadFragment(new M5());
            }
        });

        ImageView imgright = view.findViewById(R.id.right);
        imgright.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Code to be executed when the image view is clicked
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Forward skips the rest and opens M6, speaking this exercise's name.
                loadFragment(new M6());
            }
        });







        ImageView imgco = view.findViewById(R.id.continuar);

        imgco.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                // The flags are reset first; otherwise the new timer's first tick would see them
                // and cancel it.
                isPaused = false;
                isCanceled = false;
                final long finalTimeRemaining = timeRemaining;
                // Starts from timeRemaining, for example 12400 ms left after a pause at that
                // point. Reaching zero only loads M6; no whistle or name is played on this path.
                new CountDownTimer(finalTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping here leaves timeRemaining at the previous tick's value for
                            // a later resume.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The initial countdown begins right away, with 100 ms as the tick interval argument.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Code to be executed when the timer finishes
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Clears the bar before M6 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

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
        // Losing focus pauses the countdown; onStart only restarts the GIF, so the timer stays
        // stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main, which removes this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
