/*
 * Shows a timed rest screen before the exercise stored in Dia22 as ejercicio08, with its title, an
 * animated GIF, a countdown label and a progress bar. A countdown built from Dia22.timePause ticks
 * every 100 ms and writes the remaining time into timeRemaining; the pause button, the info panel
 * and onPause only set isPaused, and the running timer cancels itself on its next tick. Continue
 * starts a fresh countdown from timeRemaining, and previous or next set isCanceled and swap in M7
 * or M8. When a countdown ends, the fragment moves on to M8, and only the first countdown plays
 * the whistle and speaks the exercise name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia22.timePause; it sets the first timer's length and
     * scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicioName,ejercicioVideo,ejercicioDesc,ejercicio0Name,ejercicioGif;
    /**
     * Stop flags read by every timer tick; a timer is never cancelled directly, only through these
     * flags, so it may run up to about 100 ms after one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so Continue can resume from there; it stays 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the entry before this one and is only spoken by the previous button.
        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName = Dia22.ejercicio08;
        ejercicioDesc = Dia22.desc08;
        ejercicioGif = Dia22.gif08;
        ejercicioVideo = Dia22.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono ejercicio
        ImageView ejercicio = view.findViewById(R.id.ejer8);
        // Tints this screen's icon in the progress row; the height of 100 is in pixels and applies
        // at the first layout, since the view has not been measured yet.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams img = ejercicio.getLayoutParams();
        img.height = 100;


        // Locals copied for the anonymous listener below, which can capture only effectively final
        // locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Opening the details screen stops the GIF and pauses the countdown; on return,
                // onStart restarts the GIF, but the timer stays stopped until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descPausa = view.findViewById(R.id.textPausa);
        descPausa.setText(R.string.preparate);


        // The preference keys "voz" (spoken cues) and "pito" (whistle) are read on each use and
        // count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia22.timePause);

        // inicializando Variables
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the other direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int before widening to long, for example 30 seconds gives 30000 ms.
        long segundos =  duration*1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only raises the flag; the timer cancels itself on its next tick and
                // timeRemaining keeps the last value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView botonLeft = view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also stops the countdown, so it cannot fire its onFinish navigation
                // after the fragment has been replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M7());
            }
        });

        ImageView botonRight = view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest and starts the exercise now; it speaks the same name that the end
                // of the countdown would.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String vamos = ejercicioName;
                    ttsManager.initQueue(vamos);
                }
                loadFragment(new M8());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String seguir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(seguir);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue clears both flags and starts a new timer from the saved remaining time,
                // because the earlier timer has already cancelled itself.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled == true){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M8 at its end, without the whistle
                        // or the spoken name.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // comenzando parte programandola
        new CountDownTimer(segundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same stop check as the resumed timer, so pause, previous and next all halt
                // this first countdown.
                if (isPaused || isCanceled == true) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Only this first countdown plays the whistle and announces the next exercise when
                // it ends on its own.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String vamos = ejercicioName;
                    ttsManager.initQueue(vamos);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible again.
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
        // Leaving the screen pauses the countdown as well as the GIF, so it does not run or
        // navigate in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity; the fragment must still be
     * attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
