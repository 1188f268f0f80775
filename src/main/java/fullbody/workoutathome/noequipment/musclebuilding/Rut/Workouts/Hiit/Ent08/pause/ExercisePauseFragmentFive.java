package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M5;

/**
 * Rest screen shown before the fifth exercise of this routine; counts down the rest time from
 * Hiit08Act.timePause and then replaces itself with M5.
 */
public class ExercisePauseFragmentFive extends Fragment {

    /**
     * Both timers poll isPaused and isCanceled on every tick and cancel themselves, so setting
     * either flag is the only way to stop a running countdown.
     */
    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false;
    /**
     * Updated on each tick, so a resume restarts from the last tick seen, up to 100 ms later than
     * the real stop point.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador

    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Previous exercise name, spoken when the user steps back to M4.
        ejercicio0Name= Hiit08Act.ejercicio04; // NOMBRE DEL EJERCICIO ANTERIOR
        ejercicioName= Hiit08Act.ejercicio05; // GUARDAR EL NOMBRE DEL EJERCICIO
        ejercicioDesc= Hiit08Act.desc05; // DESCRIPCION DEL EJERCICIO
        ejercicioGif= Hiit08Act.gif05;  // GIF DEL EJERCICIO
        ejercicioVideo= Hiit08Act.video05; // RECIBIR LINK DE VIDEO
        // Final copies so the anonymous click listener can capture them.
        final String title= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Obtener la referencia al ImageView en tu diseño XML
        ImageView imageView = view.findViewById(R.id.ejer5);
        // Cargar la imagen desde los recursos
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Obtener el color desde los recursos
        int colorFilter =  ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // Aplicar el ColorFilter
        imageView.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        // Obtener el objeto LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Cambiar la altura de la imagen
        int nuevaAltura = 100;
        // Height is in pixels, not dp, and takes effect on the next layout pass because the params
        // object is changed in place.
        layoutParams.height = nuevaAltura;

        LinearLayout lLayout = view.findViewById(R.id.info);
        lLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it stays paused until the user
                // presses continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailEx = new Intent(getContext(),  DetailActCls.class);
                detailEx.putExtra("titulo", title);
                detailEx.putExtra("desc", desc);
                detailEx.putExtra("gif", gif);
                detailEx.putExtra("video", video);
                startActivity(detailEx);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, before any timer is
        // created.
        duration = Integer.parseInt(Hiit08Act.timePause);
        // ==================== PROGRESS BAR =====================
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // ======================================================
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // ASIGNAR EL TIEMPO DE DESCANOS
        long millisInFuture = duration * 1000;

        // EVENTO DE BOTON STOP / PAUSA DE ENTRENAMIENTO
        ImageView pausarTime = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer stops itself on its next tick.
        pausarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ready= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });

        ImageView prevExercise = view.findViewById(R.id.left);
        prevExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment so the countdown cannot fire
                // onFinish and load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //EVENTO DE BOTON CONTINUAR / REANUDAR ENTRENAMIENTO
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press starts a new timer from timeRemaining; pressing twice without pausing runs
        // two timers that both load M5 when they finish.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String ready= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
                // Restablecer el estado de pausa y continuar el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled also lets a timer started here run after a previous or next
                // press.
                isCanceled = false;

                // Uses timeRemaining rather than the full rest time, so resuming continues where
                // the last tick left off.
                CountDownTimer cdtContinuar = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detener si el contador está pausado o cancelado
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress runs from 100 down to 0: with duration 10, 10000 ms left gives
                        // 10000 / 100 = 100 and 5000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante en timeRemaining
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks no name.
                        loadFragment((new M5())); // Cambiar al siguiente fragmento
                    }
                };
                cdtContinuar.start();
            }
        });

        // Crear el temporizador
        CountDownTimer cdt1 = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked before any UI update so a paused or canceled timer leaves the last shown
                // second and progress in place.
                if (isPaused || isCanceled) {
                    cancel(); // Pausar o cancelar el temporizador segun la bandera
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Dividing by duration * 10 scales to 0..100; duration 0 gives a division by zero
                // on the first tick.
                int timeLeft = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(timeLeft);
                // Guardar el tiempo restante en timeRemaining
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Both sound preferences default to on when never set.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); // PITO INICIAL DE INICIO DE ENTRENAMIENTO
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to 0 because the last tick may arrive with up to 100 ms still left, leaving
                // the bar just above empty.
                progressBar.setProgress(0);
                loadFragment((new M5()));
            }
        };
        // Iniciar el temporizador
        cdt1.start();

        // The timer is already running when the view is returned.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown is resumed solely by the continue button.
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
        // Leaving the screen pauses the countdown, so coming back needs a continue press.
        isPaused = true;
    }

    // CODIGO PARA CARGAR FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        //iniciamos la transaccion
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //reemplazamos el fragment
        transaction.replace(R.id.content_main, fragment);
        // commit() can throw IllegalStateException after the host's state is saved, as when a
        // timer finishes in the background.
        transaction.commit();
    }

}
