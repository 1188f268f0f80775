package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M4;

/**
 * Rest screen shown before exercise 4 of Dia21: counts down Dia21.timePause seconds, then replaces
 * itself with M4. Previous goes to M3, next to M4.
 */
public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons so that any running countdown cancels itself on its
     * next tick instead of firing onFinish and loading a second fragment.
     */
    private boolean isCanceled = false; // Indica si la cuenta atrás fue cancelada
    /**
     * Milliseconds left in the rest, refreshed on every active tick; the continue button starts a
     * new countdown from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState
    )
    {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when the user goes back to M3.
        ejercicio0Name = Dia21.ejercicio03;
        ejercicioName = Dia21.ejercicio04;
        ejercicioDesc = Dia21.desc04;
        ejercicioGif = Dia21.gif04;
        ejercicioVideo = Dia21.video04;

        //=========================================================================
        // Cambia el Texto Superior segun valor
        //=========================================================================
        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        //=========================================================================
        // Cambia la Imagen segun valor
        //=========================================================================
        gifImageView = view.findViewById(R.id.gifImageView);
        // The exercise gif is shown during the rest so the user can see what comes next.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //=========================================================================
        // Cambia el Texto Central "Apresta"
        //=========================================================================
        TextView textInfo = view.findViewById(R.id.textPausa);
        textInfo.setText(R.string.preparate);

        //=========================================================================
        // Muestra Imagen segun valor
        //=========================================================================
        ImageView ejerIcon = view.findViewById(R.id.ejer4);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels, not dp, so the icon size varies with screen density.
        ejerIcon.getLayoutParams().height = 100; //alto

        //=========================================================================
        // Guarda data para clase
        //=========================================================================
        final String getStrTitulo = ejercicioName;
        final String getStrDesc = ejercicioDesc;
        final String getStrGif = ejercicioGif;
        final String getStrVideo = ejercicioVideo;

        //=========================================================================
        // Información
        //=========================================================================
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; it only resumes when the user presses
        // continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del gif
                gifImageView.stopAnimation();
                // Establecer la variable isPaused en true para pausar el timer
                isPaused = true;
                // Iniciar un intent para pasar a la otra clase con new values
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", getStrTitulo);
                intent.putExtra("desc", getStrDesc);
                intent.putExtra("gif", getStrGif);
                intent.putExtra("video", getStrVideo);
                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //=========================================================================
        // Llama Data Tiempo de pause
        //=========================================================================
        duration = Integer.parseInt(Dia21.timePause);

        //=========================================================================
        // ProgresBar que se mueve
        //=========================================================================
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);

        //=========================================================================
        // Tiempo que se actualiza
        //=========================================================================
        textView = view.findViewById(R.id.timer);

        //=========================================================================
        // Inicializa y llama Texto a Voz
        //=========================================================================
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //=========================================================================
        // View Cuenta atras
        //=========================================================================
        long durationMillis = duration * 1000;

        //=========================================================================
        // Boton Pausa
        //=========================================================================
        // Agrega un OnClickListener al botón
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the running countdown cancels itself on its next tick, and
        // timeRemaining keeps the last value it saved.
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Detener la animación del gif
                gifImageView.stopAnimation();

                // Establecer la variable isPaused en true para pausar el timer
                isPaused = true;

                //=========================================================================
                // Text to Voice que hables
                //=========================================================================
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });




        //=========================================================================
        // Boton Anterior
        //=========================================================================
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced so the running countdown stops
        // instead of later loading M4 over M3.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establecer la variable isPaused en true para pausar el timer
                isPaused = true;
                // Establecer la variable isCanceled en true para cancelar el timer
                isCanceled = true;
                //=========================================================================
                // Text to Voice que hables
                //=========================================================================
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }
                // Finalizar el fragmento actual y cargar el ejercicio anterior
                loadFragment(new M3());
            }
        });

        //=========================================================================
        // Boton Siguiente
        //=========================================================================
        ImageView right = view.findViewById(R.id.right);
        // Skipping cancels the countdown the same way, so onFinish does not load M4 a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la variable isPaused en true para pausar el timer
                isPaused = true;
                // Establecer la variable isCanceled en true para cancelar el timer
                isCanceled = true;
                //=========================================================================
                // Text to Voice que hables
                //=========================================================================
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                // Finalizar el fragmento actual y cargar el siguiente
                loadFragment(new M4());
            }
        });

        //=========================================================================
        // Boton Continuar
        //=========================================================================
        ImageView cont = view.findViewById(R.id.continuar);
        // Continue always starts a fresh countdown from timeRemaining. The earlier countdown has
        // already cancelled itself once isPaused was set, so only one countdown ends up running.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //=========================================================================
                // Text to Voice que hables
                //=========================================================================
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                // Continuar con la animación del gif
                gifImageView.startAnimation();

                // Reanudar el Timer
                isPaused = false;
                // Establecer la variable isCanceled en false para reanudar el timer
                isCanceled = false;
                // Tomar el tiempo restante del timer
                long timeRemaining = P4.this.timeRemaining;
                // Crear un nuevo timer con el tiempo restante y ejecutarlo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //cambia el tiempo - number convert to string

                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // cambia el progreso bar - number
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            P4.this.timeRemaining = millisUntilFinished;
                        } else{ // Cancelar el timer
                            cancel();
                        }
                    }

                    // The resumed countdown moves to M4 without the whistle or spoken name that
                    // the first countdown's onFinish gives.
                    @Override
                    public void onFinish() {
                        // Finalizar el fragmento actual y cargar el siguiente
                        loadFragment(new M4());
                    }
                }.start();

            }
        });



        // If y ejecutar el timer
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


            // A paused or cancelled countdown cancels itself rather than skipping ticks, so it
            // never reaches onFinish. Resuming is done by a new countdown.
            if (!isPaused && !isCanceled) {
                //cambia el tiempo - number convert to string

                textView.setText(String.valueOf((millisUntilFinished / 1000)));
                // cambia el progreso bar - number
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Guardar el tiempo restante

                timeRemaining = millisUntilFinished;

            } else { // Cancelar el timer
                cancel();
            }
            }
            // Only reached if the rest runs out without a pause. It plays the whistle and speaks
            // the next exercise's name, depending on the stored preferences, then shows M4.
            public void onFinish() {

                //=========================================================================
                // playWhistle
                //=========================================================================
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //=========================================================================
                // Text to Voice que acabe
                //=========================================================================
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                //=========================================================================
                // Change view time
                //=========================================================================
                progressBar.setProgress(0);

                //=========================================================================
                // Change fragment Class
                //=========================================================================
                loadFragment(new M4());


            }
        }.start();

        return view;
    }

    /**
     * Pairs with onStop so the gif only animates while the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen sets isPaused, which stops the countdown. The user has to press continue
     * to resume it.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del gif
        gifImageView.stopAnimation();

        // Establecer la variable isPaused en true para pausar el timer
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main. A click or countdown end after the fragment is
     * detached makes getActivity() return null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
