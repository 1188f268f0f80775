/*
 * Shows the rest countdown before the exercise held in the WEnt08 fields numbered 11, with its
 * title and GIF, and moves to the M11 fragment when time runs out. The countdown, the pause, play
 * and detail handlers, and the lifecycle callbacks all share isPaused, isCanceled and
 * timeRemaining. Any handler that sets a flag stops the active timer on its next 100 ms tick, and
 * play resumes it by starting a new timer from timeRemaining. The back arrow goes to M10 and the
 * forward arrow to M11, each first speaking a name when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M11;

public class P11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * ejercicio0Name comes from the field numbered 10 and is spoken on the back arrow; the rest
     * describe the exercise numbered 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on each timer tick; setting either one is how every handler and onPause stops the
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an active tick, used as the start of a resumed countdown; 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    public P11() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, rootView, false);

        ejercicio0Name = WEnt08.ejercicio10;
        ejercicioName = WEnt08.ejercicio11;
        ejercicioDesc = WEnt08.desc11;
        ejercicioGif = WEnt08.gif11;
        ejercicioVideo = WEnt08.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer11 icon is tinted and set to 100 pixels high to mark the exercise being
        // prepared.
        ImageView ej11 = view.findViewById(R.id.ejer11);
        ej11.setImageResource(R.drawable.ic_ejercicios);
        ej11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej11.getLayoutParams().height = 100;

        //detail descripción
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // The detail screen receives the values captured in these locals when the view was built.
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen halts the GIF and the countdown; neither restarts on
                // its own when the user returns.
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

        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws here, and a value of 0 would make each tick divide by
        // zero.
        duration = Integer.parseInt(WEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long; a duration of 15 gives 15,000 ms at 100 ms per tick.
        final long millisInFuture = duration * 1000;
        final long interval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raises the pause flag only; the timer cancels itself at its next tick and
                // timeRemaining keeps the last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer already counting stops instead of running on
                // behind the M10 fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String n = ejercicioName;
                    ttsManager.initQueue(n);

                }
                loadFragment(new M11());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // The flags are reset first, otherwise the new timer's first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                // With 2,800 ms left at the pause, play starts a new timer of 2,800 ms.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of the rest still left: duration 15 and 9,000 ms
                            // remaining give 9000 / 150 = 60.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Only replaces the fragment; the whistle, spoken name and bar reset belong to
                    // the first timer's onFinish.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // Started immediately with the full rest time, so the countdown runs without any button
        // press.
        new CountDownTimer(millisInFuture, interval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both preferences read as on when they have never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P11.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);

                }
                // Empties the bar explicitly, since the final tick may have left it partly filled.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; a countdown stopped by onPause waits for the play
        // button.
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
        // The flag makes the active timer cancel on its next tick once the fragment loses the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment; this depends on
        // getActivity(), so the fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
