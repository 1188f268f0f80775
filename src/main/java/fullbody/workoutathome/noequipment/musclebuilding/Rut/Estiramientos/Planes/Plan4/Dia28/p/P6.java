package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M6;

/**
 * Rest screen shown before the sixth exercise of this day. It counts down the pause, then moves on
 * to M6. The arrows go back to M5 or skip ahead to M6.
 */
public class P6 extends Fragment {
    
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name; it is spoken when going back with the
     * left arrow.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
       // The exercise data is read from static fields on Dia28 each time the view is created. The
       // 05/06 suffixes tie this screen to its place in the day's sequence.
       ejercicio0Name = Dia28.ejercicio05;
       ejercicioName = Dia28.ejercicio06;
       ejercicioDesc= Dia28.desc06;
       ejercicioGif = Dia28.gif06;
       ejercicioVideo = Dia28.video06;
        
        // Encuentra el TextView en el diseño del fragmento
        TextView ejTextView = view.findViewById(R.id.titulo);
        // Establece el nombre del ejercicio desde la clase Dia28
        ejTextView.setText(ejercicioName);
        
        // Carga la imagen GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        
        // Con GLIDE
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        
        
        // Resalta el icono del ejercicio actual.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not dp, to enlarge the highlighted icon in the row.
        ejer6.getLayoutParams().height = 100;
        
        // Final copies are needed so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        
        // Manejo del clic en el LinearLayout.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del GIF
                gifImageView.stopAnimation();
                
                // Pausa el temporizador
                isPaused = true;
                
                // Abre la actividad DetailActCls (nueva ventana)
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
                
            }
        });
        
        // Establece el texto deseado en textPausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtiene el objeto SharedPreferences y lee el valor
        
        
        // Duración de la pausa obtenida desde la clase Dia28
        duration = Integer.parseInt(Dia28.timePause);
        
        // Inicializa el progressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rota el progressBar 180 grados (1/2 vuelta)
        
        // Inicializa el textView
        textView = view.findViewById(R.id.timer);
        
        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        
        // Integer arithmetic. For example, a 30 s pause gives 30000 ms.
        final long durationMillis = duration * 1000;  // Convertir a milisegundos
        
        // boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del GIF
                gifImageView.stopAnimation();
                
                // Pausa el temporizador
                isPaused = true;
                
                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        
        // flecha izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el temporizador
                isPaused = true;
                
                // Cancelar CountDownTimer
                isCanceled = true;
                
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                
                // Carga el Fragmento correspondiente.
                loadFragment(new M5());
            }
        });
        
        // flecha derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el temporizador
                isPaused = true;
                
                // Cancelar CountDownTimer
                isCanceled = true;
                
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                
                // Carga el Fragmento correspondiente.
                loadFragment(new M6());
            }
        });
        
        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by starting a new timer from the last recorded timeRemaining. It does
                // not restart the original timer, which cancelled itself on its first paused tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                
                isPaused = false;
                isCanceled = false;
                // If pause came before the first tick, timeRemaining is still 0 and the new timer
                // starts with nothing left.
                long newDurationMillis = timeRemaining;
                
                CountDownTimer numberTimer = new CountDownTimer(newDurationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la UI con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining ms to a share of the full pause. For example,
                            // with duration 30 and 15000 ms left: 15000 / 300 = 50, so the bar
                            // runs from 100 down to 0. A duration of 0 divides by zero.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing is done by cancelling: a paused timer stops for good and is
                            // replaced on resume.
                            cancel();
                        }
                    }
                    
                    // The resumed timer goes straight to M6 without the whistle or the spoken name
                    // that the first timer plays.
                    @Override
                    public void onFinish() {
                        // Carga el Fragmento correspondiente.
                        loadFragment(new M6());
                    }
                };
                numberTimer.start();
            }
        });
        
        // Inicializa CountDownTimer
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa o cancelado.
                if (!isPaused && !isCanceled) {
                    // Actualiza la UI con el tiempo que queda.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador.
                    cancel();
                }
            }
            
            @Override
            public void onFinish() {
                
                // Si el sonido está activado.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el sonido del pito.
                    SoundPool.playWhistle(getContext());
                }
                // Si la voz está activada.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce el texto correspondiente al ejercicio.
                    String text = ejercicioName;
                    // El TTSmanager es una clase auxiliar que permite
                    // reproducir texto en voz alta.
                    ttsManager.initQueue(text);
                }
                
                // Establece el progreso de la barra de progreso
                progressBar.setProgress(0);
                
                // Carga el Fragmento correspondiente.
                loadFragment(new M6());
            }
        }.start();  // Iniciar el CountDownTimer
        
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
        // Detén la animación del GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen (home button, detail activity) pauses the countdown. The next tick
        // then cancels it, so returning needs "continuar".
        isPaused = true;
    }
    
    // Método para reemplazar el fragmento actual por otro.
    public void loadFragment(Fragment fragment) {
        // Uses replace on content_main, so this rest screen is removed rather than stacked. It is
        // not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    
}
