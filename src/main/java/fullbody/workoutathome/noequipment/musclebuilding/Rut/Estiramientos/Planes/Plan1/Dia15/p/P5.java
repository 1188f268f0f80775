/*
 * Runs the rest countdown shown before the fifth exercise of day 15, reading that exercise's name,
 * description, GIF and video from Dia15 and the rest length in seconds from Dia15.timePause. A
 * CountDownTimer ticking every 100 ms drives the seconds label and progress bar. When it ends it
 * optionally whistles and speaks the exercise name, based on the "pito" and "voz" preferences,
 * then replaces itself with M5. Pausing, opening the info screen or onPause sets isPaused so the
 * timer cancels itself on its next tick. Continue builds a new timer from the saved timeRemaining,
 * and the arrows jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * isPaused is raised by pause, info, the arrows and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is raised only by the arrows, which leave this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick so that a resumed timer continues from the last shown value. It
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04 is the one before this rest; the left arrow speaks it when returning to M4.
        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the ejer5 indicator red and sets a height of 100 pixels on its current layout
        // params.
        ImageView img02 = view.findViewById(R.id.ejer5);
        img02.setImageResource(R.drawable.ic_ejercicios);
        img02.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img02.getLayoutParams();
        params.height = 100;

        // These final locals are what the info listener captures and sends as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linlayout = view.findViewById(R.id.info);
        linlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la reproducción del GIF
                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown is paused and waits for
                // continue after returning.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty from the far end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 20 second rest gives 20000 ms for the first timer.
        long durationMillis = duration * 1000;


        ImageView mPausa = (ImageView) view.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la reproducción del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech defaults to on; only a stored false for "voz" silences it.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView mIzquierda = (ImageView) view.findViewById(R.id.left);
        mIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer on its next tick, so it cannot finish
                // and load M5 after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back arrow returns to M4 and announces the previous exercise.
                loadFragment(new M4());
            }
        });
        ImageView mDerecha = (ImageView) view.findViewById(R.id.right);
        mDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forward arrow goes to M5, which is also where the countdown ends up on its own.
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs only the remaining milliseconds. Its onFinish jumps to M5 without the
                // whistle or speech that the first timer gives.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // mostrar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // Progress is millis / (duration * 10). With duration 20, 20000 ms gives 100 and
                // 5000 ms gives 25. The label shows millis / 1000 truncated, so 4999 ms shows 4.
                if (!isPaused && !isCanceled) {
                    // mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Flags are read only on ticks, so stopping takes effect within 100 ms.
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Zeroed explicitly because the final tick can leave a leftover value, for example
                // 60 ms with duration 5 gives 1.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible, while a paused countdown stays
        // paused.
        super.onStart();
        // Iniciar la reproducción del GIF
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
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
        // Going to the background halts the countdown at its next tick. Resuming needs the
        // continue button.
        isPaused = true;
    }

    /**
     * Swaps content_main in the host activity for the given fragment. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
