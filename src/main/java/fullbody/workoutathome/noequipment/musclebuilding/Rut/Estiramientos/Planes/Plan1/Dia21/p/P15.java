/*
 * Runs a timed rest screen that counts down before the exercise whose name, description, GIF and
 * video are read from Dia21's static fields numbered 15, then replaces itself with a new M15
 * fragment. Every CountDownTimer shares the fields isPaused, isCanceled and timeRemaining with the
 * click handlers. The buttons only set these flags, and each tick checks them and cancels its own
 * timer. The continue button starts a fresh timer from the last remaining time. The left and right
 * arrows jump to M14 or M15 at once. Lifecycle callbacks start and stop the GIF, and onPause also
 * halts the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: once true, the running timer cancels itself on its next tick, so a
     * pause takes effect up to one interval later.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when the user leaves with an arrow. Only continuar clears it
     * again.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;


    /**
     * Holds the last millisUntilFinished written by a tick, and continuar restarts from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioName;


    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * Name spoken when stepping back with the left arrow.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation: entry 14 belongs to the screen the left arrow opens, and
        // entry 15 to the exercise this rest leads into.
        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Its animation is then driven by onStart, onStop,
        // onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer15);
        // Tints this step's marker ejer15 dark red with SRC_IN, so only its visible pixels take
        // the colour.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in raw pixels, so 100 is not scaled by screen density.
        ejerImage.getLayoutParams().height = 100;

        // Local copies are captured by the info listener below and become the extras for the
        // detail screen.
        String ejerName = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and sets isPaused, so the countdown halts on its
                // next tick. It resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejerName);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds. Integer.parseInt throws NumberFormatException if
        // timePause is not numeric.
        duration = Integer.parseInt(Dia21.timePause); //segundos de duracion de la pausa

        // Obtener referencia
        progressBar = view.findViewById(R.id.progressBar);

        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // TTS is initialised here, before any listener or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar valores
        long durationInMillis = duration * 1000;
        // Tick interval in milliseconds, so the label and bar refresh about ten times per second.
        long millisecondsPerSecond = 100L;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Detener el temporizador
                isPaused = true;

                // The "voz" preference defaults to true, so speech plays unless it is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String speach = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speach);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // later loading M15 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces ejercicio0Name, the name taken from entry 14.
                    String speach = ejercicio0Name;
                    ttsManager.initQueue(speach);
                }
                // Crear el fragmento
                Fragment fragment;
                fragment = new M14();

                loadFragment(fragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Skipping forward also stops the current timer, and it announces the upcoming
                // exercise immediately.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speach = ejercicioName;
                    ttsManager.initQueue(speach);
                }

                // Crear el fragmento
                Fragment fragment;
                fragment = new M15();

                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speach = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speach);
                }
                // Restarts the GIF, which pause or info had stopped.
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                // Clearing both flags lets the new timer's ticks proceed. A timer that already
                // cancelled itself stays cancelled.
                isCanceled = false;

                // Inicializar valores
                long durationInMillis = timeRemaining;

                // Crear el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, millisecondsPerSecond) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pulsa el botón "Pause"
                        } else {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar con la porción de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor is duration × 10. For a 20 s pause that is 200, so 9000
                            // ms left gives 45. At the start, full duration always gives 100.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, the resumed timer's finish plays no whistle and
                    // speaks nothing before loading M15.
                    @Override
                    public void onFinish() {
                        // Crear el fragmento
                        Fragment fragment;
                        fragment = new M15();

                        loadFragment(fragment);
                    }
                };

                countDownTimer.start();
            }
        });

        // Crear el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, millisecondsPerSecond) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, info, onPause and both arrows take effect only here. The handlers hold no
                // reference to this timer, so it cancels itself.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pulsa el botón "Pause"
                } else {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar con la porción de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same scale as the resumed timer: 100 at the start, falling toward 0.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // "pito" defaults to true. The whistle plays, then the next exercise's name is
                // queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido del pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speach = ejercicioName;
                    ttsManager.initQueue(speach);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0); // Establecer el progreso en 0 cuando el temporizador haya terminado


                // Crear el fragmento
                Fragment fragment;
                fragment = new M15();

                loadFragment(fragment);


            }
        };


        // The countdown starts as soon as the view is built, so the rest runs without any user
        // action.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF is started in onStart and stopped in onStop and onPause.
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
        // Leaving the screen, for example into DetailActCls, halts the countdown. onStart does not
        // clear this flag, so only continuar resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main without adding to the back stack. getActivity() must
     * be non-null, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
