package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P2;

/**
 * Screen for the first exercise of Dia25. It counts down Dia25.timeSerie seconds with 100 ms ticks
 * and then replaces itself with the P2 pause fragment.
 */
public class M1 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The timer ticks read isPaused and isCanceled. Setting either one makes the running timer
     * call cancel() on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, updated on every active tick. The continue button starts a new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private int duration;
    String titu;
    String des;
    String g;
    String v;
    /**
     * Name of the next exercise. It is appended to the spoken pause announcement.
     */
    String titu2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titu = Dia25.ejercicio01;
        des = Dia25.desc01;
        g = Dia25.gif01;
        v = Dia25.video01;

        titu2 = Dia25.ejercicio02;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(titu);


        // Configurar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide scopes this request to the fragment's lifecycle.
        Glide.with(this).load(g).into(gifImageView);

        // Cambiamos el botón de info de estiramiento
        ImageView infoEstira = view.findViewById(R.id.ejer1);
        infoEstira.setImageResource(R.drawable.ic_tool_8);

        // Ajustar el tamaño de la imagen
        infoEstira.getLayoutParams().height = 100; // Establece el tamaño deseado aquí
        infoEstira.getLayoutParams().height = 100;

        // Añadimos la función de botón a la información
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details sets isPaused, so the timer stops on its next tick. The user resumes
        // with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detenemos la animación del gif si se pulsa el botón
                gifImageView.stopAnimation();

                // Detenemos el temporizador antes de cambiar a la nueva Activity
                isPaused = true;

                // Crear una intención para iniciar la actividad deseada
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Incorporamos los datos de cada estiramiento
                intent.putExtra("titulo", titu);
                // The extra names are plain strings. Any rename must be matched wherever
                // DetailActCls reads them.
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Cargamos las preferencias del usuario en el ejercicio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtenemos la duración de la serie
        duration = Integer.parseInt(Dia25.timeSerie);

        // Cambiamos el botón de inicio a continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudamos la animación del gif
                gifImageView.startAnimation();
                // Reanudar el temporizador desde donde se dejó
                isPaused = false;
                isCanceled = false; // Reiniciar isCanceled
                long remaining = timeRemaining; // Obtener el tiempo restante
                // Resuming creates a fresh timer from the stored milliseconds rather than
                // restarting the old one.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same progress formula as the first timer below.
                            progressBar.setProgress(progress);

                            // Actualizamos la variable de tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, finaliza el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica para completar el ejercicio cuando termine
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech is on unless the user turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciamos por voz
                    String marcha = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created in onCreateView before this listener can fire.
                    ttsManager.initQueue(marcha);

                }
            }
        });

        // Añadimos función botón al pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    // Anunciamos por voz
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Añadimos función botón al retroceder a la página anterior
        ImageView retrocede = view.findViewById(R.id.left);
        // This only pauses, exactly like the pause button. It does not navigate.
        retrocede.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    // Anunciamos por voz
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // acción al retroceder.
                isPaused = true;
            }
        });

        // Añadimos función botón al pasar a siguiente ejercicio
        ImageView avanza = view.findViewById(R.id.right);
        avanza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops before the fragment is replaced.
                isPaused = true;
                isCanceled = true; // Detener el temporizador
                if (sharedPref.getBoolean("voz", true)) {

                    // Anunciamos por voz la pausa y el siguiente ejercicio
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + titu2);
                }

                // Crear un nuevo fragmento para la pausa
                Fragment fragment = new P2();

                // Reemplazar el fragmento actual con el fragmento de pausa
                loadFragment(fragment);

            }
        });

        // Iniciamos el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the other end as the progress value falls.
        progressBar.setRotation(180); // Voltea horizontalmente

        textView = view.findViewById(R.id.timer);

        // Inicializamos el TTSManager
        ttsManager = new TTSManager();
        // This must run before the timer starts and before any handler calls initQueue.
        ttsManager.init(getContext());

        // duration is Dia25.timeSerie parsed as whole seconds. Text that is not an integer throws
        // NumberFormatException, and zero would make the progress division divide by zero. For
        // example, 30 gives 30000 ms.
        long millisecondsToCountDown = duration * 1000;
        // Creacion del contador
        new CountDownTimer(millisecondsToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Remaining percent of the set. With duration 30 the divisor is 300: 30000 ms
                    // left gives 100, 15000 gives 50, and 0 gives 0.
                    progressBar.setProgress(progress);

                    // Actualizamos la variable de tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, finaliza el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica para completar el ejercicio cuando termine
                onCountdownFinish();
            }
        }.start();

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
        // Detén la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén la animación y el temporizador cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the foreground for any reason, including replacement, stops the timer on its
        // next tick. Resuming needs the continue button.
        isPaused = true;
    }

    /**
     * Runs the whistle if "pito" is on, then the spoken pause plus the next exercise name if "voz"
     * is on, then moves to P2.
     */
    private void onCountdownFinish() {
        // Lógica a ejecutar cuando se completa el ejercicio
        progressBar.setProgress(0); // Restablecer el ProgressBar

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducimos el sonido de finalizar el ejercicio
            SoundPool.playWhistle(getContext());
        }

        // Vamos a ir a la siguiente pantalla
        if (sharedPref.getBoolean("voz", true)) {

            // Anunciamos por voz la pausa y el siguiente ejercicio
            String marcha = getResources().getString(R.string.pausa);
            ttsManager.initQueue(marcha + titu2);
        }

        // Crear un nuevo fragmento para la pausa
        Fragment fragment = new P2();

        // Reemplazar el fragmento actual con el fragmento de pausa
        loadFragment(fragment);

    }
    /**
     * This needs the fragment to be attached, because it goes through the hosting activity's
     * fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor correspondiente
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
