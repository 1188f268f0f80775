/*
 * Runs the timed rest before the second exercise of day 23. It shows that exercise's name and GIF
 * and counts down Dia23.timePause seconds on a reversed progress bar and a seconds label. When the
 * count ends it whistles, speaks the exercise name and replaces itself with StretchFragment2.
 * Every countdown shares the isPaused, isCanceled and timeRemaining fields: the buttons and
 * onPause only raise the flags, and a running timer cancels itself on its next 100 ms tick, while
 * continuar clears the flags and starts a new timer from timeRemaining. The voz and pito
 * preferences gate speech and the whistle, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.StretchFragment2;

/**
 * Rest screen shown before the second exercise of Dia23; Anterior goes back to M1, Siguiente and
 * the end of the countdown go on to StretchFragment2.
 */
public class P2 extends Fragment {

    private TextView textView;
    /**
     * Name of the previous exercise, spoken when Anterior is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, also used as the divisor that turns the milliseconds left into
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Each tick of every countdown checks this flag; once it is true the timer cancels itself, and
     * only continuar sets it back to false.
     */
    private boolean isPaused = false; // Asegurar que se inicia en estado de no pausado
    /**
     * Raised together with isPaused by Anterior and Siguiente, and checked by the ticks in exactly
     * the same way.
     */
    private boolean isCanceled = false; // Asegurar que se inicia en estado de no cancelado
    /**
     * Milliseconds left as of the last tick that ran unpaused; the tick that sees a raised flag
     * returns before writing it.
     */
    private long timeRemaining = 0;


    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicios
        ejercicio0Name = Dia23.ejercicio01;
        // Exercise 02 is the one this rest leads into; its name, description, GIF and video fill
        // the screen and the detail extras.
        ejercicioName = Dia23.ejercicio02;
        ejercicioDesc = Dia23.desc02;
        ejercicioGif = Dia23.gif02;
        ejercicioVideo = Dia23.video02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view, and onStart, onStop and the buttons below start and
        // stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Cambiar icono
        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the ejer2 icon with the exercise drawable in dark red; layout-param heights are in
        // pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        // The info listener captures these locals, so the intent carries the values read when the
        // view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc ;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        // Agregar OnClickListener a la LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Opening the details also pauses the rest. On return, onStart restarts the GIF,
                // but the countdown stays stopped until continuar is pressed.
                isPaused = true;

                // Crear un Intent para iniciar DetailActCls con los extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Mensaje pausa
        TextView descansa = view.findViewById(R.id.textPausa);
        descansa.setText(R.string.preparate);

        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de tiempo
        duration = Integer.parseInt(Dia23.timePause);

        // Barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Because the bar is turned half a turn, its fill shrinks toward the opposite end as the
        // progress value drops.
        progressBar.setRotation(180); // Establece la rotación de la barra de progreso a 180 grados
        // Texto del temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // One speech engine is created per view and shared by every announcement below.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives duration 30 and a first countdown of 30000 ms.
        final long timeInMillis = duration * 1000;

        // Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The running timer sees the flag on its next tick and cancels, leaving
                // timeRemaining at the previous tick's value.
                isPaused = true;

                // Verifica si la opción 'voz' está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador

                isPaused = true;
                // Raising both flags makes the running countdown cancel on its next tick instead
                // of going on to update this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    // Announces the previous exercise (ejercicio01) before going back to M1.
                    ttsManager.initQueue(atras);
                    }

                loadFragment(new M1());
            }
        });

        // Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador

                isPaused = true;
                // Stops the running countdown the same way as Anterior before skipping the rest of
                // the wait.
                isCanceled = true;


                // Both paths into StretchFragment2 announce ejercicioName, the exercise being
                // started.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                    }

                loadFragment(new StretchFragment2());
            }
        });

        // Continuar descanso
        ImageView continua = view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Verifica si la opción 'voz' está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continua);
                }

                gifImageView.startAnimation();

                // Both flags must be clear before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Still 0 if no unpaused tick of the first timer has run yet.
                final long timeInMillis = timeRemaining; // Utilizar el tiempo restante

                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(timeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // Si está pausado, cancelar el temporizador actual
                            cancel();
                            return;
                        }

                        // Lógica del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Yields the share of the whole rest still left, on a 0-100 scale:
                        // duration * 10 is the milliseconds in one percent. For example, with
                        // duration 30 that is 300, so 15000 ms left gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    // A resumed rest ends by loading StretchFragment2 directly, with no whistle or
                    // spoken name.
                    public void onFinish() {
                        { loadFragment(new StretchFragment2()); }
                    }
                }.start();
            }
        });

        // Inicio del temporizador
        new CountDownTimer(timeInMillis, 100) {
            // The first countdown starts as soon as the view is built and ticks every 100 ms.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Si está pausado, cancelar el temporizador actual
                    cancel();
                    return;
                }

                // Lógica del temporizador
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // For example, a 30 s rest with 29950 ms left shows the label 29 and progress
                // 29950 / 300 = 99.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Saved only on unpaused ticks, so continuar resumes from the last time shown.
                timeRemaining = millisUntilFinished;

            }
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    // Whistles only if the pito preference is on, which it is by default.
                    SoundPool.playWhistle(getContext());
                    }

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                    }

                // Empties the bar before the next exercise replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new StretchFragment2()); // Cargar el siguiente fragmento automáticamente
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example on return from
        // DetailActCls; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops GIF playback while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the rest; the timer stops at its next tick and only continuar
        // resumes it.
        isPaused = true;
    }

    // Método para cargar fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() supplies the manager. The new fragment
        // replaces whatever is in content_main, and without addToBackStack the swap is not
        // recorded on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
