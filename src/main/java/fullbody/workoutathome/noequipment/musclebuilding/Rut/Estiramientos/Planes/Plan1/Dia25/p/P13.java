/*
 * Shows a countdown pause before the exercise described by Dia25's ejercicio13, desc13, gif13 and
 * video13 statics, then replaces the content_main container with M13 when the countdown runs out.
 * A timer starts in onCreateView with Dia25.timePause seconds. Each tick writes the remaining
 * seconds, the bar's progress and timeRemaining. The isPaused and isCanceled fields are shared
 * with the click listeners and onPause, and when either is set the next tick cancels the running
 * timer. The continuar button clears both flags and starts a fresh timer from timeRemaining, while
 * left and right set both flags and navigate at once to M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds parsed from Dia25.timePause; it also scales remaining
     * milliseconds into a progress value from 100 down to 0.
     */
    private int duration;
    private TTSManager ttsManager = null; // TextToSpeech
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, left, right and onPause; each timer checks it on
     * every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before navigating, so a timer still ticking stops instead of
     * carrying on; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts counting from this value,
     * so it stays 0 until at least one tick has run.
     */
    private long timeRemaining = 0;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is only spoken when left is pressed; the other four fields describe the
        // exercise this pause leads into.
        ejercicio0Name = Dia25.ejercicio12;
        ejercicioName = Dia25.ejercicio13;
        ejercicioDesc = Dia25.desc13;
        ejercicioGif = Dia25.gif13;
        ejercicioVideo = Dia25.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; onStart, onStop and the buttons then
        // only toggle its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconView = view.findViewById(R.id.ejer13);
        iconView.setImageResource(R.drawable.ic_ejercicios);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.height = 100;

        // Local copies captured by the info listener and sent to DetailActCls as the extras
        // titulo, desc, gif and video.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown on its next tick, so it does not expire while the
                // detail screen is open; resuming needs continuar.
                isPaused = true;

                Intent main = new Intent(getContext(), DetailActCls.class);
                main.putExtra("titulo", titu);
                main.putExtra("desc", des);
                main.putExtra("gif", g);
                main.putExtra("video", v);
                startActivity(main);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180); // Girar la ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "10" gives duration 10 and 10000 ms for the first timer.
        long millisInFuture = duration * 1000; // Duración en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // El usuario ha hecho clic en el botón
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues play unless the "voz" preference is stored as false; the same default
                // applies to every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than keep updating after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name =  ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Right skips the rest of the pause, announces this screen's exercise name and
                // goes straight to M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name =  ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // El usuario ha hecho clic en el botón
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Clearing both flags lets the new timer's ticks update the display; its start
                // value is the timeRemaining saved by the last unpaused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer repeats the first timer's tick logic, but its onFinish only
                // navigates to M13, with no whistle, voice cue or progress reset.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division; example: duration 10 with 7500 ms left gives 7500
                            // / 100 = 75, and the text above shows 7500 / 1000 = 7.
                            int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en un rango de 0 a 100

                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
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

        // First countdown, started as soon as the view is built, with a 100 ms tick interval.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso en un rango de 0 a 100

                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // El tiempo ha expirado

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name =  ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Restablecer la barra de progreso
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
        // Only restarts the GIF; isPaused is left as it is, so a countdown stopped by onPause
        // stays stopped until continuar is pressed.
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
        // Leaving the screen, including opening DetailActCls, marks the countdown paused so the
        // timer cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main with the given one; commit() schedules
        // the transaction rather than running it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
