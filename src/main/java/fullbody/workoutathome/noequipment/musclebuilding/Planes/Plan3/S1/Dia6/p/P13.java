/*
 * Runs the timed rest before exercise 13 of this day: it shows the upcoming exercise, taken from
 * static fields of Dia06ActTime, counts down timePause seconds, and then hands over to M13. One
 * countdown starts when the view is built. The pause, info, back and forward buttons and onPause
 * halt it through isPaused or isCanceled, which each timer reads on every 100 ms tick.
 * timeRemaining records the last live tick, and the continue button starts a new timer from it.
 * Speech and the whistle depend on the "voz" and "pito" preferences, both true unless stored
 * otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, used by the back button; the remaining four
     * belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    /**
     * Read by every running timer: once either is true, that timer cancels on its next tick. Only
     * the back and forward buttons set isCanceled true.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick, where continue resumes; it is still 0 before
     * the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static fields of Dia06ActTime must already hold values when this view is created.
        ejercicio0Name = Dia06ActTime.ejercicio12;
        ejercicioName = Dia06ActTime.ejercicio13;
        ejercicioDesc = Dia06ActTime.desc13;
        ejercicioGif = Dia06ActTime.gif13;
        ejercicioVideo = Dia06ActTime.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //color icono
        ImageView dificultad = rootView.findViewById(R.id.ejer13);
        dificultad.setImageResource(R.drawable.ic_ejercicios);
        dificultad.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon becomes 100 px tall.
        dificultad.getLayoutParams().height = 100;

        // Final copies captured by the info listener for the Intent extras.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown stops before the detail screen opens and stays stopped after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //TTS inicial
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause has to parse as a decimal integer, or parseInt throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Speech is initialised before any listener or timer can queue text.
        ttsManager.init(getContext());

        // Length in milliseconds; for example, "45" becomes 45000.
        long timerDur = duration * 1000;

        // Pausar
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The live timer cancels on its next tick, leaving timeRemaining at the value from
                // the previous tick.
                isPaused = true;

                boolean botonSonido = sharedPref.getBoolean("voz",true);
                if(botonSonido){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        //atras
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is also set so the countdown's next tick cancels it rather than
                // letting it continue after leaving.
                isCanceled = true;

                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the previous exercise, since M12 is shown next.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        //ir ejer
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    // Announces the upcoming exercise because this button ends the pause early and
                    // opens M13.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        // Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the display instead of
                // cancelling.
                isPaused = false;
                isCanceled = false;
                // For example, if the pause came at 8700 ms left, the new timer lasts 8700 ms and
                // first shows 8.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration still holds the full pause length, so the percentage
                            // matches the first timer's scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This finish goes straight to M13, without the whistle or announcement of
                        // the first timer.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Iniciar cuenta regresiva
        new CountDownTimer(timerDur, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 4999 ms left displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause remaining. With duration 45, 22500 ms gives 22500 /
                    // 450 = 50, dropping from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or navigation ends this timer here, within one 100 ms tick.
                    cancel();
                }
            }

            // Reached when the whole pause elapses: it plays the whistle, speaks the next
            // exercise, clears the bar, and then loads M13.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                // Sonido si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause waits for continue.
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
        // Leaving the screen, for example for the detail activity, halts the countdown at its next
        // tick.
        isPaused = true;
    }

    // Método para cargar un fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity. getActivity() is null after
        // detach, so this requires the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
