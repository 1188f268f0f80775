/*
 * Runs the rest countdown shown before the exercise stored as WEnt04.ejercicio04, showing its name
 * and GIF and counting down WEnt04.timePause seconds on a text view and a progress bar. When the
 * countdown ends it may whistle and speak the exercise name, then replaces the content container
 * with M4. The pause, info, previous and next controls stop the timer indirectly: they set the
 * shared isPaused and isCanceled flags, and each tick checks these before cancelling itself. The
 * continue control starts a fresh timer from timeRemaining, the milliseconds last recorded by an
 * active tick.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from WEnt04.timePause. It is also the base of the divisor
     * that scales remaining milliseconds to progress.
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
     * Set by pause, info, previous, next and onPause. Any running timer sees it on its next tick
     * and cancels itself, so timeRemaining keeps the last value shown.
     */
    private boolean isPaused = false;

    /**
     * Set only when navigating away. A timer still ticking on this fragment then stops instead of
     * reaching onFinish and loading M4 over the screen the user chose.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the user goes back to M3.
        ejercicio0Name = WEnt04.ejercicio03;
        ejercicioName = WEnt04.ejercicio04;
        ejercicioDesc = WEnt04.desc04;
        ejercicioGif= WEnt04.gif04;
        ejercicioVideo= WEnt04.video04;

        // Mostrar informacion
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Indicador del ejercicio actual
        ImageView imagen = view.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's indicator so the current position in the row is marked.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The height is in pixels and is written into the view's existing params object.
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
                // Stops the GIF and sets isPaused so the countdown halts before the detail screen
                // opens; the user must press continue on return.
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
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crear el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. 30 seconds gives 30000; the product is computed as
        // an int before widening to long.
        long duration1 = duration * 1000;

        //Botonera
        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick reads isPaused and cancels
                // itself.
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
                // Sets isCanceled as well as isPaused, so the old timer stops even though this
                // fragment is being replaced.
                isCanceled = true;
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = ejercicio0Name;
                    ttsManager.initQueue(readText);
                }
                Fragment nuevoF = new M3();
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
                Fragment nuevoF = new M4();
                loadFragment(nuevoF);
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Speaks the continue prompt, restarts the GIF and clears both flags before creating a new
        // timer, because the previous one has already cancelled itself.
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

                        // Scales remaining time to a 0–100 value: with duration 30, 15000 ms left
                        // gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this path loads M4 without the whistle or
                    // the spoken name.
                    public void onFinish() {
                        Fragment nextFragment = new M4();
                        loadFragment(nextFragment);

                    }
                }.start();
            }
        });

        // Establecer el timer
        new CountDownTimer(duration1, 100) {
            // This first timer starts as soon as the view is created and counts down duration1
            // milliseconds with a 100 ms interval.
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }else {
                    // Cancelling inside onTick ends this timer before onFinish; timeRemaining
                    // keeps the value from the previous active tick.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false; voice prompts
                // likewise default to on through "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //--------------- Inicio Voz
                if (sharedPref.getBoolean("voz",  true)) {
                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                // Empties the bar explicitly, since the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                Fragment nextFragment = new M4();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Halts the countdown when the fragment leaves the foreground, so onFinish does not
        // navigate while the screen is away.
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
