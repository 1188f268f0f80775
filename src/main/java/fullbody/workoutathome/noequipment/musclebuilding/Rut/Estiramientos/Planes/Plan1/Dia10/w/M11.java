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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P12;

/**
 * One timed exercise screen for day 10 that shows exercise 11 and hands off to P12 when its
 * countdown ends.
 */
public class M11 extends Fragment {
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
        // The content comes from static fields on Dia10 for index 11. ejercicioNext reads index 12
        // and is used only for the spoken announcement.
        ejercicio = Dia10.ejercicio11;
        desc = Dia10.desc11;
        gif = Dia10.gif11;
        video = Dia10.video11;
        ejercicioNext = Dia10.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Cargar el GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejernum11 = view.findViewById(R.id.ejer11);
        ejernum11.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams widthEjeN11 = ejernum11.getLayoutParams();
        // Only this screen's marker (ejer11) is resized and given the ic_tool_8 icon.
        widthEjeN11.height = 100;
        LinearLayout enlace = view.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación al abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Pausing here lets the timer stop itself on its next tick while the detail
                // activity is open. The remaining time stays in timeRemaining.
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
        // timeSerie must parse as an integer number of seconds, and it must not be zero, because
        // it is later used as a divisor when computing progress.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración en segundos para el contador
        ImageView continuaremp = view.findViewById(R.id.continuar);
        continuaremp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the last millisecond value saved by onTick. An older
                // timer stops itself once it sees a flag set on a tick.
                long timeRemainingValue = timeRemaining;

                new CountDownTimer(timeRemainingValue, 100) { // 100 milisegundos para actualizar la barra de progreso
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Percentage equals millis/(duration*10). For example, with 20 seconds,
                        // 10000 ms gives 10000/200 = 50.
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

                // The "voz" preference defaults to true, so the resume prompt is spoken unless the
                // user disabled it.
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
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador cuando se hace clic en el botón
                isPaused = true;
                // Setting both flags keeps the old timer from reaching onFinish and starting a
                // second navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // The back arrow returns to P11 and names the current exercise.
                loadFragment(new P11());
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
                // The forward arrow jumps to P12, the same screen the countdown leads to.
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that the shrinking percentage empties it from the opposite side.
        progressBar.setRotation(180); // Rotar la barra en 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTS is initialised before the first timer starts, so onCountdownFinish can rely on
        // ttsManager being non-null.
        ttsManager.init(getContext());

        // Iniciar el contador cuando se crea la vista
        long timeRemainingValue = duration * 1000; // Convierte a milisegundos

        // The first countdown starts on view creation. It uses duration*1000 milliseconds and
        // ticks every 100 ms.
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
        // Pausing the fragment stops the countdown through the flag. Only continue restarts it.
        isPaused = true;
    }

    // Método llamado cuando el temporizador finaliza
    private void onCountdownFinish() {
        // Restablecer el progreso cuando el temporizador llega a 0
        progressBar.setProgress(0);

        // The whistle plays if "pito" is on, and it defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // The end of the countdown moves to P12.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment in content_main is replaced and is not added to the back stack.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
