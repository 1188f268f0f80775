/*
 * Runs the rest countdown that comes before the fifth exercise of day 14. It shows that exercise's
 * title and gif, counts down Dia14.timePause seconds on a progress bar and timer text, and then
 * replaces itself with M5 in content_main. onCreateView builds the views, listeners and the first
 * timer, while onStart, onStop and onPause only start or stop the gif, and onPause also raises the
 * pause flag. Buttons and timers share isPaused, isCanceled and timeRemaining: a flag set by a
 * button makes the running timer cancel on its next tick, and continuar starts a new timer from
 * the saved remainder. Left returns to M4 and right jumps ahead to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M5;

public class P5 extends Fragment {

    /**
     * Built and initialised in onCreateView; the pause, continue, navigation and finish cues all
     * go through initQueue on it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pausa, info, left, right and onPause, and cleared only by continuar. Any timer
     * that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer that is still running cannot reach onFinish and
     * load M5 after navigation; continuar clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that updated the views. It stays 0 until that first
     * tick, so an early continuar starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 04 is used only for the name that left speaks; all other fields come from slot 05,
        // the exercise after this rest.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName  = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 indicator in red-dark. The height of 100 is in raw pixels, since
        // layout params take pixels.
        ImageView ejer5 = (ImageView) root.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Frozen copies of the four strings for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen pauses both the gif and the countdown. On return, onStart
                // restarts the gif, but the timer waits for continuar.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasar el título del objeto seleccionado
                intent.putExtra("desc", des); // Pasar la descripción del objeto seleccionado
                intent.putExtra("gif", g); // Pasar el gif del objeto seleccionado
                intent.putExtra("video", v); // Pasar el video del objeto seleccionado
                startActivity(intent); // Iniciar la nueva actividad
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each read of "voz" and "pito" below falls back to true when the preference is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string, or parseInt throws NumberFormatException. It must
        // also be nonzero, since it forms the divisor in onTick.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso en 180 grados para que se vea de derecha a izquierda

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Widened to long after the int multiply; for example, a 20 s pause yields 20000 ms.
        long millis = duration * 1000; // Convertir el valor de duración a milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the flag changes here. The timer stops itself on its next 100 ms tick, and
                // timeRemaining keeps the last value displayed.
                gifImageView.stopAnimation();

                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }

        }));

        // Botón para volver al fragmento anterior
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first makes the current timer cancel on its next tick, so its
                // onFinish cannot load M5 after M4 is shown.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the previous exercise, which is the one left returns to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);

            }
        });

        // Botón para pasar al siguiente fragmento
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the rest early: any running timer stops, the upcoming exercise is spoken,
                // and M5 loads immediately.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener((new View.OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restarts the gif, clears both flags and starts a new timer, because the earlier
                // one cancelled itself.
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                // This shadows the outer millis, so the new timer runs only for the saved
                // remainder. For example, 8300 ms left gives an 8.3 s timer.
                long millis = timeRemaining; // Usar el tiempo restante guardado

                CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) { // Método que se llama cada cierto intervalo de tiempo

                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time over the full duration: with duration 20 the divisor
                            // is 200, so 20000 ms gives 100, 10000 ms gives 50, and the bar
                            // empties toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje de progreso y actualizar la barra
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    // The resumed timer moves to M5 without the whistle, the spoken name or the
                    // bar reset that the first timer performs.
                    @Override
                    public void onFinish() { // Método que se llama cuando termina el temporizador
                        Fragment fragment;
                        fragment = new M5();
                        loadFragment(fragment);
                    }

                };
                countDownTimer.start();
            }

        }));

        // The first countdown, over the whole pause, starts as soon as onCreateView runs.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) { // Método que se llama cada cierto intervalo de tiempo

                if (!(isPaused || isCanceled)) {
                    // Floored seconds: 19999 ms shows "19", and the last partial second shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Poner el texto como segundos restantes

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje de progreso y actualizar la barra
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() { // Método que se llama cuando termina el temporizador

                // On a natural finish: whistle if "pito" is set, speak the upcoming exercise if
                // "voz" is set, clear the bar, then swap to M5.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext()); // Reproducir el pito si está activado el sonido
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0); // Poner la barra a cero porcentaje

                Fragment fragment;
                fragment = new M5();
                loadFragment(fragment);
            }

        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes on start; the countdown remains stopped until continuar is pressed.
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

        // Raising isPaused stops the timer on its next tick while the fragment is in the
        // background, so the pause cannot expire off-screen.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the host activity's content_main. getActivity() is non-null
     * only while the fragment is attached, and commit schedules the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
