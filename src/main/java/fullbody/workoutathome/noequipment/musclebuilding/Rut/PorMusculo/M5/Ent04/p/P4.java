/*
 * Runs the rest countdown shown before the fourth exercise of this routine. It copies the exercise
 * name, description, GIF and video from static fields of M5_4Activity, shows the title and the
 * GIF, and counts down the pause length taken from M5_4Activity.timePause. Each tick that runs
 * writes the whole seconds left, a 0 to 100 progress value and timeRemaining. When the countdown
 * ends, it whistles and speaks the exercise name if the "pito" and "voz" preferences allow, then
 * swaps in M4. Pause, info and onPause only raise isPaused, which makes the running timer cancel
 * itself on its next tick; continue starts a fresh timer from timeRemaining, and left or right
 * jump to M3 or M4 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M4;

public class P4 extends Fragment {
    /**
     * Name of the previous exercise (ejercicio03), spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Stop flags checked by every timer tick. If either is true, the tick calls cancel() instead
     * of updating the screen, so nothing else stops a timer directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. The continue button starts its new timer
     * from this value, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. Integer.parseInt throws NumberFormatException if
     * M5_4Activity.timePause is not a plain integer.
     */
    private int duration;
    private SharedPreferences sharedPref;

    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These fields are read from the activity's static state each time the view is created, so
        // they hold whatever that activity holds at this moment.
        ejercicio0Name = M5_4Activity.ejercicio03;
        ejercicioName = M5_4Activity.ejercicio04;
        ejercicioDesc = M5_4Activity.desc04;
        ejercicioGif = M5_4Activity.gif04;
        ejercicioVideo = M5_4Activity.video04;

        TextView nombreText = rootView.findViewById(R.id.titulo);
        nombreText.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView diaImageView = rootView.findViewById(R.id.ejer4);
        diaImageView.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        diaImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Establecer el tamaño de la imagen
        int reduccionFactor = 100;
        // LayoutParams height is in pixels, so the icon is set to 100 px tall on every screen
        // density.
        ViewGroup.LayoutParams layoutParams = diaImageView.getLayoutParams();
        layoutParams.height = reduccionFactor;

        // Local copies captured by the click listener below, holding the values as of view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout detailButton = rootView.findViewById(R.id.info);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener la animación de los GIFs
                gifImageView.stopAnimation();
                // Raising isPaused before opening the detail screen stops the countdown on its
                // next tick. The user must press continue after returning to resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Preparárte
        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el valor de duración como una cadena
        String durationString = M5_4Activity.timePause;
        // Convertimos la cadena a un entero
        duration = Integer.parseInt(durationString);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite side as the progress
        // value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; a 30 second pause gives 30000 ms.
        long time = duration * 1000;

        // Funcionalidad botón de pausa
        ImageView controlesTime = rootView.findViewById(R.id.pausa);
        controlesTime.setOnClickListener(view -> {

            // Detener la animación de los GIFs
            gifImageView.stopAnimation();

            // Marca el intervalo en pausa
            isPaused = true;

            // The "voz" preference defaults to true, so speech is on unless the user turned it
            // off; "pito" below uses the same default.
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                // Obtenemos el valor de la cadena para el icono pausa de controles
                String playControl = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(playControl); // Anunciamos la pausa
            }
        });

        // Funcionalidad botón retroceder
        ImageView left = rootView.findViewById(R.id.left);
        // Going back both pauses and cancels, so the running timer stops on its next tick instead
        // of later swapping M4 in over M3.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String ejercicio = ejercicio0Name;
                ttsManager.initQueue(ejercicio); // Hablamos el nombre del ejercicio
            }
            // Mostrar el ejercicio anterior
            M3 exercisePauseFragment = new M3();
            loadFragment(exercisePauseFragment);
        });

        // Funcionalidad botón avanzar
        ImageView right = rootView.findViewById(R.id.right);
        // Skipping forward speaks the current exercise name and opens M4 right away, stopping the
        // countdown the same way as the left button.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String ejer = ejercicioName;
                ttsManager.initQueue(ejer); // Hablamos el nombre del ejercicio
            }
            // Mostrar el ejercicio siguiente
            M4 exercisePauseFragment = new M4();
            loadFragment(exercisePauseFragment);
        });

        // Funcionalidad botón boton de play - boton continuar
        ImageView controlesContinuar = rootView.findViewById(R.id.continuar);
        controlesContinuar.setOnClickListener(view -> {

            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                // Obtenemos el valor de la cadena para el icono play de controles
                String playControl = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(playControl); // Anunciamos que se continúa
            }

            // Continuar GIF
            gifImageView.startAnimation();

            // Actualizar el contador con el tiempo restante
            // Continuar el intervalo
            isPaused = false;
            // Both flags must be cleared here because the new timer's ticks check them; if either
            // stayed true, the new timer would cancel itself on its first tick.
            isCanceled = false;
            // Resumes from the last recorded tick. For example, after pausing at 12400 ms the new
            // timer runs for 12400 ms.
            long time2 = timeRemaining;
            new CountDownTimer(time2, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualizar el contador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Progress is the percentage of the pause still left. With duration 30 the
                        // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A duration
                        // of 0 makes the divisor zero, and the long division throws
                        // ArithmeticException.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Ending the resumed countdown goes straight to M4, without the whistle or the
                    // spoken name that the first countdown's onFinish produces.
                    M4 exerciseFragmentOne = new M4();
                    loadFragment(exerciseFragmentOne);
                }
            }.start();
        });

        // The first countdown starts as soon as the view is built and runs the full pause length.
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds only, so 14900 ms is displayed as "14".
                if (!isPaused && !isCanceled) {
                    // Actualizar el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancelling here is how pause, info, navigation and onPause stop this
                    // timer early.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido
                boolean pito = sharedPref.getBoolean("pito", true);
                if(pito){
                    SoundPool.playWhistle(getContext());

                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); // Hablamos el nombre del ejercicio
                }
                // Restaurar el progreso
                progressBar.setProgress(0);

                // When the pause runs out, the exercise itself (M4) replaces this rest screen.
                M4 exerciseFragment4 = new M4();
                loadFragment(exerciseFragment4);
            }
        }.start();

        return rootView;

    }

    /**
     * Only the GIF restarts here; after onPause the countdown stays cancelled until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Fragment visible - volver a ejecutar

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fragment no visible - pausar ejecución

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el contador

        gifImageView.stopAnimation();
        // Setting the flag makes a running countdown cancel on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment attached to its activity, since getActivity() returns null
        // otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes this fragment from R.id.content_main and puts the new one there. The
        // transaction is not added to the back stack, so Back does not return to this screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
