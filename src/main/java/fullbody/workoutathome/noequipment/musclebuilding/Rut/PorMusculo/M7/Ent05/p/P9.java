package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable to store remaining time for pause/continue functionality
    /**
     * Name of exercise 08, spoken when back returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // No fragment arguments are used. Every exercise value comes from M7_5Activity's static
        // fields as they stand when this view is built.
        ejercicio0Name = M7_5Activity.ejercicio08;
        ejercicioName = M7_5Activity.ejercicio09;
        ejercicioDesc = M7_5Activity.desc09;
        ejercicioGif = M7_5Activity.gif09;
        ejercicioVideo = M7_5Activity.video09;
        TextView ejercicioN = view.findViewById(R.id.titulo);
        ejercicioN.setText(ejercicioName);

        // Load the GIF using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF string asynchronously into the view and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 icon with color_rojo_dark and sets its height to 100 pixels. The new
        // height takes effect on the next layout pass.
        ImageView icono = view.findViewById(R.id.ejer9);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        // Held in effectively final locals that the anonymous info listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop the GIF animation and display the detail activity
                // Pause the timer when entering the detail screen
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, so the
                // countdown does not move on while the detail screen is open.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        // The "voz" and "pito" flags are read from the default shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause is parsed as whole seconds. A null or non-numeric string throws
        // NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(M7_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar shrinks toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, 45 becomes 45000.
        long durationInMillis = duration * 1000;

        // Configurar el onClickListener para el botón pausar
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF y el temporizador
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so the spoken pause prompt plays unless the user has
                // switched voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

// Configurar el onClickListener para el botón atrás
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the replace makes any timer still ticking cancel
                // itself, instead of writing to this fragment's views after it is gone.
                isPaused = true;
                isCanceled = true; // Coloca isCanceled a true cuando se presiona el botón atrás
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M8 and announces ejercicio0Name, which is exercise 08.
                loadFragment(new M8());
            }
        });

// Configurar el onClickListener para el botón siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Coloca isCanceled a true cuando se presiona el botón siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the countdown and opens M9 at once. The whistle from the
                // timer's finish is not played on this path.
                loadFragment(new M9());
            }
        });

// Configurar el onClickListener para el botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Continuar la animación del GIF y el temporizador desde donde se quedaron
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through.
                isPaused = false;
                isCanceled = false;

                // Cargar el temporizador desde el punto en que se quedó pausado
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el cronómetro termine, mostrar el siguiente fragmento
                        M9 ejercicioFragment = new M9();
                        // This finish path loads M9 without the whistle or the spoken name that
                        // the main timer's finish gives.
                        loadFragment(ejercicioFragment);
                    }
                }.start();
            }
        });

        // The main countdown over the full rest length, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is the milliseconds per percent, so progress falls from 100
                    // toward 0. For example, duration 45 with 27000 ms left gives 27000 / 450 =
                    // 60.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Flags are checked on every tick, so pause and navigation stop this timer
                    // within about one 100 ms interval.
                    cancel(); // Si el temporizador se pausa o cancela, cancelarlo aquí mismo
                }
            }

            public void onFinish() {
                // when the countdown time finishes, play the whistle sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to the empty end, which the tick formula reaches only at 0 ms left.
                progressBar.setProgress(0);
                // when the countdown time finishes, navigate on
                M9 pauseFragment2 = new M9();
                loadFragment(pauseFragment2);
            }
        };

        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and set timer as paused when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the tick check. Coming back does not
        // clear the flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main and commits without adding to the back stack.
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
