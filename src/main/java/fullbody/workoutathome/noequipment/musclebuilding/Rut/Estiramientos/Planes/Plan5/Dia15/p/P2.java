/*
 * Shows the name and gif of Dia15's second exercise while a Dia15.timePause-second countdown runs.
 * On expiry it whistles and speaks that name before swapping in the next screen. The click
 * handlers, lifecycle callbacks and timers share two flags, isPaused and isCanceled. Setting
 * either one makes whichever timer is live cancel itself on its next 100 ms tick. Every unpaused
 * tick writes timeRemaining, and the continue button reads it to build a fresh timer. Every screen
 * change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments.Dia15ExerciseFragment1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M2;

/**
 * Rest screen shown before the second exercise of the day. It counts down the pause, then replaces
 * itself with M2; left goes back to Dia15ExerciseFragment1 and right skips ahead to M2.
 */
public class P2 extends Fragment {
    /**
     * Copied from Dia15 statics when the view is built; ejercicio0Name holds the previous
     * exercise, spoken when the user steps back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; isCanceled is set
     * only by left and right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button resumes from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;


        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // ---- load gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif named by the Dia15 string; onStart and onStop later start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with the dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is written in raw pixels on the existing params object, not in dp.
        layoutParams.height = 100;

        // Final copies captured by the info listener below.
        final String
                finalTitulo = ejercicioName,
                finalDesc = ejercicioDesc,
                finalGif = ejercicioGif,
                finalVideo = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        //----- texto-titulo
        final TextView textViewPausa = v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; it must parse as an int, otherwise building the view
        // throws.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 30 gives 30000 ms.
        final long duracion = duration * 1000;

        ImageView imageView_pausa = v.findViewById(R.id.pausa);
        imageView_pausa.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   gifImageView.stopAnimation();
                   // The live timer sees this flag on its next tick and cancels itself, leaving
                   // the display frozen and timeRemaining at its last value.
                   isPaused = true;
                   if (sharedPref.getBoolean("voz", true)) {
                       String text = getResources().getString(R.string.sn_pause);
                       ttsManager.initQueue(text);
                   }
               }
           }
        );



        ImageView imageView_left = v.findViewById(R.id.left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the live timer cancels on its next tick instead of later
                // replacing the fragment loaded here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                // Goes back to the first exercise of the day after speaking its name, when "voz"
                // is on (default true).
                Fragment fragment = new Dia15ExerciseFragment1();
                loadFragment(fragment);
            }
        });

        ImageView imageView_right = v.findViewById(R.id.right);
        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Skipping ahead speaks this pause's exercise name and goes straight to M2 without
                // waiting for the timer.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textWei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWei);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by building a new timer from timeRemaining rather than restarting the
                // cancelled one; its onFinish goes to M2 without the whistle or spoken name that
                // the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 toward 0: with duration 30, 30000 ms gives
                            // 30000/300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown, duracion ms long with 100 ms ticks, starts as soon as the view is
        // created.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle is gated by the "pito" preference and the spoken name by "voz"; both
                // default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Cleared explicitly because the last tick can leave a small value, e.g. 100 ms of
                // a 5-second pause gives 100/50 = 2.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();


        return v;
    }


    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment, with no back-stack entry; it
     * needs this fragment still attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }

}
