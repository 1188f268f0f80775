package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M7;

/**
 * Rest countdown shown before the next exercise, Dia15 entry 07. The timer runs by polling the
 * isPaused and isCanceled flags on each tick, so every way out of the countdown sets a flag rather
 * than holding a timer reference.
 */
public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick. The continue button restarts from it, so it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The "0" name is the neighbouring entry 06. It is spoken when going back with the left
        // button.
        ejercicio0Name    = Dia15.ejercicio06;
        ejercicioName     = Dia15.ejercicio07;
        ejercicioDesc     = Dia15.desc07;
        ejercicioGif      = Dia15.gif07;
        ejercicioVideo    = Dia15.video07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Obtener la referencia al GifImageView del layout y cargar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Encuentra la ImageView por su ID
        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // Ajusta el tinte de la imagen
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajuste de la altura de la ImageView
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        // Sets a height in raw pixels, not dp, on the params the layout already holds.
        layoutParams.height = 100;  // Establecer la altura deseada en píxeles

        // Variables locales para usar dentro del OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación al hacer clic en la información
                gifImageView.stopAnimation();
                // Setting this makes the running timer cancel itself on its next tick, within 100
                // ms, so the rest period does not run out while the detail screen is open.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Acceder a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia15.timePause must be a base-10 integer string in seconds, or this throws
        // NumberFormatException. It must also be non-zero, because it is used as a divisor for the
        // progress value below.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager y calcular la duración del CountDownTimer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This is int arithmetic that is widened only after multiplying, for example 30 s gives
        // 30000 ms.
        long millisInFuture = duration * 1000;

        // Configurar el ImageView para mostrar el mensaje de pausa
        ImageView volver = view.findViewById(R.id.pausa);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only flags the pause. The timer stops itself on its next tick, and only the
                // continue button restarts it.
                isPaused = true;
                // Verificar el estado de las preferencias y activar la voz si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text0);
                }
            }
        });

        // Configurar el ImageView para volver al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set before the fragment is replaced, so the old timer cancels on
                // its next tick instead of later calling onFinish and loading M7 over M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        // Configurar el ImageView para saltar al ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        // Configurar el ImageView para reanudar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si la opción "voz" está activada, reproducir el mensaje correspondiente
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante almacenado
                long remainingMillis = timeRemaining; // Usar el tiempo restante almacenado
                // This starts a new timer from the saved remaining time. Pressing continue while a
                // timer is still running starts a second one, and both check the same flags. This
                // onFinish plays no whistle or voice, unlike the first timer.
                new CountDownTimer(remainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This maps the remaining time to a 0–100 value. For example, with
                        // duration 30, 15000 ms / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Almacenar el tiempo restante actualizado
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Crear y comenzar el CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags, so a pause takes effect within one 100 ms interval.
                // Any later resume runs on a new timer.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Almacenar el tiempo restante actualizado
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                // Verificar el estado de las preferencias y activar el sonido y/o la voz si es necesario
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, because the last tick usually leaves it at a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    // Método llamado cuando el fragmento se inicia
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Método llamado cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Método llamado cuando el fragmento se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // When the fragment pauses, the timer stops on its next tick and stays stopped until
        // continue is pressed.
        isPaused = true; // Detener el temporizador
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. This needs the fragment
     * to still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
