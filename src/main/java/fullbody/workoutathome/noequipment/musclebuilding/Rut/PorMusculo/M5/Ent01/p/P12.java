/*
 * Runs the rest countdown shown before exercise twelve of this routine, reading that exercise's
 * name, description, GIF and video from static fields of M5_1Activity and the rest length in
 * seconds from M5_1Activity.timePause. onCreateView builds the view, starts a countdown that ticks
 * every 100 ms and wires the buttons. The tick callbacks and the click handlers share isPaused,
 * isCanceled and timeRemaining, so pausing only raises a flag that the running timer checks on its
 * next tick. The continue button starts a fresh timer from timeRemaining. When a countdown ends,
 * or next is pressed, M12 replaces this fragment in content_main, while previous loads M11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from M5_1Activity.timePause; it is also the divisor for the
     * progress value, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause; any tick that sees it set cancels its timer
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, and cleared by continue together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts its timer from this
     * value.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the name of the exercise before this rest, spoken when going back; the
     * other four describe the exercise that follows it.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise eleven comes before this rest and twelve after it; P13 shifts both indexes by
        // one.
        ejercicio0Name = M5_1Activity.ejercicio11;
        ejercicioName = M5_1Activity.ejercicio12;
        ejercicioDesc = M5_1Activity.desc12;
        ejercicioGif = M5_1Activity.gif12;
        ejercicioVideo = M5_1Activity.video12;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the ejer12 icon gets this drawable and the red tint; other icons in the layout keep
        // their inflated look.
        ImageView imageEjer2 = view.findViewById(R.id.ejer12);
        imageEjer2.setImageResource(R.drawable.ic_ejercicios);
        int primaryColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageEjer2.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        // Obtener los parámetros de diseño de la imagen
        ViewGroup.LayoutParams layoutParams = imageEjer2.getLayoutParams();
        // Cambiar el tamaño de la imagen (nuevas dimensiones en píxeles)
        layoutParams.height = 100;

        // Locals captured by the info listener, so the detail screen receives the values read when
        // the view was built.
        String titulos = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; on return it stays stopped until
                // continue is pressed, because onStart restarts only the GIF.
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

        // "voz" enables spoken cues and "pito" the whistle; each defaults to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(M5_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it drains as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long; a 30 s rest gives 30000 ms.
        long milisegundos = duration * 1000;

        //BOTONES
        ImageView buttonSkip = view.findViewById(R.id.pausa);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aquí puedes manejar la acción de pausar el temporizador

                gifImageView.stopAnimation();
                // The running timer is not cancelled here: its next tick, at most 100 ms later,
                // sees the flag and cancels itself, leaving timeRemaining at the last shown value.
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
                // Setting both flags makes the countdown's next tick cancel it instead of updating
                // views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise eleven before going back to M11.
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M11());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: speaks the upcoming exercise and loads M12 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M12());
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

                // Both flags are cleared before the new timer is built, so its first tick is not
                // cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 12400 ms left in a 30 s rest, the resumed timer first shows
                // 12 and progress 12400 / 300 = 41.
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
                        // Unlike the first timer, a resumed rest that runs out plays no whistle
                        // and speaks no name before loading M12.
                        loadFragment(new M12());
                    }
                };
                timer.start();

            }
        });


        // Initial countdown, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds are truncated, so 29950 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the rest still left: with duration 30, 30000 /
                    // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle, then the spoken exercise name, announce the end of the rest before
                // M12 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                // The last tick can leave a small value such as 400 / 300 = 1, so the bar is
                // cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown halted by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity; getActivity() must be non-null,
     * so call this only while attached, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        //defino la variable fm con las opciones de fragment manager de android
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }

}
