/*
 * Runs the rest countdown shown before the exercise held in Dia13's 02 fields (name, description,
 * GIF, video), with the rest length taken from Dia13.timePause in seconds. A timer ticking every
 * 100 ms writes the whole seconds left to the timer text and a percentage to the rotated progress
 * bar. When it finishes it may whistle and speak the exercise name, then replaces content_main
 * with M2. The buttons and lifecycle callbacks steer the timer through the shared isPaused,
 * isCanceled and timeRemaining fields: either flag makes its next tick cancel it, and continue
 * starts a new timer from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; each tick divides by duration * 10 to turn the remaining
     * milliseconds into a 0–100 percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared with every timer created here: the pause button, info panel and onPause set isPaused,
     * the arrow buttons set both flags, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the value from the last tick before
     * the tap; it is still 0 if continue is pressed before any tick ran.
     */
    private long timeRemaining = 0; // Guardamos el tiempo restante del temporizador
    /**
     * Name of the previous exercise, spoken when the left arrow returns to M1; the four fields
     * below describe the exercise this rest leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Binds the views, wires the controls and starts the first countdown before returning, so
     * counting begins with no user action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer2 slot with the exercise icon tinted dark red; the height of 100 is in
        // pixels, set on the view's existing layout params.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);// Ajustar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        layoutParams.height = 100;
        // Final copies let the anonymous click listener pass the exercise data to DetailActCls as
        // intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail screen opens; coming back does not resume
                // it, the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // La duración de la pausa viene definida por el día del plan
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain integer string, otherwise parseInt throws
        // NumberFormatException out of onCreateView; the millisecond value below is multiplied in
        // int and then widened, e.g. 30 gives 30000 ms.
        int selectedTimeValue = Integer.parseInt(Dia13.timePause);
        duration = selectedTimeValue;
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = v.findViewById(R.id.timer);

        // Texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Lógica del temporizador basado en la duración seleccionada
        long durationInMillis = selectedTimeValue * 1000; // Convierte segundos a milisegundos
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Crear un OnClickListener
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Only sets the flag: the running timer sees it on its next tick and cancels
                // itself, and nothing but the continue button starts counting again.
                isPaused = true;

                // The voice preference "voz" defaults to true, so speech plays unless it was saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });
        ImageView nl = (ImageView) v.findViewById(R.id.left);
        nl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // El parámetro "v" será la vista que ha sido clickeada
                isPaused = true;
                // Without the flags the running timer would keep going and its onFinish would
                // later load M2 even though the user already left this screen.
                isCanceled = true; // Marcamos el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M1 and announces the previous exercise name.
                loadFragment(new M1());
            }
        });
        ImageView derecha = (ImageView) v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // El parámetro "v" será la vista que ha sido clickeada
                isPaused = true;
                isCanceled = true; // Marcamos el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and opens M2, the same screen the timer ends on.
                loadFragment(new M2());
            }
        });

        ImageView reanudar = (ImageView) v.findViewById(R.id.continuar);
        // Crear un OnClickListener
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts so its ticks are not
                // cancelled at once; a new timer is built on each press, running from
                // timeRemaining, and its onFinish opens M2 without the whistle or spoken name the
                // first timer gives.
                isCanceled = false; // Marcamos el temporizador como no cancelado

                // Volver a iniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                            long remainingSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingSeconds));

                            // Remaining time as a percentage of the whole rest: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardamos el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Started while the view is being built, so the rest counts down without any tap.
        new CountDownTimer(durationInMillis, 100) { // Tick cada 100ms para una cuenta regresiva más suave
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador está pausado o cancelado
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);

                    // Guardamos el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is not restarted; continue replaces it with a new one.
                    cancel(); // Cancelar el temporizador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // Si sharedPref es true, se pita
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle preference "pito" also defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // Asegurar que la barra de progreso esté en cero al finalizar
                loadFragment(new M2());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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

        // Detener la animación del GIF cuando el fragmento pasa a segundo plano
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground, including when the info
        // panel opens DetailActCls.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps whatever is in content_main for the given fragment without addToBackStack, so this
        // rest screen is not kept on the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
