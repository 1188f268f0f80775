/*
 * Shows a timed rest screen before exercise 14 of the M02Act routine, reading that exercise's
 * name, description, GIF and video, plus the rest length, from M02Act's static fields. A countdown
 * ticks every 100 ms, updating a seconds label and a progress bar, and when it ends it may whistle
 * and speak the exercise name before swapping in M14. The click listeners and timers share
 * isPaused, isCanceled and timeRemaining. Listeners set the flags, the running timer cancels
 * itself on its next tick, and resuming starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds exercise 13's name, which is spoken only when the user steps back to
     * M13.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M02Act.ejercicio13;
        ejercicioName = M02Act.ejercicio14;
        ejercicioDesc = M02Act.desc14;
        ejercicioGif = M02Act.gif14;
        ejercicioVideo = M02Act.video14;

        TextView titulo = (TextView)v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view; the lifecycle methods and listeners then start
        // and stop its animation through gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerciciosIcon = v.findViewById(R.id.ejer14);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels, not dp.
        ejerciciosIcon.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener read the values fixed when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, so it does not run out
                // while the user reads.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView tP = (TextView)v.findViewById(R.id.textPausa);
        tP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException while the view is being built.
        duration = Integer.parseInt(M02Act.timePause);

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView)v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms, or 300 ticks of 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = (ImageView)v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the last value shown so continuar can resume from it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String welcomeContent = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcomeContent);
                }
            }
        });

        ImageView left = (ImageView)v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the old countdown cancel itself after M13 has
                // replaced this fragment, rather than updating views or loading M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This skips the rest of the pause and opens M14 immediately, announcing that
                // exercise's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String welcomeContent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcomeContent);
                }
                // A new timer is needed because the old one cancelled itself. Its onFinish only
                // loads M14, with no whistle or spoken name, unlike the first countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms shows as "2".
                            textView.setText(String.valueOf(millis / 1000));
                            // millis / (duration*10) equals 100 × millis / total ms. With duration
                            // 30 and 15000 ms left, 15000/300 = 50, so the value runs from 100
                            // down toward 0.
                            int degree = (int) (millis / (duration * 10));
                            progressBar.setProgress(degree);
                            // timeRemaining is saved only on live ticks, so it holds the point
                            // where the pause took effect.
                            timeRemaining = millis;
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        CountDownTimer timer = null;
        // This countdown starts as soon as the view is built, with no user action.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    int degree = (int) (millis / (duration * 10));
                    progressBar.setProgress(degree);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences default to true, so the sounds play unless the
                // user has turned them off.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // The bar is set to zero explicitly because the last tick can leave it slightly
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        timer.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; after onPause the countdown stays stopped until continuar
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
        // Setting isPaused here makes the countdown stop at its next tick when the screen leaves
        // the foreground, instead of replacing the fragment in the background.
        isPaused = true;
    }

    /**
     * This replaces whatever fills content_main in the host activity. getActivity() must be
     * non-null, so it only works while the fragment is attached, and commit() schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
