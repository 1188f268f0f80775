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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P5;

/**
 * Screen for the fourth exercise of Dia18. It counts down the set and then opens P5. The back
 * button opens P4.
 */
public class M4 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration; // Duración de la cuenta regresiva en segundos
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, desc, video, gif, ejercicioNext;
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 04 gives this exercise's data and index 05 names the next one. Both come from
        // static Dia18 fields.
        ejercicio = Dia18.ejercicio04;
        desc = Dia18.desc04;
        gif = Dia18.gif04;
        video = Dia18.video04;
        ejercicioNext = Dia18.ejercicio05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        // Inicializa los punteros de los elementos gráficos
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifdir = gif;
        final String videodir = video;
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Highlights slot four. The height is in raw pixels.
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa y abre el detalle del ejercicio
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifdir);
                intent.putExtra("video", videodir);
                startActivity(intent);
            }
        });

        // Cargar las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The shared duration in seconds. A non-numeric value makes parseInt throw here.
        duration = Integer.parseInt(Dia18.timeSerie); // Convierte el valor de String a int

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false; // Establece el estado de pausa como falso al hacer clic en el botón

                // Reinicia la cuenta regresiva con el tiempo restante
                isCanceled = false;
                // Resumes using the value stored by the last tick. That value is 0 until a tick
                // has run.
                long timeToFinish = timeRemaining; // Tiempo restante de la cuenta regresiva en milisegundos

                // A new timer starts on every resume. Any earlier one stops at its next tick
                // because of the flags.
                new CountDownTimer(timeToFinish, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela la cuenta regresiva si está pausada o cancelada
                        } else {
                            // Actualiza el valor restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso actual y lo muestra en la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For example, 20 s with 5000 ms left gives 5000 / 200 = 25 percent.
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish(); // Llama al método onCountdownFinish()
                    }
                }.start();
                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TTS_STRING);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TTS_STRING);
                }

                // The pause is applied at the next tick, within about 100 ms.
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
                // Both flags stop this screen's countdown so it cannot trigger onCountdownFinish
                // once the screen is replaced.
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.pausa);
                    String TTS_STRING2 = ejercicio;
                    String TTS_STRING3 = TTS_STRING + TTS_STRING2;
                    ttsManager.initQueue(TTS_STRING3);
                }

                // Back returns to the rest screen before this exercise.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.pausa);
                    String TTS_STRING2 = ejercicioNext;
                    String TTS_STRING3 = TTS_STRING + TTS_STRING2;
                    ttsManager.initQueue(TTS_STRING3);
                }

                // Matches the normal finish target.
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the remaining part shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The whole set in milliseconds. Ticks record the remainder for Continue.
        long timeToFinish = duration * 1000; // Tiempo total de la cuenta regresiva en milisegundos

        new CountDownTimer(timeToFinish, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela la cuenta regresiva si está pausada o cancelada
                } else {
                    // Actualiza el valor restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso actual y lo muestra en la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                onCountdownFinish(); // Llama al método onCountdownFinish()
            }
        }.start();

        return view;
    }
    @Override
    public void onStart () {
        super.onStart();

        gifImageView.startAnimation();
    }
    @Override
    public void onStop () {
        super.onStop();

        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // After the fragment pauses, the countdown stays stopped until Continue is pressed.
        isPaused = true; // Establece el estado de pausa como verdadero cuando el fragmento se pausa
    }

    /**
     * Reached only after an uninterrupted countdown. It resets the bar, plays the enabled cues,
     * and opens P5.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva finaliza

        progressBar.setProgress(0);

        // Reproduce el sonido del silbato solo si está habilitado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproduce el mensaje de voz solo si está habilitada en las preferencias
        if (sharedPref.getBoolean("voz", true)) {
            String TTS_STRING = getResources().getString(R.string.pausa);
            String TTS_STRING2 = ejercicioNext;
            String TTS_STRING3 = TTS_STRING + TTS_STRING2;
            ttsManager.initQueue(TTS_STRING3);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        // Valid only while the fragment is attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
