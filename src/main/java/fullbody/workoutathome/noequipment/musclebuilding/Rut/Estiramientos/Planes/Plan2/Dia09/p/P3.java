/*
 * Builds the timed pause before day 09's third exercise, using Dia09.ejercicio03, desc03, gif03
 * and video03, with ejercicio02 as the name announced when going back. The pause length comes from
 * Dia09.timePause in seconds and drives a CountDownTimer that ticks every 100 ms. Each tick
 * updates the seconds text and the progress bar and saves the milliseconds left in timeRemaining.
 * The shared isPaused and isCanceled flags are how every listener and onPause stop a running
 * timer, which cancels itself on its next tick. Pressing continuar clears the flags and starts a
 * fresh timer from timeRemaining, and every screen change goes through loadFragment into
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.ExerciseTimerFragment3;

/**
 * Pause screen shown before the third exercise of this day; when it ends, or on "right", it
 * replaces itself with ExerciseTimerFragment3, and "left" goes back to ExerciseTimerFragment2.
 */
public class P3 extends Fragment {

    /**
     * Holds whole seconds, l / 1000, so 2999 ms reads 2.
     */
    private TextView textView;
    /**
     * Seconds from Dia09.timePause, used both for the starting milliseconds and as the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer on each tick. Pause, info, the arrows and onPause set it, and only
     * continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left through an arrow, so no leftover timer calls onFinish
     * and replaces the next screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on running ticks, and used as the length of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Only the left button uses it, announcing the second exercise before ExerciseTimerFragment2
     * is loaded.
     */
    String ejercicio0Name; //variables para llevar
    //el ejercicio anterior: el "0" significa "uno atras"
    //ejer3 "0" es ejer2



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once when the view is created, so this screen keeps the values it
        // had at that moment.
        ejercicio0Name = Dia09.ejercicio02;
        ejercicioName = Dia09.ejercicio03;
        ejercicioDesc = Dia09.desc03;
        ejercicioGif = Dia09.gif03;
        ejercicioVideo=Dia09.video03;


        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF path or URL string is loaded by Glide, and the animation is started in onStart
        // and stopped in onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer =v.findViewById(R.id.ejer3);
        // marca el ejercicio actual en la barra de progreso de ejercicios
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The 100 px height is written into the existing LayoutParams before the first layout, so
        // it applies without a separate request.
        params.height = 100;


        // These final copies are what the info listener sends to DetailActCls as extras.
        final String titu2=ejercicioName;
        final String des2=ejercicioDesc;
        final String gif2=ejercicioGif;
        final String vid2=ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Showing the details pauses the countdown, and it resumes only through continuar,
                // not when the user returns.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu2);
                i.putExtra("desc",des2);
                i.putExtra("gif",gif2);
                i.putExtra("video",vid2); // accediendo al nombre y desc de cada ejercicio
                startActivity(i);
            }
        });

        TextView preparate=v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric timePause makes parseInt throw here, before any view wiring below.
        duration =  Integer.parseInt(Dia09.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        //para situar la barra nomas abajo, recta(inicio)
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 15 s pause this is 15000 ms; the multiplication is done in int and then widened.
        long durationInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        ImageView left = v.findViewById(R.id.left);
        ImageView right = v.findViewById(R.id.right);
        ImageView continuar = v.findViewById(R.id.continuar);


        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // When the "voz" preference is missing it counts as true, so the pause is
                // announced by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String shuffixString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(shuffixString);
                }
            }
        });


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of firing onFinish and loading ExerciseTimerFragment3 over
                // ExerciseTimerFragment2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){

                    String t= ejercicio0Name;
                    ttsManager.initQueue(t);

                }
                // Goes back to the second exercise's timer, not to its pause screen.
                loadFragment(new ExerciseTimerFragment2());

            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){

                    String t= ejercicioName;
                    ttsManager.initQueue(t);

                }
                // Skips the remaining pause and opens the third exercise's timer directly.
                loadFragment(new ExerciseTimerFragment3());

            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String suffix = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(suffix);
                }

                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false;

                // A new timer is created on every press; if pressed twice without a pause, two
                // timers run and both load ExerciseTimerFragment3 when they finish.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of the pause left: for 15 s the divisor is 150, so l = 9000
                            // gives 60.
                            int p = (int) (l / (duration * 10));
                            progressBar.setProgress(p);
                            // A paused tick does not store its time, so resuming continues from
                            // the last value shown.
                            timeRemaining = l; // Update the timeRemaining variable
                        } else {
                            // A paused or cancelled timer stops itself here, because no field
                            // holds a reference to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path skips the whistle, the voice prompt and the progress
                        // reset that the first timer performs.
                        loadFragment(new ExerciseTimerFragment3());
                    }
                };

                timer.start();

            }
        });

        // Created and started inside onCreateView, so the countdown runs as soon as the view is
        // built.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int p = (int) (l / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = l; // Update the timeRemaining variable
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito", which defaults to true, and plays before the name
                // is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){

                    String t= ejercicioName;
                    ttsManager.initQueue(t);

                }

                // Clearing the bar first means it shows empty during the switch to the next
                // screen.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment3());
            }
        };
        timer.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on every return to the screen, while the timer stays paused.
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
        // Any stop of the fragment pauses the countdown, so it does not finish while hidden.
        isPaused = true;
    }



    /**
     * getActivity() must be non-null, which holds only while the fragment is attached. The replace
     * is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.content_main, fragment);
        // The transaction runs later on the main thread, not during this call.
        t.commit();


    }
}
