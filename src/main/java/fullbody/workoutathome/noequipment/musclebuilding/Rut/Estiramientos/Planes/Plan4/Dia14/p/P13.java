/*
 * Runs the rest period before exercise 13 of the Dia14 stretching day: it shows that exercise's
 * name, GIF and a countdown, then replaces itself in the activity's content_main container with
 * M13. A first countdown starts in onCreateView from the pause length. The buttons and onPause
 * stop it through the isPaused and isCanceled flags, which each tick checks. The continue button
 * starts a new countdown from timeRemaining, the last value an un-paused tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.ExerciseFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia14. It counts down the pause from Dia14.timePause,
 * then replaces itself with M13. The left button leads back to ExerciseFragment12 and the right
 * button skips
 * ahead to M13.
 */
public class P13 extends Fragment {

    //IMAGEN
    private GifImageView gifImageView;
    //TEXTO
    private ProgressBar progressBar;
    /**
     * Displays the whole seconds left, written by either countdown.
     */
    private TextView textView;

    /* Contadores, Tiempo pausa temporizador*/
    private int duration;

    //storage Shared
    private SharedPreferences sharedPref;

    //voz
    private TTSManager ttsManager = null;

    //ejercicio nombre  de Dia
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    //Venido de Pausa
    private boolean isPaused = false;
    /**
     * Raised when the left or right button leaves the pause; only the continue button lowers it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last un-paused tick, used as the start of a resumed countdown. It
     * stays 0 if the pause is stopped before any tick ran.
     */
    private long timeRemaining = 0;

    /**
     * Fills the screen from the static Dia14 fields for exercise 13, wires every button and starts
     * the first countdown right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names exercise 12, spoken when the left button goes back. The remaining
        // fields describe exercise 13.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        /* ejercicio */
        TextView ejercicioTitulo = (TextView) view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        /* GIF */
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source held in ejercicioGif, and onStart starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        /*ICONO*/
        ImageView imgView5 = view.findViewById(R.id.ejer13);
        imgView5.setImageResource(R.drawable.ic_ejercicios);
        imgView5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params5 = imgView5.getLayoutParams();
        // Set before the first layout pass, so the 100 pixel height applies without a
        // setLayoutParams call.
        params5.height = 100;

        // Final copies captured by the detail click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        /* Ir a detalle */
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details stops the GIF and raises isPaused, so the countdown cancels at its
        // next tick and waits for the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop Gif
                gifImageView.stopAnimation();
                //Pause on Pause
                isPaused = true;

                //Go to Details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extras pass the title, description, GIF and video of exercise 13 to the
                // detail screen.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        /*TITULO PAUSA*/
        TextView tituloPausa = (TextView) view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        /*SHARED PREFERENCES*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* Timer */
        final String timePa = Dia14.timePause;
        // parseInt expects the pause length as whole seconds and throws NumberFormatException on
        // any other text.
        duration = Integer.parseInt(timePa);

        /*PROGRESO*/
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Tiempos de pausa
        long millisInFuture = duration * 1000;

        /*PAUSAR*/
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // The pause button stops the GIF and raises isPaused; the timer cancels on its next tick
        // and keeps the last timeRemaining for resuming.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Stop Gif
                gifImageView.stopAnimation();
                //Pause on Pause
                isPaused = true;

                // Spoken cues play unless "voz" is stored as false, since the default passed is
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoButton = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoButton);
                }

            }
        });

        /*DIA*/
        ImageView dia = (ImageView) view.findViewById(R.id.left);
        // Leaving for the previous exercise raises both flags so that neither countdown can still
        // finish and load M13 over ExerciseFragment12.
        dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause on Pause
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back loads ExerciseFragment12, the exercise before this pause.
                Fragment fragment = new ExerciseFragment12();
                loadFragment(fragment);
            }
        });

        /*END DIA*/
        ImageView dia1 = (ImageView) view.findViewById(R.id.right);
        // Skipping forward stops the countdowns the same way and opens M13 straight away, speaking
        // the name of exercise 13.
        dia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause on Pause
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        /*NEXT*/
        ImageView next = (ImageView) view.findViewById(R.id.continuar);
        // Resumes the pause with a spoken continue cue and a new countdown that starts from
        // timeRemaining.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoButton = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoButton);
                }

                //Play on Play
                gifImageView.startAnimation();
                // The flags must be down before the new timer starts, or its ticks would cancel
                // it.
                isPaused = false;
                isCanceled = false;

                //time in millis
                long duration = timeRemaining;

                //Lader cuenta atras
                new CountDownTimer(duration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Because the local duration hides the field, the percentage reads
                            // P13.this.duration, so the bar keeps measuring against the full
                            // pause.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //progreso segundos
                            int percentage = (int) (millisUntilFinished / (P13.this.duration * 10));
                            progressBar.setProgress(percentage);
                            //time remaining
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Lader Countdown
        new CountDownTimer(millisInFuture, 100) {

            // Each tick first checks the flags; once either is raised, the timer cancels and
            // onFinish does not load M13.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // With a 20 s pause, duration * 10 is 200, so 5000 ms left gives 5000 / 200 =
                    // 25 on a 0 to 100 scale. The seconds shown are truncated, so 4999 ms displays
                    // 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //progreso segundos
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    //time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When "pito" is on, which is the default, the whistle marks the end of the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Names exercise 13 as it begins.
                    ttsManager.initQueue(ejercicioName);
                }

                //reset progress
                progressBar.setProgress(0);

                // Swapping in M13 ends the pause and moves the day on to exercise 13.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /* GIF */
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause needs the continue button.
        gifImageView.startAnimation();
    }

    /* GIF */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        //It's pause the Timer
        isPaused = true;
    }

    /*LOADER*/
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without adding to the back stack, so Back does not
        // return to this pause.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
