package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of both timers. Pause, info, navigation and onPause set it; only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, and continue clears it. Either flag makes a ticking
     * timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. Continue restarts from this value, so it is
     * still 0 if pressed before the first tick.
     */
    private long timeRemaining;
    String ejercicioName;
    /**
     * Name of exercise 08, which precedes this one. It is spoken when the left button goes back to
     * M8.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds. It sets the start time and the divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    public P9 () {
        this.timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only this value comes from the 08 fields; the other four describe exercise 09.
        ejercicio0Name = WaEnt08.ejercicio08;
        ejercicioName = WaEnt08.ejercicio09;
        ejercicioDesc = WaEnt08.desc09;
        ejercicioGif = WaEnt08.gif09;
        ejercicioVideo = WaEnt08.video09;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer9);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);

        // Layout params height is in pixels, so this is 100 px on any screen density. It takes
        // effect at the next layout pass.
        imagen.getLayoutParams().height = 100;

        // Final copies the anonymous listener below can capture. They hold the field values as of
        // this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Viewing the details stops the animation and sets isPaused, so the countdown
                // halts at its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textTitle2 = view.findViewById(R.id.textPausa);
        textTitle2.setText(R.string.preparate);

        // Obtener las preferencias de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a positive whole number. Text that is not numeric throws
        // NumberFormatException here, and zero would make the tick divisor duration * 10 zero.
        duration = Integer.parseInt(WaEnt08.timePause);// Duración en segundos

        // Obtener referencia a la barra de progreso y girarla
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains toward the other side as progress
        // falls.
        progressBar.setRotation(180);

        // Obtener referencia al TextView
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Set up before the timer starts, because the finish handler and every button queue speech
        // on it.
        ttsManager.init(getContext());

        // Computed in int and then widened to long, e.g. a 20 second rest gives 20000.
        long milis = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly. Its next tick sees the flag and cancels,
                // leaving timeRemaining at the last running tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick, so it does not keep updating
                // the view after the switch to M8.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips the rest: the timer is stopped the same way, and M9 is shown at once,
                // announced by this exercise's name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView btnGo = view.findViewById(R.id.continuar);
        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true) == true) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Clearing the flags lets the new timer's ticks run. The earlier timer that
                // cancelled itself is not restarted.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. For example, pausing at 8700 ms gives a new
                // 8700 ms countdown whose first text is 8.
                long miliss = timeRemaining;
                CountDownTimer timer = new CountDownTimer(miliss, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or speech and
                    // leaves the bar at its last value before loading M9.
                    public void onFinish() {
                        // Acción a ejecutar cuando el temporizador termina
                        loadFragment(new M9());
                    }
                };

                // Iniciar el temporizador
                timer.start();
            }
        });

        // Crear un temporizador de cuenta regresiva
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            // Each tick either updates the display or, once paused or canceled, ends this timer
            // for good. Resuming always builds a new one.
            public void onTick(long millisUntilFinished) {
                if(isPaused == false  && isCanceled == false) {
                    // Integer division truncates, so 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time onto 0 to 100. With duration 20, 20000 ms gives
                    // 20000 / 200 = 100, and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so the value a later continue resumes from is the
                    // last unpaused tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only when no tick cancelled the timer. It plays the whistle, speaks the
            // exercise name, empties the bar and moves on.
            public void onFinish() {
                // Reproducir un sonido de pito
                if(sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir audio
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Establecer un nuevo valor de ProgressBar cuando el temporizador termina
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container. The fragment must still be
     * attached, because getActivity() returns null otherwise, and the timer callbacks call this
     * too.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
