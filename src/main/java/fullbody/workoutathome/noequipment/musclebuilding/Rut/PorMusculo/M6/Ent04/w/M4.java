/*
 * Runs one timed exercise screen inside the host activity. onCreateView reads the fourth
 * exercise's title, description, GIF and video, plus the fifth's title, from static fields on
 * M6_4Activity, then starts a countdown of timeSerie seconds. The timers and the button listeners
 * share isPaused, isCanceled and timeRemaining. Pausing only sets a flag, and the running timer
 * cancels itself on its next tick; play starts a new timer from the saved time. A finished
 * countdown or the right button replaces this fragment with P5, and left replaces it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P5;

public class M4 extends Fragment {

    /**
     * Set length in seconds, parsed from M6_4Activity.timeSerie; it sets the first countdown and
     * the progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by play; every tick checks it
     * and cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before navigating, so the timer left behind stops instead of
     * reaching onCountdownFinish after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; play restarts from this value. It starts at 0.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read once here and are not refreshed while the view lives.
        ejercicio = M6_4Activity.ejercicio04;
        desc = M6_4Activity.desc04;
        gif = M6_4Activity.gif04;
        video = M6_4Activity.video04;
        ejercicioNext = M6_4Activity.ejercicio05;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String  titu = ejercicio;
        final String  des = desc;
        final String  gifUrl = gif;
        final String  videoUrl = video;

        // Gives the ejer4 indicator the ic_tool_8 image and a height of 100 pixels, as M2 and M3
        // do for their own indicators.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;

        LinearLayout vvv = view.findViewById(R.id.info);
        vvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and the countdown before DetailActCls opens. Coming back does not
                // resume the countdown; only play does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer,
        // which aborts view creation.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local hides the field, so the tick below writes back through M4.this so
                // that later pauses resume from the newest value.
                long timeRemaining = M4.this.timeRemaining; // Obtener el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 45900 ms displays as 45.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration*10 gives the percent left. With
                            // duration 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms
                            // gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M4.this.timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);

                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer sees isPaused on its next tick and cancels, leaving
                // timeRemaining at its last value for play.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador


                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces this exercise after the pausa string, then shows P4.
                    String str = getResources().getString(R.string.pausa) +ejercicio;
                    ttsManager.initQueue(str);
                }
                Fragment newFragment = new P4();
                loadFragment(newFragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does what a finished countdown does, by hand and without the whistle: it
                // announces ejercicioNext and moves to P5.
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) +ejercicioNext;
                    ttsManager.initQueue(str);
                }
                Fragment newFragment = new P5();
                loadFragment(newFragment);

            }
        });

        // The listeners above use these views and ttsManager only when clicked, after this method
        // returns. The first timer starts below these lines because its ticks write to both views.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotación de 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long second = duration * 1000;

        new CountDownTimer(second, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped until play
        // is pressed.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Both timers' onFinish land here. It empties the bar, whistles if "pito" allows, speaks
        // if "voz" allows (both default true), then loads P5.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }
        Fragment newFragment = new P5();
        loadFragment(newFragment);
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity. commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
