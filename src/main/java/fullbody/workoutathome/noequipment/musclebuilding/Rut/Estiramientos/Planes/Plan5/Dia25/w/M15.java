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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.MFinal;

/**
 * Fragment for the fifteenth and last exercise of Dia25; when its countdown ends it loads MFinal
 * instead of another exercise.
 */
public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Once set, every running countdown cancels itself on its next tick; the resume button clears
     * it.
     */
    private boolean isCanceled = false; // máscara para detener el temporizador
    /**
     * Milliseconds left as of the last unpaused tick; the resume button restarts from this value.
     */
    private long timeRemaining = 0; // variable para almacenar el tiempo restante

    String ejercicio, desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields of Dia25; there is no next exercise to
        // announce.
        ejercicio = Dia25.ejercicio15;
        desc = Dia25.desc15;
        gif = Dia25.gif15;
        video = Dia25.video15;


        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = (ImageView) view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels.
        image.getLayoutParams().height = 100;

        // Agrega un OnClickListener a la LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer.
        duration = Integer.parseInt(Dia25.timeSerie); // Convierte la duración a un entero

        // Acción al tocar el botón Boton 1
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar GIF
                gifImageView.startAnimation();
                // Both flags are cleared so that the new countdown survives its first tick.
                isPaused = false; // Reinicia la máscara
                isCanceled = false; // Reinicia la máscara de cancelación
                // If no tick has run yet, this value is 0 and the countdown ends at once, going to
                // MFinal.
                long millisInFuture = timeRemaining; // El tiempo restante actual
                long countDownInterval = 100; // Intervalo de 100 milisegundos
                // Repeated presses without a pause stack extra timers.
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
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String introducion = getResources().getString(R.string.sn_weiter);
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
                // Stops the countdown before this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Llama al método initQueue de TTSManager con el texto como parámetro.
                    ttsManager.initQueue(pause+ejercicio);
                }
                // Goes back to P15, the screen that precedes this exercise.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // Acción al presionar el botón derecho (Ocultado)
        ImageView btnRight = view.findViewById(R.id.right);
        // There is no following exercise, so the skip-forward button is hidden.
        btnRight.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);

        //initialize voice
        ttsManager = new TTSManager();
        // The voice prompts need this init before initQueue is used.
        ttsManager.init(getContext());

        // The countdown starts as soon as the view exists.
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
        // Leaving the screen pauses the countdown until the continue button is pressed.
        isPaused = true;
    }

    /**
     * Ends the day: shows the end text, stops the animation, plays the whistle and voice prompt as
     * set in the preferences, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Shown only briefly, because the fragment is replaced right after.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Verifica las preferencias del usuario para controlar la salida de sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Si la voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            // Llama al método initQueue de TTSManager con el texto como parámetro.
            ttsManager.initQueue(end);
        }


        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * getActivity() is null once the fragment is detached, so calling this late throws an
     * exception.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
