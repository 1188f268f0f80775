/*
 * Runs the rest countdown before exercise thirteen, with the same flow as P12 shifted one step: it
 * reads exercise thirteen's details and the previous name ejercicio12 from static fields of
 * M5_1Activity. onCreateView inflates the pause layout, starts a countdown that ticks every 100 ms
 * and wires the info, pause, previous, next and continue buttons. Those handlers and the tick
 * callbacks share isPaused, isCanceled and timeRemaining, so stopping is a flag that takes effect
 * on the next tick and resuming builds a new timer from the stored remainder. Finishing or
 * pressing next loads M13, while previous loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M13;

public class P13 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from M5_1Activity.timePause; it also scales the progress value and
     * must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; when true the tick cancels its own timer instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with previous or next, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, which continue uses as the new timer's length.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the rest describe
     * exercise thirteen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index twelve is the exercise before this rest and thirteen the one after it.
        ejercicio0Name = M5_1Activity.ejercicio12;
        ejercicioName = M5_1Activity.ejercicio13;
        ejercicioDesc = M5_1Activity.desc13;
        ejercicioGif = M5_1Activity.gif13;
        ejercicioVideo = M5_1Activity.video13;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF loads asynchronously through Glide, bound to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the ejer13 icon gets this drawable and the red tint in this fragment.
        ImageView imageEjer3 = view.findViewById(R.id.ejer13);
        imageEjer3.setImageResource(R.drawable.ic_ejercicios);
        int primaryColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageEjer3.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        // Obtener los parámetros de diseño de la imagen
        ViewGroup.LayoutParams layoutParams = imageEjer3.getLayoutParams();
        // Cambiar el tamaño de la imagen (nuevas dimensiones en píxeles)
        layoutParams.height = 100;

        // Captured by the info listener below, which passes them as intent extras.
        String titulos = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops while the detail screen is open and does not restart by
                // itself on return, since onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulos);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textoAdvertencia = view.findViewById(R.id.textPausa);
        textoAdvertencia.setText(R.string.preparate);

        // Preference "voz" gates every spoken cue and "pito" the final whistle, both true by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The preference string must parse as an integer, otherwise NumberFormatException is
        // thrown here.
        duration = Integer.parseInt(M5_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; for example, 45 s gives 45000 ms.
        long milisegundos = duration * 1000;

        //BOTONES
        ImageView buttonSkip = view.findViewById(R.id.pausa);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aquí puedes manejar la acción de pausar el temporizador

                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick, within 100 ms,
                // and timeRemaining keeps the value last displayed.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String advertenciaPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(advertenciaPausa);
                }

            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next tick of the live countdown sees these flags and cancels it, so it stops
                // updating this replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise twelve before returning to M12.
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M12());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early, announcing exercise thirteen and loading M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String advertenciaReinicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(advertenciaReinicio);
                }

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: with 45 s rest paused at 20000 ms, the new timer starts at 20 and
                // progress 20000 / 450 = 44.
                long timeR = timeRemaining;

                CountDownTimer timer = new CountDownTimer(timeR, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // No whistle or voice here, unlike the first timer's finish.
                        loadFragment(new M13());
                    }
                };
                timer.start();

            }
        });


        // First countdown, started during view creation for the full rest length.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds, truncated: 44900 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the rest in percent: duration 45 gives 45000 / 450 = 100
                    // at start and 22500 / 450 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // Whistle and spoken exercise name, when enabled, announce the end of the rest
                // before moving on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                // Zeroed explicitly because the last tick can leave a value like 500 / 450 = 1.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes here but the countdown does not; the user restarts it with continue.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Pausing the fragment halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main; it needs an attached activity, and the commit is
     * applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        //defino la variable fm con las opciones de fragment manager de android
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }

}
