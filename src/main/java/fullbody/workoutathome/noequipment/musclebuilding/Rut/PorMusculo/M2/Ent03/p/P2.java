/*
 * Runs the rest countdown shown before the second exercise, reading that exercise's name,
 * description, GIF and video from static fields of M2_3Activity. A CounterClass ticking every 100
 * ms counts timePause seconds down on a label and a progress bar, then whistles, speaks the
 * exercise name and swaps in M2. The buttons share the isPaused and isCanceled flags with the
 * running timer. Setting either flag makes the timer cancel itself on its next tick. The continue
 * button then starts a fresh timer from the timeRemaining that the last running tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Every timer checks it on each tick
     * and cancels instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until a tick has run, so a
     * resume before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in whole seconds. It is also the base of the progress percentage.
     */
    private int duration;

    /**
     * Previous exercise name, spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {
         //  Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here, so later changes to these static fields do not reach this view. The 01
        // entry is the previous exercise and the 02 entries are the one this rest leads into.
        ejercicio0Name = M2_3Activity.ejercicio01;
        ejercicioName = M2_3Activity.ejercicio02;
        ejercicioDesc = M2_3Activity.desc02;
        ejercicioGif = M2_3Activity.gif02;
        ejercicioVideo = M2_3Activity.video02;

        TextView exerciseName = (TextView) view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        // construir imagen
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Changes the params object in place without calling setLayoutParams. This works only
        // because the view has not been laid out yet. The value is in pixels.
        layoutParams.height = 100;


        LinearLayout textExit = view.findViewById(R.id.info);
        // Copied into locals so the info listener captures the values as they are when the view is
        // built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        textExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown through isPaused, so the user
                // resumes with the continue button on return.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M2_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as its progress falls from 100 toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInMillis = duration * 1000;

        // Covers the full rest at 100 ms per tick. It is started only at the end of this method,
        // after every listener is set.
        final CounterClass timer = new CounterClass(durationInMillis, 100);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = P2.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so the running timer cancels
                // on its next tick instead of updating views that are going away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P2.this.ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M1());
            }
        });

        ImageView rigth = (ImageView) view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P2.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = P2.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining with a new timer. Its onFinish only swaps
                // in M2, with no whistle and no spoken name.
                new CounterClass(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));

                            // Same percentage formula as CounterClass: with a 20 s rest the
                            // divisor is 200, so 5000 ms left shows 25.
                            long porcentaje = (millisUntilFinished / (duration * 10));

                            int progreso = (int) porcentaje;
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        timer.start();

        return view;
    }

    /**
     * Countdown for the full rest. It reads and writes the fragment's fields directly, so it must
     * run only while this fragment's view exists.
     */
    private class CounterClass extends CountDownTimer {
        CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                // Integer division truncates, so 2900 ms left shows 2.
                long secondsUntilFinished = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsUntilFinished));

                // Percent of the rest still left, since millis / (seconds * 10) equals millis *
                // 100 / (seconds * 1000). For example, duration 30 with 12000 ms left gives 12000
                // / 300 = 40.
                long porcentaje = (millisUntilFinished / (duration * 10));

                int progreso = (int) porcentaje;
                progressBar.setProgress(progreso);
                timeRemaining = millisUntilFinished;
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // The whistle counts as on when "pito" has never been saved.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                String ejercicioName = P2.this.ejercicioName;
                ttsManager.initQueue(ejercicioName);
            }
            // The last tick can leave a small value on the bar, so it is cleared before leaving.
            progressBar.setProgress(0);
            loadFragment(new M2());
        }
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
        // Pausing here halts the countdown whenever the fragment leaves the foreground. onStart
        // restarts only the GIF, so the user must press continue to resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /** Metodo que carga el fragment */
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached, so this must run then.
        // The call replaces whatever sits in content_main, including this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
