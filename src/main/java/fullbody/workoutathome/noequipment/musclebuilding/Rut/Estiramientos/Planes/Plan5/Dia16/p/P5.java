/*
 * Runs the rest countdown before the fifth exercise of the day, using exercise data and the rest
 * length in seconds (timePause) from static fields of Dia16. onCreateView fills the screen, wires
 * the buttons and starts a 100 ms CountDownTimer. The timer and the buttons share isPaused,
 * isCanceled and timeRemaining: a button sets a flag, the timer cancels itself on the next tick,
 * and continue starts a new timer from the saved milliseconds. When the first countdown ends, the
 * screen whistles and speaks the exercise name if the settings allow, then loads M5. The arrows
 * load M4 or M5 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Seconds of rest. It is multiplied by 1000 for the timer and by 10 as the progress divisor,
     * so zero cannot work here.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * True after pause, info, navigation or onPause. The continue handler is the only place that
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away, so that the timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by a tick, and the starting point for a resumed
     * countdown.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this rest (ejercicio04), spoken on the left arrow; the
     * rest describe exercise five.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtenemos los datos del ejercicio
        ejercicio0Name = Dia16.ejercicio04;
        ejercicioName = Dia16.ejercicio05;
        ejercicioDesc = Dia16.desc05;
        ejercicioGif = Dia16.gif05;
        ejercicioVideo = Dia16.video05;

        //===================================================================
        // Adaptaciones en pantalla (nombre, gif e icono)
        //===================================================================

        // Settings Title
        TextView mTitle = (TextView) rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        //GIF ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the animation from ejercicioGif into the view without blocking.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon ejercicio
        ImageView ejercicio5 = rootView.findViewById(R.id.ejer5);
        ejercicio5.setImageResource(R.drawable.ic_ejercicios);
        // The ejer5 icon is tinted dark red with SRC_IN, so only its shape is kept.
        ejercicio5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsIcon = ejercicio5.getLayoutParams();
        // This height is in raw pixels.
        paramsIcon.height = 100;

        //===================================================================
        // Settings Detail screen
        //===================================================================

        // Al hacer click en info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout tipLayout = rootView.findViewById(R.id.info);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cargar informacion básica y parar el gif.
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and returning does not restart
                // it.
                isPaused = true;

                //lanzar otra actividad
                Intent Madre =  new Intent(getContext(), DetailActCls.class);
                // Extras go under the keys titulo, desc, gif and video, which the receiving side
                // must read by name.
                Madre.putExtra("titulo",titu);
                Madre.putExtra("desc",des);
                Madre.putExtra("gif",gif);
                Madre.putExtra("video",video);
                startActivity(Madre);
            }
        });

        // Settings texto pausa
        TextView pause = rootView.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        //===================================================================
        // Settings TTS
        //===================================================================
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // tiempo is milliseconds per second. With timePause "20", duration is 20 and tiempoActual
        // is 20000 ms. A non-numeric timePause makes parseInt throw.
        int tiempo = 1000;

        // Obtener Tiempo de descanso
        duration = Integer.parseInt(Dia16.timePause);

        //Obtenemos el progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it empties toward the opposite side as time runs down.
        progressBar.setRotation(180);

        //Obtenemos el texto del contador
        textView = rootView.findViewById(R.id.timer);

        //instanciamos el texto a voz
        ttsManager = new TTSManager();
        // TTS is initialised here so every later initQueue call has an engine to use.
        ttsManager.init(getContext());

        //Iniciar el contador de pausa
        final long tiempoActual = duration*tiempo;

        // Stop at button click
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //acciones en la pausa
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts depend on the "voz" preference, which defaults to true when
                // missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String infoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(infoPause);
                }

            }
        });


        // Anterior Ejercicio Pausa
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment anterior

                //stoped
                isPaused = true;
                // Setting both flags stops the running countdown on its next tick, since it keeps
                // running after the fragment is replaced.
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //leer el nombre del ejercicio
                    String ejercicioName = ejercicio0Name;
                    // Announces the previous exercise before going back to M4.
                    ttsManager.initQueue(ejercicioName);
                }

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        // Proximo Ejercicio Pausa
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment siguiente

                //stoped
                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise five's name before M5 is loaded.
                    ttsManager.initQueue(ejercicioName);
                }

                M5 fragment = new M5();
                loadFragment(fragment);

            }
        });

        // Continuar la pausa
        ImageView next = rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //acciones en la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    //voz
                    String infoPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(infoPause);
                }

                // Flags are cleared first; otherwise the timer started below would cancel itself
                // on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // iniciar el contador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Either flag stops this timer, and timeRemaining keeps the value from the
                        // last tick that updated it.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds rounded down.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //actualizar el progreso
                            long progreso = (millisUntilFinished) / (duration*10);
                            // The value is a 0–100 percentage. For example, with duration 20,
                            // 10000 ms left gives 10000 / 200 = 50.
                            progressBar.setProgress((int) (progreso));

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown finishes straight into M5, with no whistle or spoken
                        // name.
                        M5 fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // iniciar un nuevo contador
        new CountDownTimer(tiempoActual, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //actualizar el progreso
                    long progreso = (millisUntilFinished) / (duration * 10);
                    progressBar.setProgress((int) (progreso));

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistles only when the "pito" preference is on; it defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P5.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M5 replaces this fragment.
                progressBar.setProgress(0);
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the timer stays as the flags left it.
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
        // Pausing the fragment also pauses the countdown, and resuming the fragment does not clear
        // the flag.
        isPaused = true;
    }

    //Utils Methods
    public void loadFragment(Fragment fragment) {
        //load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main. getActivity() must not be null, so this only runs
        // correctly while the fragment is attached, and commit() applies the change
        // asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
