/*
 * Shows a rest countdown before one exercise of a routine, then replaces itself with a new M4 in
 * content_main. The exercise's name, description, GIF and video come from static fields of
 * M2_5Activity. One CountDownTimer started in onCreateView updates a seconds label and a progress
 * bar. The pause button, the info panel and onPause only set isPaused; the next tick then cancels
 * the timer, and timeRemaining keeps the last value. Resume clears the flags and starts a fresh
 * timer from timeRemaining, while the side arrows set both flags and jump straight to M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M4;

public class P4 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken prompt goes through its initQueue, and
     * only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar ;
    private TextView textView ;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick of both timers: once either flag is true, the running timer cancels
     * itself on its next tick, so these flags are the only stop signal the timers see.
     */
    private boolean isPaused = false;
    private boolean isCanceled  =false;
    /**
     * Rest length in seconds, parsed from M2_5Activity.timePause; it gives the total milliseconds
     * and is also the progress divisor in onTick.
     */
    private  int duration;
    private GifImageView gifImageView;

    // Variable para manejar el tiempo restante
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the left arrow goes to M3; ejercicioName is the
     * current one, spoken on the right arrow and when the countdown ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is used only for the previous name; every other value belongs to exercise 04.
        ejercicio0Name = M2_5Activity.ejercicio03;
        ejercicioName = M2_5Activity.ejercicio04;
        ejercicioDesc = M2_5Activity.desc04;
        ejercicioGif = M2_5Activity.gif04;
        ejercicioVideo = M2_5Activity.video04;

        TextView titulo = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar GIF con Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar la altura de la ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the icon height to 100 pixels directly on its existing layout params.
        layoutParams.height = 100;

        // Hacer clic para abrir detalle
        final String title = ejercicioName;
        // Copied into final locals so the anonymous listener below can capture them.
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown, so it does not
                // run out behind the detail activity; only the resume button restarts it.
                gifImageView.stopAnimation();
                isPaused = true ;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.textPausa);
        textPausa.setText(fullbody.workoutathome.noequipment.musclebuilding.R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Throws NumberFormatException if timePause is not an integer string; the value must also
        // be positive, because duration * 10 is the divisor in onTick.
        duration = Integer.parseInt(M2_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Crear una instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Total rest in milliseconds, for example 30 s gives 30000; the product is computed in int
        // and then widened to long.
        long gif_seconds = duration *  1000;

        ImageView pause = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising the flag does not stop the timer itself; the timer stops on its next
                // tick, and timeRemaining keeps the value stored by the last unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true ;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView left = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so that the timer's next tick cancels it instead of letting it
                // run on behind the new fragment.
                isPaused = true ;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = ejercicio0Name;
                    ttsManager.initQueue(pauseText);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown and moves on to M4 at once, speaking the current
                // exercise name first.
                isPaused = true ;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = ejercicioName;
                    ttsManager.initQueue(pauseText);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView resume = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Restarts from the milliseconds saved by the last unpaused tick; if no tick has
                // stored a value yet, this is still 0.
                long gif_seconds = timeRemaining;
                new CountDownTimer(gif_seconds, 100) { // Utilizar el tiempo restante
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest. With duration 30,
                            // the start gives 30000 / 300 = 100, and halfway gives 15000 / 300 =
                            // 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si está en pausa
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M4 with no whistle and no
                    // spoken name.
                    public void onFinish() {
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Crea el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(gif_seconds, 100) { // Actualizar cada fraccion de segundo
            // While running, each tick shows the whole seconds left, truncated; for example, 29950
            // ms shows 29.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el tiempo restante de la ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name each play only if their preference
                // ("pito", "voz") is on; both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The qualifier reaches the field, because the new local of the same name
                    // already shadows it inside its own initializer.
                    String ejercicioName = P4.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to 0, since the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        };
        countDownTimer.start(); // Iniciar el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until resume is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button,
        // so the next tick cancels the timer.
        isPaused = true;
    }


    ////////////////////// CAMBIAR EL FRAGMENT ////////////////////////////
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // replace is committed without addToBackStack, so Back does not come back to this rest
        // screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        fragmentTransaction.commit(); // You can also add the transaction to the back stack by calling addToBackStack() before commit()
    }


}
