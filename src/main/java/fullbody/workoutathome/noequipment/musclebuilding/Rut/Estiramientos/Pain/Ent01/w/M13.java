/*
 * Runs one timed exercise screen: it shows the name and GIF of PainEnt01's 13th exercise, counts
 * down PainEnt01.timeSerie seconds on a text readout and a progress bar, and then opens P14. Pause
 * and resume work through shared fields. Click handlers and onPause set isPaused or isCanceled,
 * each running timer checks them on every tick and cancels itself, and timeRemaining keeps the
 * last tick's value so the continue button can start a new timer from there. Spoken cues go
 * through a TTSManager and the end whistle through SoundPool, each gated by a preference that
 * defaults to true ("voz", "pito").
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from PainEnt01's static fields in onCreateView; ejercicioNext is used
     * only to name the following exercise in spoken cues.
     */
    String gif, video, desc, ejercicio, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read by every running timer's onTick, and once either is true
     * that timer cancels itself on its next tick, so setting them is how this class stops a
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the continue button starts
     * a new timer from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    public M13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


            // Fixed to PainEnt01's 13th exercise, with the 14th as the next one; M14 and M15
            // follow the same pattern with the indexes shifted.
            ejercicio = PainEnt01.ejercicio13;
            desc = PainEnt01.desc13;
            gif = PainEnt01.gif13;
            video = PainEnt01.video13;
            ejercicioNext = PainEnt01.ejercicio14;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //---DESC--
        gifImageView = view.findViewById(R.id.gifImageView);
        // Añadir GIF a los GifImageViews
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener below captures these locals, so the detail screen receives the values
        // held when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;
            // Gives the ejer13 view in the shared layout the ic_tool_8 drawable and a height of
            // 100 pixels; the view has not been laid out yet, so the new height applies on its
            // first layout pass.
            ImageView i13 = view.findViewById(R.id.ejer13);
            i13.setImageResource(R.drawable.ic_tool_8);
            i13.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop animation
                gifImageView.stopAnimation();
                // Setting isPaused makes the countdown cancel on its next tick, so time stops
                // while the detail activity is open; the user resumes with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //ejercicio time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set length in whole seconds. timeSerie must parse as an int, or Integer.parseInt throws
        // NumberFormatException. It must also be non-zero, because duration * 10 is a divisor in
        // every onTick.
        duration = Integer.parseInt(PainEnt01.timeSerie);

        //Buttons TIMER
        //---ContinuarAsignación-----
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start animation
                gifImageView.startAnimation();
                // onClick del boton continuar

                // Resumir el temporizador
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not cancelled; the old timer
                // already cancelled itself on the tick after it saw a flag set.
                isCanceled = false;

                // Resumir el temporizador a partir del tiempo restante
                long timeRemainingCopy = timeRemaining;
                // Starts a new timer from the saved milliseconds rather than restarting the old
                // one; e.g. pausing at 12400 ms left resumes from 12400, and the readout shows 12
                // (integer division by 1000).
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to a 0-100 value: with duration 30, 30000 ms gives
                            // 30000 / 300 = 100 and 15000 ms gives 50, so the bar drains toward 0
                            // as the set runs.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //logica pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si esta pausado o detenido
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue plays unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView udo = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself at its next tick (at most
        // 100 ms later), and timeRemaining keeps the last value it recorded.
        udo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // onClick del boton pausa
                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the countdown cancel at its next tick, so it does not
                // run on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // Goes back to P13; the announcement names this exercise (ejercicio), not the next
                // one.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Skips ahead to P14, the same screen the countdown opens when it finishes.
                loadFragment(new P14());
            }
        });


        // progressBar and textView are assigned before the first timer starts because every onTick
        // writes to them. The 180-degree rotation makes the bar drain from the opposite side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any click can happen, because every click handler and onCountdownFinish
        // queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long millisInFuture = duration * 1000;
        // Intervalo de tiempo en milisegundos
        long countDownInterval = 100;


        // The first countdown starts as soon as the view is created: duration 30 gives
        // millisInFuture 30000, ticking every 100 ms.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //logica pause
                    timeRemaining = millisUntilFinished;


                } else {
                    cancel(); // Cancelar el temporizador si está pausado o detenido
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; a countdown stopped by onPause stays stopped until the continue
        // button is pressed.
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
        // Leaving the foreground stops the countdown on its next tick, the same way the pause
        // button does.
        isPaused = true;
    }




    /**
     * Runs when a countdown reaches its end. It empties the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then replaces this screen with P14.
     */
    private void onCountdownFinish() {
        // Actualizar la interfaz de usuario después de que finalice la cuenta regresiva
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String text = res.getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P14());
    }




    public void loadFragment(Fragment fragment){
        // Swaps the fragment shown in the host activity's content_main container; getActivity()
        // must be non-null, so the fragment has to be attached when this runs.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
