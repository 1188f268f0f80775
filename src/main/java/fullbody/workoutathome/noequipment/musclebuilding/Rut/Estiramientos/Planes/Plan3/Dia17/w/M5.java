package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P6;

/**
 * One exercise screen of the Dia17 sequence. It runs a countdown for this exercise. When the
 * countdown ends it moves on to P6, and the arrows lead to P5 or P6.
 */
public class M5 extends Fragment {

    private int duration; // Duración de la cuenta atrás en segundos
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private boolean isPaused = false; // Variable booleana para indicar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable booleana para indicar si el temporizador está cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState
    ) {
        // The exercise data below are taken from the Dia17 static fields at creation time. Slot 05
        // is shown here, and slot 06 is used only for the name announced next.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        ejercicio = Dia17.ejercicio05;
        desc = Dia17.desc05;
        gif = Dia17.gif05;
        video = Dia17.video05;
        ejercicioNext = Dia17.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        // poner el nombre del ejercicio en el titulo
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // cargar el gif
        Glide.with(this).load(gif).into(gifImageView);
        // These local copies are captured by the anonymous listener, so the details screen gets
        // the values as they were when the view was built.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        ImageView ejercicio5 = view.findViewById(R.id.ejer5);
        ejercicio5.setImageResource(R.drawable.ic_tool_8); // seleccionar img
        ejercicio5.getLayoutParams().height = 100; // Aquí se establece la altura en píxeles
        LinearLayout info = view.findViewById(R.id.info); // Obtén tu LinearLayout
        // Ahora establece el clickListener en ese LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the countdown. The running timer then cancels
                // itself on its next tick, and timeRemaining keeps the last value it recorded.
                gifImageView.stopAnimation(); // pausar la animación
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pasar los datos del ejercicio a la pantalla de detalles
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        // Cuenta regresiva
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. The
        // value is in seconds and drives both the timer length and the progress scale.
        duration = Integer.parseInt(Dia17.timeSerie);
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        // Resume starts a brand new timer from timeRemaining rather than restarting the old one.
        // The old timer stops itself through the isPaused and isCanceled flags.
        btncontinuar.setOnClickListener(v -> {
            // Reanude la animación y establezca isPaused en falso para continuar el temporizador
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Crear una nueva instancia de CountDownTimer con el tiempo restante
            long milisegundos = timeRemaining;
            // The 100 ms interval also bounds how late a paused timer notices the flag and
            // cancels.
            CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // This flag check is the only way a timer is stopped here. No timer reference
                    // is kept, so pausing relies on the next tick seeing the flags.
                    if (isPaused || isCanceled) {
                        // Si el temporizador está en pausa o cancelado, cancele el temporizador y salga del método
                        cancel();
                    } else {
                        // Mostrar el tiempo restante en el TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso en función del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Actualizar la variable timeRemaining con el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // Esto se llama cuando el temporizador se completa
                    onCountdownFinish();

                }
            };

            // Inicie el temporizador
            countDownTimer.start();
            // Si la voz está activada, diga "continuar"
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

        });
        // Only isPaused is set here, not isCanceled, so Resume can continue from timeRemaining.
        ImageView btnpausar = view.findViewById(R.id.pausa);
        btnpausar.setOnClickListener(v -> {
            gifImageView.stopAnimation(); // pausar la animación

            // Establezca isPaused en verdadero para pausar el temporizador
            // Si la voz está activada, diga "pausa"
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;

        });
        // ejercicios
        ImageView btnback = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the running timer cancels on its
        // next tick instead of later firing onFinish and navigating a second time.
        btnback.setOnClickListener(v -> {
            // Detenga el temporizador
            isPaused = true;
            isCanceled = true;
            // Si la voz está activada, diga "pausa" mas ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                ttsManager.initQueue(text + ejercicio);
            }

            // Vuelve a cargar el fragmento anterior
            Fragment fragment = new P5();
            loadFragment(fragment);
        });
        // The flags are set for the same reason as on the back arrow.
        ImageView btnnext = view.findViewById(R.id.right);
        btnnext.setOnClickListener(v -> {
            // Detenga el temporizador
            isPaused = true;
            isCanceled = true;
            // Si la voz está activada, diga "pausa" mas el siguiente ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                ttsManager.initQueue(text + ejercicioNext);
            }
            // Carga el siguiente fragmento
            Fragment fragment = new P6();
            loadFragment(fragment);
        });
        // Obtener una referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180°
        progressBar.setRotation(180);
        // obtener el TextView
        textView = view.findViewById(R.id.timer);

        // TTSManager is created after the listeners are registered. That still works because the
        // listeners read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is int arithmetic before widening to long. For example, 30 seconds gives 30000 ms.
        long miliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(miliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa o cancelado, cancele el temporizador y salga del método
                    cancel();
                } else {
                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar la variable timeRemaining con el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Esto se llama cuando el temporizador se completa
                onCountdownFinish();

            }
        };

        // The first countdown starts as soon as the view is built, without waiting for onStart.
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación
        gifImageView.startAnimation();
    }
    /**
     * The GIF is stopped here, but the countdown is not. The countdown is stopped only through
     * isPaused, which onPause sets.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. It resumes only when Resume is pressed.
        isPaused = true;
    }
    /**
     * This runs when a timer reaches zero without being cancelled. Both "pito" and "voz" default
     * to true when unset.
     */
    private void onCountdownFinish(){
        // Lógica para ejecutar cuando la cuenta atrás termina
        progressBar.setProgress(0);
        // Si el tono está activado, suene el tono
        if (sharedPref.getBoolean("pito", true)) {
            // Este método está en SoundPool
            SoundPool.playWhistle(getContext());
        }
        // Si la voz está activada, diga "pausa" mas ejercicioNext
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Carga el siguiente fragmento
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    /**
     * This needs the fragment to be attached, because getActivity() is dereferenced. It swaps
     * whatever is in content_main and does not add to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
