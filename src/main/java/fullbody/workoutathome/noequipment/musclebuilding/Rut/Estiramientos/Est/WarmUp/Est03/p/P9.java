/*
 * Shows the rest screen before the ninth exercise of this warm-up. It reads that exercise's
 * details from static fields of WaEnt03 and counts down WaEnt03.timePause seconds on a label and a
 * rotated progress bar. The timers, the buttons and onPause communicate only through the isPaused
 * and isCanceled flags and timeRemaining: a tick that sees a flag cancels its timer, and continue
 * starts a new timer from the last remaining time. The arrows swap in M8 or M9, and the first
 * timer running out swaps in M9 after the optional whistle and spoken name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the neighbour spoken by the left arrow; the rest describe the exercise
     * this pause leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Whole seconds of pause, reused by each tick as the progress scale.
     */
    private int duration;
    /**
     * Raised by info, pause, both arrows and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after navigation stops itself.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the last unpaused tick; 0 until one has run, which is where continue
     * resumes from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 08 is the neighbour behind and entry 09 the exercise ahead.
        ejercicio0Name = WaEnt03.ejercicio08;
        ejercicioName = WaEnt03.ejercicio09;
        ejercicioDesc = WaEnt03.desc09;
        ejercicioGif = WaEnt03.gif09;
        ejercicioVideo = WaEnt03.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this) // Pasar el fragmento como contexto
                .load(ejercicioGif)
                .into(gifImageView);


        // Tints the ninth step icon dark red with SRC_IN and sets its layout height to 100 pixels.
        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals hold the values the info listener sends to the detail screen.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses the GIF and the countdown while the detail screen is open; continue
                // resumes them.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer.
        duration = Integer.parseInt(WaEnt03.timePause); // Duración en segundos

        progressBar = root.findViewById(R.id.progressBar);
        // The rotation makes the falling progress drain from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //Text voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: 20 seconds gives 20000 ms.
        long duration0 = duration * 1000; // Duración total en milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag takes effect at the timer's next tick, when it cancels itself with
                // timeRemaining unchanged.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first keeps its onFinish from loading M9 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both flags and starts a new timer from timeRemaining; the old one is
                // already cancelled or cancels on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Milliseconds, shadowing the field; ticks still divide by P9.this.duration in
                // seconds.
                long duration = timeRemaining; // Tiempo restante en milisegundos

                // Resuming at 8000 ms of a 20 second pause shows 8 and progress 8000 / 200 = 40.
                new CountDownTimer(duration, 100) { // Intervalo en milisegundos (0.1 segundos)
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso rescalado
                            int progressPercentage = (int) (millisUntilFinished / (P9.this.duration * 10));

                            // Establecer el progreso en la barra de progreso
                            progressBar.setProgress(progressPercentage);


                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // No whistle or voice here: a resumed countdown that runs out moves silently
                    // to M9.
                    @Override
                    public void onFinish() {
                        // Acción al finalizar la cuenta regresiva
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Starts counting immediately from duration0, asking for a tick every 100 ms.
        new CountDownTimer(duration0, 100) { // Intervalo en milisegundos (0.1 segundos)
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is milliseconds divided by seconds × 10, a percentage: at 10000 ms of a
                // 20 second pause it is 50.
                if (!isPaused && !isCanceled) {
                    // Mostrar los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso rescalado
                    int progressPercentage = (int) (millisUntilFinished / (P9.this.duration * 10));

                    // Establecer el progreso en la barra de progreso
                    progressBar.setProgress(progressPercentage);


                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // A stopped timer is never restarted; continue builds a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Acción al finalizar la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that M9 opens with.
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown paused by onPause waits for continue.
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
        // Leaving the screen pauses the countdown via the shared flag.
        isPaused = true;
    }

    /**
     * Requires an attached fragment, since getActivity() is null after detaching; replaces
     * content_main with the given fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
