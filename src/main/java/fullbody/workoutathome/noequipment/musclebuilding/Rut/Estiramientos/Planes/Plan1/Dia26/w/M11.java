package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P12;

/**
 * One exercise screen of the day's sequence. It shows exercise 11 and runs a countdown of
 * Dia26.timeSerie seconds. When the countdown ends, or on the right arrow, it moves to P12. The
 * left arrow goes to P11.
 */
public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * These are read from static fields of Dia26 each time the view is created. Index 11 is the
     * current exercise and index 12 is the next one, which is announced by voice.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int height = 100;
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // To reuse this class for another slot, change these indexes together with the ejer11 view
        // id and the P11/P12 targets.
        ejercicio=Dia26.ejercicio11;
        desc=Dia26.desc11;
        gif=Dia26.gif11;
        video=Dia26.video11;
        ejercicioNext=Dia26.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Inicializa el GifImageView y carga el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String exerciseTitle = ejercicio;
        final String exerciseDescription = desc;
        final String exerciseGif = gif;
        final String exerciseVideo = video;
        //Imagen Material dinámico
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer11.getLayoutParams(); params.height = height;
        //Detail Screen
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running timer cancels itself on its next
        // tick. The countdown does not resume on return; the user must press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Aquí se crea un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle); // Enviar el título
                intent.putExtra("desc", exerciseDescription); // Enviar la descripción
                intent.putExtra("gif", exerciseGif); // Enviar la URL del GIF
                intent.putExtra("video", exerciseVideo); // Enviar el video
                startActivity(intent); // Inicia la nueva actividad
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timeSerie
        duration =  Integer.parseInt(Dia26.timeSerie);
        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // This resumes from the last value stored by onTick. Paused timers are never cancelled
        // directly. They stop themselves on their next tick, at most 100 ms later, once they see
        // isPaused or isCanceled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continúa desde el tiempo restante
                long remainingTime = timeRemaining;
                // Inicia el CountDownTimer con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Calcula los segundos restantes y actualiza el TextView
                        long secondsRemaining = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsRemaining));

                        // Actualiza la barra de progreso
                        int progress = (int) ((millisUntilFinished / (duration * 10)));
                        progressBar.setProgress(progress);

                        // Actualiza el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Cuando el conteo llega a 0, pasa al siguiente ejercicio
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when unset, so voice prompts are on unless
                // the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String message=getResources().getString( R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

            }
        });

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Lógica para el botón pausa
                String message;
                if (sharedPref.getBoolean("voz", true)) {
                    message = getResources().getString( R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        //Diseño de Navegación BOTON SIGUIENTE Y ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the timer stops on its next tick instead of firing
        // onCountdownFinish after this fragment is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Aseguramos que el timer se cancele si está corriendo
                isCanceled=true;
                String message;
                if (sharedPref.getBoolean("voz", true)) {
                    message=getResources().getString( R.string.pausa);
                    ttsManager.initQueue(message + ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Aseguramos que el timer se cancele si está corriendo
                isCanceled=true;
                String message;
                if (sharedPref.getBoolean("voz", true)) {
                    message=getResources().getString( R.string.pausa);
                    ttsManager.initQueue(message + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        //TIMER
        progressBar = view.findViewById(R.id.progressBar);
        // Inverte la dirección del rellenado de la barra de progreso
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // This is created after the click listeners are set. That works only because those
        // listeners cannot fire before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea el CountDownTimer con la duración de la serie, actualizando cada 100 ms
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Calcula los segundos restantes y actualiza el TextView
                long secondsRemaining = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsRemaining));

                // Actualiza la barra de progreso
                int progress = (int) ((millisUntilFinished / (duration * 10)));
                progressBar.setProgress(progress);

                // Actualiza el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Cuando el conteo llega a 0, pasa al siguiente ejercicio
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF cuando el fragment es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragment ya no es visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // En caso de que se presione el botón home o se cambie de aplicación
        gifImageView.stopAnimation();
        // Nothing clears this flag on resume. The countdown stays stopped until continuar is
        // pressed.
        isPaused = true; // Para evitar que la cuenta avance mientras app pausada
    }

    /**
     * The whistle plays only when "pito" is true, and it defaults to true. The voice then
     * announces the next exercise. This does the same move as the right arrow, plus the whistle.
     */
    private void onCountdownFinish() {
        // Reinicia la barra de progreso
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        String message;
        if (sharedPref.getBoolean("voz", true)) {
            message=getResources().getString( R.string.pausa);
            ttsManager.initQueue(message +  ejercicioNext);
        }
        loadFragment(new P12());
    }

    /**
     * This needs the fragment to be attached to an activity, because getActivity() is
     * dereferenced. It replaces whatever is shown in content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
