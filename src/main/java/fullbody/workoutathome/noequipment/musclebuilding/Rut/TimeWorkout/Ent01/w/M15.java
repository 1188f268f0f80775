package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise.MFinal;

/**
 * The last timed exercise screen: it shows exercise 15 and, when the countdown ends, opens MFinal.
 * There is no next exercise, so there is no ejercicioNext field.
 */
public class M15 extends Fragment {
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; /// segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise fields are read from static fields of Time01Act, so they must be filled
        // before this fragment is created.
        ejercicio = Time01Act.ejercicio15;/// recibiendo del Activity
        desc = Time01Act.desc15;
        gif = Time01Act.gif15;
        video = Time01Act.video15;
        // TextView para mostrar el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Configurar gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are final copies so the anonymous click listener below can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        // Obtén la referencia a la imagen
        ImageView imageView = view.findViewById(R.id.ejer15);
        // Cargar imagen desde recursos locales
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el alto de la imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The value 100 is in pixels, not dp, so the image's visible size changes with screen
        // density.
        params.height = 100;
        imageView.getLayoutParams().height = params.height;
        // Configura el click en el LinearLayout
        LinearLayout layoutRutinas = view.findViewById(R.id.info);
        layoutRutinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF y marcar el contador como pausado
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown stops while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Time01Act.timeSerie is seconds as text. Text that is not a number makes parseInt throw.
        duration = Integer.parseInt(Time01Act.timeSerie);
        // Configurar el ImageView para continuar el contador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Iniciar el GIF
                isPaused = false; // Marcar el contador como no pausado
                isCanceled = false; // Marcar el contador como no cancelado
                // Resuming builds a new timer from the last remaining time stored by onTick. The
                // paused timer has already cancelled itself inside onTick.
                long millisInFuture = timeRemaining; // Tiempo restante en milisegundos
                long countInterval = 100; // Intervalo de actualización en milisegundos
                new CountDownTimer(millisInFuture, countInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked on every tick because the buttons only set flags
                        // and never hold the timer.
                        if (!isPaused && !isCanceled) { // Verificar si el contador está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 scales the remaining time to 0..100. For
                            // example, with 30 s and 15000 ms left, 15000/300 gives 50.
                            int newProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el contador
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar a este cuando el contador termine
                    }
                }.start();
                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. Clicks can only happen after
                    // that method has returned.
                    ttsManager.initQueue(texto);
                }
            }
        });
        // Configurar el ImageView para pausar el contador
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener el GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true; // Marcar el contador como pausado
            }
        });
        // Configurar el ImageView "left" para cancelar el contador
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well, so the old timer stops for good before this screen is
                // replaced.
                isPaused = true; // Marcar el contador como pausado
                isCanceled = true; // Marcar el contador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Left goes to P15, the screen before this same exercise, so the exercise starts
                // over.
                loadFragment(new P15());
            }
        });
        // Ocultar el ImageView "right": es el último ejercicio
        ImageView right = view.findViewById(R.id.right);
        // With the button gone, the only way forward from this screen is the end of the countdown.
        right.setVisibility(View.GONE);
        // Contador de tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation by 180 degrees makes the bar empty in the opposite direction as the time
        // runs down.
        progressBar.setRotation(180); /// Rotacion
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 30 s gives 30000 ms, with a tick every 100 ms.
        long millisInFuture = duration * 1000; // Convertir duration a milisegundos
        long countInterval = 100;
        new CountDownTimer(millisInFuture, countInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el contador está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el contador
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar a este cuando el contador termine
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF is restarted each time the fragment becomes visible, since onStop stops it.
        gifImageView.startAnimation(); // Iniciar el GIF al cargar el Fragmento
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF cuando el Fragmento no esté visible
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF y marcar el contador como pausado cuando el Fragmento pierde el enfoque
        gifImageView.stopAnimation();
        // Only the flag is set here. Coming back does not restart the count; the user must press
        // continuar.
        isPaused = true;
    }
    /**
     * This ends the workout. It shows and speaks the end text instead of the name of a next
     * exercise, and then replaces this screen with MFinal.
     */
    private void onCountdownFinish() {// Método para ejecutar cuando el contador termine
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }
        loadFragment(new MFinal());
    }
    /**
     * This replaces whatever is in content_main. getActivity() must not be null, so it is only
     * valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
