/*
 * Runs the countdown for the first exercise of Dia06. It shows the exercise name and animated
 * image, then counts down Dia06.timeSerie seconds, updating a reversed progress bar and a seconds
 * label every 100 ms. Pause, the left arrow, Info and onPause set isPaused; the running timer sees
 * the flag on its next tick, cancels itself and keeps the time left in timeRemaining. Continuar
 * starts a new timer from timeRemaining. When time runs out, or the right arrow is pressed, the
 * fragment speaks the next exercise name if voice is on and replaces itself with a P2; on timeout
 * it may also whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P2;

public class ExerciseFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of one series, parsed from Dia06.timeSerie; it also scales milliseconds to a
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Shared by every timer and click handler; when true, the running timer cancels on its next
     * tick. Only Continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow. While it is true, every timer cancels on its next tick;
     * Continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the last timer that ticked while running; Continuar resumes from this
     * value.
     */
    private long timeRemaining = 0;


    /**
     * Filled from Dia06's first-exercise fields in onCreateView; ejercicioNext is the name spoken
     * before moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

////////////////////// INFO BTN /////////////////////////////////////////////////////
        ejercicio = Dia06.ejercicio01;
        // This fragment reads index 01 of Dia06, and the next exercise name comes from index 02.
        desc = Dia06.desc01;
        gif = Dia06.gif01;
        video = Dia06.video01;

        ejercicioNext = Dia06.ejercicio02;

//titulo
        String titu = ejercicio;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicio);
//desc
        String des = desc;
//GifImageView
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Loads the animation into the view; playback is then started and stopped by onStart,
        // onStop, onPause and the buttons.
        Glide.with(ExerciseFragment.this)
                .load(gif)
                .into(gifImageView);
        // titu, des, g and v are effectively final locals, which lets the Info listener below
        // capture them.
        String g = gif;
//video
        String v = video;
//**********************************************************************************
//IMAGEN DE MATERIAL

        ImageView ejer1 = (ImageView) root.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
// images
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

//**********************************************************************************

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the details pauses the animation and the countdown first; after returning, the
        // timer stays stopped until Continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//Al hacer click en detalles se detiene el TIEMPO
                        gifImageView.stopAnimation();
                        isPaused = true;
//Intent ExerciseFragment To DetailActCls
                        Intent intent = new Intent(getContext(), DetailActCls.class);

//titulo
                        intent.putExtra("titulo", titu);
//desc
                        intent.putExtra("desc", des);
//GifImageView
                        intent.putExtra("gif", g);
//video
                        intent.putExtra("video", v);

                        // DetailActCls receives the title, description, gif and video under the
                        // keys titulo, desc, gif and video.
                        startActivity(intent);
            }
        });
//**********************************************************************************
////////////////////// BUTTONS /////////////////////////////////////////////////////
/////////PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a plain integer string of seconds; anything else makes parseInt throw
        // while the view is being created.
        duration = Integer.parseInt((Dia06.timeSerie));

        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Clears both flags and starts a fresh timer from timeRemaining; the old timer has
            // already cancelled itself on a paused tick.
            @Override
            public void onClick(View v) {
//Gif Continuar animation
                gifImageView.startAnimation();
//PAUSE
                isPaused = false;
//CANCEL COUNTNDOWTIMER
                isCanceled = false;
//CON el método onTick no usamos millisUntilFinished si no timeRemaining

                long startTimerMillis = timeRemaining;
//CountDownTimer que reanuda el entrenamiento desde el tiempo restante
                new CountDownTimer(startTimerMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on every tick, so a pause takes effect within about
                        // 100 ms; when paused, the timer cancels and leaves timeRemaining at its
                        // last value.
                        if(!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress is millis / (duration*10), the percent of the full series
                            // still left: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            // The resumed timer uses the full duration, so the bar continues from
                            // where it stopped.
                            int value = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(value);

                            // Updated only while running, so the stored value is the last tick
                            // before the pause.
                            timeRemaining = millisUntilFinished;
                        }
                        else {

                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is created further down in onCreateView, before any click can arrive,
                // so it is set by the time this runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsWeiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(ttsWeiter);
                }
            }
        });
        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the animation, speaks if voice is on and sets the flag; the
                // running timer notices the flag on its next tick and cancels itself.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String txtPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPausa);
                }
                isPaused = true;
            }
        });
//////////////// BUTTONS IZQ y DER /////////////////////////////////////////////

        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            // The left arrow behaves exactly like Pause.
            @Override
            public void onClick(View v) {
//Deteneer gif animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String txtPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPausa);
                }
                isPaused = true;

            }
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the current timer cancels on its next tick while P2 is
                // being loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                        String txtPausa = getResources().getString(R.string.pausa);
                        String txt = ejercicioNext;
                        // The pausa string and the next exercise name are joined with no
                        // separator, so any spacing must be part of the string resource.
                        ttsManager.initQueue(txtPausa+txt);
                        }

                        loadFragment(new P2());
            }
        });

///////////////// PROGRESS BAR  ////////////////////////////////////////////////
//Reverse ProgressBar
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls toward 0.
        progressBar.setRotation(180);
//ProgressBar text
        textView = (TextView) root.findViewById(R.id.timer);
//TTS init
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

//seconds to milliseconds
        long startTimerMillis = duration * 1000;

//CountDownTimer utilizado para ProgressBar
        new CountDownTimer(startTimerMillis, 100) {

            // The label shows whole seconds left (millis / 1000, so 29999 ms shows 29), and the
            // bar shows the percent left, the same as in the resume timer.
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
//reduce time progressBar bar per second
                textView.setText(String.valueOf(millisUntilFinished/1000));
//Reverse progressBar
                int value = (int) (millisUntilFinished/(duration*10));
                progressBar.setProgress(value);

                timeRemaining = millisUntilFinished;
                }
                else {

                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // Reached only when this timer runs to the end without being cancelled by a flag.
                onCountdownFinish();
            }
        }.start();

        return root;
    }


    @Override
    public void onStart() {

        super.onStart();

        // Restarts the animation each time the fragment starts again; the countdown itself stays
        // paused until Continuar, because onPause already set isPaused.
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
        // Leaving the screen, including opening DetailActCls, pauses the countdown, so the timer
        // stops at its next tick.
        isPaused = true;

    }

    /**
     * Zeroes the bar, then plays the whistle and the voice according to their own preferences,
     * then swaps in P2. Both the "pito" and "voz" preferences default to on when unset.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){


            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String txtPausa = getResources().getString(R.string.pausa);
            String txt = ejercicioNext;
            ttsManager.initQueue(txtPausa+txt);
        }
        loadFragment(new P2());
    }

    /**
     * Uses the activity's fragment manager and the same content_main container, so P2 replaces
     * this fragment in place; no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
