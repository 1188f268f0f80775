/*
 * Runs the timed screen for M4_3Activity's static entry 15 and, unlike its siblings, ends the
 * sequence. It hides the right button, and the finished countdown shows and speaks the "end"
 * string and loads MFinal instead of a following entry. The rest works as in the other screens: a
 * GIF shown with Glide, and a countdown of M4_3Activity.timeSerie seconds ticking every 100 ms
 * into a label and a rotated progress bar. Pause, continue, the info panel and onPause coordinate
 * through isPaused, isCanceled and timeRemaining. The left button swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds. Progress divides by duration * 10, so a duration of zero would throw
     * ArithmeticException on a tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video;

    /**
     * Read on every tick of whichever timer is running; a true value makes it cancel. Only
     * continue clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last updating tick, used as the start value for a timer created by
     * continue; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // No following entry is read here, because this screen leads only to MFinal.
        ejercicio = M4_3Activity.ejercicio15;
        desc = M4_3Activity.desc15;
        gif = M4_3Activity.gif15;
        video = M4_3Activity.video15;

        // Obtén el TextView y actualiza su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Accede a la instancia de GifImageView desde el layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // Inicia la reproducción automática del GIF usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Values handed to DetailActCls as Intent extras when the info panel is tapped.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied through the existing LayoutParams.
        ejer.getLayoutParams().height = 100; // Establece la altura de manera programática


        LinearLayout session = view.findViewById(R.id.info);
        // Pauses the GIF and sets isPaused so the countdown cancels on its next tick while
        // DetailActCls is shown; continue restarts it afterwards.
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Set flag to indicate that we're paused
                isPaused = true;
                // Navigate to DetailActCls
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        // Gives the "voz" (speech) and "pito" (whistle) switches, each read with a default of
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric timeSerie text makes parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(M4_3Activity.timeSerie); // Duración en segundos

        ImageView botonContinuar15 = view.findViewById(R.id.continuar);
        // Clears both flags before creating the new timer from timeRemaining, so its first tick
        // doesn't cancel it.
        botonContinuar15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, 9000 ms left gives 9000 / 450 = 20, i.e. a fifth
                            // of the set remains.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // Stops this timer once a flag is raised; timeRemaining keeps the last
                            // displayed value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(buttonText);
                }

            }
        });

        ImageView botonPausar15 = view.findViewById(R.id.pausa);
        // Raises isPaused and stops the GIF; the timer notices on its next tick.
        botonPausar15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(buttonText);
                }

                isPaused = true;
            }
        });

        ImageView botonLeft15 = view.findViewById(R.id.left);
        // Stops the current timer through both flags, speaks the pause text with this screen's
        // name, and loads P15.
        botonLeft15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.pausa);
                    String texto = buttonText + ejercicio;

                    ttsManager.initQueue(texto);
                }

                Fragment fragment;
                fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView botonRight15 = view.findViewById(R.id.right);
        // Hidden because there is no following entry to skip to from this screen.
        botonRight15.setVisibility(View.GONE);

        // These views must be set before the timer below starts writing to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Gira la barra en 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializa y empieza el temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first countdown begins when the view is created and runs duration * 1000 ms.
        timer.start();

        return view;
    }

    /**
     * Restarts the GIF only; a countdown stopped by onPause waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Lets a running timer cancel itself on its next tick while the fragment is paused.
        isPaused = true;
    }

    /**
     * On completion the label shows the end string and the GIF stops. The whistle and spoken end
     * string depend on "pito" and "voz", and then MFinal replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Reproducir un pitido
        boolean playWhistle = sharedPref.getBoolean("pito", true);
        if (playWhistle) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir un TTS (Text To Speech)
        boolean playTTS = sharedPref.getBoolean("voz", true);
        if (playTTS) {
            String nextExerciseText = getResources().getString(R.string.end);

            ttsManager.initQueue(nextExerciseText);
        }

        // Navegar al fragmento final
        Fragment pauseFragment = new MFinal();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces the fragment in R.id.content_main with no back-stack entry; it needs an attached
     * fragment because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // commit schedules the change for the main thread instead of applying it at once.
        transaction.commit(); // save the changes
    }
}
