/*
 * Holds the rest between TabataExerciseFragment5 and M6. The view is filled from static
 * Tabata09Act fields, and one timer is started at once, ticking every 100 ms to update the seconds
 * text, the progress bar and timeRemaining. Pausing works through the shared isPaused and
 * isCanceled flags: a tick that finds either set cancels its own timer, so resuming means building
 * a new timer from timeRemaining. Navigation happens only through loadFragment, which the back and
 * skip buttons call directly and both timers call when they finish, with the "voz" and "pito"
 * preferences, true by default, deciding the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.TabataExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.M6;

/**
 * Rest screen shown before exercise six of the Tabata09Act routine; when its countdown of
 * Tabata09Act.timePause seconds ends it opens M6.
 */
public class TabataPauseFragment6 extends Fragment {
    /**
     * ejercicio0Name is the exercise before this rest, used only when the back button speaks; the
     * rest describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private boolean isPaused = false;  // Variable para verificar si el temporizador está pausado
    private boolean isCanceled = false;  // Variable para verificar si el temporizador está cancelado
    /**
     * Holds the milliseconds left at the last tick that ran unflagged; it is 0 before any such
     * tick and sets the length of every timer built on continue.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    /**
     * Parsed once in onCreateView; both the first timer's length and the progress divisor depend
     * on it.
     */
    private int duration;  // Set the duration you want (in seconds)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Copied once here, so a later change to Tabata09Act does not update a view already built.
        ejercicio0Name = Tabata09Act.ejercicio05;
        ejercicioName = Tabata09Act.ejercicio06;
        ejercicioDesc = Tabata09Act.desc06;
        ejercicioGif = Tabata09Act.gif06;
        ejercicioVideo = Tabata09Act.video06;


        // TextView nombre
        TextView nombre = (TextView) v.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //GIF VIEW
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Binding the request to this fragment makes Glide clear it when the fragment is
        // destroyed.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ICON
        ImageView imagen = v.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagen.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not density-independent units.
        imagen.getLayoutParams().height = 100;

        // These are the values sent to DetailActCls, fixed when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        //infooo
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown through the flag; it does not resume by
                // itself when the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        //tv pause
        TextView tvPause = v.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        //sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Tabata09Act.timePause);  // Set the duration you want (in seconds)
        // The rotation below makes the bar empty from the opposite side as its progress drops.
        progressBar = v.findViewById(R.id.progressBar);
        // Rotate the progressBar by 180 degrees
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // All spoken cues in this fragment go through this TTSManager's initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long afterwards, e.g. 30 s gives 30000 ms.
        long millis = duration * 1000;  /// Set the duration you want (in milliseconds)

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag does not stop the timer at once; its next tick, at most about
                // 100 ms away, cancels it, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // ----------------------------------------------------------------------------------------------------------------------------------------------------------------   ANT BUTTON
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes any still-scheduled timer cancel itself on its
                // next tick rather than keep updating after the swap.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // The back button speaks the previous exercise's name, matching where it
                    // navigates.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new TabataExerciseFragment5());

            }
        });
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------   NEXT BUTTON
        ImageView right = v.findViewById(R.id.right);
        // Skip ends the rest early and loads M6 after announcing the upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Each press creates a new timer lasting timeRemaining, e.g. 4200 ms left gives
                // 4.2 s; the flags are reset only after construction, right before start.
                CountDownTimer pause = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining share of the rest in percent: duration 30
                            // with 12000 ms left gives 12000 / (30 * 10) = 40.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one neither whistles nor speaks when it
                        // finishes; it only loads M6.
                        loadFragment(new M6());
                    }
                };
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                pause.start();
            }
        });


        // The initial timer runs the whole rest from view creation; the text shows truncated
        // seconds, so 9999 ms displays as 9.
        CountDownTimer countDownTimer = new CountDownTimer(millis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Each cue depends on its own preference, and a missing preference counts as true.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is zeroed explicitly before the switch, whatever value the last tick
                // left.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };

        // The countdown starts before the view is returned, so it runs from view creation until it
        // ends or a flag stops it.
        countDownTimer.start();

        return v;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF only; a countdown cancelled through the flags waits for the continue
        // button.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background sets the same flag as the pause button, so the countdown stops
        // at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment i) {
        // Needs an attached fragment for getActivity(); the transaction puts the given fragment in
        // content_main in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, i);
        // The replacement is applied asynchronously, on a later pass of the main thread.
        transaction.commit();
    }

}
