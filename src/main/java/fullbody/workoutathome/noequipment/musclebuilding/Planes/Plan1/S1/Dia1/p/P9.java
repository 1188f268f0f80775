/*
 * Runs a timed rest screen that introduces the next workout step, taking its name, description,
 * animation and video from static fields of Dia01ActTime and the rest length from
 * Dia01ActTime.timePause. A countdown updates a text counter and a progress bar, then whistles,
 * speaks the step name and swaps in M9. The buttons and lifecycle callbacks never touch a timer
 * directly: they set isPaused or isCanceled, and the timer cancels itself on its next tick. Resume
 * builds a new timer from the shared timeRemaining. The left and right buttons jump to M8 or M9
 * through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds. It is also the base of the progress divisor, so it must be non-zero
     * once a tick runs.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause and info buttons, by navigation and by onPause. Each timer checks it on
     * every tick and stops itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons. Either this or isPaused is enough to stop a
     * timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Resume starts its timer from here, and it is 0
     * until any tick has stored a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Ejercicio anterior y ejercicio siguiente
        ejercicio0Name = Dia01ActTime.ejercicio08;
        // The step this rest leads into. The line above holds the preceding step's name, which is
        // used only for the back announcement.
        ejercicioName = Dia01ActTime.ejercicio09;
        ejercicioDesc = Dia01ActTime.desc09;
        ejercicioGif = Dia01ActTime.gif09;
        ejercicioVideo = Dia01ActTime.video09;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is loaded from the reference in ejercicioGif. Its playback is switched by
        // the lifecycle and button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageViewEjercicioContador = view.findViewById(R.id.ejer9);

        // Establecer el recurso de imagen
        imageViewEjercicioContador.setImageResource(R.drawable.ic_ejercicios);

        // Acceder al color definido en colors.xml
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        // Establecer el color del ImageView
        imageViewEjercicioContador.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        int nuevoAlto = 100; // Nuevo alto deseado
        ViewGroup.LayoutParams params = imageViewEjercicioContador.getLayoutParams();
        // The height is in pixels. Editing the existing params before the first layout pass is
        // enough for it to apply.
        params.height = nuevoAlto;

        //click info para detalle
        String titulo = ejercicioName;
        // Copies used by the info listener as Intent extras.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Recuperar el LinearLayout por su ID
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Establecer un click listener en el LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the rest, so the countdown does not keep running
                // behind the detail activity and stays stopped until resume.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before either
        // timer exists.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        // Obtener la referencia de la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling progress value empty the bar from the opposite
        // side.
        progressBar.setRotation(180);
        // Obtener la referencia del TextView
        textView = view.findViewById(R.id.timer);


        // Inicializar helper sound
        ttsManager = new TTSManager();
        // A single speech helper serves every voice prompt on this screen through initQueue.
        ttsManager.init(getContext());


        // For example, 45 seconds gives 45000 ms.
        long durationMillis = duration * 1000;

        //botones disparadores
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer directly. The flag makes it cancel itself on its
                // next tick, leaving timeRemaining at the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Reproducir sonido Boton
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is on; an unset preference counts as on.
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
                // Setting both flags stops the countdown before the screen is replaced, so its
                // onFinish cannot load another fragment afterwards.
                isCanceled = true;
                // Sound Exercise
                if (sharedPref.getBoolean("voz", true)) {
                    // The back button announces the preceding step, then switches to M8.
                    String mensaje0 = ejercicio0Name;
                    ttsManager.initQueue(mensaje0);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M8());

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
                    // The forward button ends the rest early, announcing the next step and opening
                    // M9.
                    String mensaje0 = ejercicioName;
                    ttsManager.initQueue(mensaje0);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M9());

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
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un contador de cuenta regresiva
                // Si se ha reanudado el contador, iniciar el contador desde timeRemaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are read on each tick, so pausing again stops this timer on its
                        // next tick while keeping the last stored time.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la interfaz de usuario aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full duration is still the scale, so after resuming the bar
                            // picks up at the same level it stopped at.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // When a resumed rest ends, there is no whistle or announcement; the screen
                    // only switches to M9.
                    @Override
                    public void onFinish() {
                        // Lógica a ejecutar cuando finalice el contador
                        // Reemplazar el fragmento actual con el nuevo fragmento
                        loadFragment(new M9());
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
                // A cancelled tick writes nothing, so resume continues from the previous tick's
                // value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la interfaz de usuario aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The progress falls from 100 to 0. For example, with duration 45 and 9000 ms
                    // left, 9000 / (45 * 10) = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved each tick as the restart point for the resume button.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Lógica a ejecutar cuando finalice el contador
                // Reproducir sonido Pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the pito preference is on, which is also its default.
                    SoundPool.playWhistle(getContext());
                }
                // Sound Exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    // Speaks the next step's name as the rest ends.
                    ttsManager.initQueue(mensaje);
                }
                // Empties the bar fully, since the final tick can leave a small value.
                progressBar.setProgress(0);
                // Después de reproducir el contenido en voz y sonido, reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new M9());
            }
        };

        // Iniciar el contador
        countDownTimer.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. When the screen comes back, the countdown waits for the
        // resume button because onPause left isPaused true.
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
        // Going to the background stops the countdown like the pause button, without any voice
        // prompt.
        isPaused = true;
    }

    // Método para reemplazar el fragmento actual con un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity supplies the fragment manager.
        // R.id.content_main is the container being replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // With no back stack entry, pressing back does not bring this rest screen back.
        transaction.commit();
    }


}
