/*
 * Shows a timed rest screen before the next warm-up exercise. It fills the view from the WaEnt04
 * fields and runs a countdown of WaEnt04.timePause seconds. When the countdown ends it whistles,
 * speaks the exercise name and swaps in M4. Pause, previous, next and detail taps set the shared
 * isPaused and isCanceled flags, so the running timer cancels itself on its next tick. Continue
 * clears both flags and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever timer is live. If either is true, that timer
     * cancels itself, so pausing takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that updated the view. Continue restarts from
     * this value. It stays 0 until a tick has run, so a resume before then starts from 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the previous exercise's name (ejercicio03) and is spoken on the
        // back button. The other four fields describe exercise 04.
        ejercicio0Name = WaEnt04.ejercicio03;
        ejercicioName = WaEnt04.ejercicio04;
        ejercicioDesc = WaEnt04.desc04;
        ejercicioGif = WaEnt04.gif04;
        ejercicioVideo = WaEnt04.video04;

        TextView tx = view.findViewById(R.id.titulo);
        tx.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the tinted ejer4 icon's layout height to 100 pixels.
        img.getLayoutParams().height = 100;

        // Final copies let the anonymous listener carry the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutDetails = view.findViewById(R.id.info);
        layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown while the detail screen is open. Coming back does
                // not resume it; the user must tap continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // view creation fails on such input. The value is in seconds.
        duration = Integer.parseInt(WaEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar shrink from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms.
        long millisInFuture = duration * 1000; // Duración en milisegundos


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on when the key was never
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = getResources().getString(R.string.sn_pause);
                    // Nothing cancels the timer here; the flag set above makes it stop at its next
                    // tick.
                    ttsManager.initQueue(wait);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused means only continue, which clears both,
                // can restart a countdown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }

                // Replaces this fragment in content_main with M3, the screen before this rest.
                loadFragment(new M3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Skips the rest of the pause and goes straight to M4.
                loadFragment(new M4());
            }
        });


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wait = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wait);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is the share of the pause still left, scaled from 100 down
                            // to 0. With duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and does not zero the bar before loading M4.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown starts as soon as the view is built, with 100 ms between ticks.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference also defaults to true when missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // The last tick may leave the bar just above zero, so it is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M4());

            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; the countdown stays as the flags left it.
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
        // Leaving the foreground pauses the countdown through the shared flag. Only continue
        // starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the hosting activity with the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
