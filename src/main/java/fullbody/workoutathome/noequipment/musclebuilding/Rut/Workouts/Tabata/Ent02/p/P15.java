/*
 * Runs a timed rest screen shown before exercise 15 of a Tabata workout. It reads that exercise's
 * name, description, GIF and video, plus the pause length, from static fields of Tabata02Act.
 * onCreateView fills the layout and starts a countdown that updates a seconds label and a progress
 * bar; when the count ends, a whistle and the spoken exercise name play, each gated by a
 * preference, before M15 replaces this screen. The shared flags isPaused and isCanceled are
 * checked on every tick, and timeRemaining lets the Continue button start a fresh timer from the
 * last tick. The left and right buttons jump to M7 or M15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.M7;

public class P15 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Started in onStart and by Continue; stopped by the pause and info buttons, onStop and
     * onPause.
     */
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds, parsed from Tabata02Act.timePause; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException before the view is returned.
     */
    private int duration;

    /**
     * Default preferences: the "voz" key gates spoken cues and "pito" gates the whistle, and both
     * count as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Name of the exercise before this one, spoken when the left button goes back to M7.
     */
    String ejercicio0Name;
    /**
     * Data of the upcoming exercise, shown here and forwarded to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Checked on each tick of either timer; once true, the timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when navigating away, so a timer still ticking after the
     * replace stops instead of writing to this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; Continue restarts from this
     * value, and it stays 0 if no tick ran yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Creamos el objeto infater
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Index 07 is read as the previous exercise and 15 as the current one, matching the M7 and
        // M15 targets of the left and right buttons.
        ejercicio0Name = Tabata02Act.ejercicio07;
        ejercicioName = Tabata02Act.ejercicio15;
        ejercicioDesc = Tabata02Act.desc15;
        ejercicioGif = Tabata02Act.gif15;
        ejercicioVideo = Tabata02Act.video15;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer15);

        //Ponemos el icono
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it in color_rojo_dark, marking this step's
        // indicator.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //Cambiamos el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // The value is in pixels, not dp, and is set before the first layout pass.
        layoutParams.height = 100;

        // Local copies captured by the info listener below, holding the values as they were when
        // the view was built.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene y continuar el GifImageView cuando la animación se pausa o se reanuda

                gifImageView.stopAnimation();

                // Halting the countdown before the detail activity opens means it stays stopped on
                // return until Continue is pressed, since onStart restarts only the GIF.
                isPaused = true;

                // Details travel as string extras under "titulo", "desc", "gif" and "video";
                // DetailActCls has to read the same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //--------------------------------------------------------------------------------------------------
        //Tiempo configurable
        duration = Integer.parseInt(Tabata02Act.timePause);

        //Seteamos el progresbar
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips where the drawn progress starts, so the bar shrinks from the
        // other side as the count falls.
        progressBar.setRotation(180f);

        //Seteamos el texto del countdowntimer
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Initialised with the fragment's context before any listener or timer can call initQueue.
        ttsManager.init(getContext());

        //Countdowntimer duration
        long durationInMillis = duration * 1000;

        // Obtener referencia al botón
        ImageView button = view.findViewById(R.id.pausa);

        // Establecer un OnClickListener en el botón
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene y continuar el GifImageView cuando la animación se pausa o se reanuda

                gifImageView.stopAnimation();

                // Pausar el CountDownTimer
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String forUS = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(forUS);
                }
            }
        });

        // Recuperar los ImageView de los botones
        ImageView botonLeft = view.findViewById(R.id.left);

        // Establecer OnClickListeners para cada botón
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener el temporizador
                isPaused = true;
                // Both flags go up before the replace, so the running timer cancels on its next
                // tick rather than touching views that are leaving.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;

                    // Announces the previous exercise while the screen jumps back to M7.
                    ttsManager.initQueue(text);
                }

                loadFragment(new M7());

            }
        });
        // Recuperar los ImageView de los botones
        ImageView botonRight = view.findViewById(R.id.right);

        // Establecer OnClickListeners para cada botón
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    // Skips the rest of the pause and announces the upcoming exercise as M15
                    // loads.
                    ttsManager.initQueue(text);
                }

                loadFragment(new M15());

            }
        });

        // Recuperar el ImageView del botón
        ImageView botonContinuar = view.findViewById(R.id.continuar);

        // Establecer OnClickListener para el botón
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuar el CountDownTimer desde donde se detuvo
                if (sharedPref.getBoolean("voz", true)) {
                    String forUS = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(forUS);
                }

                // Detiene y continuar el GifImageView cuando la animación se pausa o se reanuda

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer2 = new CountDownTimer(remainingTime, 100) {
                    // The progress is still divided by the full duration rather than by
                    // remainingTime, so the bar resumes at its paused level: with a 20 s pause
                    // resumed at 9000 ms it shows 9000 / 200 = 45.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Configurar el texto del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calcular el progreso en porcentaje
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Actualizar la barra de progreso
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // A resumed countdown goes straight to M15, without the whistle or spoken
                        // name that the first timer plays.
                        M15 fragment = new M15();
                        loadFragment(fragment);
                    }
                };
                // Iniciar el nuevo contador
                countDownTimer2.start();
            }
        });

        //Empezamos el countdowntimer
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            // Each tick shows whole seconds left (millis / 1000, rounded down) and sets progress
            // to millis / (duration * 10), the percent of the full pause remaining: with duration
            // 20 and 15000 ms left, the label reads 15 and the bar 75.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado o cancelado
                if (isPaused || isCanceled) {
                    // The return leaves the label and bar frozen at the last tick's values, which
                    // match timeRemaining.
                    cancel();
                    return;
                }

                // Configurar el texto del temporizador
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcular el progreso en porcentaje
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Actualizar la barra de progreso
                progressBar.setProgress(progress);

                // Stored on every tick so a later Continue knows where to restart.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }

                // The bar is emptied explicitly because the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Crear una instancia del Fragment al que deseas avanzar
                M15 fragment = new M15();
                loadFragment(fragment);
            }
        };
        // The count begins as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    //Para que empiece la animación del gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps whatever onPause set, so the countdown does
        // not resume.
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
        // Leaving the foreground stops the countdown on its next tick, and only Continue restarts
        // it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main of the host activity; commit schedules the
     * change rather than applying it at once, and with no addToBackStack call the back button does
     * not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
