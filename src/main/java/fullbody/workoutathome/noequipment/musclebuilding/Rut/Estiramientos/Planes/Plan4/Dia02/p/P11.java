/*
 * Runs the get-ready countdown shown before the exercise that Dia02 keeps in its 11 fields, with
 * that exercise's name and gif on screen and its marker in the row tinted red. A CountDownTimer
 * with a 100 ms interval updates a seconds label and progress bar on each tick and records the
 * time left in timeRemaining. Pause, info and onPause only raise flags; the timer notices them on
 * its next tick and cancels itself, and play builds a new timer from the saved time. Left goes to
 * M10, while right and the end of either timer go to M11, each through loadFragment. Speech and
 * the whistle depend on the "voz" and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of the running timer reads these two flags; either one true makes that timer
     * cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the start of the timer play creates; 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Seconds from Dia02.timePause, which parseInt requires to be a decimal integer string; it
     * fixes both the start time and the progress scale.
     */
    private int duration;

    /**
     * ejercicio0Name is Dia02.ejercicio10, spoken only on the left arrow; the rest hold the
     * upcoming exercise's data.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio10;
        ejercicioName = Dia02.ejercicio11;
        ejercicioDesc = Dia02.desc11;
        ejercicioGif = Dia02.gif11;
        ejercicioVideo = Dia02.video11;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Para la animacion
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif loads through Glide from whatever ejercicioGif holds; the lifecycle methods
        // below start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Para los colores
        ImageView imageView11 = view.findViewById(R.id.ejer11);
        imageView11.setImageResource(R.drawable.ic_ejercicios);
        imageView11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams11 = imageView11.getLayoutParams();
        // Changes the height in pixels on the params object in place; since the view is not laid
        // out yet, the first layout uses it.
        layoutParams11.height = 100;

        //Para mostrar la descripcion del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the gif and raises isPaused before DetailActCls opens, so the countdown
                // halts and waits for play on return.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Read at each prompt, not cached, so toggling "voz" or "pito" takes effect immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Para el contador
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as progress drops to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTSManager per view; all prompts here are queued through initQueue.
        ttsManager.init(getContext());

        //Para una pausa entre ejercicios
        long millisInFuture = duration * 1000;

        //Presionar el pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause; the timer cancels itself at its next tick and
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Presionar el left
        ImageView pausaRight = view.findViewById(R.id.left);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising isCanceled too ensures the running timer stops at its next tick instead
                // of continuing to its own onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Moves to a new M10 after speaking the Dia02.ejercicio10 name.
                loadFragment(new M10());
            }
        });

        //Presionar el right
        ImageView pausaLeft = view.findViewById(R.id.right);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Right ends the countdown early in the same way and loads a new M11, announcing
                // the upcoming exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        //Presionar el play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved timeRemaining; pausing with 8700 ms left, for
                // example, restarts at 8700 and shows 8.
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Whole seconds by truncating division, so 999 ms left shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 makes the start read 100: with duration 20, 20000/200 is
                            // 100 and 5000/200 is 25 at a quarter left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se presiona cancelar.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish plays no whistle or voice and does not reset the bar before
                        // loading M11, unlike the first timer's.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Started as soon as the view is built, for duration*1000 ms, for example 45000 ms when
        // timePause is "45".
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se presiona cancelar.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle first when "pito" is on, then the exercise name if "voz" is on.
                    SoundPool.playWhistle(getContext());
                }
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Set to 0 since the final tick can leave a small value on the bar.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every onStart, whether or not the countdown is paused.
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
        // Raising isPaused here halts the countdown whenever the screen leaves the foreground; it
        // resumes only through play.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of the current one, with no back stack
     * entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
