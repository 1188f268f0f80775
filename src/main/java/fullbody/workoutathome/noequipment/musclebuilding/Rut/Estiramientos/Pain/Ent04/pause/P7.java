/*
 * Shows a timed rest screen before the exercise stored in PainEnt04's seventh fields, with its
 * title and GIF, then replaces itself with fragment M7 in the host activity. The seconds in
 * PainEnt04.timePause drive a countdown whose ticks refresh the timer label and progress bar and
 * keep the remaining milliseconds in timeRemaining. The pause button, the info button and onPause
 * set isPaused, and the left and right buttons also set isCanceled; each timer tick checks these
 * flags and cancels the timer when either is true. The continue button clears the flags and starts
 * a new timer from timeRemaining. Speech and whistle cues follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M7;

public class P7 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads these flags, so setting either ends the current countdown on its next tick,
     * not immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last tick's remaining milliseconds, which the continue button uses to resume; 0
     * until a tick has run.
     */
    private long timeRemaining = 0L;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken when the left button loads M6; the remaining values belong to
        // the exercise that follows this pause.
        ejercicio0Name = PainEnt04.ejercicio06;
        ejercicioName = PainEnt04.ejercicio07;
        ejercicioDesc = PainEnt04.desc07;
        ejercicioGif = PainEnt04.gif07;
        ejercicioVideo = PainEnt04.video07;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif, while startAnimation and stopAnimation elsewhere
        // decide when it plays.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer7);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // ejer4 holds the view found as ejer7, marked with the exercise icon in dark red with a
        // height of 100 pixels.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;
        // The info listener captures these locals, which as effectively final copies are allowed
        // inside the anonymous class.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF freezes and isPaused stops the countdown at its next tick, so returning
                // from the detail screen needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // The exercise reaches DetailActCls through the extras "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a decimal integer makes parseInt throw NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // rotación en 180 grados
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This single TTSManager serves every spoken cue of the screen.
        ttsManager.init(getContext());
        // For example, "30" becomes 30 * 1000 = 30000 ms, calculated as an int and then stored as
        // a long.
        long millis = duration * 1000;
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause keeps timeRemaining at its last tick value so the continue button can
                // resume from there.
                gifImageView.stopAnimation();
                isPaused = true;
                // Verificar si la configuración de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Speech defaults to on, because a missing "voz" preference reads as true.
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });
        ImageView izq = (ImageView) view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags before replacing the fragment makes the timer cancel itself
                // on its next tick rather than touching views that are gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio06 before M6 is loaded.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M6());
            }
        });
        ImageView der = (ImageView) view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping ahead speaks the upcoming exercise and loads M7, like a completed
                // countdown but without whistle or bar reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                // With both flags false again, the new timer's ticks are free to update the label
                // and bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador nuevamente con el tiempo restante
                long remainingTime = timeRemaining;
                // The new countdown begins at timeRemaining, saved by the last tick before the
                // pause.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el fragmento está en pausa o ha sido cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Mostrar el tiempo restante en segundos en el textView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el progressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Dividing by the full duration keeps the bar at the level it had when
                        // paused instead of starting again from 100.
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    // This resumed timer just loads M7 when it ends, with no whistle, speech or
                    // setProgress(0).
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Iniciar el primer temporizador
        new CountDownTimer(millis, 100) {
            // Each tick, requested every 100 ms, returns early after cancelling if a flag is set;
            // the label shows truncated seconds, so 900 ms reads "0".
            public void onTick(long millisUntilFinished) {
                // Verificar si el fragmento está en pausa o ha sido cancelado
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Mostrar el tiempo restante en segundos en el textView
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // With duration 30 and 15000 ms left, progress = 15000 / (30 * 10) = 50; at the
                // start it is 30000 / 300 = 100.
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            // Only a countdown that reaches its end gets here: whistle when "pito" is on, the next
            // name spoken when "voz" is on (both true by default), bar set to 0, then M7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF but not the countdown, which waits for the continue button if
        // isPaused was set.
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
        // Marking the fragment paused stops the countdown on its next tick while the screen is not
        // in front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main for the given one and commits; it calls
        // getActivity(), so it needs the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
