/*
 * Shows a timed rest screen that introduces the next workout step. It reads that step's name,
 * description, animation and video from static fields of Dia01ActTime, loads the animation with
 * Glide, and counts down the rest seconds taken from Dia01ActTime.timePause. The timers, the
 * buttons and the lifecycle callbacks interact only through the isPaused, isCanceled and
 * timeRemaining fields. Any handler that sets a flag makes the running timer cancel itself on its
 * next tick, and resuming builds a fresh timer from the last stored time. When time runs out, or
 * the user taps left or right, loadFragment swaps in M8 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed once. It is also the divisor base for the progress value, so
     * it must be non-zero once a tick runs.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by navigation and by onPause. Each running timer reads it
     * on every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. It is checked alongside isPaused, so either flag
     * stops a timer.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds stored by a tick. The resume button restarts from this value,
     * which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Ejercicio anterior y ejercicio siguiente
        ejercicio0Name = Dia01ActTime.ejercicio07;
        // These fields describe the step shown and announced on this screen. The line above keeps
        // the preceding step's name, which is spoken only when the user goes back.
        ejercicioName = Dia01ActTime.ejercicio08;
        ejercicioDesc = Dia01ActTime.desc08;
        ejercicioGif = Dia01ActTime.gif08;
        ejercicioVideo = Dia01ActTime.video08;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the reference in ejercicioGif. The lifecycle and button
        // handlers later toggle its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageViewEjercicioContador = view.findViewById(R.id.ejer8);

        // Establecer el recurso de imagen
        imageViewEjercicioContador.setImageResource(R.drawable.ic_ejercicios);

        // Acceder al color definido en colors.xml
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        // Establecer el color del ImageView
        imageViewEjercicioContador.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        int nuevoAlto = 100; // Nuevo alto deseado
        ViewGroup.LayoutParams params = imageViewEjercicioContador.getLayoutParams();
        // The height is in pixels. It takes effect because the existing params object is edited
        // before the view is first laid out.
        params.height = nuevoAlto;

        //click info para detalle
        String titulo = ejercicioName;
        // Copies captured by the info listener and sent as Intent extras.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Recuperar el LinearLayout por su ID
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Establecer un click listener en el LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and sets isPaused. The countdown then
                // cancels on its next tick and stays stopped after returning, until resume is
                // tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar las variables como extras del Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView mensaje = view.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string, so the
        // screen fails before any timer starts.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        // Obtener la referencia de la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so the shrinking progress value drains from the
        // opposite end.
        progressBar.setRotation(180);
        // Obtener la referencia del TextView
        textView = view.findViewById(R.id.timer);


        // Inicializar helper sound
        ttsManager = new TTSManager();
        // The speech helper is set up once here, and every voice prompt below goes through
        // initQueue on this instance.
        ttsManager.init(getContext());


        // For example, a rest of 30 seconds gives 30000 ms.
        long durationMillis = duration * 1000;

        //botones disparadores
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer cancels itself on its next tick, leaving
                // timeRemaining at the last stored value for resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // Reproducir sonido Boton
                if (sharedPref.getBoolean("voz", true)) {
                    // Voice prompts depend on the voz preference, which is treated as on when it
                    // is unset.
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el contador
                isPaused = true;
                // Both flags are set so the running timer stops instead of firing onFinish after
                // the fragment has been replaced.
                isCanceled = true;
                // Sound Exercise
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the preceding step's name, then switches to M7.
                    String mensaje0 = ejercicio0Name;
                    ttsManager.initQueue(mensaje0);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M7());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el contador
                isPaused = true;
                isCanceled = true;
                // Sound Exercise
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward skips the rest of the countdown, announces the next step and
                    // opens M8 right away.
                    String mensaje0 = ejercicioName;
                    ttsManager.initQueue(mensaje0);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M8());

            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Resuming clears both flags and starts a new timer from timeRemaining. The old
                // timer has already cancelled itself through the flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un contador de cuenta regresiva
                // Si se ha reanudado el contador, iniciar el contador desde timeRemaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The shared flags are checked on each tick, so a later pause or
                        // navigation stops this timer on its next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la interfaz de usuario aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is scaled against the full duration, not the resumed span, so
                            // the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this finish neither whistles nor announces; it only
                    // opens M8.
                    @Override
                    public void onFinish() {
                        // Lógica a ejecutar cuando finalice el contador
                        // Reemplazar el fragmento actual con el nuevo fragmento
                        loadFragment(new M8());
                    }
                };

                // Inicia el contador
                countDownTimer.start();
            }

        });


        // Crear un contador de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling here skips the update, so timeRemaining keeps the value from the
                // previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la interfaz de usuario aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value falls from 100 to 0. For example, with duration 30 and 15000 ms
                    // left, 15000 / (30 * 10) = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every tick so that the resume button can restart from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Lógica a ejecutar cuando finalice el contador
                // Reproducir sonido Pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle depends on the pito preference, which is on by default.
                    SoundPool.playWhistle(getContext());
                }
                // Sound Exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    // Announces the next step as the rest ends.
                    ttsManager.initQueue(mensaje);
                }
                // Clears the bar, because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);
                // Después de reproducir el contenido en voz y sonido, reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M8());
            }
        };

        // Iniciar el contador
        countDownTimer.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. After a return the timer stays stopped, because
        // isPaused is still true from onPause until resume is tapped.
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
        // Leaving the foreground pauses the countdown just as the pause button does, but without a
        // voice prompt.
        isPaused = true;
    }

    // Método para reemplazar el fragmento actual con un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity is used to reach the fragment
        // manager. The new fragment takes the R.id.content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Committed without adding to the back stack, so back navigation does not return to this
        // rest screen.
        transaction.commit();
    }


}
