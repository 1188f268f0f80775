/*
 * Runs a timed pause before an exercise whose title, GIF, description and video come from static
 * fields of Dia20, with Dia20.timePause giving the length in seconds. A countdown updates the
 * timer text and progress bar. When it ends it may whistle and speak the exercise name, then
 * replaces this fragment with M10 in the activity's content_main container. The isPaused and
 * isCanceled flags are shared by every button and timer. Buttons only set the flags, and a running
 * timer cancels itself on its next tick once either is true. The last tick's time stays in
 * timeRemaining, so Continue can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise.M9;

public class P10 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia20.timePause. It is also the divisor that
     * turns the remaining milliseconds into a progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    // Bandera para controlar el estado de pausa del temporizador
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow button and cleared again by Continue. While either
     * flag is true, a running timer cancels itself.
     */
    private boolean isCanceled = false;
    // Variable para almacenar el tiempo restante cuando se pausa el temporizador
    private long timeRemaining = 0;
    //ATRIBUTOS SHARED PREFERENCES
    private SharedPreferences sharedPref;

    /**
     * Filled from Dia20 in onCreateView. ejercicio0Name holds the name that is spoken when going
     * back with the left arrow.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        //TITULO
        TextView tittle = v.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);
        //GIF IMAGE
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ICONO EJERCICIO
        ImageView ejerc = v.findViewById(R.id.ejer10);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise icon with color_rojo_dark using SRC_IN, so only the icon's shape is
        // kept and it is drawn in that colour.
        int colorGris = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerc.setColorFilter(colorGris, PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height=100;

        // Final copies, so the anonymous click listener below can capture them and pass them on as
        // intent extras.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v1= ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown: the timer stops on its next tick,
                // and timeRemaining keeps the time left for Continue.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Declaración del objeto SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string, and then the
        // view is never returned.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar shrinks from the opposite side as its progress value
        // drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Inicializa TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic before widening to long. For a 20-second pause this gives
        // 20 * 1000 = 20000 ms.
        long startTime = duration*1000;

        //PAUSA
        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pause only sets the flag. The timer stops on its next tick, and only Continue
                // starts counting again.
                isPaused = true;

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //LEFT
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on after this screen is replaced.
                isCanceled = true;

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Goes back by replacing this fragment with M9, after announcing ejercicio0Name
                // when voice is on.
                loadFragment(new M9());

            }
        });

        //RIGHT
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Skips the rest of the pause and moves on to M10, the same screen the countdown
                // reaches on its own.
                loadFragment(new M10());

            }
        });

        //CONTINUAR
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restarts the GIF and clears both flags, so the new timer's ticks are not treated
                // as cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick's value. For example, pausing with 12400 ms left
                // starts a new 12400 ms timer; the first timer is not reused.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the whole pause. With a duration of 30,
                            // 15000 / (30 * 10) = 50, and the full 30000 ms gives 100.
                            int timeProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeProgress);

                            // Almacenar el tiempo restante para reanudar después
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a pause or cancel, which can be up
                            // to one 100 ms interval after the button press.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending a resumed pause only swaps in M10, with no whistle and no
                        // announcement.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // Cuenta regresiva de la pausa
        new CountDownTimer(startTime, 100) {
            // The first countdown, started as soon as the view is built, with a 100 ms tick
            // interval.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int timeProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeProgress);

                    // Almacenar el tiempo restante para reanudar después
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador se ha cancelado, salir del método onTick
                    cancel();
                }

            }

            // Both sounds depend on preferences that count as on when the keys "pito" and "voz"
            // have never been stored.
            public void onFinish() {
                //PITO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, to match the stop in
        // onStop.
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
        // Leaving the screen also pauses the countdown. On return the timer stays stopped until
        // Continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever is in content_main without adding to the back stack, so the back
        // button does not come back to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
