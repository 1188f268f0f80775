/*
 * Runs the timed pause screen before the entries numbered 10 in M3_1Activity's static fields, and
 * uses the 09 name when stepping back. onCreateView copies the name, gif, description and video,
 * shows them, and starts a countdown of timePause seconds. The countdown updates a seconds label
 * and a progress bar, then whistles, speaks the name and replaces the content_main container with
 * a new M10. isPaused and isCanceled are shared between the click listeners, onPause and every
 * timer tick. A tick that sees either flag cancels its timer, and timeRemaining keeps the last
 * milliseconds shown so that continuar can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pausa, info, left, right and onPause. In this class only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer still running stops before it can call
     * loadFragment again.
     */
    private boolean isCanceled = false;

    /**
     * Written by every running tick. It stays 0 until the first tick records a value.
     */
    private long timeRemaining = 0;

    /**
     * Copied from M3_1Activity's static fields each time the view is created.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M3_1Activity.ejercicio09;
        ejercicioName = M3_1Activity.ejercicio10;
        ejercicioDesc = M3_1Activity.desc10;
        ejercicioGif = M3_1Activity.gif10;
        ejercicioVideo = M3_1Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer10 image: it gets the exercise icon, is tinted color_rojo_dark through
        // SRC_IN so only the icon's shape takes the color, and is set to 100 px tall.
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values that it passes as Intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gif is stopped and isPaused is set before DetailActCls opens. The countdown
                // therefore cancels on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default shared preferences, not the "Workout" file written by M3_1Dialog. The "voz"
        // and "pito" flags both default to true when they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as digits; any other text makes parseInt throw
        // NumberFormatException while the view is being built.
        duration = Integer.parseInt(M3_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The int product is widened to long: for example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag. The running timer notices it on its next tick, and
                // timeRemaining already holds the milliseconds left.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so the current countdown cancels itself
                // instead of also loading M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M9());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and announces the upcoming name rather than the
                // previous one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // Clearing both flags lets the new timer's ticks run. The old timer cancels itself
                // on its first tick after the pause was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The new timer starts from the last recorded tick. If timeRemaining is 15200 ms,
                // the label shows 15 and the bar resumes at 15200 / 300 = 50 when duration is 30.
                final long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisInFuture) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 15999 ms shows as 15.
                            textView.setText(String.valueOf(millisInFuture / 1000));
                            // Gives the percentage of the pause still left: with duration 30 and
                            // 15000 ms remaining, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisInFuture / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisInFuture;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M10 with no whistle,
                        // no speech and no progress reset.
                        loadFragment(new M10());
                    }
                }.start();



            }
        });


        // The first countdown starts as soon as the view is built, with the full duration and an
        // interval argument of 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisInFuture) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisInFuture / 1000));
                    int progress = (int) (millisInFuture / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisInFuture;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is played only when "pito" is enabled, and the name is spoken only
                // when "voz" is enabled, before the move to M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground halts the countdown through the shared flag. onStart restarts
        // only the gif, so the timer stays halted until continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Whatever occupies content_main is replaced. getActivity() must be non-null, so this has
        // to run while the fragment is attached. commit() schedules the transaction instead of
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
