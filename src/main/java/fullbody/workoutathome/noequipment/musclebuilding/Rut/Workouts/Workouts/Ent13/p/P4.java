/*
 * Runs the pause countdown before the step held in Ent13Activity's "04" fields, and takes its
 * length in seconds from the timePause string. The countdown built in onCreateView updates the
 * label and the bar on each tick, and its finish swaps in a new M4. The left and right buttons
 * jump to M3 or M4, the pause button halts the countdown, and continuar resumes it from
 * timeRemaining. The flags isPaused and isCanceled link these handlers, onPause and the timer
 * callbacks: a timer that sees either flag set cancels itself.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M4;

public class P4 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Holds Ent13Activity's "03" name, which is spoken when the left button returns to M3.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Written by the pause, info and navigation handlers and by onPause; each tick reads it, so
     * stopping happens on the timer's next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons, together with isPaused; continuar resets both.
     */
    private boolean isCanceled = false;
    /**
     * Stores the milliseconds left at the most recent tick that was not cancelled, and is the
     * starting length for the timer that continuar builds; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields of Ent13Activity, which must be filled before this fragment
        // inflates.
        ejercicio0Name = Ent13Activity.ejercicio03;
        ejercicioName = Ent13Activity.ejercicio04;
        ejercicioDesc = Ent13Activity.desc04;
        ejercicioGif = Ent13Activity.gif04;
        ejercicioVideo = Ent13Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // This fragment highlights the ejer4 indicator of the shared layout by tinting it and
        // setting a height of 100 raw pixels.
        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Abrir ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Opening the details stops the GIF and the countdown through isPaused, then passes the
        // copies above as the "titulo", "desc", "gif" and "video" extras; the countdown stays
        // stopped until continuar.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a decimal integer makes Integer.parseInt throw here, before the
        // countdown exists.
        duration = Integer.parseInt(Ent13Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips which side of the bar the draining progress moves toward.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product gives milliseconds, for example 45 seconds becomes 45000.
        long timerDuration = duration * 1000;

        // The anonymous timer is not stored anywhere, so the flag check in onTick is what stops
        // it. It is built with a 100 ms interval.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest left: for a duration of 45, 45000 ms gives 45000 / 450 =
                    // 100, and 9000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both cues follow preferences that default to on: the whistle on "pito" and the
                // spoken next name on "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag, so the countdown ends at its next tick with timeRemaining
                // kept for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopTime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopTime);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the timer as cancelled keeps its onFinish from also replacing the
                // fragment after the jump back to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and goes to M4, the same fragment that the finished
                // countdown would load.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both flags first so the new timer is not cancelled by its own ticks. Its
                // finish goes to M4 without the whistle or spoken name that the first timer plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String stopTime = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stopTime);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar keeps its scale after a resume because the divisor is still
                            // based on the full duration rather than on timeRemaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; after a pause or the detail screen, the countdown still
        // waits for continuar.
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
        // Halting the countdown here means it does not keep running while the fragment is not in
        // the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main and commits; the fragment
     * must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
