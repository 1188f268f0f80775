/*
 * Shows the rest countdown before the fourth exercise of the Ent09 routine: the exercise title,
 * its animated GIF, a seconds counter and a draining progress bar. onCreateView reads the exercise
 * data and rest length from static fields of Ent09Act, wires the buttons, then starts a
 * CountDownTimer that ticks every 100 ms. The timers and listeners share isPaused, isCanceled and
 * timeRemaining. Pause, info, left, right and onPause raise the flags, a running timer cancels
 * itself on its next tick, and play starts a fresh timer from the saved time. Leaving the screen
 * always goes through loadFragment, back to M2 or forward to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M3;

public class P3 extends Fragment {

    String ejercicioName;
    /**
     * Name of the exercise before this one, spoken when the left arrow sends the user back to M2.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Ent09Act.timePause. It is both the starting count and the
     * divisor that scales the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Stop flags read by every timer this fragment starts. A timer only sees them on its next 100
     * ms tick and then cancels itself, so a stop takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not stopped; the play button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 of Ent09Act supplies only the previous exercise's name; slot 03 supplies
        // everything shown and spoken for the upcoming exercise.
        ejercicio0Name = Ent09Act.ejercicio02;
        ejercicioName = Ent09Act.ejercicio03;
        ejercicioDesc = Ent09Act.desc03;
        ejercicioGif = Ent09Act.gif03;
        ejercicioVideo = Ent09Act.video03;
        // Encuentra los elementos en el layout
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Cargar el GIF en el ImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights step three of the routine's step indicator in dark red and sets its layout
        // height to 100 pixels before the view is laid out.
        ImageView ejerImageView = view.findViewById(R.id.ejer3);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImageView.getLayoutParams();
        // Set new height
        layoutParams.height = 100;

        // Copied into final locals so the anonymous info listener can capture them and pass them
        // on as Intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout Iinfo = (LinearLayout) view.findViewById(R.id.info);
        Iinfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Stops the GIF and the countdown before opening DetailActCls with title,
                // description, GIF and video extras; the count stays stopped until play is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar la barra de progreso y el TextView
        duration = Integer.parseInt(Ent09Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Contador en milisegundos
        long milisRem = duration * 1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el contador
                // The "voz" preference defaults to true, so speech runs unless the user has turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Stops the countdown for good, announces the previous exercise and returns to M2.
                isPaused = true; // Pausar el contador
                isCanceled = true; // Cancelar el contador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment nuevoFragment = new M2();
                loadFragment(nuevoFragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Skips the rest of the pause: announces the upcoming exercise and moves on to M3.
                isPaused = true; // Pausar el contador
                isCanceled = true; // Cancelar el contador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment nuevoFragment = new M3();
                loadFragment(nuevoFragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clears both flags and starts a new timer from timeRemaining, because a timer
                // that saw a flag has already cancelled itself.
                isPaused = false; // Reanudar el contador
                isCanceled = false; // Reanudar el contador desde donde se quedó
                long startTime = timeRemaining; // Tiempo restante
                new CountDownTimer(startTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the milliseconds left to a 0–100 range. With 30 s, 15000 ms
                            // left gives 15000 / (30 * 10) = 50.
                            int valor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(valor);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el contador
                        }
                    }

                    // When a resumed countdown runs out it goes straight to M3, without the
                    // whistle or spoken name that the first timer gives.
                    @Override
                    public void onFinish() {
                        // Redirigir al otro fragmento
                        Fragment nuevoFragment = new M3();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created.
        new CountDownTimer(milisRem, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int valor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valor);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el contador
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the voice both default to on. The whistle plays first,
                // then the next exercise's name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to empty, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                // Redirigir al otro fragmento
                Fragment nuevoFragment = new M3();
                loadFragment(nuevoFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia el gifImageView en el método onStart.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el gifImageView en el método onStop.
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the GIF and raises isPaused, so the timer cancels itself on its
     * next tick. onStart restarts only the GIF, and the count waits for play.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pausa la reproducción del GIF
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el contador
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment. No
     * back-stack entry is added, so Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén una instancia de la transacción de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido del contenedor principal
        transaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        transaction.commit();
    }
}
