package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P9;

/**
 * Timer screen for the ninth exercise. It counts down for Hiit09Act.timeSerie seconds and then
 * replaces itself with P15. Pausing only sets flags, and a running timer stops on its next tick.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. It stays 0 until the first
     * tick, and the continue button restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from Hiit09Act.timeSerie. A string that is not an integer makes
     * parseInt throw while the view is being built.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // The exercise data is read from static fields of Hiit09Act when the view is created, so
        // those fields must already hold this workout's values.
        ejercicio = Hiit09Act.ejercicio09;
        desc = Hiit09Act.desc09;
        gif = Hiit09Act.gif09;
        video = Hiit09Act.video09;
        // The name of the following exercise is announced when the screen moves forward to P15.
        ejercicioNext = Hiit09Act.ejercicio15;

        //Titulo Ejercicio
        TextView selectedItemTextView = view.findViewById(R.id.titulo);
        selectedItemTextView.setText( ejercicio );
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif into the GifImageView after this call returns, and onStart starts
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals exist so the click listener below can capture the values as they were when
        // the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView selectedTableImageView = view.findViewById(R.id.ejer9);
        selectedTableImageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, so the highlighted marker for this exercise
        // looks different in size from one screen density to another.
        selectedTableImageView.getLayoutParams().height=100;

        //Informacion
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener gif
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick while
                // the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The default shared preferences hold the "voz" and "pito" switches read here. They are a
        // different file from the "MyPrf2023_1" file that holds the purchase flags.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // •••••••••••••••••••••••••••••
        //  PROGRESS BAR INICIO
        // •••••••••••••••••••••••••••••
        duration = Integer.parseInt(Hiit09Act.timeSerie); // Duración total de la cuenta regresiva en segundos

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Actualizar el tiempo restante del temporizador en función del tiempo restante actual
                long newMillisInFuture = timeRemaining;

                // Crear un nuevo objeto CountDownTimer con el tiempo restante actualizado
                CountDownTimer timer = new CountDownTimer(newMillisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el progreso de la barra y el texto del temporizador
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        } else {
                            // Seconds are truncated, so 2900 ms left shows 2, and the last second
                            // shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30 s duration and 15000 ms left, 15000 / 300 gives 50, so the
                            // value goes from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el temporizador
                timer.start();

                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any tap can
                    // happen.
                    ttsManager.initQueue(continuarText);
                }
            }
        });

        // PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausarText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausarText);
                }
                // The timer stops at the next 100 ms tick, not at once.
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left and right set both flags, so neither the first timer nor one started by
                // continue keeps ticking after the screen is replaced.
                isPaused = true;
                // isCanceled keeps a timer that is still in flight from calling onCountdownFinish
                // after the screen has been replaced.
                isCanceled = true;
                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String yourText = getResources().getString(R.string.pausa);
                    String nextText =  ejercicio;
                    ttsManager.initQueue(yourText+nextText);
                }

                // The left arrow goes back to P9, the screen that comes before this exercise, and
                // announces the current exercise again.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String yourText = getResources().getString(R.string.pausa);
                    String nextText =  ejercicioNext;
                    ttsManager.initQueue(yourText+nextText);
                }

                // The right arrow skips ahead to P15 without waiting for the countdown to end.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // The bar and the text view are looked up after the listeners are wired, but before the
        // timer below starts, so both are set before any tick reads them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TEXT TO SPEECH
        ttsManager = new TTSManager();
        // The listeners and onCountdownFinish all queue speech on this one instance, so it has to
        // be initialised here, while the fragment is attached.
        ttsManager.init(getContext());

        // Crear un objeto CountDownTimer con la duración especificada
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el progreso de la barra y el texto del temporizador
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration must be at least 1. With 0 the divisor is 0, and the long division
                    // throws ArithmeticException whenever a tick reaches this line.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante actual
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // •••••••••••••••••••••••••••••
        //  PROGRESS BAR FINAL
        // •••••••••••••••••••••••••••••

        // Iniciar el temporizador
        timer.start();





        return view;
    }


    @Override
    public void onStart() {
        // gifImageView is found in onCreateView, which runs before onStart, so it is set by the
        // time this line runs.
        super.onStart();
        // Iniciar animación
        gifImageView.startAnimation();
    }


    // -------------------------------------
    // Detener la animación cuando el fragmento se detiene
    // -------------------------------------
    @Override
    public void onStop() {
        super.onStop();
        // Detener animación
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Detener animación
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Only the continue button starts it again.
        isPaused = true;
    }

    // -------------------------------------
    //    Acción que se ejecuta al aqcabar
    // -------------------------------------
    private void onCountdownFinish() {
        // The bar is cleared because the final tick may have left a small value on it.
        progressBar.setProgress(0);
        // Both "pito" and "voz" default to on when the user has never set them.
        if (sharedPref.getBoolean("pito", true)) {
            // sonido
            SoundPool.playWhistle(getContext());
        }

        // Sonido
        if (sharedPref.getBoolean("voz", true)) {
            // The two strings are joined with nothing between them, so any pause or space before
            // the exercise name has to come from R.string.pausa.
            String yourText = getResources().getString(R.string.pausa);
            String nextText = ejercicioNext;
            ttsManager.initQueue(yourText+nextText);
        }

        Fragment fragment = new P15();
        // The timer that called this has already finished, so moving on only needs to replace the
        // fragment.
        loadFragment(fragment);
    }

    // -------------------------------------
    //     Reemplazar el fragmento actual
    // -------------------------------------
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit only schedules the replace, and it throws IllegalStateException if the activity
        // has already saved its state.
        transaction.commit();
    }


}
