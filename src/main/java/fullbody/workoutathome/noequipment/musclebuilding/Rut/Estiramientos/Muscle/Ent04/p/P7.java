/*
 * Runs the timed rest screen before the seventh exercise of this routine, using data that M04Act
 * holds in static fields. A countdown begun in onCreateView shows the remaining seconds and a
 * shrinking progress bar. When it finishes, it can whistle and announce the exercise, then
 * replaces itself with M7. Buttons and lifecycle hooks communicate with the running timer only
 * through the isPaused and isCanceled flags, which make it cancel on its next tick. timeRemaining
 * keeps the position so Continue can start a new timer where the old one stopped. Left and right
 * jump to M6 or M7 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Updated on each live tick; 0 before the first one. Continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0L;
    private int duration;
    private TextView textView;
    /**
     * Either flag stops a running timer at its following tick; only Continue clears them both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Holds the name of exercise six, which is spoken when Left returns to M6, while the
        // remaining fields belong to exercise seven.
        ejercicio0Name = M04Act.ejercicio06;
        ejercicioName = M04Act.ejercicio07;
        ejercicioDesc = M04Act.desc07;
        ejercicioGif = M04Act.gif07;
        ejercicioVideo = M04Act.video07;

        TextView tittleE = view.findViewById(R.id.titulo);
        tittleE.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ICONO DEL EJERCICIO ACTUAL
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer7 icon with a color_rojo_dark tint and a layout height of 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //INFO
        final String titulo01 = ejercicioName;
        final String desc01 = ejercicioDesc;
        final String gif01 = ejercicioGif;
        final String video01 = ejercicioVideo;
        LinearLayout btnInfoClick = view.findViewById(R.id.info);
        btnInfoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets isPaused before launching DetailActCls, so the rest
                // countdown halts while the details are shown and needs Continue to go on.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in whole seconds; text that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped half a turn so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "20" becomes 20000 milliseconds here.
        long millisec = duration * 1000;

        //PAUSAR EJERCICIO
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" is treated as on when the preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //GO-IZQ-ANTERIOR
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags before the transaction lets this fragment's countdown cancel
                // on its next tick instead of continuing after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M6());

            }
        });

        //GO-DERECH-SIGUIENTE
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M7, stopping the timer the same
                // way Left does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M7());

            }
        });

        //CONTINUAR-PLAY
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // Clearing the flags allows the new timer's ticks to update the label and bar.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining with a tick step of 100. On finishing it only opens
                // M7, without the whistle or voice the first timer uses.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining fraction as a number from 0 to 100. For example, duration
                            // 20 with 5000 ms left: 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        //------> TEMPORIZADOR
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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

                // The whistle is on by default when "pito" has no stored value.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Clears the bar, because the final tick may leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation. isPaused is left as it was, so a countdown stopped earlier
        // does not restart by itself.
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
        // Any move out of the foreground stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity; commit() queues the
        // change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
