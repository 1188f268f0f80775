package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P5;

public class M4 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext, video, desc, gif;
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment reads slot 04 and the title of slot 05, which is spoken only when moving
        // forward.
        ejercicio = PainEnt01.ejercicio04;
        desc = PainEnt01.desc04;
        gif = PainEnt01.gif04;
        video = PainEnt01.video04;
        ejercicioNext = PainEnt01.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        String tituloText = ejercicio;
        titulo.setText(tituloText);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are captured by the info listener and forwarded as intent extras.
        String tittt = ejercicio;
        String desccc = desc;
        String gifff = gif;
        String videooo = video;
        ImageView monitor = view.findViewById(R.id.ejer4);
        monitor.setImageResource(R.drawable.ic_tool_8);

        // Ajustar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = monitor.getLayoutParams();
        // Height is in pixels. It is set before attachment, so the first layout applies it.
        layoutParams.height = 100;
        LinearLayout iconInfo = view.findViewById(R.id.info);
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown. Only continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tittt);
                intent.putExtra("desc", desccc);
                intent.putExtra("gif", gifff);
                intent.putExtra("video", videooo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is in seconds. A non-numeric value throws NumberFormatException, and 0 makes
        // the progress divisor zero.
        duration = Integer.parseInt(PainEnt01.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el cronómetro desde donde se pausó
                long timeToResume = timeRemaining;
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario aquí (mostrar cuenta regresiva)
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del TextView con cuenta regresiva en segundos

                            // Integer percentage left. Example: duration 40 gives 40000 ms, and
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progress);
                            // Actualizar el progreso del ProgressBar

                            // Actualizar el tiempo restante para la próxima reanudación
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flags set elsewhere take effect only here, when the next tick
                            // cancels the timer.
                            cancel(); // Pausar y cancelar el cronómetro
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El tiempo ha terminado, puedes realizar alguna acción final aquí
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The countdown stops at its next tick, up to 100 ms later.
                isPaused = true; // Marcar como pausado
            }
        });


        // Obtener una referencia al ImageView en tu vista
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replacement, so this timer cancels itself rather
                // than running on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String namExer = ejercicio;
                    // Back speaks this exercise's title, and forward speaks the next one.
                    ttsManager.initQueue(sn_pausa + namExer);
                }
                // Crea una instancia de tu Fragment deseado
                P4 nuevoFragment = new P4();
                // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
                loadFragment(nuevoFragment);
            }


        });


        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop sequence as the left button, but it loads P5 and announces
                // ejercicioNext.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String namExer = ejercicioNext;
                    ttsManager.initQueue(sn_pausa + namExer);
                }
                // Crea una instancia de tu Fragment deseado
                P5 nuevoFragment = new P5();
                // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
                loadFragment(nuevoFragment);
            }


        });


        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the drawing direction of the falling percentage.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: duration 40 gives 40000 ms, in 100 ms ticks.
        int durationInMillis = duration * 1000; // Convertir a milisegundos
        // Crear la instancia de CountDownTimer utilizando tu implementación personalizada
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario aquí (mostrar cuenta regresiva)
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del TextView con cuenta regresiva en segundos
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress);
                    // Actualizar el progreso del ProgressBar
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar y cancelar el cronómetro
                }
            }

            @Override
            public void onFinish() {
                // El tiempo ha terminado, puedes realizar alguna acción final aquí
                onCountdownFinish();
            }
        }.start(); // Iniciar el temporizador
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación
        // Leaving the screen pauses the countdown, and nothing here clears the flag.
        isPaused = true;
    }




    /**
     * Runs only when a timer runs out uncancelled. It resets the bar, plays the whistle and speaks
     * the next title, each when its preference (default on) allows. Then it loads P5, like the
     * right button.
     */
    private void onCountdownFinish() {
        // Acciones cuando termina la cuenta regresiva
        progressBar.setProgress(0); // Restablecer la barra de progreso
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String namExer = ejercicioNext;
            ttsManager.initQueue(sn_pausa+namExer);
        }

        P5 nuevoFragment = new P5();
        // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
        loadFragment(nuevoFragment);
    }




    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // getActivity() must not be null, so this must be called while the fragment is attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
