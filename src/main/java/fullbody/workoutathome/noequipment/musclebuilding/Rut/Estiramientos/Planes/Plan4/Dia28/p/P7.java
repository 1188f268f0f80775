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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M7;

/**
 * Rest screen shown before the seventh exercise of this day. It counts down the pause, then moves
 * on to M7. The arrows go back to M6 or skip ahead to M7.
 */
public class P7 extends Fragment {
    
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
        
        // The 06/07 suffixes on the Dia28 fields fix this screen's place in the day's sequence.
        // They must match the M6/M7 targets below.
        ejercicio0Name = Dia28.ejercicio06;
        ejercicioName = Dia28.ejercicio07;
        ejercicioDesc= Dia28.desc07;
        ejercicioGif = Dia28.gif07;
        ejercicioVideo = Dia28.video07;
        
        // Encuentra el TextView en el diseño del fragmento
        TextView ejTextView = view.findViewById(R.id.titulo);
        // Establece el nombre del ejercicio desde la clase Dia28
        ejTextView.setText(ejercicioName);
        
        // Carga la imagen GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        
        // Con GLIDE
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        
        
        // Resalta el icono del ejercicio actual.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not dp, to enlarge the highlighted icon.
        ejer7.getLayoutParams().height = 100;
        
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
        
        // Integer arithmetic in seconds times 1000. For example, 20 s gives 20000 ms.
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
                loadFragment(new M6());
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
                loadFragment(new M7());
            }
        });
        
        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice prompts default to on when the "voz" preference is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last remaining time recorded by a tick. If no tick ran yet,
                // this is 0.
                long newDurationMillis = timeRemaining;
                
                CountDownTimer numberTimer = new CountDownTimer(newDurationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full pause. For example, with duration 20 and
                            // 5000 ms left: 5000 / 200 = 25. A duration of 0 divides by zero.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops for good; resuming always creates
                            // a new one.
                            cancel();
                        }
                    }
                    
                    // Unlike the first timer, this one plays no whistle or voice before moving to
                    // M7.
                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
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
                loadFragment(new M7());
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
        // Backgrounding the screen pauses the countdown. The running timer then cancels on its
        // next tick, so the user must press "continuar".
        isPaused = true;
    }
    
    // Método para reemplazar el fragmento actual por otro.
    public void loadFragment(Fragment fragment) {
        // replace on content_main with no back stack entry, so back navigation does not return to
        // this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    
}
