/*
 * Runs the rest countdown shown before the third exercise, taking its name, description, GIF and
 * video from static fields of M2_3Activity. A 100 ms CounterClass counts timePause seconds down on
 * a label and a progress bar. When time runs out it whistles, speaks the exercise name and swaps
 * in M3. The left arrow goes back to M2 and the right arrow skips ahead to M3. Both arrows and the
 * pause and info buttons raise shared flags that the running timer checks on each tick before
 * cancelling. The continue button starts a new timer from the saved timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both arrows and onPause. Any timer that sees it on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue uses as the new timer's length.
     * It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds. It also scales the percentage shown on the bar.
     */
    private int duration;

    /**
     * Name of exercise 02, spoken when going back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P3() {
         //  Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // datos del ejercicio
        ejercicio0Name = M2_3Activity.ejercicio02;
        // These static fields are copied once when the view is built. Later changes to them are
        // not seen.
        ejercicioName = M2_3Activity.ejercicio03;
        ejercicioDesc = M2_3Activity.desc03;
        ejercicioGif = M2_3Activity.gif03;
        ejercicioVideo = M2_3Activity.video03;

        TextView exerciseName = (TextView) view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Edits the existing params object in pixels. It takes effect at the first layout because
        // the view is not yet attached.
        layoutParams.height = 100;


        LinearLayout textExit = view.findViewById(R.id.info);
        // Locals captured by the info listener, frozen at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        textExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isPaused also stops the countdown while the detail screen is shown.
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
        // Throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(M2_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it appears flipped while progress drops from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInMillis = duration * 1000;

        // Started only at the end of this method, once all listeners are attached.
        final CounterClass timer = new CounterClass(durationInMillis, 100);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is treated as enabled when "voz" was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = P3.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags stop the running timer on its next tick, so it no longer touches this
                // view after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P3.this.ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView rigth = (ImageView) view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Skipping forward raises the same flags, so the countdown stops as M3 replaces
                // this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P3.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        /**
         * Método para que continúe
         */
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Any earlier timer has cancelled itself once the flags were raised, so this listener
        // clears them and builds a replacement.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = P3.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer lasts only timeRemaining. Its onFinish goes straight to M3 without
                // the whistle or the spoken name.
                new CounterClass(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));

                            // With a 40 s rest the divisor is 400, so 10000 ms left gives progress
                            // 25.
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
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Begins the full-length countdown.
        timer.start();


        return view;
    }

    /**
     * Full-rest countdown whose ticks write the label, the bar and timeRemaining.
     */
    private class CounterClass extends CountDownTimer {

        CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                // Truncating division: 4999 ms left shows 4.
                long secondsUntilFinished = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsUntilFinished));

                // millis / (seconds * 10) is the percent of the rest remaining. For example,
                // duration 15 with 9000 ms left gives 9000 / 150 = 60.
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
            // The whistle plays unless "pito" was saved as false.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                String ejercicioName = P3.this.ejercicioName;
                ttsManager.initQueue(ejercicioName);
            }
            // Reset because the last tick may have left the bar slightly above zero.
            progressBar.setProgress(0);
            loadFragment(new M3());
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
        // The timer halts when the fragment is paused. onStart resumes only the GIF, and the
        // countdown waits for the continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /** Metodo que carga el fragment */
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null otherwise. The replace
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
