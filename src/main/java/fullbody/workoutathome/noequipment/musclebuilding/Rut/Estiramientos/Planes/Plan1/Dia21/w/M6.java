package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P7;

/**
 * One timed exercise screen for step 6 of Dia21. It runs a countdown over the shared duration,
 * drives the GIF, progress bar and spoken cues, and moves to P6 or P7.
 */
public class M6 extends Fragment {

    private TTSManager ttsManager = null;
    String ejercicio, gif, video, desc, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Running timers check this on every tick and cancel themselves once it is true, so any pause
     * path stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving the screen, so a timer still ticking cancels before it can reach onFinish
     * and navigate a second time.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a live timer. Resuming builds a new timer from
     * this value.
     */
    private long timeRemaining = 0;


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

    /**
     * Leaving the foreground marks the countdown paused, so it stays stopped until continuar is
     * tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Establecer isPaused en verdadero cuando se pausa el fragmento
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Inflate the layout for this fragment
        // Obtengo los datos del ejercicio desde Dia21
        ejercicio = Dia21.ejercicio06;
        desc = Dia21.desc06;
        gif = Dia21.gif06;
        video = Dia21.video06;
        // Only used in the spoken announcement made on finishing or on moving forward.
        ejercicioNext = Dia21.ejercicio07;

        final TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //--------------------------------------------------------------------------

        // Cargar el icono en el ImageView del ejercicio actual
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView imageView6 = rootView.findViewById(R.id.ejer6);
        imageView6.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 px highlights this step's icon (ejer6) in the shared exercise strip.
        imageView6.getLayoutParams().height = 100;

        // informacion
        LinearLayout linear_info = rootView.findViewById(R.id.info);
        linear_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It resumes only through
                // continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);   //titulo
                intent.putExtra("desc", des);       //description
                intent.putExtra("gif", g);       //gif
                intent.putExtra("video", v);       //video
                startActivity(intent);

            }
        });

        // Dia21.timeSerie is parsed just below and must be a whole number of seconds, or
        // Integer.parseInt throws and the view is never created.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //-------------------------------------------------------------------------
        // Obtener el valor de la duración desde Dia21 y convertirlo a un entero
        duration = Integer.parseInt(Dia21.timeSerie);

        // Agregar un OnClickListener al ImageView
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cuando se hace clic en el ImageView, reanudar la animación y el temporizador


                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();
                // Iniciar el temporizador y reiniciar 2 valores de control
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved remaining time. The previous one already
                // cancelled itself on a tick after isPaused was set.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This guard is the only thing that stops a timer. Pausing never calls
                        // cancel directly.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining ms into a 0–100 percent. For example, with duration
                            // 30, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished/ (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving the value on every tick lets continuar resume from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                };


                countDownTimer.start();
                // Voice cues default to on when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // Integrar el TTS
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }


        });

        // Agregar un OnClickListener al ImageView
        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cuando se hace clic en el ImageView, pausar el GifImageView
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Integrar el TTS
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Establecer isPaused en verdadero cuando se hace clic en el botón de pausa
                isPaused = true;
            }
        });

        // Agregar un OnClickListener al ImageView
        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuando se hace clic en el ImageView, detener el temporizador
                isPaused = true;
                // Both flags are set before replacing the fragment, so the old timer cancels on
                // its next tick and does not also finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Integrar el TTS
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    ttsManager.initQueue(pausa + ejercicioActual);
                }
                // Reemplazar el fragment actual con el nuevo
                loadFragment(new P6());
            }
        });

        // Agregar un OnClickListener al ImageView
        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cuando se hace clic en el ImageView, detener el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Integrar el TTS
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioSiguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioSiguiente);
                }
                // Reemplazar el fragment actual con el nuevo
                loadFragment(new P7());
            }
        });

        //--------------------------------------------------------------------------
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the falling percentage drain from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Integrar el TTS
        ttsManager = new TTSManager();
        // The listeners above use ttsManager, but they can only fire after this method returns, by
        // which time it exists.
        ttsManager.init(getContext());


        //-----------------------------------------------------------------------
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return rootView;
    }

    /**
     * Called when a timer ends without being cancelled. It empties the bar, plays the whistle
     * ("pito", default on), announces the next exercise and advances to P7.
     */
    private void onCountdownFinish() {
        // onFinish temporizador
        progressBar.setProgress(0);

        //-------------------------------------------------------------------------
        // Silbato
        if (sharedPref.getBoolean("pito", true)) {
            // Usar el Pool de sonido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Integrar el TTS
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioSiguiente = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioSiguiente);
        }

        //------------------------------------------------------------------------
        // Reemplazar el fragment actual con el nuevo
        loadFragment(new P7());
    }

    //--------------------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Uses getActivity(), so this must run while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }

}
