/*
 * Runs the pause countdown before the exercise held in Dia09's 07 fields, with the same flow as P6
 * but one step later. The name, description, GIF and video come from static fields of Dia09, and
 * the length in seconds from Dia09.timePause. One timer, started on view creation, shows the
 * seconds left, drives the progress bar and records timeRemaining; at the end it may whistle and
 * speak the name, then swaps in a new M7. Info, pause, back, skip and onPause set isPaused so the
 * timer cancels itself on its next tick, and continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name comes from Dia09.ejercicio06 and is spoken by the back button before it loads
     * M6.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag: the info, pause, back and skip handlers and onPause set it, and each
     * timer's onTick cancels the timer when it sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by back and skip; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last tick in milliseconds; continue resumes from it, and it remains 0 if
     * the countdown never ticked.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name   = Dia09.ejercicio06;
        ejercicioName    = Dia09.ejercicio07;
        ejercicioDesc    = Dia09.desc07;
        ejercicioGif     = Dia09.gif07;
        ejercicioVideo     = Dia09.video07;
        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Nuevo tamaño en píxeles
        int nuevoAlto = 100;
        // Cambiar el tamaño programáticamente
        imageView.getLayoutParams().height = nuevoAlto;
        // Captured as finals so the info listener can pass them along as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing the details stops the GIF and pauses the countdown until continue is
                // pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn flips the bar, so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. a 20 second pause becomes 20000 ms.
        long totalMillis = duration * 1000; // multiply by 1000 to convert seconds to milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices on its next tick and timeRemaining
                // holds the last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);

                }
            }
        });
        ImageView volver = view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the timer cancels itself on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, since the screen goes back to M6.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M6());
            }
        });
        ImageView saltar = view.findViewById(R.id.right);
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);

                }
                gifImageView.startAnimation();
                // The flags are cleared first; a set flag would make the new timer cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining;
                // Resumes from timeRemaining; unlike the first timer, its onFinish loads M7 with
                // no whistle or spoken name.
                new CountDownTimer(startTime, 100) {
                    // Update the progress bar

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 gives
                        // 50 and anything under 200 gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // store the time remaining
                    }
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // Starts the full-length countdown immediately when the view is created.
        new CountDownTimer(totalMillis, 100) {
            // Update the progress bar
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // store the time remaining
            }

            public void onFinish() {
                // Unset "pito" and "voz" preferences count as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Sets the bar to 0, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown waits for continue if it was paused.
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
        // Going to the background pauses the countdown, and the timer cancels itself on its next
        // tick.
        isPaused = true;
    }
    /**
     * Puts the given fragment in R.id.content_main in place of this one; used by back, skip and
     * both timers' finish handlers.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);

        ft.commit();
    }
}
