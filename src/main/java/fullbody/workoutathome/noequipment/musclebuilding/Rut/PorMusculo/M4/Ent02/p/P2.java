/*
 * Runs the rest countdown shown before the second exercise of this routine. It reads the exercise
 * data and the pause length from static fields of M4_2Activity, shows the title and animated GIF,
 * and starts a countdown that updates a text and a rotated progress bar every 100 ms. The shared
 * flags isPaused and isCanceled let the click handlers and onPause stop the running timer from
 * inside its own onTick. timeRemaining keeps the last ticked value so Continuar can start a fresh
 * timer from there. When a timer finishes, or the user steps back or forward, loadFragment swaps
 * in M1 or M2 in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from M4_2Activity.timePause. It is used both for the start
     * time and as the progress divisor, so it must be above zero.
     */
    private int duration;
    /**
     * Set by Pausa, the arrows, Info and onPause. A running timer checks it on each tick and calls
     * cancel() when it is true.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isCanceled = false; // Flag to track if the timer is canceled
    private long timeRemaining = 0; // Store the remaining time

    /**
     * Copied from M4_2Activity when the view is created. ejercicio0Name holds the first exercise's
     * name, which is spoken when going back.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M4_2Activity must fill these statics before this fragment is shown. They are read once
        // here, so later changes there do not reach this view.
        ejercicio0Name = M4_2Activity.ejercicio01;
        ejercicioName = M4_2Activity.ejercicio02;
        ejercicioDesc = M4_2Activity.desc02;
        ejercicioGif = M4_2Activity.gif02;
        ejercicioVideo = M4_2Activity.video02;

        TextView texto = view.findViewById(R.id.titulo);
        texto.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source asynchronously into the view, and onStart later calls
        // startAnimation on it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the second step icon with a red tint and sets its height in raw pixels, which
        // takes effect at the next layout pass.
        ejer2.getLayoutParams().height = 100;

        // Final copies captured by the Info listener, so the detail screen gets the values read
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and sets isPaused so the countdown halts on its next tick while
                // the detail activity is on top. It resumes only through Continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                // El botón "Info" se ha hecho clic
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String cadena02 = M4_2Activity.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(cadena02);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar 180 grados

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long. For example, a 30 second pause gives 30000
        // ms.
        final long remainTime = (duration * 1000);

        // Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that whichever timer is running cancels on its next tick
                // instead of updating a view that is being replaced.
                isPaused = true;
                isCanceled = true; // Cancel the current timer when moving to the previous fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment2 = new M1();
                loadFragment(fragment2);
            }
        });

        // Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancel the current timer when moving to the next fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this fragment's exercise name before moving on to M2.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment2 = new M2();
                loadFragment(fragment2);
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag when continuing
                // Resumes from the last ticked value. If no tick has run yet, this is still 0.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining ms onto a 0–100 scale, because millis / (duration *
                            // 1000) * 100 reduces to millis / (duration * 10). With duration 10
                            // and 7000 ms left, 7000 / 100 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the initial timer, finishing after a resume goes straight to M2
                    // without the whistle, the spoken name or the progress reset.
                    @Override
                    public void onFinish() {
                        Fragment fragment2 = new M2();
                        loadFragment(fragment2);
                    }
                };
                timer.start();
            }
        });

        // Start the initial timer
        CountDownTimer initialTimer = new CountDownTimer(remainTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, timeRemaining stops changing and keeps the value that
                // Continuar restarts from.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the last 100 ms tick may have left it above zero.
                progressBar.setProgress(0);
                Fragment fragment2 = new M2();
                loadFragment(fragment2);
            }
        };
        initialTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is started, but the countdown stays stopped
        // until Continuar.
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
        // Marks the countdown paused whenever the fragment leaves the foreground, including when
        // Info opens another activity. The running timer then cancels on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The fragment must still be
     * attached, since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
