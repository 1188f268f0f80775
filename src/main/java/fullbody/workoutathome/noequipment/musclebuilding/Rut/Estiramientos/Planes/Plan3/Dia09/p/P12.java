/*
 * Shows a rest countdown ahead of the exercise held in Dia09's twelfth fields, with its title and
 * GIF, and swaps itself for M12 when the time runs out. One CountDownTimer starts in onCreateView
 * and counts Dia09.timePause seconds. On each 100 ms tick it checks the shared isPaused and
 * isCanceled flags and cancels itself once either is set; otherwise it updates the timer text, the
 * progress bar and timeRemaining. Pause, the info panel and onPause only set isPaused, so the
 * countdown stops on its next tick, and Continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by whichever timer is running; setting one does not stop the countdown
     * at once but makes its next tick call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remainder seen by the last unpaused tick, so Continue resumes from a value that
     * can trail the true remainder by about one tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio11 is used only for the spoken name when the left arrow goes back to M11; the
        // other fields describe the exercise that follows this rest.
        ejercicio0Name = Dia09.ejercicio11;
        ejercicioName = Dia09.ejercicio12;
        ejercicioDesc = Dia09.desc12;
        ejercicioGif = Dia09.gif12;
        ejercicioVideo = Dia09.video12;

        final TextView textNum2 = view.findViewById(R.id.titulo);
        textNum2.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjer = view.findViewById(R.id.ejer12);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajustar la altura de la imagen
        ViewGroup.LayoutParams params = imageEjer.getLayoutParams();
        // LayoutParams heights are in pixels rather than dp, so this icon's size on screen changes
        // with display density.
        params.height = 100; // Establecer la altura en el valor deseado
        // These final locals capture the values at this point for the info listener, which sends
        // them as Intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and nothing resumes it on return; the
                // user has to tap Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView textCommand = view.findViewById(R.id.textPausa);
        textCommand.setText(R.string.preparate);

        // "voz" (speech) and "pito" (whistle) are read with a default of true, so both stay on
        // until they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a decimal integer; duration is
        // also the divisor base in the progress formula.
        duration = Integer.parseInt(Dia09.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so its shrinking fill drains in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000; // Convertir segundos a milisegundos

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String command = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(command);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so the running timer cancels on its next
                // tick instead of continuing behind the new fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String command = ejercicio0Name;
                    ttsManager.initQueue(command);
                }

                // The left arrow goes back to M11 and announces that exercise's name rather than
                // this one's.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String commandPostura2 = ejercicioName;
                    ttsManager.initQueue(commandPostura2);
                }

                // The right arrow skips the rest of the countdown and goes straight to the
                // upcoming exercise.
                loadFragment(new M12());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String command = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(command);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the screen; the earlier
                // timer has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                //ProgressBar
                long remaining = timeRemaining;
                // The new timer starts from the saved remainder, and its onFinish only loads M12,
                // without the whistle or the spoken name that the first timer plays.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Añadir condición para verificar si está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one hundredth of the total milliseconds, so with
                            // duration 30 the start gives 30000/300 = 100 and halfway gives
                            // 15000/300 = 50, falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        //ProgressBar
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first countdown starts as soon as the view is built, so the rest runs
                // without any tap.
                if (!isPaused && !isCanceled) { // Añadir condición para verificar si está pausado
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
                // On a natural finish the whistle and the spoken exercise name come before the
                // switch, each behind its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String commandPostura2 = ejercicioName;
                    ttsManager.initQueue(commandPostura2);
                }

                progressBar.setProgress(0); // Establecer el progreso a 0 antes de cargar el fragmento
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; a countdown halted by onPause stays stopped until
        // Continue.
        gifImageView.startAnimation();
    }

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
        // Setting isPaused here makes the timer cancel itself on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. replace() removes
        // whatever fragment sits in content_main, which includes this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
