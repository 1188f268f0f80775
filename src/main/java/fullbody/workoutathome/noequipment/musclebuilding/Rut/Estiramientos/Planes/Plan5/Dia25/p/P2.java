/*
 * Shows a countdown screen for the exercise held in Dia25's 02 fields: its title, GIF and info
 * button, plus a timer text and a reversed progress bar that count down Dia25.timePause seconds. A
 * countdown started in onCreateView stores the time left in timeRemaining on each tick. When it
 * ends, it whistles, speaks the exercise name and swaps this fragment for M2. Pause, info and
 * onPause only set isPaused; the running timer sees that flag on its next tick and cancels itself.
 * The continuar button then builds a fresh timer from timeRemaining, while the left and right
 * arrows set both flags and jump to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M2;

public class P2 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds Dia25's 01 name and is spoken when going back with the left arrow; the
     * other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Countdown length in whole seconds, also used as the divisor that turns milliseconds left
     * into a progress value.
     */
    private int duration;
    //TTS
    private TTSManager ttsManager = null;

    // Indicador de estado del temporizador
    private boolean isPaused = false;
    /**
     * Both flags are read by the onTick of every timer this fragment creates; either being true
     * makes that timer cancel itself on its next tick. timeRemaining is written only by onTick, so
     * it stays 0 until the first tick has run.
     */
    private boolean isCanceled = false;

    // Tiempo restante del temporizador
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos de ejercicio del fichero global
        ejercicio0Name = Dia25.ejercicio01;
        // Read once when the view is created, so later changes to these Dia25 statics do not reach
        // an already shown screen.
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon red with SRC_IN, keeping the drawable's shape but replacing its
        // colours.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Modificar la altura de la vista
        ViewGroup.LayoutParams layoutParams3 = imageView.getLayoutParams();
        // The height is set in raw pixels, not density-scaled units, by editing the existing
        // params object in place.
        layoutParams3.height = 100; // Nueva altura en píxeles

        // Para pasar las variables al activity
        final String titulo = ejercicioName;
        // Local copies the click listener captures for the intent extras.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets isPaused so the countdown halts while DetailActCls is
                // shown; it stays halted after returning until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, which would abort view creation.
        duration = Integer.parseInt(Dia25.timePause);

        // Obtener las vistas de la barra de progreso y el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls it empties from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long, e.g. 30 seconds gives 30000 ms.
        long milisegundosTotal = duration * 1000;


        ImageView image = view.findViewById(R.id.pausa);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops only the GIF and sets the flag; the timer cancels on its next
                // tick, leaving timeRemaining at the last value it stored.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set before the replace so the running timer cancels on its next
                // tick instead of reaching its own onFinish, which would load M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsQueue = ejercicio0Name;
                    ttsManager.initQueue(ttsQueue);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown, announces this exercise's name and moves
                // straight to M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsQueue = ejercicioName;
                    ttsManager.initQueue(ttsQueue);
                }
                loadFragment(new M2());
            }
        });

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a new timer. If a previous timer is
                // still running because no tick has seen a flag yet, both keep ticking.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duration, so the count picks up
                // where the last tick left it.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el temporizador y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, still based on the full
                            // duration, so the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o cancela el temporizador, detener el contador de tiempo
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path goes straight to M2 with no whistle or spoken name.
                        loadFragment(new M2());
                    }
                };

                countDownTimer.start();
            }
        });
        // Starts immediately when the view is built, counting the full duration.
        new CountDownTimer(milisegundosTotal, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el temporizador y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, the divisor is 300: 30000 ms left gives 100, 15000 gives
                    // 50, and under 300 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o cancela el temporizador, detener el contador de tiempo
                    this.cancel();
                }
            }

            public void onFinish() {
                // Both the "pito" and "voz" preferences default to true when the key has never
                // been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsQueue = ejercicioName;
                    ttsManager.initQueue(ttsQueue);
                }
                // Empties the bar explicitly, because the last tick may have set it slightly above
                // 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducciones cuando el usuario sale de la pantalla
        gifImageView.stopAnimation();
        // Setting isPaused here makes the running timer cancel on its next tick once the screen is
        // left.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It must run while the fragment
     * is attached, since it reaches the fragment manager through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
