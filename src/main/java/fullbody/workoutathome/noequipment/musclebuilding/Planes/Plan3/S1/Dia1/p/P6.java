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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 6 of day 1: it counts down the pause, then moves on to M6. Its
 * left and right arrows jump back to M5 or forward to M6.
 */
public class P6 extends Fragment {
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

        // Exercise 5 is the one before this rest, announced when going back. Exercise 6 is the one
        // that follows and is shown in the title.
        ejercicio0Name = Dia01ActTime.ejercicio05;
        ejercicioName = Dia01ActTime.ejercicio06;
        ejercicioDesc = Dia01ActTime.desc06;
        ejercicioGif = Dia01ActTime.gif06;
        ejercicioVideo = Dia01ActTime.video06;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Imagen Icono
        ImageView exerciseImage = view.findViewById(R.id.ejer6);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //Estirar imagen
        ViewGroup.LayoutParams layoutParams = exerciseImage.getLayoutParams();
        // The height is in raw pixels, not dp, so its visual size varies with screen density.
        layoutParams.height = 100;

        //InfoEjercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Sets the pause flag because a running timer can only be stopped on its next
                // tick, never from outside. Leaving for DetailActCls would otherwise let the
                // countdown finish in the background.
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

        // timePause must parse as an integer or a NumberFormatException is thrown. It must be
        // non-zero, because the progress formulas divide by duration * 10.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the remaining time falls.
        progressBar.setRotation(180); // Rotate progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long.
        final long millisInFuture = duration * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. It cancels itself at its next tick (within 100
                // ms) once it sees isPaused.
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
                loadFragment(new M5());
            }
        });

        ImageView imageViewSigEj = view.findViewById(R.id.right);
        imageViewSigEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la bandera isPaused a true cuando se cree otro fragmento
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                // The upcoming exercise's name is announced, the same as when the countdown ends
                // normally.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); // Reproduce el nombre del nuevo ejercicio.
                }
                loadFragment(new M6());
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
                // Each press starts a new timer from the stored remaining time. The old timer is
                // never held, because it already cancelled itself after seeing isPaused. If
                // pressed before any tick has run, timeLeft is 0 and the timer finishes almost at
                // once.
                long timeLeft = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, detenerlo
                            this.cancel();
                        } else {
                            // Si el temporizador no está en pausa, continuar con la actualización de la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time against the full pause. For example, with
                            // duration 10, 7000 ms left gives 7000 / 100 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante cada vez que haya un ticker
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle or voice.
                    // It only moves on.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };

                // Comenzar el temporizador
                countDownTimer.start();
            }
        });


        // Initial countdown with 100 ms ticks. It is not kept in a field, so the isPaused and
        // isCanceled flags are the only way to stop it.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, detenerlo
                    this.cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Same scaling as in the resume timer. For example, with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante cada vez que haya un ticker
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only if no tick saw a pause or cancel, because the timer has then cancelled
            // itself. The "pito" and "voz" settings both default to on.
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
                loadFragment(new M6());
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
        // Replaces whatever fragment is in content_main, ending this rest screen. It needs
        // getActivity() to be non-null, so the fragment must still be attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
