package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M7;

/**
 * Rest screen shown before the seventh exercise of Dia22. It counts down Dia22.timePause seconds,
 * then replaces itself with M7. The isPaused and isCanceled flags are the only
 * way the running timers are stopped.
 */
public class PauseExerciseFragment7 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Read on every timer tick. A timer cancels itself on the first tick that sees this true, so
     * it stops within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was shown. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    private TTSManager ttsManager = null;

    String ejercicioName, ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout XML para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The sixth exercise's name is kept so the back button can announce the exercise it
        // returns to.
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;

        // Encontrar y mostrar el nombre del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // configurar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //cambiar color
        ImageView imageView = view.findViewById(R.id.ejer7);
// Cambiar la imagen
        imageView.setImageResource(R.drawable.ic_ejercicios);
// Cambiar el color
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
// Cambiar el tamaño
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels, not dp. This enlarges the marker for the current
        // exercise in the shared layout.
        layoutParams.height = 100;

// Copiar los datos del ejercicio para la pantalla de detalle
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;



// Detectar el clic en el layout
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so it does not run out while the
        // user reads.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);


                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar's fill direction match a countdown that goes from 100 down
        // to 0.
        progressBar.setRotation(180);

        // Obtener la referencia al TextView del temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar el TtsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long durationMillis = 1000 * duration;

        // Obtener la referencia al ImageView pausa
        ImageView imageViewPausa = view.findViewById(R.id.pausa);

        // Añadir un OnClickListener al ImageView pausa que pause el temporizador
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so voice prompts play unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

            }
        });

        // Obtener la referencia al ImageView
        ImageView imageViewLeft = view.findViewById(R.id.left);

// Añadir un OnClickListener al ImageView que transfiera al fragmento anterior
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the timer that is still
                // pending cancels on its next tick instead of later calling loadFragment itself.
                isPaused = true;
                isCanceled = true;

                // Anunciar el nombre del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Transferir al fragmento anterior
                loadFragment(new M6());
            }
        });

        // Obtener la referencia al ImageView
        ImageView imageViewRight = view.findViewById(R.id.right);

// Añadir un OnClickListener al ImageView que transfiera al siguiente fragmento
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead goes straight to M7 and does not play the
                // whistle that a natural finish plays.
                isPaused = true;
                isCanceled = true;

                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }



                loadFragment(new M7());
            }
        });

        // Obtener la referencia al ImageView continuar
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);

        // Añadir un OnClickListener al ImageView continuar que reanude el temporizador
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;


                // A fresh timer is built from timeRemaining because a cancelled timer is not
                // reused. Pressing continue while the countdown is already running starts a second
                // timer alongside it.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a 0–100 percent. For example,
                            // duration 30 gives 30000 / 300 = 100 at the start and 15000 / 300 =
                            // 50 halfway through.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);


                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Transferir al siguiente fragmento
                        loadFragment(new M7());


                    }
                };
                timer.start();
            }
        });

        // Inicializar y arrancar el temporizador
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished;

                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reproducir un sonido de silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Clears the bar explicitly because the last tick can leave it slightly above 0.
                progressBar.setProgress(0);

                // Transferir al siguiente fragmento
                loadFragment(new M7());


            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        // al detener el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground.
        // It resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. This relies on getActivity() being non-null, so it
     * must be called while the fragment is attached.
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
