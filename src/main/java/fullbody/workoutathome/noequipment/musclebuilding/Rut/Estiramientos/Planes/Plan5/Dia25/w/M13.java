package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P14;

/**
 * Fragment that runs the timed thirteenth exercise of Dia25, showing its title and animation,
 * counting down Dia25.timeSerie seconds and then handing over to P14.
 */
public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Once set, every running countdown cancels itself on its next tick; only the resume button
     * clears it again.
     */
    private boolean isCanceled = false; // máscara para detener el temporizador
    /**
     * Milliseconds left as of the last unpaused tick; the resume button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0; // variable para almacenar el tiempo restante

    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields of Dia25, so those fields must be filled
        // before this fragment is created.
        ejercicio = Dia25.ejercicio13;
        desc = Dia25.desc13;
        gif = Dia25.gif13;
        video = Dia25.video13;
        // The name of the following exercise is only used in the spoken announcement before moving
        // on.
        ejercicioNext = Dia25.ejercicio14;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = (ImageView) view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels, not dp, so the icon's physical size varies with screen density.
        image.getLayoutParams().height = 100;

        // Agrega un OnClickListener a la LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the pause flag stops the running countdown at its next tick while the
                // detail screen is open; the user resumes with the continue button.
                isPaused = true;
                // Inicia DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferences must be loaded before any click handler or timer callback reads "voz" or
        // "pito".
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer, and then the fragment
        // cannot be created.
        duration = Integer.parseInt(Dia25.timeSerie); // Convierte la duración a un entero

        // Acción al tocar el botón Boton 1
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar GIF
                gifImageView.startAnimation();
                // Both flags are cleared so that the new countdown created below is not cancelled
                // on its first tick.
                isPaused = false; // Reinicia la máscara
                isCanceled = false; // Reinicia la máscara de cancelación
                // If no tick has run yet, timeRemaining is still 0 and the new countdown ends
                // almost at once, moving on to the next exercise.
                long millisInFuture = timeRemaining; // El tiempo restante actual
                long countDownInterval = 100; // Intervalo de 100 milisegundos
                // Each press starts a new timer; earlier ones are only stopped through the flags,
                // so if this is pressed twice without a pause, two timers run at once.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica la máscara dentro del método onTick()
                        if (isPaused || isCanceled) {
                            // Pausing works by cancelling; the remaining time saved in the last
                            // tick is what resume continues from.
                            cancel(); // Detiene el temporizador
                        } else {
                            // Actualizar texto en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progreso en la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The bar runs from 100 down to 0. For example, with duration 30 and
                            // 15000 ms left, the result is 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on by default when the "voz" key has never been saved.
                if (sharedPref.getBoolean("voz", true)){
                    String introducion = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but clicks can only arrive
                    // after the view has been returned, so it is set by then.
                    ttsManager.initQueue(introducion);
                }

            }
        });

        //Accion al tocal el boton Boton 2
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar GIF
                gifImageView.stopAnimation();
                // Si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que quieres leer desde los recursos.
                    String textToRead = getResources().getString(R.string.sn_pause);

                    // Llama al método initQueue de TTSManager con el texto como parámetro.
                    ttsManager.initQueue(textToRead);
                }
                // Establece la máscara para detener el temporizador
                isPaused = true;
            }
        });

        // Acción al presionar el botón izquierdo
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current countdown stops before this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;
                // Si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Llama al método initQueue de TTSManager con el texto como parámetro.
                    ttsManager.initQueue(pause+ejercicio);
                }
                Fragment fragment = new P13();
                // Goes back to P13, the screen that precedes this exercise.
                loadFragment(fragment);
            }
        });

        // Acción al presionar el botón derecho
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown is stopped so that onCountdownFinish cannot also run and load P14
                // a second time.
                isCanceled = true;
                // Si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Llama al método initQueue de TTSManager con el texto como parámetro.
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                Fragment fragment = new P14();
                // Skips ahead to P14 without waiting for the timer to finish.
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that its decreasing progress empties from the opposite end.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);

        //initialize voice
        ttsManager = new TTSManager();
        // The voice prompts need this init before initQueue is called.
        ttsManager.init(getContext());

        // The timer starts as soon as the view is created, without waiting for any click.
        long millisInFuture = duration * 1000; // Convierte la duración a milisegundos
        long countDownInterval = 100; // Intervalo de 100 milisegundos
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica la máscara dentro del método onTick()
                if (isPaused || isCanceled) {
                    cancel(); // Detiene el temporizador
                } else {
                    // Actualizar texto en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progreso en la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the countdown reaches zero without being cancelled.
                onCountdownFinish();
            }
        }.start();

        return view;
    }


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
        // Leaving the screen pauses the countdown; it resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Shows a whistle and a voice prompt depending on the preferences, then replaces this fragment
     * with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Verifica las preferencias del usuario para controlar la salida de sonido
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is on by default when the "pito" key has never been saved.
            SoundPool.playWhistle(getContext());
        }

        // Si la voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // Llama al método initQueue de TTSManager con el texto como parámetro.
            ttsManager.initQueue(pausa+ejercicioNext);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() returns null
     * once the fragment is detached, so a late call fails here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
