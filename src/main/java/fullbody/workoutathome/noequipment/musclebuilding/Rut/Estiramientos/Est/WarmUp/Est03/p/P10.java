/*
 * Runs the rest countdown shown before the next warm-up exercise. It reads the upcoming exercise's
 * name, description, GIF and video from WaEnt03 static fields, and the pause length from
 * WaEnt03.timePause. onCreateView wires the buttons and starts a countdown whose ticks update the
 * timer text and progress bar; when it ends, a whistle and the exercise name may be played and M10
 * replaces this fragment. The shared flags isPaused and isCanceled are the only stop signal: every
 * timer checks them on each tick and cancels itself. timeRemaining carries the last accepted tick
 * over, so the continue button can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M9;

public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from WaEnt03.timePause; it also sets the divisor used to
     * turn milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other fields
     * describe the exercise that follows this pause.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by the info, pause, back and forward handlers and by onPause. A running timer sees it on
     * its next tick, about 100 ms later, and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. It starts at 0 and only ticks update it, so
     * continue resumes from the value captured before the pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt03.ejercicio09;
        ejercicioName = WaEnt03.ejercicio10;

        ejercicioDesc = WaEnt03.desc10;
        ejercicioGif = WaEnt03.gif10;
        ejercicioVideo = WaEnt03.video10;

        TextView ejercicio = root.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer = root.findViewById(R.id.ejer10); //Tipo de Ejercicio
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parame = ejer.getLayoutParams();
        // LayoutParams heights are in pixels; the existing params object is changed in place
        // rather than replaced.
        parame.height = 100;

        // Final copies captured by the click listener, so the detail screen receives the values as
        // they were when the view was built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutA = (LinearLayout) root.findViewById(R.id.info);
        layoutA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return except the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The "voz" and "pito" switches read below count as on when they were never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; "30"
        // gives 30 seconds.
        duration = Integer.parseInt(WaEnt03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains in the opposite direction as
        // progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long; 30 seconds gives 30000.
        long durationInMillis = duration * 1000;

        ImageView pauso = root.findViewById(R.id.pausa);
        pauso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer stops itself on its next tick and
                // leaves timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoEj);
                }
            }
        });

        final ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that any running timer cancels itself on its next tick
                // once this screen is left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, whose name is ejercicio0Name,
                    // and then shows M9.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        final ImageView adelant = root.findViewById(R.id.right);
        adelant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going forward skips the rest of the pause, announces the upcoming exercise and
                // shows M10 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = ejercicioName;
                    ttsManager.initQueue(textoEj);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoEj);
                }

                // Both flags are cleared before the new timer starts so that its ticks pass the
                // check.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts from timeRemaining instead of the full pause; for example,
                // after a pause at 12400 ms it runs from 12400 down.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the pause in percent: with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume loads M10 without the whistle or the spoken
                        // name that the first timer plays.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // Crear un nuevo CountDownTimer con el tiempo de la pausa
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping happens here rather than in the click handlers, so a timer keeps
                    // running until its first tick after a flag is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // An uninterrupted countdown ends with the optional whistle and spoken name, then
                // resets the bar to empty before M10 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = ejercicioName;
                    ttsManager.initQueue(textoEj);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        // Iniciar el contador
        timer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until continue is pressed.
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
        // Leaving the screen, for the detail view or the background, stops the countdown through
        // the flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
