/*
 * Runs a rest countdown for the exercise held in Dia07's "11" fields: it shows that exercise's
 * name and GIF, then moves on to M11 after Dia07.timePause seconds. Timer ticks every 100 ms
 * refresh a seconds label and a progress bar and save the time left in timeRemaining. The buttons
 * and onPause never touch the timer directly; they set the isPaused or isCanceled flags, and the
 * live timer cancels itself when its next tick sees one. Continuar clears the flags and starts a
 * new timer from the saved time. The arrows lead back to M10 or forward to M11, and spoken prompts
 * depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M11;

public class P11 extends Fragment {

    /**
     * Pause length in seconds from Dia07.timePause. It sets the first timer's span and scales the
     * progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Polled by every timer tick, and a true value makes that timer cancel itself. Continuar is
     * the only place that resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, together with isPaused, just before this fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick with the milliseconds left. Continuar uses it as the new timer's
     * length, so resuming picks up where the pause hit. It holds 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name serves only as the left-arrow voice prompt. The remaining fields drive the
     * title, the GIF and the detail-screen extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise
        ejercicio0Name = Dia07.ejercicio10;

        // Current exercise
        ejercicioName = Dia07.ejercicio11;
        ejercicioDesc = Dia07.desc11;
        ejercicioGif = Dia07.gif11;
        ejercicioVideo = Dia07.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer11 icon with a red SRC_IN tint and a 100-pixel layout height, which
        // marks this exercise's slot in the layout.
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int showjer = 100;
        imageView.getLayoutParams().height = showjer;

        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes both the GIF and the countdown. Coming back
                // leaves them stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", g);
                detailActivity.putExtra("video", v);
                startActivity(detailActivity);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not a decimal integer makes parseInt throw, so the view cannot
        // be built.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from high to low
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 s pause gives 20000 ms here. The multiplication is done in int before the value
        // becomes the long timer length.
        int t = duration * 1000;
        long time = t;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts run only while "voz" is true, and it is true by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String textp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textp);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first keeps it from reaching its own onFinish after the user
                // has already navigated.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0n = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0n);
                }
                P11.this.loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1n = ejercicioName;
                    ttsManager.initQueue(ejercicio1n);
                }
                // Jumps straight to M11 without waiting, ending on the same screen as a finished
                // countdown.
                P11.this.loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textw);
                }
                // Restarts the GIF, and clearing both flags lets the new timer's ticks update the
                // UI again.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer instance with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is milliseconds per percent: for 20 s it is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // De gedige cancel() oproep hiero is critisch voor de goeie werking
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        P11.this.loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts the rest immediately when the view is created, ticking every 100 ms.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI z.B.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    // De gedige cancel() oproep hiero is critisch voor de goeie werking
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle on completion unless "pito" was turned off, since it defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1n = ejercicioName;
                    ttsManager.initQueue(ejercicio1n);
                }
                // Forces the bar to empty, because ticks stop short of the exact end.
                progressBar.setProgress(0);
                P11.this.loadFragment(new M11());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. A countdown halted by isPaused needs continuar to start
        // again.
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
        // Marks the countdown paused whenever the fragment leaves the foreground.
        gifImageView.stopAnimation();
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fragment fills R.id.content_main. It requires an attached activity,
        // and commit() schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
