/*
 * Presents the fourth stretch of day 3 in plan 2 as a timed fragment: title, GIF and details come
 * from Dia03's slot-04 fields, and the following exercise is ejercicio05. onCreateView attaches
 * the button handlers and starts a countdown of Dia03.timeSerie seconds that updates a seconds
 * label and a progress bar. The shared isPaused and isCanceled flags set by pause, info, the
 * arrows and onPause make the active timer cancel itself on its next tick. continuar resumes with
 * a new timer built from timeRemaining, and when the time runs out the fragment plays its cues and
 * loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Both are read on every tick; either being true makes the timer cancel itself. They stay set
     * until continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by a live tick, used as the length of the timer continuar
     * creates.
     */
    private long timeRemaining = 0;
    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 of Dia03 supplies this screen, and ejercicio05 names the exercise spoken on
        // leaving forward.
        ejercicio = Dia03.ejercicio04;
        desc = Dia03.desc04;
        gif = Dia03.gif04;
        video = Dia03.video04;
        ejercicioNext = Dia03.ejercicio05;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string; onStart, onStop and the buttons control whether
        // it animates.
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info listener can only read final locals, hence these copies.
        final String titulo = ejercicio;
        final String desck = desc;
        final String gifk = gif;
        final String videok = video;

        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams para3 = ejer.getLayoutParams();
        // Sets the ejer4 view's height to 100 pixels on its existing params object and gives it
        // the ic_tool_8 drawable.
        para3.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open and remains paused
                // afterwards until continuar.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titulo);
                i.putExtra("desc", desck);
                i.putExtra("gif", gifk);
                i.putExtra("video", videok);

                startActivity(i);
            }
        });


        // Obtenemos la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos la duración del temporizador desde Dia03
        duration = Integer.parseInt(Dia03.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        // Starts a second timer because the first cancelled itself when paused. The new one runs
        // only for the saved remaining time.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumir el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisecondsUntilDone) {
                        if (!isPaused && !isCanceled) {
                            // Formatear
                            long seconds = millisecondsUntilDone / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisecondsUntilDone / (duration * 10));
                            // Scaling by duration*10 makes a full countdown read 100: for 45 s the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisecondsUntilDone;
                        } else {
                            // Cancelar el temporizador si se pausa o cancela
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Cuando finaliza el temporizador, se ejecuta el método onCountdownFinish()
                        onCountdownFinish();
                    }
                }.start();

                // Lógica para activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" setting is on unless it has been stored as false.
                    String ttsTogether = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsTogether);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);

        // The animation stops here, and the timer stops itself on its next tick after seeing
        // isPaused.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();

                // Lógica para activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsTogether = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsTogether);
                }

                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Cancels this countdown first so its finish handler cannot push P5 after P4 has been
        // loaded.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Actualizar el estado de isPaused e isCanceled
                isPaused = true;
                isCanceled = true;

                // Lógica para activar la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsTogether = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ttsTogether + ejercicio);
                }

                loadFragment(new P4());

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Moves to P5 immediately, announcing ejercicioNext as the end of the countdown does.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String ttsTogether = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ttsTogether + ejercicioNext);
                }


                loadFragment(new P5());

            }
        });


        // Obtenemos la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees flips the side the bar empties from as progress falls toward 0.
        progressBar.setRotation(180);

        // Obtenemos el TextView
        textView = view.findViewById(R.id.timer);

        // Inicializamos el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configuramos el temporizador
        long millisecondsToDone = duration * 1000;
        // Must come after progressBar, textView and ttsManager are assigned, since the tick and
        // finish callbacks use them. The duration is in seconds and is multiplied by 1000 for
        // milliseconds; parseInt throws NumberFormatException if timeSerie is not a decimal
        // integer.
        new CountDownTimer(millisecondsToDone, 100) {
            public void onTick(long millisecondsUntilDone) {
                if (!isPaused && !isCanceled) {
                    // Formatear
                    long seconds = millisecondsUntilDone / 1000;
                    // Whole seconds only: 7 800 ms is shown as 7.
                    textView.setText(String.valueOf(seconds));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisecondsUntilDone / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisecondsUntilDone;
                } else {
                    // Cancelar el temporizador si se pausa o cancela
                    cancel();
                }
            }

            // Called only by an uncancelled timer, so any pause or arrow press stops this from
            // running.
            public void onFinish() {
                // Cuando finaliza el temporizador, se ejecuta el método onCountdownFinish()
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausar el GIF
        gifImageView.stopAnimation();

        // Leaving the foreground pauses the countdown, and it is not resumed when the fragment
        // returns.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle if "pito" is on and speaks the next exercise if "voz" is
     * on (both default to true), then shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Lógica para finalizar el temporizador
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ttsTogether = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ttsTogether + ejercicioNext);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);

    }


    /**
     * Commits a replace of R.id.content_main; getActivity() must not be null, so the fragment has
     * to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
