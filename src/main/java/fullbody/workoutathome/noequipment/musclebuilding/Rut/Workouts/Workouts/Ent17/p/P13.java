/*
 * Shows the exercise held in Ent17Activity's ejercicio13, desc13, gif13 and video13 fields with
 * its animated gif, then counts down Ent17Activity.timePause seconds on a text label and a
 * progress bar before replacing itself with M13 in content_main. The isPaused and isCanceled flags
 * are shared by every countdown and button: a tick that finds either flag set cancels its timer.
 * timeRemaining keeps the last shown value so the continue button can start a fresh timer from
 * that point. Left and right jump straight to M12 or M13, first speaking a name when the "voz"
 * preference is on, which defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name takes the preceding entry (ejercicio12) and is only spoken when moving left;
     * the other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by the buttons and onPause, read on every tick; once either flag is true the running
     * timer cancels at its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before the first tick; continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from static fields of Ent17Activity each time the view is created, so they must
        // already be set when this fragment is shown.
        ejercicio0Name = Ent17Activity.ejercicio12;
        ejercicioName = Ent17Activity.ejercicio13;
        ejercicioDesc = Ent17Activity.desc13;
        ejercicioGif = Ent17Activity.gif13;
        ejercicioVideo = Ent17Activity.video13;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ORGANIZAR IMAGEN EJERCICIOS
        int resourceId = R.drawable.ic_ejercicios;
        ImageView imageEjercicios = view.findViewById(R.id.ejer13);
        imageEjercicios.setImageResource(resourceId);
        // SRC_IN tints only the icon's opaque pixels with color_rojo_dark.
        imageEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        int newSizeInPixels = 100;
        // Height is set in raw pixels, not dp, directly on the existing layout params object.
        imageEjercicios.getLayoutParams().height = newSizeInPixels;

        // Local copies captured by the info click listener and sent as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused freezes the countdown while the detail screen is open; it
                // resumes only through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* TEMPORIZADOR */
        duration = Integer.parseInt(Ent17Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000 ms.
        long totalTime = duration * 1000;

        ImageView ibI = view.findViewById(R.id.pausa);

        ibI.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // The gif stops at once; the countdown keeps timeRemaining and cancels itself on
                // its next tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so any running timer cancels itself on its next tick after
                // this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);}
                // Goes back to M12 by replacing this fragment.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M13());
            }
        });

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
                gifImageView.startAnimation();
                // Continuar el temporizador después de pausarlo
                isPaused = false;
                // Both flags are cleared so the new timer's own ticks are not cancelled.
                isCanceled = false;
                long remaining = timeRemaining; // Tiempo restante
                // Starts a new timer for the saved remainder with the same 100 ms tick; unlike the
                // first timer, its onFinish only navigates to M13, with no whistle or speech.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto a 0 to 100 scale: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50, half the bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Called from inside the tick, so a paused or cancelled countdown
                            // stops itself; a later continue runs a separate timer.
                            cancel(); // Detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        }); // PARA CONTINUAR

        // Main countdown, started as soon as the view is built, ticking every 100 ms across
        // totalTime.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                // TERMINA TEMPORIZADOR
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when "pito" is true, which is the default when the
                    // key is unset.
                    SoundPool.playWhistle(getContext()); //pito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicioName just before switching to M13.
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif follows visibility: started in onStart, stopped in onStop and onPause.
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
        // Leaving the screen pauses the countdown too; only the continue button clears the flag
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        //Load Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main; commit schedules the transaction rather
        // than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
