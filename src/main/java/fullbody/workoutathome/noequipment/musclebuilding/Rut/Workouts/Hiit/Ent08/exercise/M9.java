package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause.HiitPauseFragment;

/**
 * One timed exercise screen of the HIIT 08 sequence. The back arrow goes to HiitPauseFragment, while the forward
 * arrow and the end of the countdown both go to P15.
 */
public class M9 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;


    public M9() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // OBTENER INFORMACION DE LA ACTIVITY
        ejercicio = Hiit08Act.ejercicio09;
        desc = Hiit08Act.desc09;
        gif = Hiit08Act.gif09;
        video = Hiit08Act.video09;
        // The name of the following exercise, which is spoken when this screen moves on to P15.
        ejercicioNext = Hiit08Act.ejercicio15;

        // GIFS----------------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this) // pasar una referencia al fragmento
                .load(gif)
                .into(gifImageView);

        // Necesario para mandar info a DetailActCls
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioView = view.findViewById(R.id.ejer9);
        ejercicioView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp. It only takes effect because it is set before the view
        // is first laid out.
        ejercicioView.getLayoutParams().height = 100;

        // Añadir el OnClickListener al LinearLayout layoutInfo
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Detener la reproducción del gif
                gifImageView.stopAnimation();

                // Crear un Intent para iniciar la nueva actividad
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Configurar los datos que deseas pasar a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // CONTADOR Y PROGRESS BAR----------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The length of one series in seconds. A non-numeric value throws NumberFormatException
        // and the screen never inflates.
        duration = Integer.parseInt(Hiit08Act.timeSerie) ;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a iniciar la reproducción del gif
                gifImageView.startAnimation();
                // Both flags must be cleared here. A timer left over from an earlier run cancels
                // itself on its next tick, so only this new one keeps counting.
                isPaused = false;
                isCanceled = false;

                // This is zero if no tick has run yet, and then the new timer finishes at once and
                // jumps to P15.
                long timeToCount = timeRemaining; // Contar hasta el tiempo restante

                // Reanudar el contador desde el tiempo restante
                new CountDownTimer(timeToCount, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Calcula los segundos restantes
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // The progress is in percent of the full duration. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // A paused timer stops for good, and resuming always creates a new
                            // one.
                            cancel(); // Cancelar este contador cuando se pausa
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Sonido---------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // arrive, so it is set by the time this runs.
                    ttsManager.initQueue(myText);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la reproducción del gif
                gifImageView.stopAnimation();

                // Sonido---------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText);
                }

                // Pausing only raises the flag. The running timer cancels itself on its next tick,
                // within 100 ms, and timeRemaining keeps that last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el contador
                isPaused = true;
                // isCanceled stops the timer from calling onCountdownFinish after this screen has
                // been replaced.
                isCanceled = true;

                // Sonido---------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.pausa);
                    String sonidoEjercicio = ejercicio;
                    myText += sonidoEjercicio;
                    ttsManager.initQueue(myText);
                }

                // Load fragment
                Fragment fragment = new HiitPauseFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener el contador
                isPaused = true;
                isCanceled = true;

                // Sonido---------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.pausa);
                    String sonidoEjercicio = ejercicioNext;
                    myText += sonidoEjercicio;
                    ttsManager.initQueue(myText);
                }

                // Load fragment
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that, as the progress value falls, it drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // INSTANCIAR TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir los segundos a milisegundos
        long millisInFuture = duration * 1000;

        // Definir el intervalo de conteo en milisegundos
        long countDownInterval = 100;

        // Crear instancia de CountDownTimer
        // Inicializar el contador con la duración especificada
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Código que se ejecuta en cada tick del contador
                if (!isPaused && !isCanceled) {
                    // Calcula los segundos restantes
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // This is the same percentage formula as on resume. A duration of 0 divides by
                    // zero here.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    // Any pause or cancel ends this first timer. Only timers created by continue
                    // take over afterwards.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Código que se ejecuta cuando el contador termina
                onCountdownFinish();
            }
        }.start(); // Iniciar el contador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Al iniciar el fragmento, iniciar el GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Al detener el fragmento, detener el GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen counts as a pause, so the user has to press continue to resume.
        super.onPause();
        // Detener la reproducción del gif
        gifImageView.stopAnimation();

        // Detener el contador del progress bar
        isPaused = true;
    }

    /**
     * This plays the whistle and speaks the next exercise name if those preferences are enabled,
     * which is the default. It then moves on to P15.
     */
    private void onCountdownFinish() {
        // The bar is forced to 0 because the last tick can stop short of 0.
        progressBar.setProgress(0);

        // Sonido---------------------------------------------
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String myText = getResources().getString(R.string.pausa);
            String sonidoEjercicio = ejercicioNext;
            myText += sonidoEjercicio;
            ttsManager.initQueue(myText);
        }

        // Load fragment
        Fragment fragment = new P15();
        loadFragment(fragment);

    }

    /**
     * This replaces whatever is in content_main without adding to the back stack, so back leaves
     * the workout rather than stepping through exercises.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el gestor de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Comenzar una transacción de fragmentos
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }

}
