/*
 * Drives a timed rest between two exercises. onCreateView reads the upcoming exercise's name,
 * description, gif and video from static fields of Dia27, wires the buttons and starts a countdown
 * whose ticks redraw the seconds text and the progress bar. Listeners and timers share state only
 * through isPaused, isCanceled and timeRemaining: a button never stops a timer directly, it raises
 * a flag and the timer's next tick cancels itself. Every way out, whether by timeout, skip or
 * back, goes through loadFragment, which swaps this fragment out of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M14;

/**
 * Pause screen shown before exercise 14 of Dia27. It counts down Dia27.timePause seconds, then
 * opens M14. Left goes back to exercise 13 and right skips straight to 14.
 */
public class ExercisePauseFragment14 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and read by every tick, so a running countdown
     * stops within about one 100 ms tick after it turns true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a countdown still running cannot reach onFinish and load M14
     * on top of the screen the user already picked.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; play restarts the countdown from this value.
     * It stays zero until the first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is spoken when left goes back to it; the other four fields
        // describe exercise 14 and feed the title, gif and detail screen.
        ejercicio0Name = Dia27.ejercicio13;
        ejercicioName = Dia27.ejercicio14;
        ejercicioDesc = Dia27.desc14;
        ejercicioGif = Dia27.gif14;
        ejercicioVideo = Dia27.video14;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's icon in the layout's row of exercise icons to mark the current
        // position; the height is written in pixels straight into the existing layout params.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values it passes as intent
        // extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail activity freezes the gif and raises isPaused, so the
                // countdown halts while the user reads; it resumes only through play, not on
                // return.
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

        final TextView textPause  = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds and is parsed with Integer.parseInt, which throws
        // NumberFormatException if Dia27.timePause is not a plain integer.
        duration = Integer.parseInt(Dia27.timePause);
        // Inicializar componentes
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar temporizador
        long millisInFuture = duration * 1000;

        // Bot 1 pausa
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets state; the current timer cancels itself on its next tick, and
                // play later starts a fresh timer from timeRemaining.
                gifImageView.stopAnimation();

                isPaused = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is true, which is the default when it
                    // was never set.
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        // Bot left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before navigating, so the running countdown cancels on its
                // next tick instead of later firing onFinish and replacing M13 with M14.
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre1 = ejercicio0Name;
                    ttsManager.initQueue(nombre1);

                }

                // Run exercise
                loadFragment(new M13());
            }
        });

        //  Bot right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping goes straight to M14 without the whistle that the normal timeout plays.
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);

                }

                // Run exercise
                loadFragment(new M14());
            }
        });

        // Bot play
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener( new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks update the display; if either
                // stayed true, the new timer would cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // Continue countdown from where it was paused
                long remainingTime = timeRemaining;
                // A new timer is built from the last stored remaining time, so a pause with 4,300
                // ms left resumes from 4,300 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Scales the remaining time against the full pause. With duration 10
                            // the divisor is 100, so 7,500 ms left gives 75 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration  * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();  // Dentro del método de devoluciones de llamada onTick(), invocas cancel() si se cumplen las condiciones isPaused o isCanceled.
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, the resumed timer plays no whistle
                        // and speaks no name before loading M14.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms for
        // duration seconds.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Controla se pausou ou cancelou
                    // Integer division shows whole seconds rounded down, so 2,900 ms left displays
                    // 2.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration  * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the "pito" preference is true or unset.
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);

                }

                // Zeroes the bar explicitly, because the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Run exercise
                loadFragment(new M14());

            }
        }.start();

        return  rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here, so after onPause the user has
        // to press play.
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
        // Raising the flag stops the countdown when the screen is left, so the timer does not
        // navigate while the fragment is in the background.
        isPaused = true;
    }
    /**
     * Replaces whatever occupies content_main with the given fragment. It dereferences
     * getActivity(), so the fragment must still be attached. The commit is asynchronous, so the
     * swap takes place on a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {

        // Cambia al siguiente ejercicio
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}
