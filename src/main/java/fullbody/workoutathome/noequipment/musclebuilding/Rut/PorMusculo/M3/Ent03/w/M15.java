/*
 * Runs the final timed exercise step of the sequence. It shows the title and GIF from static
 * fields of M3_3Activity and counts down the series time. When the countdown ends, it shows and
 * speaks the end text, stops the GIF and loads MFinal. As in the earlier steps, pause, info and
 * the left button set the shared isPaused and isCanceled flags, so the running timer cancels
 * itself on its next tick. timeRemaining lets Continue start a new timer where the old one
 * stopped. The forward button is hidden because no exercise follows this one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * Copied from M3_3Activity in onCreateView. There is no next-exercise field because nothing
     * follows this step.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from M3_3Activity.timeSerie. It sets the starting milliseconds and
     * divides the tick time for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer checks these flags on each tick and cancels itself if either is true, which is
     * how pausing and leaving stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecondsUntilFinished from a live tick. Continue resumes from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Cargar ejercicio, descripción, gif y video desde la actividad principal
        ejercicio = M3_3Activity.ejercicio15;
        desc = M3_3Activity.desc15;
        gif = M3_3Activity.gif15;
        video = M3_3Activity.video15;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        // Obtener el GifImageView desde el archivo XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif source into the GifImageView. onStart and Continue start its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener. Anonymous classes can only capture effectively final
        // locals, so these hold the field values from view creation.
        String localEjercicio = ejercicio;
        String localDesc = desc;
        String localGif= gif;
        String localVideo = video;

        // Buscar el ImageView por su ID
        ImageView imageView = view.findViewById(R.id.ejer15);
        // Asignar la imagen al ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);
        //ajustar imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Configura el nuevo tamaño (100px en altura)
        params.height = 100; // Cambia esto según el tamaño deseado

        // Información de la clase
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening the details screen. The timer cancels on its next
        // tick, and Continue resumes it later.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", localEjercicio);
                intent.putExtra("desc", localDesc);
                intent.putExtra("gif", localGif);
                intent.putExtra("video", localVideo );
                startActivity(intent);
            }
        });

        // Obtener preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Inicializar timer
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        // Botón Continuar
        ImageView start = view.findViewById(R.id.continuar);
        // Resets both flags and builds a new timer from timeRemaining. A stopped timer is never
        // restarted.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación
                long millisLeft = timeRemaining; // Tiempo restante en milisegundos

                // Ticks every 100 ms. The body is the same as the initial timer, so resuming shows
                // and stores time the same way.
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the series in percent. With duration 20 and 5000
                            // ms left, 5000 / 200 = 25. Duration must be positive to avoid
                            // division by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends through the same path as the first one, leading
                        // to MFinal.
                        onCountdownFinish();
                    }
                }.start();


                // Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is true or unset.
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

            }
        });

        // Botón Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only sets isPaused after the optional cue. The running timer cancels itself on its next
        // tick, keeping timeRemaining at the last displayed value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Botón Go Left
        ImageView left = view.findViewById(R.id.left);
        // The flags are set before switching. Otherwise the running timer would later call
        // onCountdownFinish and load MFinal over P15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación

                // Aviso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejera = ejercicio;
                    // Announces the pausa string with this exercise's name.
                    ttsManager.initQueue(pausa + ejera);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P15());
            }
        });

        // Botón Go Right
        ImageView right = view.findViewById(R.id.right);
        // Hidden because no exercise follows. The only fragment changes left are the left button
        // to P15 and the end of the countdown.
        right.setVisibility(View.GONE);

        // Obtener referencias de vistas
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation puts the filled part on the opposite side as the value falls.
        progressBar.setRotation(180); // Hacer que la progressBar avance en v inversa
        textView = view.findViewById(R.id.timer);

        // Must be ready before the timer below starts, because its ticks and onCountdownFinish use
        // the bar, the timer text and the speech manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Pasar el contexto de la actividad

        // Iniciar el temporizador
        long totalMillis = duration * 1000;
        // Runs the full series at once. For example, a timeSerie of "20" gives 20000 ms.
        // Integer.parseInt throws NumberFormatException on text that is not a whole number.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The flags are unchanged, so a countdown stopped by onPause stays
        // stopped until Continue.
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
        // Makes the timer cancel on its next tick instead of ending the workout while the fragment
        // is not in the foreground.
        isPaused = true;
    }

    /**
     * Ends the sequence: the timer text becomes the end string and the GIF stops, since MFinal
     * replaces this exercise instead of another step.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            // Plays only when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }

        // Aviso
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks just the end string, as there is no next exercise name to append.
            String finish = getResources().getString(R.string.end);
            ttsManager.initQueue(finish);
        }


        // Cargar el siguiente fragmento
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() is null
     * once the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
