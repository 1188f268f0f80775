/*
 * Runs one timed exercise screen. It reads the current exercise's name, description, GIF and
 * video, plus the next exercise's name, from static fields of Dia16. It shows the GIF through
 * Glide and counts down Dia16.timeSerie seconds with a text timer and a progress bar. Click
 * handlers and countdown timers share only isPaused, isCanceled and timeRemaining: handlers set
 * the flags, a running timer cancels itself on its next tick, and the continue button starts a new
 * timer from the saved time. The left arrow loads P10; the right arrow and the end of the
 * countdown load P11, each optionally announced through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P11;

public class M10 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Filled from Dia16 each time onCreateView runs, so a rebuilt view re-reads the static values.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Set by pause, info, the arrows and onPause; a running timer checks it on every 100 ms tick
     * and cancels itself. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that a timer still running stops before it can reach
     * onFinish; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written by every tick that is not stopped; continue restarts from this
     * value. Before the first tick it is 0.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds; the timers run duration * 1000 ms and the progress formula
     * divides by duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio actual y el nombre del siguiente
        ejercicio = Dia16.ejercicio10;
        desc = Dia16.desc10;
        gif = Dia16.gif10;
        video = Dia16.video10;
        // Next exercise's name, used only in the spoken announcements for the right arrow and the
        // countdown end.
        ejercicioNext = Dia16.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener below, captured with the values read at this point.
        String title = ejercicio;
        String descText = desc;
        String bodyPart = gif;
        String video_name = video;

        ImageView ejerImage = view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100; // Cambia esto a la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // The height is written into the view's existing LayoutParams object, which the inflated
        // view uses at its first layout.
        layoutParams.height = newHeight;

        LinearLayout descripcion = view.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF antes de abrir DetailActcls
                gifImageView.stopAnimation();
                // Pausing here stops the running timer on its next tick; after returning from
                // DetailActCls the countdown stays stopped until continue is pressed.
                isPaused = true;

                // Crear un Intent con los extras necesarios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);      // Título del ejercicio
                intent.putExtra("desc", descText);    // Descripción del ejercicio
                intent.putExtra("gif", bodyPart);         // GIF del ejercicio
                intent.putExtra("video", video_name);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });


        // Read at click and finish time: the "voz" key gates TTS announcements and "pito" gates
        // the whistle, and a missing key counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia16.timeSerie is not an integer string; the value is
        // treated as seconds.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes with a fresh timer from timeRemaining; no reference to the earlier timer
                // is kept, so it only stops by seeing isPaused on a tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Verificar si debe pausarse o cancelarse
                        if (isPaused || isCanceled) {
                            this.cancel();  // Pausa o cancela el temporizador si es necesario
                            return;  // Salir del método onTick si está pausado o cancelado
                        }else {
                            // Whole seconds, truncated: 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso en porcentaje
                            int progress = (int) ((millisUntilFinished ) / (duration * 10 ));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announces the resume after the new timer has started.
                if (sharedPref.getBoolean("voz", true)){

                    String textContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContinue);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String posxcPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(posxcPause);
                }
                // The running timer notices the flag within one 100 ms tick; timeRemaining keeps
                // the last value it wrote.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the current timer so it cannot reach onFinish and load P11 after
                // this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pauseString = getResources().getString(R.string.pausa);
                    String nextEJerString = ejercicio;
                    // The pausa string and the current exercise's name are queued as one
                    // utterance, joined with no separator.
                    ttsManager.initQueue(pauseString + nextEJerString);
                }

                // Goes back to P10, replacing this fragment in content_main.
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pauseString = getResources().getString(R.string.pausa);
                    String nextEJerString = ejercicioNext;
                    ttsManager.initQueue(pauseString + nextEJerString);
                }

                // Moves on to P11, the same screen the countdown end loads.
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the value falls it empties from the
        // opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, which works because handlers run only after
        // this method returns; code moved above this line must not touch ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds: a timeSerie of 30 gives 30000.
        final long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {

            // Cada vez que pasa un "tick", este método se llama
            public void onTick(long millisUntilFinished) {

                // Verificar si debe pausarse o cancelarse
                if (isPaused || isCanceled) {
                    // No reference to this timer is stored, so these flags are the only way other
                    // code can stop it.
                    this.cancel();  // Pausa o cancela el temporizador si es necesario
                    return;  // Salir del método onTick si está pausado o cancelado
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage left: with duration 30, 15000 ms remaining gives 15000 / 300 =
                    // 50, and the full 30000 gives 100; integer division drops fractions.
                    int progress = (int) ((millisUntilFinished ) / (duration * 10 ));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                }
            }

            // Cuando el tiempo llega a cero, se llama a este método
            public void onFinish() {

                // Acción a realizar cuando termina la cuenta regresiva
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment starts again; the countdown is not resumed here.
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
        // Leaving the screen pauses the countdown; it does not resume in onStart, only through the
        // continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Sets the bar to 0 instead of leaving it at the last tick's value.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Announces the pause followed by the next exercise's name before switching screens.
        if (sharedPref.getBoolean("voz", true)){
            String pauseString = getResources().getString(R.string.pausa);
            String nextEJerString = ejercicioNext;
            ttsManager.initQueue(pauseString + nextEJerString);
        }

        // Any timer that finishes without being stopped, first or resumed, ends here and advances
        // to P11.
        loadFragment(new P11());

    }

    public void loadFragment(Fragment fragment) {

        // Uses getActivity(), so this must run while the fragment is attached, and the host
        // activity needs a content_main container; commit() schedules the replace rather than
        // running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
