/*
 * Runs a rest countdown of Dia16.timePause seconds that shows the upcoming exercise's title and
 * GIF, then replaces itself with the next exercise fragment. One CountDownTimer started in
 * onCreateView ticks every 100 ms, updating the seconds label and progress bar and saving the time
 * left. The isPaused and isCanceled flags are shared by the buttons, onPause and the timers; the
 * pause, info, arrow and lifecycle code sets them, and the next tick then cancels the timer. The
 * continue button clears the flags and starts a fresh timer from the saved timeRemaining. Spoken
 * cues and a whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M2;

/**
 * Rest screen shown before the second exercise of Dia16; when its countdown ends it moves on to
 * M2, and the back arrow returns to ExerciseTimerFragment.
 */
public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is only spoken when the back arrow is pressed; the other four describe the
     * exercise shown here and are passed to the detail screen.
     */
    String ejercicio0Name,ejercicioName ,ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every tick of whichever timer is running reads both flags, and either one being true makes
     * that timer cancel itself. Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick. It stays 0 until a tick runs,
     * so pressing continue before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from static fields on Dia16 each time the view is created; the 02 entries
        // feed the title, GIF, detail screen and the spoken cue for moving forward.
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;

        //TEXTO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon
        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set the ImageView height
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in pixels and takes effect when the icon is first laid out, because the
        // view is not attached yet.
        params.height = 100;

        //BOTON
        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        // The final copies let the anonymous listener capture the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Pauses the countdown before opening the detail screen so the rest does not run out while
        // the user reads it. Coming back does not restart the countdown; the continue button must
        // be pressed.
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext() , DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //PAUSA
        TextView tituloPausa = view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        //Timer

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia16.timePause must be whole seconds written as text, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it empties from the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is the full countdown in milliseconds; for example, 10 seconds gives 10000.
        long millisecs = duration * 1000;


        //BOTON PAUSAa
        ImageView pausa = view.findViewById(R.id.pausa);
        // This only sets the shared flag. The running timer sees it on its next tick and cancels,
        // which leaves timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){

                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);}
            }
        });

        //BOTON volver
        ImageView left = view.findViewById(R.id.left);
        // Stops the timer through both flags and announces ejercicio0Name if voice is on, then
        // swaps back to ExerciseTimerFragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String textIntro = ejercicio0Name;
                    ttsManager.initQueue(textIntro);}
                loadFragment(new ExerciseTimerFragment());
            }
        });

        //BOTON AVANZAR
        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early. It stops the timer the same way as the back arrow, but it announces
        // the upcoming exercise and opens M2.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String textIntro = ejercicioName;
                    ttsManager.initQueue(textIntro);}
                loadFragment(new M2());
            }
        });


        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // A cancelled timer is not restarted, so resuming clears both flags and builds a new timer
        // from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){

                    String textPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPause);}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long remaining = timeRemaining;


                // Unlike the first timer, this one's onFinish plays no whistle or voice and leaves
                // the bar as it is; it only moves to M2.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer is paused
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full rest still left: with duration
                            // 10, 4000 ms remaining gives 4000 / 100 = 40. Dividing by duration
                            // rather than by the resumed length keeps the bar going on from where
                            // it paused.
                            int progressColor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressColor);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel(); // Stop the countdown timer if paused
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M2());


                    }
                };
                countDownTimer.start();


            }
        });


        //TIMER
        // Crea el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(millisecs, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer is paused
                    // Integer division truncates, so the label shows 9 for every value from 9999
                    // ms down to 9000 ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressColor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressColor);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Stop the countdown timer if paused
                }
            }

            // The whistle and the voice each depend on their own preference, and both count as on
            // when the preference was never set.
            public void onFinish() {

                ///Sonido Fin
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Voz Fin
                if(sharedPref.getBoolean("voz", true)){

                    String textIntro = ejercicioName;
                    ttsManager.initQueue(textIntro);}

                //Timer a 0
                progressBar.setProgress(0);

                //Next

                loadFragment(new M2());

            }

        };
            // Inicia el CountDownTimer
            countDownTimer.start();






        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible, but the countdown stays halted if
     * onPause set the flag.
     */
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

    /**
     * Leaving the foreground sets the shared flag, so the countdown cancels on its next tick; the
     * continue button resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity. getActivity() must be
     * non-null, so the fragment has to be attached when this runs, including when a timer's
     * onFinish calls it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later on the main thread instead of carrying
        // it out right away.
        fragmentTransaction.commit(); // save the changes
    }
}
