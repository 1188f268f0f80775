/*
 * Shows the rest screen that comes before exercise 13 of the Dia24 plan, counting down
 * Dia24.timePause seconds and then handing over to the M13 fragment. The exercise's name,
 * description, GIF and video are read from static Dia24 fields into the shared pause layout. One
 * countdown starts in onCreateView. Pause, info, left, right and onPause never stop it directly:
 * they set isPaused or isCanceled, and the countdown's next tick sees the flag and cancels itself.
 * Continue clears both flags and starts a new countdown from timeRemaining, the last value a tick
 * recorded. Every way out of the screen goes through loadFragment, which puts M11 (back) or M12
 * (forward) in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M12;

public class P12 extends Fragment {

    /**
     * Name of exercise 11, spoken when the user steps back to M11.
     */
    String ejercicio0Name;
    String ejercicioName ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo ;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia24.timePause. It is also the base of the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private  TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause. The running countdown checks it on each
     * tick and cancels itself, so setting it does not halt the timer at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen, so a still-running countdown
     * takes its cancel branch on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; continue restarts from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 supplies only the name for the back announcement; every other field shown
        // here belongs to exercise 12.
        ejercicio0Name = Dia24.ejercicio11;
        ejercicioName = Dia24.ejercicio12;
        ejercicioDesc = Dia24.desc12;
        ejercicioGif = Dia24.gif12;
        ejercicioVideo = Dia24.video12;

        TextView tituloTextView = (TextView)view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Obtener referencia al GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the GIF from ejercicioGif into gifImageView. Its animation is then started
        // and stopped by onStart, onStop and the click handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = (ImageView)view. findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen en el ImageView
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color desde los recursos
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Establecer el color en la imagen

        // Configurar el ImageView
        imageView.getLayoutParams().height = 100; // Establecer la altura deseada en píxeles

        // Para la info
        String titulo = ejercicioName;
        // These are copied into locals so the info click handler can capture them and pass them as
        // extras.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuando se hace clic en el elemento LinearLayout, se abre la nueva actividad
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity opens, so the rest time is
                // frozen while the user reads. Continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia24.timePause must hold a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        View decor = progressBar;
        // Turning the bar 180 degrees flips its fill direction, so the shrinking progress value
        // drains from the opposite side.
        decor.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTS manager is created for each view and initialised with the fragment's context
        // before any handler can queue speech.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a timePause of "30" gives 30000.
        final long time =(duration)*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The countdown notices it on its next tick and cancels,
                // which leaves timeRemaining at the last recorded value.
                isPaused = true;
                // The voz preference defaults to true, so voice prompts play until the user turns
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Botón a la izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running countdown's next tick cancels it instead of
                // updating a screen that is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Says the previous exercise's name, because this button goes back to M11.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                    Fragment newFragment = new M11();
                loadFragment(newFragment);

            }
        });

        // Botón a la derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward skips the rest and says exercise 12's name, the same prompt the
                    // first countdown's onFinish gives.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Continuar con lo planeado
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, so its first tick does not
                // cancel it straight away.
                isPaused  = false;
                isCanceled = false;


    // A new countdown is built from timeRemaining because the old one cancelled itself; for
    // example, pausing at 12400 ms resumes at 12400 ms. Its onFinish goes straight to M12 without
    // the whistle or the spoken name.
    new CountDownTimer(
                        timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                        // Calcular el tiempo restante en segundos
                        long secondsRemaining = millisUntilFinished / 1000;

                        // Actualizar el progreso de la ProgressBar
                            textView.setText(String.valueOf(secondsRemaining));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Keeps the resume point current, so pausing and continuing again picks up
                        // from here.
                        timeRemaining = millisUntilFinished;
                    }}

                    @Override
                    public void onFinish() {
                        // Aquí colocas el código que deseas ejecutar cuando el temporizador finalice
                        Fragment nuevoFragmentoTimer = new M12();
                        loadFragment(nuevoFragmentoTimer);
                    }
                }.start();

            }
        });

        // Inicializar el CountDownTimer y establecerlo en el TextView

        new CountDownTimer(
                time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Either flag makes this tick cancel the timer instead of updating the display.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                // Calcular el tiempo restante en segundos
                long secondsRemaining = millisUntilFinished / 1000;



                    // Shows whole seconds left, rounded down; 9999 ms shows 9.
                    textView.setText(String.valueOf(secondsRemaining));
                // Actualizar el progreso de la ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // The value set here is millisUntilFinished / (duration * 10), the fraction
                // remaining scaled to 100. With duration 30, 30000 ms gives 100, 15000 gives 50
                // and 299 gives 0.
                progressBar.setProgress(progress);


                // Recorded only on ticks that are not paused, so it holds the resume point when a
                // pause arrives.
                timeRemaining = millisUntilFinished;

            }}

            @Override
            public void onFinish() {

                // The whistle (pito, default true) and then the exercise name (when voz allows)
                // mark the start of exercise 12.
                if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                // Leaves the bar empty, whatever value the last tick set.
                progressBar.setProgress(0);
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        }.start();

        return  view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so after returning, the
        // countdown stays halted until continue is pressed.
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
        // Halts the countdown whenever the fragment leaves the foreground, including when the
        // detail activity covers it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The fragment must be attached,
     * because getActivity() returns null otherwise. Nothing is added to the back stack, so Back
     * does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
