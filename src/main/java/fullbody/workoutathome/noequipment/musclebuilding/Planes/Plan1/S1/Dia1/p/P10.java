/*
 * Runs the rest countdown shown before exercise 10 of this day's routine. Exercise names,
 * description, GIF, video and pause length come from static fields of Dia01ActTime. onCreateView
 * builds the screen, wires the buttons and starts a countdown whose every tick writes the seconds
 * left, a percentage for the progress bar and the milliseconds left into timeRemaining. Buttons
 * and onPause set isPaused or isCanceled, and a running timer cancels itself on its next tick when
 * it sees either flag. Continue starts a fresh timer from timeRemaining; finishing, or an arrow,
 * replaces this fragment with M9 or M10 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia01ActTime.timePause; it is also the base of the
     * divisor that turns milliseconds left into a percentage.
     */
    private int duration;
    /**
     * Shared stop signals read by both timers' onTick; the two are checked together, so setting
     * either one stops the countdown.
     */
    private boolean isPaused = false, isCanceled = false;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left at the last tick that ran; it stays 0 until the first tick, and the
     * continue button restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the left arrow goes back to M9.
        ejercicio0Name = Dia01ActTime.ejercicio09;

        ejercicioName = Dia01ActTime.ejercicio10;
        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;

        // Obtener referencia al TextView y establecer el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from gif10 into the view; the animation itself is started and
        // stopped separately by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color de tinte del icono a un color rojo del tema
        int colorResId = R.color.color_rojo_dark;
        // SRC_IN keeps the icon's shape and replaces its colour with the red resource.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_IN);

        // Establecer altura en píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The 100 is raw pixels, not dp, so the icon's drawn size changes with screen density.
        layoutParams.height = 100;
        String tituloEjercicio = ejercicioName;
        String descripcionEjercicio = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opens the detail screen after pausing, so the countdown cancels itself while that
        // activity is in front; on return the user must press continue to resume.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjercicio);
                intent.putExtra("desc", descripcionEjercicio);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Preferencia para SharedPreferences

        // A value that is not a plain integer makes parseInt throw NumberFormatException here, and
        // the view is never returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);


        // Encontrar el ProgressBar y el TextView en la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Iniciar TTS (Text-To-Speech)
        ttsManager = new TTSManager();
        // Every spoken prompt below is gated on the "voz" preference, which defaults to on when
        // unset.
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationMillis = duration * 1000;


        ImageView detenerButton = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the timer ends at its next tick, leaving
        // timeRemaining at the last value it stored.
        detenerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView directionLeftButton = view.findViewById(R.id.left);
        directionLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, this fragment's timer cancels itself on its next tick
                // instead of counting on after the fragment is replaced.
                isCanceled = true;  // Cancela el timer actual
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M9, announcing the previous exercise's name.
                loadFragment(new M9());
            }
        });

        ImageView directionRightButton = view.findViewById(R.id.right);
        directionRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Cancela el timer actual
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to exercise 10, announced by name.
                loadFragment(new M10());
            }
        });


        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resume clears both flags and counts down from timeRemaining with a new timer. If pressed
        // before any tick has run, timeRemaining is still 0, so the new timer starts from zero.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;  // Resetea isCanceled

                long durationMillis = timeRemaining;

                // Crea un nuevo contador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same check as the first timer, so pause, the arrows or the info screen
                        // also stop a resumed countdown.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is a percentage: with duration 30 the divisor is 300, so 30000
                        // ms left gives 100 and 15000 ms gives 50.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);

                        // Guarda el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves to M10 without the
                        // whistle or the spoken name.
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });


        // First countdown, over the full pause length, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division floors the seconds, e.g. 14999 ms left shows 14.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);

                // Guarda el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                boolean pitoActivo = sharedPref.getBoolean("pito", true); // Valor predeterminado es true
                if (pitoActivo) { // Si "pito" está activo
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resetear el progreso de la barra de progreso
                progressBar.setProgress(0);

                // Moves on to exercise 10 once the pause runs out.
                loadFragment(new M10());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts in onStart and stops in onStop and onPause.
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
        // Leaving the screen also pauses the countdown; nothing here restarts it on return, so
        // only the continue button resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this works only while it is
        // attached to an activity whose layout holds content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the activity's main thread rather than applying it
        // at once.
        fragmentTransaction.commit();
    }
}
