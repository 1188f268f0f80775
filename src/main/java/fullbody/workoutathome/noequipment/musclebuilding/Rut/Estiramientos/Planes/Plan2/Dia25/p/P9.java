/*
 * Shows a pause screen for the exercise held in Dia25's 09 fields and counts down from
 * Dia25.timePause seconds before swapping itself for M9. onCreateView reads the exercise fields,
 * fills the views, attaches the button handlers and starts the first countdown. The handlers and
 * timers work together only through the isPaused, isCanceled and timeRemaining fields: a flag set
 * by a handler is seen by the timer on its next tick, which then cancels itself. The continue
 * button builds a fresh timer from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar ;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * One text-to-speech manager per view, used by the buttons and by the first timer's onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * Polled on every tick; true makes the running timer cancel itself and leave timeRemaining at
     * its last value.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused by the back and forward buttons.
     */
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Holds the milliseconds from the latest live tick and is the start time of any timer made by
     * the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 08 name is spoken only when going back; the 09 fields describe the exercise on this
        // screen.
        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it with the dark red colour.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Edits the existing params before the first layout pass, giving the icon a height of 100
        // pixels.
        layoutParams.height = 100;

        // The anonymous click listener can read only final locals, hence these copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout gifhide = view.findViewById(R.id.info);
        gifhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown while the detail activity is open; the
                // user must press continue after coming back.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener referencia a la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar duración del temporizador
        duration = Integer.parseInt(Dia25.timePause);

        // Encontrar la vista del ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar by 180 degrees so the falling progress value empties it from the opposite
        // end.
        progressBar.setRotation(180);

        // Encontrar la vista del TextView para mostrar el tiempo restante
        textView = (TextView) view.findViewById(R.id.timer);


        // Reproducción por voz del nombre de los ejercicios
        ttsManager = new TTSManager();
        // initQueue is called by many handlers below, so the manager must be initialised here
        // first.
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets the flag; the timer cancels itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vPause);
                }
            }
        });

        // Volver al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Setting both flags stops the running countdown so its onFinish cannot load M9
                // after M8 is shown.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // Goes back to M8 and announces the previous exercise's name.
                loadFragment(new M8());
            }
        });

        // Pasar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // The forward button announces this screen's exercise and loads M9 straight away,
                // as the timer would have done at the end.
                isPaused= true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String vPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vPause);
                }

                gifImageView.startAnimation();
                // Clears both flags first, or the new timer would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time; with 7800 ms left, the text shows 7 and the bar
                // starts at 7800 / (duration × 10).
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Scaled by the full duration, so a resumed bar continues from the
                            // same level it had before the pause.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Only changes screen when the resumed countdown ends; the whistle and
                        // spoken name belong to the first timer alone.
                        loadFragment(new M9());


                    }
                };

                timer.start();
            }
        });


        // Crear el temporizador con la duración y el intervalo de actualizaciones
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            // Each live tick shows whole seconds left and a value from the ratio millis /
            // (duration × 10); for duration 20 the bar goes from 20000 / 200 = 100 down to 0, and
            // at 5000 ms it shows 25.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // Reproducir el silbato si está activado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    // Both sound preferences default to true, so a fresh install plays the whistle
                    // and speaks the name.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    // Announces the exercise just before the screen moves on to it.
                    ttsManager.initQueue(nombreEjercicio);
                }

                // Llevar el progreso del ProgressBar al valor inicial
                progressBar.setProgress(0);

                // Reached only if no flag was set during the countdown; any pause cancels this
                // timer before it finishes.
                loadFragment(new M9());
            }
        };

        // Iniciar el temporizador
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays stopped until the continue button makes
        // a new timer.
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
        // Marks the countdown as paused so a timer cannot change screens while the fragment is in
        // the background.
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns the host whose
        // content_main is replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
