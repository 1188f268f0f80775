/*
 * Shows a countdown rest screen for exercise 06 of this day's routine. It reads that exercise's
 * name, description, GIF and video from static fields of Dia27, and reads the rest length in
 * seconds from Dia27.timePause. onCreateView wires the buttons and starts a timer that ticks every
 * 100 ms. The pause, info, back and next handlers and onPause share the isPaused and isCanceled
 * flags, and the running timer cancels itself on any tick where either is set. Continue starts a
 * new timer from timeRemaining, and a finished countdown or the next button replaces the screen
 * with M6, while back shows M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M6;

public class P6 extends Fragment {
    /**
     * Rest length in seconds. It is also the divisor in the progress formula, so it must be
     * nonzero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * A running timer stops itself on its next tick once this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts counting from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio actual
        ejercicio0Name = Dia27.ejercicio05;
        // Exercise 05 is the one before this rest, used when going back. Exercise 06 is the one
        // this rest leads into.
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the drawable's own colors with the tint while keeping its shape.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer un tamaño fijo para la imagen en píxeles
        int tamanoImagenEnPixeles = 100; // Cambia esto al tamaño deseado
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The height is set in raw pixels, so the icon's physical size changes with screen
        // density. The width keeps the layout's value.
        layoutParams.height = tamanoImagenEnPixeles;

        // Copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the GIF and sets the flag, so the countdown
                // cancels itself. The user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos si es necesario
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad
                startActivity(intent);
            }
        });

        TextView textvw = view.findViewById(R.id.textPausa);
        textvw.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia27.timePause);// tiempo de la pausa

        // Inicializacion de la barra de progreso con direccion a izquierda
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so it drains from the opposite side to an
        // unrotated bar.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened, e.g. 30 s becomes 30000 ms.
        long totalDuration = duration * 1000;

        ImageView btnpausa = view.findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //aviso por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnback = view.findViewById(R.id.left);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching screens so this fragment's timer cancels
                // itself instead of ticking on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back shows M5 and speaks the previous exercise's name.
                loadFragment(new M5());
            }
        });

        ImageView btnnext = view.findViewById(R.id.right);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward goes to M6 without the whistle that a normal finish plays.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        // BOTON CONTINUAR
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the screen again.
                isPaused = false;
                isCanceled = false;

                // If pause was pressed with 12400 ms left, this timer counts 12400 down in 100 ms
                // steps. Its ticks keep storing timeRemaining, so a later pause can resume from
                // there.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar picks up
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this resumed timer once paused or canceled. Pressing continue
                            // again starts another one.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When the resumed countdown reaches zero it goes to M6 with no whistle or
                        // spoken name.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The seconds shown are truncated, so 4999 ms left reads as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the share of the rest still left on a 0 to 100 scale. millis /
                    // (duration * 10) equals millis * 100 / (duration * 1000), e.g. duration 20
                    // with 15000 ms left gives 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el timer si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continue is tapped.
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
        // Leaving the screen sets the flag so the timer stops on its next tick. Returning does not
        // restart it.
        isPaused = true; // Pausar el temporizador cuando se pausa el fragmento
    }

    // Metodo cargar fragmntos
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container with the given
        // fragment. getActivity() must be non-null, so this only works while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
