/*
 * Runs the timed rest before the fifth exercise of Dia17. It pulls that exercise's name,
 * description, GIF and video from static fields of Dia17, shows them, and counts down
 * Dia17.timePause seconds in 100 ms ticks. Each tick refreshes the seconds text and progress bar
 * and saves the time left. The isPaused and isCanceled flags are shared by every timer and make
 * the active one cancel itself on its next tick. Pause, the info panel and onPause stop the
 * countdown, and continuar resumes from timeRemaining with a new timer. When a countdown ends, or
 * right is tapped, the content area shows M5, while left returns to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M5;

public class P5 extends Fragment {

    /**
     * Previous exercise's name, spoken only when left goes back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Read on every tick; when it is true the timer cancels on that tick, so the pause lands
     * within about 100 ms and onFinish is never reached.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Raised by left and right so the old countdown cannot finish later and swap M5 over the
     * screen just loaded.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;

    /**
     * Remaining milliseconds from the latest unpaused tick, and the value continuar resumes from;
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;



    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 is the exercise before this one and is read only by left; everything else comes
        // from index 05.
        ejercicio0Name = Dia17.ejercicio04;
        ejercicioName = Dia17.ejercicio05;
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights ejer5 with a color_rojo_dark tinted icon and a height of 100 raw pixels.
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Pauses the GIF and countdown, then opens DetailActCls with four extras; coming back
        // restarts the GIF in onStart, but the countdown waits for continuar.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo1);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }

        });


        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" and "pito" both default to true and gate speech and the whistle respectively.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a non-zero integer: parseInt throws NumberFormatException otherwise, and
        // ticks divide by duration.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 20 seconds becomes 20000 ms.
        long millisec = duration * 1000;



        ImageView pausa = root.findViewById(R.id.pausa);

        // Speaks sn_pause and sets the flag; the timer stops on its next tick and keeps the last
        // saved timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);

        // Stops the timer through both flags, says the previous exercise's name and reloads M4.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicio0Name;
                    ttsManager.initQueue(textoP);
                }
                loadFragment(new M4());
            }
        });


        ImageView right = root.findViewById(R.id.right);

        // Ends the rest early: it cancels the countdown, speaks this exercise's name and shows M5.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicioName;
                    ttsManager.initQueue(textoP);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        // Clears the flags and counts down timeRemaining with a new timer whose onFinish goes
        // straight to M5, with no whistle or speech.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            String repsString = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(repsString);

                            // Actualizar el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration) / 10);
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para reanudar después
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                timer.start();
            }
        });



        // Initial countdown, which starts when the view is created.
        CountDownTimer timer = new CountDownTimer(millisec, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    String repsString = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(repsString);

                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration) / 10);
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para reanudar después
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Whistle, then the spoken exercise name, then an empty bar, before switching to M5.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicioName;
                    ttsManager.initQueue(textoP);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on becoming visible, while isPaused keeps its value.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        // Sets isPaused so the countdown halts while the fragment is not in front; continuar
        // resumes it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; this requires an attached
     * fragment, and the commit runs later, not at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
