/*
 * Runs a rest countdown of Dia03.timePause seconds that previews the exercise stored in Dia03's 09
 * fields (name, description, GIF, video), then swaps itself for M9 in the activity's content_main
 * container. All wiring happens in onCreateView. The first timer and the pause, continue, info and
 * arrow buttons share isPaused, isCanceled and timeRemaining. Pausing only sets a flag that the
 * running timer checks on its next tick, and continue launches a new timer from the last stored
 * remaining time. onStart relies on gifImageView, which onCreateView assigns.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.M9;

public class P9 extends Fragment {

    String ejercicioName;
    /**
     * Name of the preceding entry (Dia03.ejercicio08), spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in whole seconds; it feeds the total milliseconds and divides the progress
     * value.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Checked in each timer's onTick: when either flag is true, that timer cancels itself at its
     * next tick and leaves the screen unchanged.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the last unpaused tick; continue restarts from here, so the
     * value is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio08;
        ejercicioName = Dia03.ejercicio09;
        ejercicioDesc = Dia03.desc09;
        ejercicioGif = Dia03.gif09;
        ejercicioVideo = Dia03.video09;

        // Establecer el nombre del ejercicio en el TextView
        TextView ejercicioNameView = view.findViewById(R.id.titulo);
        ejercicioNameView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obteng la referencia a mi ImageView
        ImageView numSet = view.findViewById(R.id.ejer9);
        // Establezco el color del ImageView en el color_rojo_dark
        numSet.setImageResource(R.drawable.ic_ejercicios);
        numSet.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establezco el tamaño del ImageView
        ViewGroup.LayoutParams params = numSet.getLayoutParams();
        params.height = 100; // establece el alto en píxeles
        // Local copies captured by the anonymous info listener.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v= ejercicioVideo;

        LinearLayout ejInfo = view.findViewById(R.id.info);
        ejInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stops the GIF and sets the pause flag so the countdown halts while the detail
                // activity is shown; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent= new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer; a positive value is also
        // needed, since onTick divides by duration * 10.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira la barra de progreso
        textView = view.findViewById(R.id.timer);
        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        long millisTotal = duration * 1000; // Multiplica los segundos por 1000 para obtener los milisegundos

        // Obtener el botón de pausa por su ID
        ImageView button = view.findViewById(R.id.pausa);
        // Agregar un OnClickListener al botón
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Código a ejecutar cuando se hace clic en el botón
                gifImageView.stopAnimation();
                isPaused = true;
                // Anunciar la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaTTS);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel at its next tick instead of
                // updating views of a fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name to match the M8 screen being loaded.
                    String leftTTS = ejercicio0Name;
                    ttsManager.initQueue(leftTTS);
                }
                loadFragment(new M8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise's name and jumps past the rest directly to M9.
                    String rightTTS = ejercicioName;
                    ttsManager.initQueue(rightTTS);
                }
                loadFragment(new M9());

            }
        });


        // Obtener el botón de continuar por su ID
        ImageView continuar = view.findViewById(R.id.continuar);
        // Agregar un OnClickListener al botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuarTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarTTS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with a 45 s rest, 45000 ms / 450 =
                            // 100 and 22500 ms / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // The first countdown begins once the view is built, ticking every 100 ms from the full
        // rest length.
        new CountDownTimer(millisTotal, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el timer no está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el CountDownTimer si se cancela el Fragment o se pausa manualmente
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only when "pito" is enabled (default true); the exercise name
                // is then announced before navigating.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioTTS = ejercicioName;
                    ttsManager.initQueue(ejercicioTTS);
                }
                // Clears the bar, because the final tick leaves a small positive value on it.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown itself resumes
        // only through continue.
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
        // Going to the background stops the countdown at its next tick, and coming back does not
        // reset this flag.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into the host activity's content_main container; all navigation
     * away from this screen uses it. It needs the fragment to be attached, since getActivity()
     * provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
