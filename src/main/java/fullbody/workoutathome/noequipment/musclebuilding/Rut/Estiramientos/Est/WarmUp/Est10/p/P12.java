/*
 * Shows a timed rest screen before the exercise whose data is in WaEnt10's fields ending in 12,
 * then replaces itself with M12 in content_main. onCreateView reads that data, wires the buttons
 * and starts a countdown of WaEnt10.timePause seconds. Timers and handlers share isPaused and
 * isCanceled, which every tick checks so a running timer cancels itself once either is set. They
 * also share timeRemaining, which each live tick updates and continuar reads to start a fresh
 * timer from that point. The arrows stop the countdown and jump to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name and is spoken only by the left arrow; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it is also the base of the progress divisor, so it must be
     * nonzero once ticks run.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; a timer does not stop at once but cancels itself
     * on its next tick when it sees this or isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays 0 until a tick runs, and continuar
     * restarts from this value.
     */
    private long timeRemaining = 0;

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener datos
        ejercicio0Name = WaEnt10.ejercicio11;
        // All five values are static fields of WaEnt10 read once here; nothing in this class
        // refreshes them later.
        ejercicioName = WaEnt10.ejercicio12;
        ejercicioDesc = WaEnt10.desc12;
        ejercicioGif = WaEnt10.gif12;
        ejercicioVideo = WaEnt10.video12;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Referencia a la vista del GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif; the animation itself is started and stopped
        // through the view in the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // set color imagen del ejercicio
        ImageView ejer1 = view.findViewById(R.id.ejer12);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 indicator with the red colour, then fixes its height to 100 pixels
        // through the layout params.
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        //info
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Agregar un OnClickListener al LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación GIF
                gifImageView.stopAnimation();

                // Bandera: detener reanudar
                isPaused = true;

                // Pausing first means the countdown stops on its next tick while the detail screen
                // is open and resumes only through continuar; the data goes out under the keys
                // titulo, desc, gif and video.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });

        //texto preparate
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener el tiempo de reposo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String duracion = WaEnt10.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(duracion);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as time runs out.
        progressBar.setRotation(180F);
        textView = view.findViewById(R.id.timer);

        // Each voice prompt below goes through this instance's initQueue and is gated by the voz
        // preference, which defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        long milisegundos = duration * 1000;

        // Cargar Boton pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación GIF
                gifImageView.stopAnimation();

                // Detener el temporizador
                isPaused = true;

                // Uso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        // left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                // Uso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name before M11 replaces this
                    // screen.
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment ejercicio = new M11();
                loadFragment(ejercicio);
            }
        });
        // right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Uso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the upcoming exercise, the same prompt the first
                    // timer gives when it runs out.
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment ejercicio = new M12();
                loadFragment(ejercicio);
            }
        });

        //continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }
                // Iniciar la animación GIF
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                // Clearing both flags lets the new timer tick; any older timer that saw a flag set
                // has already cancelled itself.
                isCanceled = false;

                long tiempoRestante = timeRemaining;

                // Starts a new timer from the saved remainder rather than resuming the old one;
                // its onFinish plays no whistle or voice and goes straight to M12.
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 12900 ms left displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share on a 0 to 100 scale: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick so a later continuar can pick up from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Crear el temporizador
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Same display and progress arithmetic as the resumed timer, starting from the
                    // full duration times 1000 ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is gated by the pito preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Uso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Forces the bar to zero at the end instead of leaving the last tick's value.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the animation; a countdown stopped by onPause stays stopped until continuar is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so the timer cancels itself on its next tick and
     * timeRemaining keeps its last value for continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF
        gifImageView.stopAnimation();
        // Bandera: detener reanudar
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding to the back
     * stack; getActivity() must be non-null, so this needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Inicia la transaccion
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);  //fragment holder es el layout contenedor
        // Completar la transaccion
        ft.commit();
    }
}
