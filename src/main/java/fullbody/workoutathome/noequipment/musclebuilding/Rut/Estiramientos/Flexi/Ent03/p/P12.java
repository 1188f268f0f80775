/*
 * A rest countdown shown before exercise 12 of the FlexEnt03 routine, built from the static name,
 * description, gif and video fields on FlexEnt03. onCreateView fills the screen and starts a
 * countdown of FlexEnt03.timePause seconds that ticks every 100 ms, updating the number and the
 * progress bar and saving the time left in timeRemaining. The pause, info, previous, next and
 * lifecycle handlers raise isPaused or isCanceled, and the running timer calls cancel() on its
 * next tick. Continue clears both flags and starts a fresh timer from timeRemaining. When a timer
 * finishes, or previous or next is tapped, the fragment replaces itself with M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M12;

public class P12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView, then shared by every handler that speaks, whenever
     * the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; the running
     * timer checks it on every tick rather than being stopped directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, and checked on each tick exactly like isPaused; continue
     * clears it so the new timer can run.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a running timer, so continue picks up where the
     * countdown stopped. If continue is pressed before any tick it is still 0.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise before this one; previous speaks it before going back to M11.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 11 is the preceding exercise and index 12 the one this rest leads into, matching
        // the M11 and M12 screens used for navigation.
        ejercicio0Name = FlexEnt03.ejercicio11;
        ejercicioName = FlexEnt03.ejercicio12;
        ejercicioDesc = FlexEnt03.desc12;
        ejercicioGif = FlexEnt03.gif12;
        ejercicioVideo = FlexEnt03.video12;

        final TextView tituloBtn = view.findViewById(R.id.titulo);
        tituloBtn.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the gif; whether it moves is controlled separately by startAnimation
        // and stopAnimation calls in the handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagenEjercicio = view.findViewById(R.id.ejer12);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        int newHeight = 100;
        // A raw value set on the layout params, so it is in pixels, not dp.
        imagenEjercicio.getLayoutParams().height = newHeight;

        // Final local copies let the anonymous listener below read the values as they were when
        // the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout verDetalleBtn = view.findViewById(R.id.info);
        verDetalleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown, and it stays paused after returning until
                // continue is tapped.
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

        TextView nomPause = view.findViewById(R.id.textPausa);
        nomPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // FlexEnt03.timePause must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException. It must also be positive, because the progress formula divides by
        // duration * 10.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar by half a circle, so it is drawn flipped as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30 * 1000 = 30000 ms for the first timer.
        long totalTime = duration * 1000;

        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Realiza las acciones necesarias para pausar
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true; // Establecer isPaused en true

                // Voice cues are on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String siPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(siPause);
                }
            }
        });


        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // detiene el contador actual
                // Setting both flags makes the running timer cancel on its next tick, so it never
                // reaches onFinish and loads a second fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String previous = ejercicio0Name;
                    ttsManager.initQueue(previous);
                }
                loadFragment(new M11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // detiene el contador actual
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Next speaks the current exercise's name, since M12 is that exercise, then
                    // skips the rest of the countdown.
                    String following = ejercicioName;
                    ttsManager.initQueue(following);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String siPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siPause);
                }

                gifImageView.startAnimation(); // Reanudar la animación del GIF
                isPaused = false; // Establecer isPaused en false
                // Clearing both flags matters: a new timer that saw either one would cancel itself
                // on its first tick.
                isCanceled = false; //  reiniciar el contador

                long remainingTime = timeRemaining; // tiempo restante de la pausa anterior (si aplica)
                // Starts a new timer rather than restarting the old one, which has already called
                // cancel(). Its onFinish only loads M12, with no whistle or spoken name.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Si isPaused es true o se clicó previous o next, detiene el contador actual y sale del método
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto a scale from 100 down to 0. With duration
                            // 30: 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway, and 0
                            // at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante en la variable de instancia
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with no tap needed.
        new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" has been stored as false; the spoken name
                // follows under the "voz" setting.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // txt voice ejer
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = ejercicioName;
                    ttsManager.initQueue(speakText);
                }
                // Clears the bar, since the last tick can leave a small leftover value before the
                // fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif is resumed here. isPaused keeps whatever value onPause left, so the
        // countdown stays stopped until continue is tapped.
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
        // Leaving the foreground halts the countdown at the next tick, and timeRemaining keeps the
        // point to resume from.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise. The new
        // fragment takes the place of this one inside R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
