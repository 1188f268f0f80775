/*
 * Runs the rest countdown shown before the exercise held in WaEnt01's 08 fields. It reads that
 * exercise's name, description, GIF and video, plus the pause length, from static fields of
 * WaEnt01, displays them, and counts the pause down on a progress bar and a seconds label. No
 * reference to any timer is kept, so the button handlers stop a timer by setting the isPaused and
 * isCanceled flags; each tick reads the flags and cancels its own timer. timeRemaining carries the
 * point where a paused countdown resumes. When the countdown ends, or the right arrow is pressed,
 * M8 replaces this fragment in content_main; the left arrow loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown.M8;

public class P8 extends Fragment {

    /**
     * The bar drains from 100 toward 0 as the countdown runs; it is written on every active tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView and shared by every handler that speaks a cue.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It sets the timer length and scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    /**
     * Set by the pause button, the info box, both arrows and onPause, and cleared only by the
     * continue button. Each tick reads it and cancels its timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a running timer stops before its onFinish can load a
     * second fragment over the one the arrow chose.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an active tick; the continue button restarts from
     * it. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
    //----------------------------------------Ejercicio anterior------------------------------------------------------
        ejercicio0Name = WaEnt01.ejercicio07;
    //--------------------------------------Ejercicio de timer--------------------------------------------------------
        ejercicioName = WaEnt01.ejercicio08;
        ejercicioDesc = WaEnt01.desc08;
        ejercicioGif = WaEnt01.gif08;
        ejercicioVideo = WaEnt01.video08;
     //------------------------------------SETINGS EJERCICIOS FRAGMENT-------------------------------------    
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
    //---------------------------------------------GIF-------------------------------------------------------------------------------------
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string into the view, and onStart starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's indicator icon by tinting it with the dark red colour.
        ImageView img = v.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ViewGroup.LayoutParams params1 = img.getLayoutParams();
        // The height is in pixels and is changed on the existing params object before the view is
        // first laid out.
        params1.height = 100;
    //-----------------------------------------Ejercicio bottom cuadrado Info---------------------------------------
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout lay = v.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                 // Pausing here stops the countdown at its next tick, so it does not run out while
                 // the detail screen is open; only the continue button resumes it.
                 isPaused = true;
        //------------------------------------Abrir Ejercicios bottom cuadrado Info-------------------------------
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Every check below treats an absent "voz" or "pito" key as true, so cues play unless the
        // user has turned them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer; for example
        // "10" gives 10 seconds.
        duration = Integer.parseInt(WaEnt01.timePause);


        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 10 gives 10000 ms. The timer below counts that down in 100 ms
        // ticks.
        long msTimer = duration*1000;
        //---------------------------------------BOTON PAUSA------------------------------------------------------------------
        ImageView playButton = v.findViewById(R.id.pausa);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    gifImageView.stopAnimation();
                // The timer is not cancelled directly; it cancels itself on its next tick after
                // seeing this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });
        //---------------------------------------BOTON IZQUIERDA Ejercicio anterior------------------------------------------------------------------
        // Referencias
        ImageView ivFlechaIzquierda = v.findViewById(R.id.left);
        // Agregar OnClickListener a la flecha izquierda
        ivFlechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself instead of reaching its
                // onFinish after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnterior);
                }
                // Ejecutar la acción al hacer clic en la flecha izquierda
                P8.this.loadFragment(new M7());
            }
        });
        //---------------------------------------BOTON DERECHA------------------------------------------------------------------
        // Referencias
        ImageView ivFlechaDerecha = v.findViewById(R.id.right);
        // Agregar OnClickListener a la flecha derecha
        ivFlechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this fragment's own exercise, which is the one that follows the
                    // pause, before moving to M8.
                    String ejercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                // Ejecutar la acción al hacer clic en la flecha derecha
                P8.this.loadFragment(new M8());
            }
        });
         //---------------------------------------BOTON CONTINUAR------------------------------------------------------------------
        ImageView stopButton = v.findViewById(R.id.continuar);
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The value is read once when the button is pressed, because the new timer's ticks
                // keep rewriting timeRemaining. If this runs before any tick, the snapshot is 0.
                long timeRemainingSnapshot = timeRemaining;
                new CountDownTimer(timeRemainingSnapshot, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Pause, info, onPause and the arrows set these flags, so this timer stops
                        // on its next tick after any of them.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates the value, so 7500 ms shows "7".
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 10, duration*10 is 100, so 7500 ms left gives 75. The
                            // value falls from 100 to 0 over the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The resumed path moves on to M8 without the whistle or the spoken
                        // exercise name that the first timer's onFinish plays.
                        P8.this.loadFragment(new M8());
                    }
                }.start();
            }

        });
        //----------------------------------------Acción Cronometro------------------------------------------------------
        new CountDownTimer(msTimer, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle signals that the pause has ended, unless "pito" is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave a small positive value, such as 1 at 100 ms, so the bar
                // is forced empty.
                progressBar.setProgress(0);
                P8.this.loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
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
        // Leaving the screen stops the countdown at its next tick, so it does not advance in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main for the given one. The fragment must still be
     * attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        // The commit is scheduled rather than run at once, so the code after the call still runs
        // in this fragment.
        fragmentTransaction.commit();
    }
}
