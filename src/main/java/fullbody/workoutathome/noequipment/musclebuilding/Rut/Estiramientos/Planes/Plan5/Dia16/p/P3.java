/*
 * Counts down a rest of Dia16.timePause seconds before the third exercise, showing its title and
 * GIF, and then swaps in the M3 fragment. onCreateView starts a CountDownTimer that ticks every
 * 100 ms; each unpaused tick refreshes the seconds label and progress bar and stores the remaining
 * milliseconds. Pause, info, the arrows and onPause share the isPaused and isCanceled flags, which
 * make the next tick cancel the timer. The continue button resets the flags and starts a new timer
 * from the stored time. Voice and whistle cues depend on the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M3;

/**
 * The back arrow returns to M2, while the forward arrow or the end of the countdown opens M3.
 */
public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only by the back arrow; the remaining four describe the exercise
     * shown here and are sent to the detail screen.
     */
    String ejercicio0Name,ejercicioName ,ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Any tick that finds either flag set cancels its own timer. Only the continue button resets
     * them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated only by unpaused ticks and stays 0 until the first one, so it is the
     * starting length for any resumed timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static Dia16 fields read on every view creation; the 03 entries drive the
        // title, GIF, detail screen and the forward cue.
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;

        //TEXTO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon
        ImageView icon = view.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set the ImageView height
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in pixels and is picked up at the icon's first layout, since the view is
        // not yet attached.
        params.height = 100;

        //BOTON
        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        // The listener captures these final copies, which are taken as the values stand at
        // creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Pauses the countdown before opening the detail activity so the rest cannot expire
        // meanwhile. Returning leaves it paused until continue is pressed.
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


        // parseInt throws NumberFormatException unless Dia16.timePause is an integer string of
        // seconds.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite side as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 15-second rest gives 15000 ms here.
        long millisecs = duration * 1000;


        //BOTON PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // The press only raises the flag. The timer cancels on its following tick, and
        // timeRemaining keeps the last displayed value.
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
        // Both flags halt the timer; the earlier exercise name is spoken if voice is enabled, and
        // then M2 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String textIntro = ejercicio0Name;
                    ttsManager.initQueue(textIntro);}
                loadFragment(new M2());
            }
        });



        //BOTON AVANZAR
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause by stopping the timer like the back arrow, then announcing
        // and opening M3.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String textIntro = ejercicioName;
                    ttsManager.initQueue(textIntro);}
                loadFragment(new M3());
            }
        });



        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // Because the old timer was cancelled, resuming clears the flags and creates another timer
        // seeded with timeRemaining.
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


                // This timer's onFinish only loads M3; it plays no whistle or speech and does not
                // reset the bar.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer is paused
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the whole rest that remains, as a percentage:
                            // duration 15 and 6000 ms left give 6000 / 150 = 40. Because it is
                            // scaled by duration, a resumed bar starts where it stopped.
                            int progressColor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressColor);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel(); // Stop the countdown timer if paused
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());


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
                    // The integer division drops fractions, so anything from 4999 ms down to 4000
                    // ms is shown as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressColor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressColor);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Stop the countdown timer if paused
                }
            }

            // The whistle and the voice are each controlled by their own preference key, which
            // defaults to enabled when it is absent.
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

                loadFragment(new M3());

            }

        };
            // Inicia el CountDownTimer
            countDownTimer.start();






        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment is shown, while the countdown stays halted if a
        // flag was set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Setting the flag makes the running timer cancel on its next tick while the screen is not in
     * the foreground; continue restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The new fragment takes the place of the one in content_main. getActivity() has to return an
     * activity, so this must run while the fragment is attached, even when a timer's onFinish
     * triggers it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction for the main thread instead of applying it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
