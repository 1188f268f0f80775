/*
 * Runs the rest countdown shown before the exercise stored in M5_3Activity.ejercicio11, then moves
 * on to M11. onCreateView takes the exercise data from static fields of M5_3Activity, reads the
 * rest length in seconds from timePause, and starts a countdown whose ticks refresh the seconds
 * label, the progress bar and timeRemaining. The buttons, both timers and onPause coordinate only
 * through isPaused and isCanceled: a running timer that sees either flag set cancels itself on its
 * next tick. Continue makes a new timer from timeRemaining, and back, next and the finished
 * countdown replace this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * This is the previous exercise, taken from ejercicio10 and announced only when the user goes
     * back.
     */
    String ejercicio0Name;
    /**
     * This is the upcoming exercise; the gif is loaded on screen too, while the description and
     * video reach only the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;  // Controla si estamos en pausa
    private boolean isCanceled = false;  // Controla si el temporizador fue cancelado
    /**
     * The value is in milliseconds and is refreshed on each active tick. It is the starting point
     * for Continue and is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @SuppressLint("SuspiciousIndentation")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio desde la actividad
        ejercicio0Name =  M5_3Activity.ejercicio10;
        ejercicioName = M5_3Activity.ejercicio11;
        ejercicioDesc = M5_3Activity.desc11;
        ejercicioGif = M5_3Activity.gif11;
        ejercicioVideo = M5_3Activity.video11;

        TextView textViewEjercicioName = view.findViewById(R.id.titulo);
        textViewEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // Assign GifImageView to the class variable

        // Glide loads ejercicioGif into gifImageView; the animation is later started and stopped
        // by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView imageViewAppIcon = view.findViewById(R.id.ejer11);
        imageViewAppIcon.setImageResource(R.drawable.ic_ejercicios);
        imageViewAppIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewAppIcon.getLayoutParams();
        // The height is given in raw pixels rather than dp and is written into the view's current
        // params object.
        params.height = 100; // Cambia esto al tamaño deseado
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout imageViewShare = view.findViewById(R.id.info);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the detail screen pauses the rest; the timer stops at its next tick, and
                // Continue resumes it later.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt needs timePause to be whole seconds as text and throws
        // NumberFormatException otherwise; "20" gives duration 20 and durationInMillis 20000.
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This single ttsManager carries every spoken message on this screen.
        ttsManager.init(getContext());
        long durationInMillis = duration * 1000; // Convert seconds to milliseconds

        //Pause
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; with isPaused set, it cancels itself on the
                // next tick, and timeRemaining keeps the last stored value.
                isPaused = true;
                // Speech is on by default because voz falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttspause =  getResources().getString(R.string.sn_pause);
                    // Speak the pause message
                    ttsManager.initQueue(ttspause);
                }
            }
        });

        //Anterior
        ImageView imageViewprevious = view.findViewById(R.id.left);
        imageViewprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the old timer on its next tick, so it stops touching
                // this fragment's views once the switch is made.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name =  P11.this.ejercicio0Name;
                    // Speak the exercise name
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back shows a new M10 in place of this rest.
                loadFragment(new M10());
            }
        });

        //Siguiente
        ImageView imageViewSig = view.findViewById(R.id.right);
        imageViewSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Moving forward speaks the upcoming exercise name, the same as a finished
                    // countdown.
                    String ejercicioName =  P11.this.ejercicioName;
                    // Speak the exercise name
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });
        //Continuar
        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttspause =  getResources().getString(R.string.sn_weiter);
                    // Speak the continue message
                    ttsManager.initQueue(ttspause);
                }
                gifImageView.startAnimation();
                isPaused = false;  // Establecer isPaused a false cuando comienza el temporizador
                // The flags must be false before the timer is built, or its first tick would
                // cancel it straight away.
                isCanceled = false;
                // The timer resumes from timeRemaining, not the full rest. For example, a 20
                // second rest paused with 8 seconds left restarts at about 8000 ms, and the
                // percentage still uses the full duration as its scale.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Solo actualizar la interfaz de usuario si no estamos en pausa
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                        } else {
                            // Pause, back, next, info and onPause all stop a timer only through
                            // this self-cancel.
                            this.cancel();  // Cancelar el temporizador si estamos en pausa
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed rest that runs out goes directly to M11, without the whistle,
                        // the spoken name or the progress reset done by the first timer's
                        // onFinish.
                        loadFragment(new M11());
                    }
                };
                // Start the timer
                timer.start();
            }
        });
        // This timer is created once in onCreateView with the full rest length and reaches
        // onFinish unless a flag makes it cancel itself first.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Solo actualizar la interfaz de usuario si no estamos en pausa
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0: with duration 20, 20000 / 200 = 100 at the
                    // start and 10000 / 200 = 50 halfway. The rotation above only flips the
                    // direction of the bar.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                } else {
                    this.cancel();  // Cancelar el temporizador si estamos en pausa
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays by default because pito falls back to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName =  P11.this.ejercicioName;
                    // Speak the exercise name
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Start the timer
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs after returning from the detail screen, but it only resumes the
        // animation; the countdown stays stopped until Continue.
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
        // Leaving the screen stops the countdown like the pause button, and resuming requires
        // Continue.
        isPaused = true;
    }

    //Cargar los fragmentos ejercicios
    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this needs the fragment to still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the replace instead of performing it immediately.
        fragmentTransaction.commit();
    }
}
