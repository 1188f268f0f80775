/*
 * Shows the last timed exercise of the sequence: the name, description, GIF and video come from
 * M4_5Activity's fifteenth fields, and a countdown of M4_5Activity.timeSerie seconds drives a
 * label and a rotated progress bar. Every tick checks isPaused and isCanceled and cancels the
 * timer when either is set. Continue starts a new timer from timeRemaining. The left arrow goes to
 * P15, and the right arrow is hidden because no next exercise follows. When the countdown ends,
 * the screen shows and speaks the end string, whistles if enabled, and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * No ejercicioNext here, because the end of the countdown leads to MFinal instead of another
     * exercise.
     */
    String ejercicio, desc;

    String gif, video;

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise; it must be positive, because ticks divide by duration*10.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private  TTSManager ttsManager = null;

    /**
     * Raised by pause, info and onPause and lowered by continue. While it is true, any ticking
     * timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left arrow as this screen is replaced, stopping the live timer's view updates.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick, used by continue as the new timer length. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read once, when the view is built.
        ejercicio = M4_5Activity.ejercicio15;
        desc = M4_5Activity.desc15;
        gif=M4_5Activity.gif15;
        video =M4_5Activity.video15;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals hold the values read above for the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String con1=gif;
        final String con2=video;

        ImageView ejer15 = (ImageView) v.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, the unit of LayoutParams.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts both the GIF and the countdown; the countdown
                // resumes only through continue.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", con1);
                intent.putExtra("video", con2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown unless timeSerie is a plain integer string; "30" gives
        // 30 seconds.
        duration= Integer.parseInt(M4_5Activity.timeSerie);
        //Añadimos un boton para continuar

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are lowered before the new timer starts, so its ticks update the
                // views.
                isPaused=false;
                isCanceled = false;
                // Resume the countdown timer if it was paused
                long millisUntilFinished = timeRemaining;
                // The earlier timer cancelled itself, so a new one runs for the saved remainder
                // with 100 as its interval.
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el tiempo restante
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 30, 9000 ms left
                            // divides by 300 to give 30.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Almacena el tiempo restante en timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Reproducir audio (1) continuemos
                if (sharedPref.getBoolean("voz", true)){
                    // The continue prompt plays only while "voz" is on, and it defaults to on.
                    CharSequence weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter.toString());
                }
            }
        });

        //Añadimos un boton pausa
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on its next tick, keeping timeRemaining at the last stored
                // value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    CharSequence pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause.toString());
                }
                isPaused = true;
            }
        });


        //Añadimos un boton para pausa y resumen
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before P15 replaces this screen.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    CharSequence pausa = getResources().getString(R.string.pausa);
                    CharSequence resumen = ejercicio;
                    // The pause string is joined directly to this exercise's name.
                    ttsManager.initQueue(pausa.toString() + resumen);
                }
                loadFragment(new P15());
            }
        });


        ImageView right = (ImageView) v.findViewById( R.id.right);
        // GONE removes the right arrow from the layout, as there is no next exercise to skip to.
        right.setVisibility(View.GONE);

        // Inicializar ProgressBar y TextView
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotar 180º la barra de progreso
        progressBar.setRotation(180);
        // Both views are bound before the first timer starts; the listeners read them only when
        // clicked.
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Built before the timer starts, since onCountdownFinish speaks through it.
        ttsManager.init(this.getContext());


        //Añadimos el reloj al diseno

        new CountDownTimer(1000*duration,100) {

            // The first timer runs 1000*duration ms. At 7800 ms left a tick shows 7 and, for
            // duration 30, sets progress 26.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(""+ millisUntilFinished/1000);
                    int progress = (int) ((millisUntilFinished / (duration*10)) );
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante en timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Runs the end sequence, which leads to MFinal.
            public void onFinish() {
                // Called when countdown timer finishes
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only; a paused countdown still needs continue.
        super.onStart();

        // The activity is about to become visible.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();

        // The activity is no longer visible.
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        // The activity is about to be paused.
        gifImageView.stopAnimation();
        // Going to the background stops the countdown through isPaused.
        isPaused = true;

    }

    //Funcion para cargar el fragment siguiente una vez finalizado el ejercicio
    private void onCountdownFinish() {

        // Clears the bar, shows the end string in place of the seconds and freezes the GIF before
        // leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle plays unless "pito" was turned off; it defaults to true.
        if (sharedPref.getBoolean("pito", true)){

            // Sonido del silbato (2)
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            // Speaks the end string alone, since no next exercise name exists here.
            CharSequence pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(pausa.toString());
        }
        // MFinal takes over after this, the last exercise.
        loadFragment(new MFinal()); // Load the next fragment after countdown timer finishes
    }

    //Funcion para cargar los fragments
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise. The replacement
        // commits asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
