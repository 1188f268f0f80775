/*
 * Runs the rest countdown that leads into M6, previewing the exercise read from Hiit05Act's
 * ejercicio06, desc06, gif06 and video06 fields; it is P5's logic moved one exercise on, with back
 * going to M5 and forward to M6. The countdown starts as soon as the view is built. Click handlers
 * and onPause stop it only by setting isPaused or isCanceled, which the timer reads on every tick
 * before cancelling itself. Resuming creates a second timer seeded with timeRemaining, the last
 * remaining time recorded by whichever timer ticked most recently. Navigation always ends in
 * loadFragment, which swaps the host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, taken from the shared Hiit05Act.timePause string; it is used both for the
     * starting total and for scaling every progress update.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio05 is read into ejercicio0Name for the back-button announcement; the remaining
     * fields all belong to the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * While true, any tick that fires calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Distinguishes leaving via navigation from a plain pause only in intent; the tick test treats
     * the two flags the same.
     */
    private boolean isCanceled = false;
    /**
     * Read only by continuar: a rest paused with 7400 ms left resumes with a timer of 7400, and
     * the display shows 7.
     */
    private long timeRemaining = 0;

    public P6() {
        // Constructor vacío requerido
    }

    /**
     * Each call reparses the pause length and starts its own timer, so state from an earlier view
     * of this fragment is not carried over.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        //Obtener datos
        ejercicio0Name = Hiit05Act.ejercicio05;
        ejercicioName = Hiit05Act.ejercicio06;
        ejercicioDesc = Hiit05Act.desc06;
        ejercicioGif = Hiit05Act.gif06;
        ejercicioVideo = Hiit05Act.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

      ImageView iv = view.findViewById(R.id.ejer6);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The ejer6 icon, tinted and shrunk to 100 pixels high, stands out from the other icons in
        // the layout.
        params.height = 100;

        // Effectively final copies, needed so the anonymous listener can read them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout lin = view.findViewById(R.id.info);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stopping the GIF and setting the flag before startActivity means the countdown
                // is already halting when DetailActCls opens.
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value of "0" parses fine but would make the per-tick division by duration*10 fail, so
        // timePause must be at least 1.
        duration = Integer.parseInt(Hiit05Act.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Ajusta el ángulo según lo necesites
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds becomes 15000 ms, the first argument to the initial timer.
        long totalDurationMillis = duration * 1000; // Duración en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing does not silence the GIF alone: the spoken sn_pause prompt plays only
                // when "voz" is true or unset.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the current timer at its next tick, so it does not keep
                // updating views after the replacement below.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicio0Name;
                    ttsManager.initQueue(audioExercisName);
                }
                // Back from this rest leads to M5, announced with ejercicio05's name.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicioName;
                    ttsManager.initQueue(audioExercisName);
                }
                // Forward leads to M6, the same destination the countdown reaches on its own.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc);
                }
                // Clearing the flags before the new timer starts lets its first tick update the
                // display; if the old timer had not yet ticked, it starts from a timeRemaining of
                // 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: with duration 15 and 4500 ms left,
                            // 4500 / 150 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts immediately from the full rest length; once it cancels, it is never restarted,
        // and continuar replaces it.
        new CountDownTimer(totalDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar value falls from 100 toward 0 as the rest runs out, with truncation
                    // dropping any fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            public void onFinish() {
                // Whistle first, then speech of the upcoming exercise's name, each gated by its
                // own preference with a default of true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicioName;
                    ttsManager.initQueue(audioExercisName);
                }
                // Forces the bar to 0 so it reads empty when the rest ends, whatever the last tick
                // set.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only control the GIF animation; the countdown state is left as it is.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart so the GIF does not animate while the fragment is off screen.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move out of the foreground, including opening DetailActCls, freezes the countdown
        // until continuar.
        isPaused = true;
    }
    //Abrir Nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // Uses the activity's support fragment manager; if a timer fires after the fragment
        // detaches, getActivity() returns null here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
