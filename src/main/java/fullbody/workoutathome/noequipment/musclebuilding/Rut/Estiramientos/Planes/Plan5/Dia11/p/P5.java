/*
 * Runs the rest countdown shown before the next exercise of the same stretching day. It pulls the
 * 05 name, description, GIF and video from Dia11, and the shared rest length from Dia11.timePause.
 * onCreateView builds the screen, wires the info, pause, back, forward and continue buttons, and
 * starts a 100 ms countdown for the label and progress bar. When the countdown ends it whistles,
 * speaks the name and swaps in an M5. Pause and resume work through the shared fields isPaused,
 * isCanceled and timeRemaining: pausing lets the running timer cancel itself, and continuing
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M5;

public class P5 extends Fragment {

    /**
     * Created in onCreateView; onStart, onStop and onPause dereference it and so depend on that
     * having happened.
     */
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Whole seconds of rest; this value both sets the first timer's length and divides every
     * progress calculation.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick of both timers; when this flag or isCanceled is true, the ticking timer
     * cancels itself.
     */
    private boolean isPaused = false;//pausado
    private boolean isCanceled = false;//counter

    /**
     * Updated only by unpaused ticks and 0 before the first one; the continue button turns it into
     * the new timer's length.
     */
    private long timeRemaining = 0;//tiempo restante

    /**
     * Spoken when going back; it comes from the 04 fields while the other four fields come from
     * 05.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio04;

        ejercicioName = Dia11.ejercicio05;
        ejercicioDesc = Dia11.desc05;
        ejercicioGif = Dia11.gif05;
        ejercicioVideo = Dia11.video05;

        TextView titleView = itemView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = itemView.findViewById(R.id.gifImageView);
        String urlGif = ejercicioGif;
        // Loads the GIF addressed by ejercicioGif into gifImageView through Glide.
        Glide.with(this).load(urlGif).into(gifImageView);

        ImageView iconImageView = itemView.findViewById(R.id.ejer5);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Alto del icono en píxeles
        int height = 100; // Cambia este valor según tus necesidades
        // The value is in pixels, so the icon is physically smaller on denser screens.
        iconImageView.getLayoutParams().height = height;

        // Final copies that the anonymous listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoExe = itemView.findViewById(R.id.info);
        infoExe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop gif y abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is shown; returning does not
                // restart it, because only the continue button clears the flag.
                isPaused = true;

                Intent newPage = new Intent(getContext(), DetailActCls.class);
                newPage.putExtra("titulo", titu);
                newPage.putExtra("desc", des);
                newPage.putExtra("gif", g);
                newPage.putExtra("video", v);

                startActivity(newPage);
            }
        });

        TextView getready = itemView.findViewById(R.id.textPausa);
        getready.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The first integer parse of timePause; text that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);

        //controlador
        progressBar = itemView.findViewById(R.id.progressBar);
        // With the bar rotated, it empties toward the opposite side as the progress value drops.
        progressBar.setRotation(180);
        textView = itemView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds gives 20000 ms, with the multiplication done in int.
        long millisInFuture = duration * 1000; //duración en milisegundos
        long countDownInterval = 100; //0.1 segundo en milisegundos

        ImageView pauseButton = itemView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para pausar
                gifImageView.stopAnimation();
                isPaused = true;//pausar counter

                // With no stored "voz" value the default true applies, so the pause cue is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView backButton = itemView.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // regresar al ejercicio anterior
                isPaused = true;
                // Setting both flags first makes the still-running timer cancel on its next tick
                // instead of touching the replaced screen.
                isCanceled = true; // Establecer cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }

                loadFragment(new M4());
            }
        });

        ImageView forwardButton = itemView.findViewById(R.id.right);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para saltar al siguiente pantalla
                isPaused = true;
                // As with back, the current countdown stops on its next tick once the fragment has
                // been swapped.
                isCanceled = true; // Establecer cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                loadFragment(new M5());
            }
        });

        ImageView playButton = itemView.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer basado en el timeRemaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Uses the same duration×10 scale, so the bar resumes at its paused
                            // level.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                        } else {
                            this.cancel(); // Cancelar la cuenta regresiva
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Moves on with no whistle, no spoken name and no reset of the bar, unlike
                        // the first timer's finish.
                        loadFragment(new M5());
                    }
                };

                countDownTimer.start();
            }
        });

        // Starts as soon as the view is created; no button press is needed for the first count.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el contador en el TextView cada vez que se complete un tic
                if (!isPaused && !isCanceled) {
                    // Rounded down: 9999 ms is shown as 9.
                    long secondsRemaining = millisUntilFinished / 1000; // convierte milisegundos a segundos
                    textView.setText(String.valueOf(secondsRemaining));

                    //controla progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                } else {
                    // The timer is dropped after this; a resume creates a new one rather than
                    // restarting this one.
                    this.cancel(); // Detener el countdown
                }
            }

            @Override
            public void onFinish() {
                // Se ejecuta cuando el contador ha terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is on by default, because "pito" falls back to true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                // Forces the bar empty before the next screen loads, regardless of the last tick's
                // value.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start(); //Inicia el countdown

        return itemView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on return to the screen, but the countdown waits for continue.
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
        // Freezes the count at timeRemaining whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity with the given fragment; the
     * commit is scheduled, and this fragment goes away when it runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
