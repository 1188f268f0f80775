/*
 * Shows the exercise held in Ent17Activity's ejercicio14, desc14, gif14 and video14 fields with
 * its gif, then counts down Ent17Activity.timePause seconds on a label and a progress bar before
 * replacing itself with M14 in content_main. Every countdown and button shares the isPaused and
 * isCanceled flags, and a tick that sees either one set cancels its own timer. timeRemaining holds
 * the last shown value so continue can start a new timer from there. Left and right move at once
 * to M13 or M14, speaking a name beforehand when the "voz" preference is true, its default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the previous entry (ejercicio13) and is spoken only when moving left;
     * the rest describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the buttons and onPause and checked on each tick; either one being true makes the
     * active timer cancel on its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, 0 until the first tick; the continue
     * button resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static fields of Ent17Activity, read whenever the view is created, so they must be
        // filled in before this fragment appears.
        ejercicio0Name = Ent17Activity.ejercicio13;
        ejercicioName = Ent17Activity.ejercicio14;
        ejercicioDesc = Ent17Activity.desc14;
        ejercicioGif = Ent17Activity.gif14;
        ejercicioVideo = Ent17Activity.video14;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ORGANIZAR IMAGEN EJERCICIOS
        int resourceId = R.drawable.ic_ejercicios;
        ImageView imageEjercicios = view.findViewById(R.id.ejer14);
        imageEjercicios.setImageResource(resourceId);
        // SRC_IN tints just the opaque pixels of the icon with color_rojo_dark.
        imageEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        int newSizeInPixels = 100;
        // Height is given in raw pixels, not dp, by editing the existing layout params.
        imageEjercicios.getLayoutParams().height = newSizeInPixels;

        // Copies captured by the info listener and passed to DetailActCls as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // isPaused stops the countdown while the detail screen is up; only continue
                // restarts it.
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
        // A 180 degree rotation makes the bar drain from the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds become milliseconds, e.g. "45" gives 45000 ms.
        long totalTime = duration * 1000;

        ImageView ibI = view.findViewById(R.id.pausa);

        ibI.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // The gif halts immediately, while the countdown records timeRemaining and cancels
                // itself on its next tick.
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
                // Setting both flags makes any running timer cancel itself on its next tick once
                // this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);}
                // Returns to M13 in place of this fragment.
                loadFragment(new M13());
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
                loadFragment(new M14());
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
                // Clearing both flags keeps the new timer's ticks from cancelling it.
                isCanceled = false;
                long remaining = timeRemaining; // Tiempo restante
                // Fresh timer for the saved remainder at the same 100 ms step; its onFinish just
                // moves to M14, without the whistle or speech of the first timer.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale: with duration 45, 9000 ms left
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Runs inside the tick, so a paused or cancelled countdown ends
                            // itself; continue then starts another timer.
                            cancel(); // Detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        }); // PARA CONTINUAR

        // Main countdown, begun as soon as the view is built, ticking every 100 ms over totalTime.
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
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle sounds only when "pito" is true, the default when the key is
                    // missing.
                    SoundPool.playWhistle(getContext()); //pito
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicioName just before moving on to M14.
                    ttsManager.initQueue(ejercicioName);}

                // Clears the bar before the fragment is swapped out.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs while the fragment is started and stops in onStop and onPause.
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
        // Leaving the screen also pauses the countdown; nothing but the continue button resets the
        // flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        //Load Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace takes this fragment out of content_main; commit schedules the change instead of
        // applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
