/*
 * Runs the timed rest between the second and third exercises of day four. It shows the third
 * exercise's title, GIF and details, taken from static fields of Dia04ActTime, and counts down
 * timePause seconds before replacing itself with M3. The back arrow loads M2 and speaks the second
 * exercise's name; the forward arrow loads M3 and speaks the third exercise's name. The pause
 * button, the arrows, the info panel and onPause only set flags that the running timer checks on
 * each tick. The timer then cancels itself, leaving the last remaining milliseconds in
 * timeRemaining for continuar to resume from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    /**
     * Filled from Dia04ActTime in onCreateView. ejercicio0Name is the exercise before this pause;
     * the rest belong to the one after it.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Any set flag makes the current timer cancel itself on its next tick. Both are reset to false
     * only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the start value of the timer that continuar
     * creates. It stays 0 if no tick ran before a pause.
     */
    private long timeRemaining = 0;

    public P3() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The ...02 name serves only the back-arrow announcement. Title, description, GIF and
        // video all come from the ...03 fields.
        ejercicio0Name = Dia04ActTime.ejercicio02;
        ejercicioName = Dia04ActTime.ejercicio03;
        ejercicioDesc = Dia04ActTime.desc03;
        ejercicioGif = Dia04ActTime.gif03;
        ejercicioVideo = Dia04ActTime.video03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer3 view in dark red and fixes its height at 100 pixels, because
        // LayoutParams sizes are in pixels.
        ImageView ejer = v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        Context context = getContext();
        int color = ContextCompat.getColor(context, R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These locals are captured by the info listener, so the detail screen receives the values
        // read when this view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;

        // Obtener la referencia al layoutInfo
        LinearLayout layoutInfo = v.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the countdown through the flag. Returning here leaves
                // it paused until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio a DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                // Iniciar DetailActCls
                startActivity(intent);
            }
        });

        TextView texto = v.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds. A non-numeric timePause makes parseInt throw
        // NumberFormatException. The value is later a divisor in the progress formula.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so the falling progress drains toward the opposite
        // end.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // For example, a timePause of "20" yields 20000 ms for the first countdown.
        long millisInFuture = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag alone stops the timer, on its next tick, with the remaining time kept
                // for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cuenta = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cuenta);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the replace makes the still-scheduled timer cancel
                // itself instead of touching this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on at once, speaking the third exercise's name and loading M3, the same
                // screen the countdown ends on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every announcement here is gated by "voz", which defaults to true; sn_weiter is
                // spoken on resume.
                if (sharedPref.getBoolean("voz", true)) {
                    String dele = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dele);
                }

                gifImageView.startAnimation();
                // Resetting both flags lets the new timer tick. Starting it from timeRemaining
                // keeps the text and the bar continuous with the paused count.
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante cuando se reanuda
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        } else {
                            // Actualizar la vista del temporizador (TextView, ProgressBar, etc.)
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as a percentage of the pause. With duration 20, l =
                            // 5000 gives 5000 / 200 = 25, and a full 20000 gives 100.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder reanudar después
                            timeRemaining = l;
                        }
                    }

                    // Finishing after a resume loads M3 directly, with no whistle, no spoken name
                    // and no bar reset, unlike the first timer's finish.
                    @Override
                    public void onFinish() {
                        // Ejecutar el fragmento M3 al completar el temporizador
                        loadFragment(new M3());
                    }
                };

                // Iniciar el temporizador
                countDownTimer.start();
            }
        });

        // Crear un temporizador cuenta atrás de duración en milisegundos
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                // No reference to this timer is kept, so this per-tick flag check is the only
                // thing that stops it early.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                } else {
                    // Actualizar la vista del temporizador (TextView, ProgressBar, etc.)
                    textView.setText(String.valueOf(l / 1000));
                    // Same percentage formula as in the resumed timer.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder reanudar después
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // Acciones cuando el temporizador termina
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // The animation runs only while the fragment is started; onStop and onPause both stop it.
        super.onStart();
        // Reanudar la animación del GIF cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Losing the foreground raises the pause flag too. No onResume override exists, so the
        // count stays stopped until continuar is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity, without adding to the back
     * stack. getActivity() is used directly, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
