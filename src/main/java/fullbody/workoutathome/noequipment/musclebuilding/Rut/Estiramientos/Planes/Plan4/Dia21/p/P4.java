package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M4;

/**
 * Rest screen shown before exercise 04 of Dia21. Its countdown leads to M4, and the arrows lead
 * back to M3 or on to M4.
 */
public class P4 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only used as the spoken text when going back, so it names the exercise that M3 shows.
        ejercicio0Name = Dia21.ejercicio03;///EJERCICIO ANTERIOR:

        ejercicioName = Dia21.ejercicio04; ///TITULO:
        ejercicioDesc = Dia21.desc04;///DIALOGO:
        ejercicioGif = Dia21.gif04;/////GIF:
        ejercicioVideo = Dia21.video04;////VIDEO:


        //////////////////////////////TEXTVIEW TITULO-----
        TextView ej = (TextView) v.findViewById(R.id.titulo);
        ej.setText(ejercicioName);
        ///////////////////////////////GIF//////////////
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //////////////////////////////////
        ImageView rutina = (ImageView) v.findViewById(R.id.ejer4);
        rutina.setImageResource(R.drawable.ic_ejercicios);
        // The colour filter and the fixed 100 px height mark this exercise's slot (ejer4) in the
        // row of progress icons.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        rutina.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Ajustar el alto del ImageView
        ViewGroup.LayoutParams layoutParams = rutina.getLayoutParams();
        layoutParams.height = 100;
        // Final locals let the click listener capture the values for the detail intent.
        String titu = ejercicioName;// Para el titulo en el intent
        String des = ejercicioDesc;// Para detalle en el intent
        String g = ejercicioGif; //Para la imagen en el intent
        String v1 = ejercicioVideo;// Para el video en el intent
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
                // DetailActCls reads these four extras by key, so the keys "titulo", "desc", "gif"
                // and "video" must match there.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });
        ///////////////////////////////TIMER
        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferencias de voz y silbato:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause must be a base-10 integer string of seconds, or parseInt throws and the
        // view is never created.
        duration = Integer.parseInt(Dia21.timePause);////PAUSA:
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//Sentido del giro de izquierda a derecha (inverso)
        textView = (TextView) v.findViewById(R.id.timer);// Inicializa el TextView

        // Inicialización de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiply before widening to long, so for example 30 s gives 30000 ms. It would only
        // overflow past about 2.1 million seconds.
        long timerMilliseconds = duration * 1000; // Convertir a milisegundos
        ImageView bpausa = (ImageView) v.findViewById(R.id.pausa);
        // Only sets the flag. The running timer sees it on its next tick (at most 100 ms later)
        // and cancels itself, while timeRemaining keeps the last shown value.
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });
        //////////////////////<<<<<<
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // isCanceled is set before the fragment is replaced, so the running timer stops on its
        // next tick and does not also fire onFinish into M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
                isCanceled = true; // Establecer isCanceled en true para cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto =  ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M3());// Cargar el fragmento asociado con el botón
            }
        });
        //////////////////////>>>>
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
                isCanceled = true; // Establecer isCanceled en true para cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M4());// Cargar el fragmento asociado con el botón
            }
        });
        ///////Boton Continuar
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Restarts from timeRemaining rather than from the full duration, so a paused rest resumes
        // where it stopped. If the first tick has not yet run, timeRemaining is still 0 and the
        // new timer finishes at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation(); // Iniciar la animación del GIF
                isPaused = false;
                isCanceled = false;
                // Each press starts a new timer, and the old one has already cancelled itself
                // because isPaused was true. Pressing twice without pausing runs two timers, and
                // both can call loadFragment(M4).
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                            // Calcula la fracción del tiempo restante y actualiza la ProgressBar
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel() only stops timers that are still ticking. A timer stopped
                            // by a pause never reaches onFinish.
                            cancel(); // Cancelar el temporizador si isPaused es true o isCanceled es true
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle and speaks nothing
                        // before moving on.
                        loadFragment(new M4());// Cargar el siguiente fragmento
                    }
                }.start();
            }
        });
        ///////////////////////////////////////////
        // Configura el temporizador para el tiempo de pausa
        new CountDownTimer(timerMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                    // Calcula la fracción del tiempo restante y actualiza la ProgressBar
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si isPaused es true o isCanceled es true
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" both default to on when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento después de finalizar el temporizador
                loadFragment(new M4());// Cargar el siguiente fragmento
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación del GIF cuando el fragmento se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el fragmento se pausa
        // Leaving the screen pauses the countdown too, so it does not finish and switch fragments
        // in the background. Only Continuar restarts it.
        isPaused = true;
    }


    /**
     * replace() plus commit() can throw if it runs after the activity saved its state, for example
     * when a timer finishes while the app is in the background.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
