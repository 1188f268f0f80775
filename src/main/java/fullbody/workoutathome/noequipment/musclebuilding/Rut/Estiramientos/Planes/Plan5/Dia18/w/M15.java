/*
 * Shows the last timed exercise of the day, number 15, with its title, GIF and equipment icon from
 * Dia18's static fields. It counts down Dia18.timeSerie seconds on a text timer and a progress
 * bar. Pause, the info screen and onPause set flags that make the active countdown cancel on its
 * next tick, and continuar starts a new one from timeRemaining. The right arrow is hidden, so the
 * only exits are the left arrow to P15, or the end of the countdown, which shows and speaks the
 * end text and replaces the screen with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Read from Dia18's statics each time the view is created; unlike earlier screens there is no
     * next-exercise name, since nothing follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    // Variables de estado
    private boolean isPaused = false;
    /**
     * Every tick of any countdown checks both flags and cancels itself when either is true;
     * isCanceled is set only by the left arrow.
     */
    private boolean isCanceled = false;
    // Variable para almacenar el tiempo restante
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds; it serves as duration*1000 for the countdown and duration*10
     * for the progress divisor, so it must be a positive integer.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fetching here means a rebuilt view uses Dia18's current values.
        ejercicio = Dia18.ejercicio15;
        desc = Dia18.desc15;
        gif = Dia18.gif15;
        video = Dia18.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Copies captured by the info listener, fixed when the view is created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equi = view.findViewById(R.id.ejer15);
        int equip = R.drawable.ic_tool_8;
        // Sets the equipment icon and changes its layout height to 100 pixels before the first
        // layout pass.
        equi.setImageResource(equip);
        // Modificar el tamaño de la imagen seleccionada
        equi.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details stops the GIF and pauses counting; after returning, only
                // continuar starts a new countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Obtén una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timeSerie, aborting
        // onCreateView.
        duration = Integer.parseInt(Dia18.timeSerie);

        // Configurar un OnClickListener para reanudar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flags and creates a new countdown starting at timeRemaining, because
                // a cancelled one cannot be restarted.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to 0 to 100: full time is duration*1000 ms, so the
                            // divisor duration*10 yields 100 at the start; with duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Asegurarse de que la barra de progreso llegue a cero
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true when the preference was never written.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Configurar un OnClickListener para detener el temporizador
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops counting, at the countdown's next tick; timeRemaining keeps
                // the last displayed value for resuming.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled makes the countdown cancel on its next tick even if it was
                // running, so it does not keep counting after the screen is replaced.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Announces the pausa string joined with this exercise's name, with no
                    // separator.
                    ttsManager.initQueue(text+ej);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the last exercise; the end of the countdown is the only way
        // forward.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the mirrored side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Inicializar tts para escuchar
        ttsManager = new TTSManager();
        // Created before any listener or tick can fire, so every initQueue call finds it ready.
        ttsManager.init(getContext());

        // For duration 20 this is 20000 ms. The countdown below starts right away, without waiting
        // for input.
        long timeActDurationInMillis = duration * 1000;

        // Configurar un nuevo CountDownTimer con la duración de la serie
        new CountDownTimer(timeActDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the tick is how every stop takes effect, since no reference to
                // the timer is kept.
                if (!isPaused && !isCanceled) {
                    // Calcular el tiempo restante en segundos y actualizar el TextView
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Actualizar la barra de progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                // Asegurarse de que la barra de progreso llegue a cero
                onCountdownFinish();
            }
        }.start(); // Iniciar el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación GIF al iniciar la actividad
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando la actividad se detiene
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the countdown paused when the fragment leaves the foreground; onStart restarts the
        // GIF but not counting.
        isPaused=true;
    }

    /**
     * Runs when a countdown ends. Unlike the earlier screens it writes the end text into the
     * timer, stops the GIF and speaks the same end text instead of a next exercise name.
     */
    private void onCountdownFinish() {
        // Actualiza la barra de progreso al 0%
        progressBar.setProgress(0);
        // setText with a resource id loads the string from resources, replacing the seconds
        // display.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Toca la campana aquí
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        // Moves to MFinal rather than another exercise screen.
        loadFragment(new MFinal());
    }

    /**
     * Replaces content_main's fragment with no back stack entry, so back does not return here;
     * getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén una instancia de la transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el fragmento existente con el fragmento especificado
        transaction.replace(R.id.content_main, fragment);
        // Confirma la transacción
        transaction.commit();
    }
}
