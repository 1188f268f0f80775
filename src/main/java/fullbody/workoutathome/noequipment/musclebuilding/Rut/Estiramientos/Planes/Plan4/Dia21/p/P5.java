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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M5;

/**
 * Rest screen shown before exercise 05 of Dia21. Its countdown leads to M5, and the arrows lead
 * back to M4 or on to M5.
 */
public class P5 extends Fragment {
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

        // Only used as the spoken text for the back arrow, so it names the exercise that M4 shows.
        ejercicio0Name = Dia21.ejercicio04;
        ejercicioName = Dia21.ejercicio05; ///TITULO:
        ejercicioDesc = Dia21.desc05;///DIALOGO:
        ejercicioGif = Dia21.gif05;/////GIF:
        ejercicioVideo = Dia21.video05;////VIDEO:

        //////////////////////////////TEXTVIEW TITULO-----
        TextView ej = (TextView) v.findViewById(R.id.titulo);
        ej.setText(ejercicioName);
        ///////////////////////////////GIF//////////////
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ////////////////////////
        ImageView rutina = (ImageView) v.findViewById(R.id.ejer5);
        rutina.setImageResource(R.drawable.ic_ejercicios);
        // The tint and the fixed 100 px height mark this exercise's slot (ejer5) in the row of
        // progress icons.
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
                // DetailActCls reads these extras by key, so the keys "titulo", "desc", "gif" and
                // "video" must stay in step with it.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferencias de voz y silbato:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause must parse as an integer number of seconds, or parseInt throws here.
        duration = Integer.parseInt(Dia21.timePause);////PAUSA:
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//Sentido del giro de izquierda a derecha (inverso)
        textView = (TextView) v.findViewById(R.id.timer);// Inicializa el TextView

        // Inicialización de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened after multiplying. For example, 30 s gives 30000 ms.
        long timerMilliseconds = duration * 1000; // Convertir a milisegundos
        ImageView bpausa = (ImageView) v.findViewById(R.id.pausa);
        // Pausing only raises the flag. The timer cancels itself on its next tick, and
        // timeRemaining keeps the last value it showed.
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
        // isCanceled stops the running timer on its next tick, so it cannot later fire onFinish
        // and load M5 over M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
                isCanceled = true; // Establecer isCanceled en true para cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;///EJERCICIO ANTERIOR:
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M4());// Cargar el fragmento asociado con el botón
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
                loadFragment(new M5());// Cargar el fragmento asociado con el botón
            }
        });

        ///////Boton Continuar
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Resumes from timeRemaining, the last ticked value. If the first tick has not yet run,
        // that is 0 and the timer finishes at once, going to M5.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation(); // Iniciar la animación del GIF
                isPaused = false;
                isCanceled = false;

                // A second press without pausing leaves two timers running, and each would call
                // loadFragment(M5).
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
                            // A timer stopped this way never calls onFinish. Only Continuar starts
                            // a new one.
                            cancel(); // Cancelar el temporizador si isPaused es true o isCanceled es true
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish plays no whistle and speaks nothing before moving on, unlike
                        // the first timer.
                        loadFragment(new M5());// Cargar el siguiente fragmento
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
                // "pito" and "voz" are treated as on when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento después de finalizar el temporizador
                loadFragment(new M5());// Cargar el siguiente fragmento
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
        // Pausing the countdown here keeps it from finishing and replacing fragments while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * commit() after the activity has saved its state throws, which can happen when a timer ends
     * in the background.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
