/*
 * Runs the timed rest before the fourth exercise of Dia17. It reads that exercise's name,
 * description, GIF and video from static fields of Dia17, shows the title and animation, and
 * counts down Dia17.timePause seconds in 100 ms ticks. Each tick updates the seconds text and the
 * progress bar and stores the time left. The shared isPaused and isCanceled flags make whichever
 * timer is running cancel itself on its next tick. The pause button, the info panel and onPause
 * all stop the countdown, and continuar starts a new timer from timeRemaining. When a countdown
 * ends, or right is tapped, the content area is replaced with M4, while left goes back to M3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M4;

public class P4 extends Fragment {

    /**
     * Holds the previous exercise's name, which is spoken only when left returns to M3.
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
     * Checked by every timer tick; once it is true the next tick cancels that timer, so a pause
     * takes effect within about 100 ms and that timer never reaches onFinish.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Set by left and right so the running countdown stops instead of later running onFinish and
     * replacing the new screen with M4.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;

    /**
     * Milliseconds left as of the last unpaused tick, and the start value for continuar; it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;



    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the exercise before this one and is used only by left; the other four values
        // come from index 04.
        ejercicio0Name = Dia17.ejercicio03;
        ejercicioName = Dia17.ejercicio04;
        ejercicioDesc = Dia17.desc04;
        ejercicioGif = Dia17.gif04;
        ejercicioVideo = Dia17.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks ejer4 with the exercise icon tinted color_rojo_dark and sets its height to 100, a
        // raw pixel value in layout params.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies that are captured by the info listener below.
        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Stops the GIF, pauses the countdown and opens DetailActCls with titulo, desc, gif and
        // video extras; on return onStart restarts the GIF, but isPaused stays true until
        // continuar is tapped.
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

        // Preferences are read at each event: "voz" (default true) gates spoken cues and "pito"
        // (default true) gates the whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds; parseInt throws NumberFormatException on anything
        // else, and the value must not be zero because each tick divides by it.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Countdown length in milliseconds, so 30 seconds gives 30000.
        long millisec = duration * 1000;



        ImageView pausa = root.findViewById(R.id.pausa);

        // Only sets the flag and speaks sn_pause; the running timer cancels itself on its next
        // tick and keeps the timeRemaining from the tick before.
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

        // Sets both flags so the running timer stops, announces the previous exercise and goes
        // back to M3.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicio0Name;
                    ttsManager.initQueue(textoP);
                }
                loadFragment(new M3());
            }
        });


        ImageView right = root.findViewById(R.id.right);

        // Skips the rest: it stops the timer, announces this exercise and loads M4 at once.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicioName;
                    ttsManager.initQueue(textoP);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        // Clears both flags and starts a new timer for timeRemaining; unlike the first timer, its
        // onFinish loads M4 with no whistle or voice cue.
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
                        loadFragment(new M4());
                    }
                };
                timer.start();
            }
        });



        // First countdown, which starts as soon as the view is built.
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

            // Plays the whistle, speaks the exercise name, empties the bar and moves on to M4.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoP = ejercicioName;
                    ttsManager.initQueue(textoP);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());

            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; it does not clear isPaused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown, which then needs continuar to resume.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; getActivity() must be non-null,
     * so the fragment has to be attached, and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
