/*
 * Shows a timed lead-in screen for the twelfth exercise of this day. It copies that exercise's
 * name, description, GIF and video, plus the pause length, from static fields of Dia02ActTime,
 * then runs a countdown that refreshes a seconds label and a progress bar every 100 ms. When the
 * countdown ends it can whistle and speak the exercise name, then swaps the content_main container
 * to M12. The pause, info and arrow buttons and onPause stop a running timer only through the
 * shared isPaused and isCanceled flags, which the timer checks and then cancels itself on its next
 * tick. timeRemaining keeps the last tick's value so the continue button can start a fresh timer
 * from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow is pressed; the
     * other four describe the current exercise and are also handed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds; it sets the starting milliseconds and is also the divisor in
     * the percent formula of both timers.
     */
    private int duration;
    private boolean isPaused = false; // Variable para controlar el estado del CountDownTimer
    private boolean isCanceled = false; // Variable para controlar el estado del CountDownTimer
    /**
     * Milliseconds left at the last tick that ran with neither flag set; it stays 0 until such a
     * tick happens, and continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Default preferences: key "voz" (default true) gates every spoken phrase and key "pito"
     * (default true) gates the whistle.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;


    private GifImageView gifImageView;


    //loadgif
    // This is the method that loads the GIF using Glide
    private void loadGif() {
        // Load the GIF from the URL using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout with the dynamic views
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //CONTROL FROM Dia02ActTime.class
        ejercicio0Name = Dia02ActTime.ejercicio11;
        // Read once while the view is built, so later changes to these Dia02ActTime fields only
        // show after the view is created again.
        ejercicioName = Dia02ActTime.ejercicio12;
        ejercicioDesc = Dia02ActTime.desc12;
        ejercicioGif = Dia02ActTime.gif12;
        ejercicioVideo = Dia02ActTime.video12;


        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is started in onStart and stopped by pause, info, onPause and onStop.
        loadGif();

        //ICONO-EJER
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour; the next line
        // forces a height of 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        //VARIABLES INTERNAS ENTRE ACTIVITY
        final String titu = ejercicioName;
        // Final local copies are captured by the anonymous listener and sent as the four extras
        // that DetailActCls receives.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Go to Info Ejercicio
        final LinearLayout infos = view.findViewById(R.id.info);
        infos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running countdown sees this flag on its next tick and cancels itself; coming
                // back from the detail screen does not restart it, only continue does.
                isPaused = true;

                // in other activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        //PARTE_ALTA -------------------

        //TEXT-BEGIN
        TextView titPausa = view.findViewById(R.id.textPausa);
        titPausa.setText(R.string.preparate);

        // TEMPORIZADOR
        //Recupero el tiempo de Progress de ejercicios
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia02ActTime.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; a
        // value of 30 gives durationInMillis of 30000 below.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar flipped, so the filled part shrinks toward the
        // opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Crea una instancia de la clase TTSManager
        ttsManager = new TTSManager();
        // Set up before any listener or timer can queue a phrase through it.
        ttsManager.init(getContext());

        // Obtenemos la duración total en milisegundos
        long durationInMillis = duration * 1000;

        //PAUSE
        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //PAUSE same logic
                gifImageView.stopAnimation();
                // Only the flag and the GIF change here; the timer stops itself on its next tick,
                // leaving timeRemaining at its last recorded value.
                isPaused = true;

                //TTS funtion pause
                if  (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        //LEFT
        final ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //IS PAUSED, & CANCELED
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // going on to update the views of a screen being replaced.
                isCanceled = true;

                //TTS function restart prev
                if  (sharedPref.getBoolean("voz", true)) {
                    //Say_Exercise
                    String ejercicioMsg = ejercicio0Name;
                    // Speaks the name of the exercise that comes before this lead-in, then
                    // switches to M11.
                    ttsManager.initQueue(ejercicioMsg);
                }

                //READY
                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        });

        //RIGHT
        final ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //IS PAUSED, & CANCELED
                isPaused = true;
                // Same stop as the left arrow, but this skips the rest of the wait.
                isCanceled = true;

                //TTS function restart
                if  (sharedPref.getBoolean("voz", true)) {
                    //Say_Exercise
                    String ejercicioMsg = ejercicioName;
                    ttsManager.initQueue(ejercicioMsg);
                }

                //READY
                Fragment fragment = new M12();
                // M12 is the same fragment the countdown loads when it ends.
                loadFragment(fragment);

            }

        });

        //CONTINUAR
        final ImageView contin = view.findViewById(R.id.continuar);

        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //TTS function
                if  (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }

                //Same logic
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its ticks are not ignored;
                // paused at 12400 ms left, the new timer runs 12.4 s more.
                isPaused = false;
                isCanceled = false;

                // para la inversa continuar con los datos recuperados
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Actualizar la barra de progreso y el texto
                            long tenthsOfSecondLeft = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(tenthsOfSecondLeft));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // duration*10 is one percent of the total milliseconds, so this is the
                            // percent left: with duration 30, 12400 / 300 gives 41.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else { // Cancelar el CountDownTimer si isPaused o isCanceled es true
                            // A cancelled timer is never revived by clearing the flags; continue
                            // always creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // CONTINUAR
                        Fragment fragment = new M12();
                        // Unlike the first timer, this one loads M12 without the whistle or the
                        // spoken name.
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        //CONTADOR REGRESIVO
        new CountDownTimer(durationInMillis, 100) {

            // First countdown, started as the view is created, ticking every 100 ms from duration
            // seconds.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Actualizar la barra de progreso y el texto
                    long tenthsOfSecondLeft = millisUntilFinished / 1000;
                    // Integer division by 1000 shows whole seconds rounded down, so 14999 ms left
                    // shows 14.
                    textView.setText(String.valueOf(tenthsOfSecondLeft));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // At the first tick the value is near 100, since durationInMillis /
                    // (duration*10) is 100, and it falls to 0 as time runs out.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else { // Cancelar el CountDownTimer si isPaused o isCanceled es true
                    cancel();
                }
            }

            public void onFinish() {

                //SONIDO-PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle only when "pito" is on; the spoken name below follows the
                    // "voz" setting separately.
                    SoundPool.playWhistle(getContext());
                }

                //TTS function
                if  (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMsg = ejercicioName;
                    ttsManager.initQueue(ejercicioMsg);

                }

                //riniciar-progress
                progressBar.setProgress(0);

                //READY
                Fragment fragment = new M12();
                // Replaces this screen with M12 once the full pause has elapsed.
                loadFragment(fragment);

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible, but does not restart a stopped
        // countdown.
        super.onStart();
        // Iniciar el GIF cuando el fragmento es visible
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A running timer stops on its next tick while the fragment is in the background; on
        // return the user must press continue to resume counting.
        isPaused = true;
    }

    //FRAGMENT
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // No addToBackStack is called, so Back does not return to this screen; commit schedules
        // the replacement rather than running it at once.
        transaction.commit();
    }

}
