package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P11;

/**
 * One timed exercise screen for day 10 that shows exercise 10's title and GIF and counts down a
 * shared series time. When the countdown ends it moves to the P11 screen.
 */
public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The content comes from static fields on Dia10, so every instance shows exercise 10. Only
        // ejercicioNext reads the next index, for the spoken announcement.
        ejercicio = Dia10.ejercicio10;
        desc = Dia10.desc10;
        gif = Dia10.gif10;
        video = Dia10.video10;
        ejercicioNext = Dia10.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Cargar el GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Animation is later started and stopped through the
        // GifImageView lifecycle calls, not through Glide.
        Glide.with(this).load(gif).into(gifImageView);
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejernum10 = view.findViewById(R.id.ejer10);
        ejernum10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams widthEjeN10 = ejernum10.getLayoutParams();
        // Only this screen's marker (ejer10) gets the ic_tool_8 icon and a height of 100 pixels.
        // The new height is set on the existing params object, so it applies when the view is laid
        // out.
        widthEjeN10.height = 100;
        LinearLayout enlace = view.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación al abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick. The
                // time left stays in timeRemaining so the continue button can resume from it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timeSerie is a number of seconds stored as text. Integer.parseInt throws if it is
        // not a plain integer, and a zero value would make the progress division below divide by
        // zero.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración en segundos para el contador
        ImageView continuaremp = view.findViewById(R.id.continuar);
        continuaremp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from the last value saved by onTick. Any earlier
                // timer is not stopped here; it stops itself when it sees a paused or canceled
                // flag on a tick.
                long timeRemainingValue = timeRemaining;

                // Ticks every 100 ms, so the seconds text and the bar update ten times per second.
                new CountDownTimer(timeRemainingValue, 100) { // 100 milisegundos para actualizar la barra de progreso
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress is a percentage: millis divided by duration*10 equals
                        // millis*100/(duration*1000). For example, with a 30 second duration,
                        // 15000 ms gives 15000/300 = 50. Once a paused or canceled flag is seen,
                        // the timer cancels itself and skips the update.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso como porcentaje
                            int progress = (int) (millisUntilFinished / (duration*10)); // Progreso en porcentaje
                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador cuando el fragmento se pausa o detiene
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica que se ejecutará cuando el temporizador finalice
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so voice prompts play unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The flag is set after the voice prompt is queued. The running timer only notices
                // it on its next tick, which is at most 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador cuando se hace clic en el botón
                isPaused = true;
                // isCanceled, together with isPaused, makes sure the running timer cancels itself
                // and does not call onCountdownFinish after the user navigates away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // The back arrow returns to P10 and announces the current exercise name.
                loadFragment(new P10());
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador cuando se hace clic en el botón
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // The forward arrow skips to P11, the same destination the finished countdown
                // uses.
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as the percentage falls it visibly shrinks from the
        // opposite side.
        progressBar.setRotation(180); // Rotar la barra en 180 grados
        textView = view.findViewById(R.id.timer);
        // ttsManager is created only here, after the click listeners are set. This is fine because
        // those listeners only run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador cuando se crea la vista
        long timeRemainingValue = duration * 1000; // Convierte a milisegundos

        // The first countdown starts as soon as the view is created. duration*1000 is computed in
        // int, so 30 seconds becomes 30000 ms.
        new CountDownTimer(timeRemainingValue, 100) { // 100 milisegundos para actualizar la barra de progreso
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Progreso en porcentaje
                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador cuando el fragmento se pausa o detiene
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica que se ejecutará cuando el temporizador finalice
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación cuando se inicia el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando se detiene el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando se pausa el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer through the flag. onStart restarts only the GIF, so
        // the countdown resumes only when the user presses continue.
        isPaused = true;
    }

    // Método llamado cuando el temporizador finaliza
    private void onCountdownFinish() {
        // Restablecer el progreso cuando el temporizador llega a 0
        progressBar.setProgress(0);

        // The whistle is controlled by the "pito" preference, which also defaults to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Finishing advances to P11, just like the forward arrow.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment is in content_main. It is not added to the back
        // stack here.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
