/*
 * Counts down one series of the fourth exercise and then moves on. onCreateView loads the
 * exercise's name, description, GIF and video from Dia11 statics, sets up the info, continuar,
 * pause and arrow buttons, and starts a countdown of duration seconds. The listeners and timers
 * share state through isPaused, isCanceled and timeRemaining. A paused or cancelled timer stops
 * itself on its next tick, and continuar replaces it with a new timer of the stored remaining
 * length. Voice cues go to ttsManager when "voz" is on, and the end whistle plays when "pito" is
 * on. Every exit replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.pause.ExerciseFourPauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.pause.ExerciseFivePauseFragment;

/**
 * Screen for the fourth exercise of Dia11: counts down Dia11.timeSerie seconds, then moves on to
 * ExerciseFivePauseFragment; the left arrow goes to ExerciseFourPauseFragment and the right arrow
 * skips to ExerciseFivePauseFragment.
 */
public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds from Dia11.timeSerie. It gives the first timer's length and divides
     * the progress value, so it must be above zero.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; continuar is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so any timer still running cancels instead of calling
     * onCountdownFinish after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 until the first one runs. continuar uses it
     * as the length of its new timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String desc ;
    String gif ;
    String video ;
    String ejercicio ;
    /**
     * Name of the fifth exercise, spoken when leaving forward.
     */
    String ejercicioNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fourth exercise's data comes from Dia11 statics; ejercicioNext holds the name spoken
        // on the way forward.
        ejercicio=Dia11.ejercicio04;
        desc=Dia11.desc04;
        gif=Dia11.gif04;
        video=Dia11.video04;
        ejercicioNext=Dia11.ejercicio05;


        TextView textView3 = view.findViewById(R.id.titulo);
        textView3.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, fixed at the values read when the view is built.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Pixel height on the layout params, set before the first layout pass so it applies when
        // the view is first measured.
        ejer4.getLayoutParams().height = 100;

        LinearLayout about_us = view.findViewById(R.id.info);
        about_us.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();

                // Pausing stops the countdown on its next tick, so it does not run on while
                // DetailActCls is open; continuar resumes it.
                isPaused=true;
                // Create an intent to start the DetailActCls activity
                Intent intent33 = new Intent(getContext(), DetailActCls.class);
                // sen variables
                intent33.putExtra("titulo", titu);
                intent33.putExtra("desc", des);
                intent33.putExtra("gif", g);
                intent33.putExtra("video", v);


                startActivity(intent33);
            }
        }));



        // "voz" and "pito" default to true when never stored, so cues play until the user turns
        // them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia la animación del GIF
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks update the screen instead of
                // cancelling.
                isPaused=false;
                isCanceled=false;
                // Crear un nuevo CountDownTimer con la duración que resta
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 40: 40000 / 400 = 100 at the start, and 10000
                            // / 400 = 25 with ten seconds left.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir audio si la opción de voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {

                    String part1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(part1);

                }
            }
        }));


        ImageView puase = view.findViewById(R.id.pausa);
        puase.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String part1 = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(part1);

                }
                // Only raises the flag; the timer cancels on its next tick, leaving timeRemaining
                // at the last value shown.
                isPaused=true;
            }
        }));


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Both flags are raised so the running timer cancels rather than firing
                // onCountdownFinish after this fragment has gone.
                isCanceled=true;
                // audio click

                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio;

                    // The pausa string followed directly by this fragment's own exercise name,
                    // with no separator.
                    String text = part1 + part2;

                    ttsManager.initQueue(text);

                }

                // Goes back to ExerciseFourPauseFragment in place of this fragment.
                loadFragment(new ExerciseFourPauseFragment());
            }
        }));



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Raised for the same reason as on the left arrow: no timer may reach onFinish
                // after the swap.
                isCanceled=true;
                // audio click

                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicioNext;

                    // Same text as the timer-end cue (pausa plus the next exercise name), but with
                    // no whistle.
                    String text = part1 + part2;

                    ttsManager.initQueue(text);

                }

                // mostrar pagina
                loadFragment(new ExerciseFivePauseFragment());
            }
        }));

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        // textView and progressBar are looked up before the first timer starts, since every tick
        // writes to them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the view is returned, so it exists before any listener or timer end calls
        // initQueue.
        ttsManager.init(getContext());

        // First countdown over the full series, started last once every field its ticks read is
        // set.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Integer division shows whole seconds: 39999 ms displays as 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;

                    } else {
                    cancel();
                }
            }
            public void onFinish() {

                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar clears isPaused.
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
        // The timer cancels on its next tick whenever the fragment leaves the foreground, for
        // example when DetailActCls opens.
        isPaused = true;
    }


    /**
     * Resets the bar, plays the whistle and speaks the next exercise, each only if its preference
     * is on (both on by default), then shows ExerciseFivePauseFragment.
     */
    private void onCountdownFinish() {
        // Cleared first, because the last tick leaves the bar above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext;

            String text = part1 + part2 ;

            ttsManager.initQueue(text);
        }


        loadFragment(new ExerciseFivePauseFragment());
    }

    //Funcion de mostrar fragmento

    public void loadFragment(Fragment fragment)
    {
        // getActivity() is null once the fragment is detached, so this must only run while the
        // fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        // commit is asynchronous, and it throws IllegalStateException if called after the activity
        // has saved its state.
        fragmentTransaction.commit();
    }


}
