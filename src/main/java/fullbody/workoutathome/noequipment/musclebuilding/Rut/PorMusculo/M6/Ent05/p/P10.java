/*
 * Runs the rest countdown that comes before exercise 10 of this routine. It shows that exercise's
 * title and gif, read from static fields of M6_5Activity, and counts down timePause seconds on a
 * text view and a progress bar. When the countdown ends it whistles, speaks the name and replaces
 * itself with M10 in content_main. The click listeners and the timers share isPaused, isCanceled
 * and timeRemaining: the listeners only set flags, and the running timer checks them on each 100
 * ms tick. Continue starts a fresh timer from timeRemaining, while left and right leave at once
 * for M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * If either flag is set, the running timer's next tick calls cancel() instead of updating the
     * views. isCanceled is set only when leaving for another fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_5Activity.ejercicio09;
        ejercicioName = M6_5Activity.ejercicio10;
        ejercicioDesc = M6_5Activity.desc10;
        ejercicioGif = M6_5Activity.gif10;
        ejercicioVideo = M6_5Activity.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer10);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // Sets the height on the view's existing params while the view is not yet attached, so the
        // first layout already uses 100 pixels.
        params.height = 100;

        // These final copies fix the values that the info listener passes to DetailActCls at the
        // moment the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running on behind the detail screen.
                // onStart later restarts only the gif, so the user has to press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; a value that is not an integer makes parseInt throw,
        // and the view is never built.
        duration = Integer.parseInt(M6_5Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 30 seconds gives 30000 ms.
        long pauseDurationMs = duration * 1000;

        ImageView imagePausa = rootView.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imageLeft = rootView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags sends the running timer's next tick to cancel(), whether it
                // is the first timer or one started by continue.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }

                M9 fragment2 = new M9();
                loadFragment(fragment2);
            }
        });

        ImageView imageRight = rootView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                M10 fragment2 = new M10();
                loadFragment(fragment2);
            }
        });

        ImageView imageContinuar = rootView.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts so that its first tick is not
                // sent straight to cancel().
                isPaused = false;
                isCanceled = false;

                // Each press builds a new timer that starts at the saved timeRemaining. Its
                // onFinish goes to M10 without the whistle or spoken name that the first timer
                // gives.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent left: with a duration of 30 the divisor is 300, so
                            // 15000 ms remaining yields 50 and 30000 ms yields 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        M10 fragment2 = new M10();
                        loadFragment(fragment2);
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is created and covers the full pause.
        CountDownTimer timer = new CountDownTimer(pauseDurationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice cues both default to on when the "pito" or "voz" key has
                // never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);

                M10 fragment2 = new M10();
                loadFragment(fragment2);
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused keeps its value, so a paused countdown stays stopped.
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
        // Leaving the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. It relies on getActivity(), which returns null
     * once the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
