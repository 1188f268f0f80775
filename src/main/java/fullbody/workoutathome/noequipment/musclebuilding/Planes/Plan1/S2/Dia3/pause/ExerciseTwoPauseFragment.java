/*
 * Handles the pause before exercise two: it shows that exercise's name and GIF and counts down
 * Dia03ActTime.timePause seconds. Every 100 ms a timer tick writes the remaining seconds, fills
 * the progress bar and records the time left in timeRemaining. Pause, info, back and skip never
 * touch the timer directly; they raise isPaused or isCanceled, and the timer cancels itself when
 * it next ticks. Continue clears the flags and starts a fresh timer from timeRemaining. A finished
 * countdown or skip puts M2 into content_main, back returns to ExerciseFragment, and the "pito"
 * and "voz" preferences gate the whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between exercise one and exercise two; it counts down Dia03ActTime.timePause
 * seconds and then replaces itself with M2.
 */
public class ExerciseTwoPauseFragment extends Fragment {

    /**
     * Built and initialised in onCreateView; all announcements on this screen go through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared between the click handlers and the timers: a handler raises a flag, the next tick
     * reads it and cancels the timer, and continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds; the progress calculation also divides by it.
     */
    private int duration;
    private TextView textView;

    /**
     * Time left when the last unpaused tick ran, and the starting point for continue. Until a tick
     * has run it is 0, so an early continue creates a timer with nothing left to count.
     */
    private long timeRemaining = 0;
    String ejercicio0Name; //para la izquierda, ejercicio anterior
    String ejercicioName;
    String ejercicioDesc; //pasa al DetailActCls
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //recoge los string de Dia03ActTime
        View parentHolder = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise one's name is used only for the back announcement; the rest belong to exercise
        // two and are also handed to the detail screen.
        ejercicio0Name = Dia03ActTime.ejercicio01;
        ejercicioName = Dia03ActTime.ejercicio02;
        ejercicioDesc = Dia03ActTime.desc02;
        ejercicioGif = Dia03ActTime.gif02;
        ejercicioVideo = Dia03ActTime.video02;

        ((TextView)parentHolder.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = parentHolder.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        // ejer2 is tinted and given a height of 100; this value is raw pixels, so it looks
        // different across screen densities.
        ImageView ejer2 = parentHolder.findViewById(R.id.ejer2);

        ejer2.setImageResource(R.drawable.ic_ejercicios);

        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        //los mismos strings que recibe el DetailActCls
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = parentHolder.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The countdown stops on its next tick; on return from the detail screen it stays
                // stopped until continue is pressed.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent cIntent = new Intent(getContext(), DetailActCls.class);
                cIntent.putExtra("titulo", title); //envia el string al DetailActCls
                cIntent.putExtra("desc", description);
                cIntent.putExtra("gif", gif);
                cIntent.putExtra("video", video);
                startActivity(cIntent);
            }
        });

        TextView textPausa = parentHolder.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //SharedPreferences usados para pones audios o no
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException; a value of 0 would
        // later make the progress division throw ArithmeticException.
        duration = Integer.parseInt(Dia03ActTime.timePause);

//-------------------------------------------------------------------------------------------//

        progressBar =  parentHolder.findViewById(R.id.progressBar);

        //Empieza la barra al lado izquierdo
        progressBar.setRotation(180);

        textView =  parentHolder.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is int and widened to long afterwards, so 45 seconds becomes 45000 ms.
        long totalTime = duration * 1000; //para pasar de segundos a miliseconds

        //para el gif y el contador
        ImageView pause = parentHolder.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here; within 100 ms its tick sees the flag and
                // cancels itself, keeping timeRemaining for continue.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mString);
                }
            }
        });

        //Vuelve al ejercicio anterior
        ImageView left = parentHolder.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Raising both flags before replacing the fragment makes this screen's timer stop
                // on its next tick rather than keep counting after the switch.
                isPaused = true;
                isCanceled = true; //cancela el timer si patea al lado

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicio0Name; //llama al ejercicio anterior
                    ttsManager.initQueue(mString);
                }

                loadFragment(new ExerciseFragment());

            }
        });

        //Va al siguiente ejercicio
        ImageView right = parentHolder.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same pattern as back: the timer is told to stop, then exercise two starts
                // without waiting for the pause to end.
                isPaused = true;
                isCanceled = true; //cancela el timer si patea al lado

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicioName;   //llama al ejercicio siguiente
                    ttsManager.initQueue(mString);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = parentHolder.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mString);
                }

                gifImageView.startAnimation();

                // Clearing the flags first matters; otherwise the new timer's first tick would
                // read them and cancel itself.
                isPaused = false;
                isCanceled = false;

                //recoge el timer y lo renueva con CountDownTimer
                long timeRemaining = ExerciseTwoPauseFragment.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //trabaja los tiempos restantes
                            int progress = (int)(millisUntilFinished/(duration * 10));

                            // The value is the percentage of the pause left: for 20 seconds with
                            // 5000 ms left, 5000 / (20 * 10) = 25.
                            progressBar.setProgress(progress); //renueva el count down a medio ejercicio
                            ExerciseTwoPauseFragment.this.timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }
                    // This finish skips the whistle, speech and bar reset that the first timer
                    // does and goes straight to M2.
                    @Override
                    public void onFinish() {

                        //se acaba la pausa y empieza el ejercicio
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created; whole seconds are shown rounded down, so
        // 999 ms displays 0.
        new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //trabaja los tiempos restantes
                    int progress = (int)(millisUntilFinished/(duration * 10));

                    progressBar.setProgress(progress); //renueva el count down

                    ExerciseTwoPauseFragment.this.timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Whistle and voice are both treated as enabled when the preference was never
                // stored.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicioName; //llama al ejercicio siguiente
                    ttsManager.initQueue(mString);
                }

                progressBar.setProgress(0); //Vacia el progressbar antes de salir del fragmento

                //se acaba la pausa y empieza el ejercicio
                loadFragment(new M2());

            }
        }.start();

        return parentHolder;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF only; a paused countdown is resumed only by continue.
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
        // Leaving the screen, such as opening the detail activity, pauses the countdown so it does
        // not run while hidden.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one. It relies on
     * getActivity(), so the fragment must still be attached, and commit() schedules the change
     * instead of applying it immediately.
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
