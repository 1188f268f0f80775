package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 7 of day 1: it counts down the pause, then moves on to M7. Its
 * left and right arrows jump back to M6 or forward to M7.
 */
public class P7 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick, so "continuar" resumes from the last value shown. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 6 is the one before this rest, announced when going back. Exercise 7 is the one
        // that follows and is shown in the title.
        ejercicio0Name = Dia01ActTime.ejercicio06;
        ejercicioName = Dia01ActTime.ejercicio07;
        ejercicioDesc = Dia01ActTime.desc07;
        ejercicioGif = Dia01ActTime.gif07;
        ejercicioVideo = Dia01ActTime.video07;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Imagen Icono
        ImageView exerciseImage = view.findViewById(R.id.ejer7);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //Estirar imagen
        ViewGroup.LayoutParams layoutParams = exerciseImage.getLayoutParams();
        layoutParams.height = 100;

        //InfoEjercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Sets the pause flag because a running timer can only stop itself on its next
                // tick. Opening DetailActCls would otherwise let the countdown finish unseen.
                gifImageView.stopAnimation();
                // Establecer la bandera isPaused a true cuando se funcione otra actividad
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView viewPause = view.findViewById(R.id.textPausa);
        viewPause.setText(R.string.preparate);

        // Obtener referencia al SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer and be non-zero, because the progress formulas divide
        // by duration * 10.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer directly. It stops itself at its next tick,
                // within 100 ms.
                gifImageView.stopAnimation();
                // Establecer la bandera isPaused a true cuando se presiona el botón pausa
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView imageViewAntEj = view.findViewById(R.id.left);
        imageViewAntEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la bandera isPaused a true cuando se cree otro fragmento
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio); // Reproduce el nombre del nuevo ejercicio.
                }
                loadFragment(new M6());
            }
        });

        ImageView imageViewSigEj = view.findViewById(R.id.right);
        imageViewSigEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la bandera isPaused a true cuando se cree otro fragmento
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); // Reproduce el nombre del nuevo ejercicio.
                }
                loadFragment(new M7());
            }
        });

        // Después de cancelar el temporizador
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproduce el sonido "weiter" solo si la configuración "voz" está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Establecer la bandera isPaused a false
                isPaused = false;
                // Reiniciar el temporizador con el tiempo restante almacenado
                isCanceled = false;
                // A new timer starts from the last ticked remaining time. If pressed before any
                // tick has run, timeLeft is 0 and the timer finishes almost at once.
                long timeLeft = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, detenerlo
                            this.cancel();
                        } else {
                            // Si el temporizador no está en pausa, continuar con la actualización de la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante cada vez que haya un ticker
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Finishing after a resume skips the whistle and the voice and only moves on.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };

                // Comenzar el temporizador
                countDownTimer.start();
            }
        });


        // Not stored in a field, so the isPaused and isCanceled flags are the only way to stop
        // this countdown.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, detenerlo
                    this.cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante cada vez que haya un ticker
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no tick saw a pause or cancel. The "pito" and "voz" settings both
            // default to on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproduce el nombre del ejercicio solo si la configuración "voz" está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;
    }

    // Método que se llama cuando el fragmento se inicia
    @Override
    public void onStart() {
        super.onStart();
        // Continuar con la animación de la imagen GIF
        gifImageView.startAnimation();
    }

    // Método que se llama cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación de la imagen GIF
        gifImageView.stopAnimation();
    }

    // Método que se llama cuando el fragmento está en pausa
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación de la imagen GIF
        gifImageView.stopAnimation();
        // Establecer la bandera isPaused a true cuando el Fragmento realice onPause()
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // getActivity() must be non-null here, so the fragment must still be attached when a timer
        // finishes.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
