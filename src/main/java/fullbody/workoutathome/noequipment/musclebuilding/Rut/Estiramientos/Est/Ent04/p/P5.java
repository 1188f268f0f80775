/*
 * Runs the rest countdown shown before the exercise stored as WEnt04.ejercicio05, displaying its
 * name and GIF and counting down WEnt04.timePause seconds on a text view and a progress bar. When
 * time runs out it may whistle and speak the exercise name, then replaces the content container
 * with M5. Pause, info, previous and next set the shared isPaused and isCanceled flags, and each
 * tick checks them before cancelling its own timer. Continue creates a new timer from
 * timeRemaining, the milliseconds recorded by the last active tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in seconds from WEnt04.timePause. It sets the total countdown and scales
     * remaining milliseconds to progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by pause, info, previous, next and onPause. The running timer cancels itself on its
     * next tick, so the shown time freezes at the last value.
     */
    private boolean isPaused = false;

    /**
     * Raised only when leaving for M4 or M5. An old timer then stops rather than reaching onFinish
     * and loading M5 over the chosen screen.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds as of the last unpaused tick; it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise name, spoken when going back to M4.
        ejercicio0Name = WEnt04.ejercicio04;
        ejercicioName = WEnt04.ejercicio05;
        ejercicioDesc = WEnt04.desc05;
        ejercicioGif= WEnt04.gif05;
        ejercicioVideo= WEnt04.video05;

        // Mostrar informacion
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Indicador del ejercicio actual
        ImageView imagen = view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's indicator to mark the current position in the row.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The value is in pixels and is set directly on the view's current params object.
        layoutParams.height = 100; // Aquí se establece el nuevo tamaño de la imagen

        //Información
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and, through isPaused, the countdown before the detail screen
                // opens; continue must be pressed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crear el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. 20 seconds gives 20000; multiplied as int, then
        // widened.
        long duration1 = duration * 1000;

        //Botonera
        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices it on its next tick and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readText);
                }
            }
        });

        //Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops while this fragment is replaced by
                // M4.
                isCanceled = true;
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = ejercicio0Name;
                    ttsManager.initQueue(readText);
                }
                Fragment nuevoF = new M4();
                loadFragment(nuevoF);
            }
        });

        //Siguinte
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                Fragment nuevoF = new M5();
                loadFragment(nuevoF);
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Speaks the continue prompt, restarts the GIF and clears both flags, then builds a new
        // timer because the earlier one has cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(readText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Aqui saber en que momento quedo
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Gives a 0–100 value: with duration 20, 5000 ms left gives 5000 / 200 =
                        // 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    // This path loads M5 without the whistle or voice that the first timer's
                    // onFinish plays.
                    public void onFinish() {
                        Fragment nextFragment = new M5();
                        loadFragment(nextFragment);

                    }
                }.start();
            }
        });

        // Establecer el timer
        new CountDownTimer(duration1, 100) {
            // The first timer starts when the view is created and counts down duration1
            // milliseconds with a 100 ms interval.
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }else {
                    // Cancelling here ends this timer without running onFinish; timeRemaining
                    // keeps the value from the previous active tick.
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle and spoken name default to on, and stay on unless "pito" or "voz" is
                // stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                // Clears the bar, because the last tick may not have reached exactly zero.
                progressBar.setProgress(0);
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continue.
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
        // Stops the countdown when the fragment leaves the foreground, so onFinish does not
        // navigate while it is hidden.
        isPaused = true;
    }

    //Cargar Fragmento
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Agregar el fragmento al contenedor de fragmentos
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción de fragmento
        fragmentTransaction.commit();
    }


}
