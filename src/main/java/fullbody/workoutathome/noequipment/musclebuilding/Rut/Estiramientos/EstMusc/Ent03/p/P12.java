/*
 * Shows a timed pause screen for the exercise taken from EstMusc03's twelfth name, description,
 * GIF and video fields, then replaces itself with M12 when the countdown ends. onCreateView fills
 * the views, wires the buttons and starts a countdown of EstMusc03.timePause seconds with 100 ms
 * ticks. The ticks and the button handlers share isPaused, isCanceled and timeRemaining. A tick
 * that sees either flag set cancels its own timer, and the continue button starts a fresh timer
 * from the last remaining time a tick stored. The left and right buttons leave early for M11 or
 * M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Every running timer checks it
     * on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment. The continue button clears it again, together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as last recorded by a tick. The continue button starts its new timer from
     * this value, so it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left button goes back to M11.
        ejercicio0Name = EstMusc03.ejercicio11;
        ejercicioName = EstMusc03.ejercicio12;
        ejercicioDesc = EstMusc03.desc12;
        ejercicioGif = EstMusc03.gif12;
        ejercicioVideo = EstMusc03.video12;

        // titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // load the animated GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from whatever source ejercicioGif names. Its animation is then
        // started and stopped by the lifecycle methods and button handlers below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ej actual
        ImageView ejer = view.findViewById(R.id.ejer12);
        // Marks this exercise's entry in the layout's exercise row with a red-tinted icon.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // LayoutParams heights are pixel values, so this is 100 px, not dp.
        params.height = 100;

        // Local copies that the anonymous info listener below captures.
        String titu_ = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown. On return the
                // timer stays stopped until the continue button is pressed, since nothing here
                // clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu_);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the "voz" and "pito" switches. Both are read with a default of
        // true, so speech and the whistle are on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds; parseInt throws NumberFormatException if it
        // holds anything else.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds; for example, a timePause of "20" gives 20000.
        long totalTimeMillis = ((duration * 1000));

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag. The running timer stops itself on its next tick, and
                // timeRemaining keeps the value from the last tick that ran.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading M12 over M11.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to M12, announcing this exercise
                // by name.
                loadFragment(new M12());
            }
        });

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
                isCanceled = false;

                // Resumes from the last stored remaining time rather than from the full duration.
                long timeLeftMillis = timeRemaining;

                // Unlike the first timer, this one's onFinish neither whistles nor speaks; it only
                // moves on to M12.
                CountDownTimer timer = new CountDownTimer(timeLeftMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Turns remaining milliseconds into a percentage of the full pause.
                            // With duration 20, l = 20000 gives 20000 / 200 = 100, and l = 10000
                            // gives 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };

                timer.start();
            }
        });

        // First countdown, started as soon as the view is built and running over the full pause.
        CountDownTimer timer = new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // End of the pause: an optional whistle, then the exercise name is spoken before
                // M12 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown is not
        // resumed here.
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
        // Leaving the foreground pauses the countdown, which then waits for the continue button.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in R.id.content_main for the given one. The fragment must be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
