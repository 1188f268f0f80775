/*
 * Shows a timed pause screen for the exercise taken from EstMusc03's thirteenth name, description,
 * GIF and video fields, then replaces itself with M13 when the countdown ends. onCreateView fills
 * the views, wires the buttons and starts a countdown of EstMusc03.timePause seconds with 100 ms
 * ticks. Ticks and button handlers share isPaused, isCanceled and timeRemaining. Any tick that
 * finds a flag set cancels its timer, and the continue button builds a new timer from the
 * remaining time last stored by a tick. The left and right buttons leave early for M12 or M13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause. Each tick of a running
     * timer cancels that timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away to another fragment. The continue button resets it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick. The continue button's timer starts from
     * here, so it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, announced when the left button returns to M12.
        ejercicio0Name = EstMusc03.ejercicio12;
        ejercicioName = EstMusc03.ejercicio13;
        ejercicioDesc = EstMusc03.desc13;
        ejercicioGif = EstMusc03.gif13;
        ejercicioVideo = EstMusc03.video13;

        // titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // load the animated GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from whatever source ejercicioGif names. The lifecycle methods and
        // the buttons then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ej actual
        ImageView ejer = view.findViewById(R.id.ejer13);
        // Highlights this exercise's slot in the layout's exercise row with a red-tinted icon.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Layout heights are given in pixels, so this sets 100 px, not dp.
        params.height = 100;

        // Copies captured by the anonymous info listener below.
        String titu_ = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and pauses the countdown. After returning, it
                // remains stopped until continue is pressed, because nothing here resets isPaused.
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

        // The "voz" and "pito" switches come from default preferences. Both default to true when
        // unset, enabling speech and the whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn flips the direction in which the bar fills and drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; for example, "30" seconds becomes 30000.
        long totalTimeMillis = ((duration * 1000));

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Just sets the flag. The active timer cancels itself on its next tick, leaving
                // timeRemaining at the last ticked value.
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
                // Setting both flags makes the running timer cancel itself rather than reach
                // onFinish and load M13 over M12.
                loadFragment(new M12());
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
                // Ends the pause early and goes directly to M13, speaking this exercise's name.
                loadFragment(new M13());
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

                // Continues from the stored remaining time instead of restarting the full pause.
                long timeLeftMillis = timeRemaining;

                // This timer's onFinish only loads M13; it plays no whistle and speaks nothing,
                // unlike the first one.
                CountDownTimer timer = new CountDownTimer(timeLeftMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Converts remaining milliseconds to a percentage of the pause. With
                            // duration 30, l = 30000 gives 30000 / 300 = 100, and l = 15000 gives
                            // 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };

                timer.start();
            }
        });

        // Initial countdown over the whole pause, started once the view is built.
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
                // When the pause runs out, the whistle plays if enabled and the exercise name is
                // spoken, then M13 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment comes back into view. The countdown stays as it
        // was.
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
        // Moving out of the foreground pauses the countdown until the continue button is pressed.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of the current one in R.id.content_main. It needs an
     * attached fragment, since getActivity() provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
