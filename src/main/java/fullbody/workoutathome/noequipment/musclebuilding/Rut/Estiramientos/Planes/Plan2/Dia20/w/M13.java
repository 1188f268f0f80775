/*
 * Runs one timed stretch screen for exercise 13 of Dia20, taking its name, description, GIF and
 * video from static fields of Dia20 and counting down Dia20.timeSerie seconds. Each 100 ms tick
 * updates the seconds label and progress bar only while isPaused and isCanceled are both false;
 * otherwise the tick cancels its timer. The pause button, the info panel, onPause and the arrows
 * set those flags, and continuar resumes by starting a new timer from timeRemaining. On finish it
 * whistles and speaks according to the "pito" and "voz" preferences, then replaces itself with
 * P14; the left arrow goes to P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia20.timeSerie. It is also the base of the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows. A running timer that sees it on a tick calls
     * cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons. Only continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar starts its new timer from
     * this value, so time spent paused is not counted. It starts at 0, so a continuar press before
     * any live tick gives a zero-length timer.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video ;
    /**
     * Name of exercise 14, spoken when moving forward to P14.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtener los datos del ejercicio
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from static fields of Dia20 while the view is created, so those
        // fields must already be filled when this fragment is shown.
        ejercicio = Dia20.ejercicio13;
        desc = Dia20.desc13;
        gif = Dia20.gif13;
        video= Dia20.video13;
        ejercicioNext= Dia20.ejercicio14;

        // Configurar la interfaz de usuario y utilizar los datos obtenidos
        TextView textViewTitle =  rootView.findViewById(R.id.titulo);


        textViewTitle.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Values that the info listener passes to DetailActCls as the titulo, desc, gif and video
        // extras.
        final String titu = ejercicio ;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioi = rootView.findViewById(R.id.ejer13);
        ejercicioi.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioi.getLayoutParams();
        // The view was just inflated and has not been laid out yet, so changing its existing
        // LayoutParams in place takes effect at the first layout.
        params.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Opening the detail screen halts the countdown. On return the user resumes it
                // with continuar.
                isPaused = true;
                // Iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g );
                intent.putExtra("video", v );

                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain decimal integer, which
        // aborts view creation. The tick math below also divides by duration * 10, so it needs a
        // positive value.
        duration = Integer.parseInt(Dia20.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Continuar la cuenta regresiva

                isPaused = false;
                isCanceled = false;
                // Resuming builds a fresh timer from timeRemaining. The old timer called cancel()
                // on itself once it saw a pause flag.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage-remaining formula as the initial timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving each live tick's remaining time is what lets a later
                            // continuar pick up from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once either flag is set, the tick leaves the label, the bar and
                            // timeRemaining untouched and cancels this timer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog);
                }

                // Only the flag changes here. The running timer notices it on its next tick, up to
                // 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel on its next tick instead of writing to
                // views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Going back announces the current exercise's name after the pausa string.
                    ttsManager.initQueue(dialog+eje);
                }

                // The left arrow leads to P13. The right arrow and a natural finish both lead to
                // P14.
                loadFragment(new P13());
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String dialog = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Going forward announces the next exercise, the same way onCountdownFinish
                    // does.
                    ttsManager.initQueue(dialog+eje);
                }
                loadFragment(new P14());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it shrinks from the opposite side as the
        // remaining-time value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are attached. They read the field only
        // when clicked, and by then it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initialize the countdown timer
        long timeInMillis = duration * 1000; // Convert to milliseconds

        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a whole percentage of the full duration. With duration 30
                    // the divisor is 300, so 15000 ms left gives 50 and 3000 ms gives 10. Integer
                    // division truncates the fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until continuar.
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
        // Leaving the screen makes the running timer cancel on its next tick. Coming back needs
        // continuar to resume.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish. The whistle and the voice both default to on when
     * their preferences are unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(dialog + eje);
        }
        loadFragment(new P14());
    }


    /**
     * Replaces whatever is in content_main of the host activity. getActivity() is dereferenced
     * directly, so the fragment must still be attached. No back-stack entry is added, so Back does
     * not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
