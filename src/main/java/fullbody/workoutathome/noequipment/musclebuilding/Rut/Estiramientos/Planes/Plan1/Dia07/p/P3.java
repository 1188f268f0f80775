package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M3;

/**
 * Rest screen shown before the third exercise of this day. It counts down Dia07.timePause and then
 * replaces itself with M3. The left arrow returns to M2.
 */
public class P3 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only by the back button's voice line.
        ejercicio0Name = Dia07.ejercicio02;
        ejercicioName = Dia07.ejercicio03; //Nombre del ejercicio
        ejercicioDesc = Dia07.desc03;
        ejercicioGif = Dia07.gif03;
        ejercicioVideo = Dia07.video03;
        //Nombre del ejercicio:
        TextView titulo  =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono del ejercicio actual:
        ImageView reps = view.findViewById(R.id.ejer3);
        reps.setImageResource(R.drawable.ic_ejercicios);
        //Opcional, para darle color al icono.
        reps.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This sets a fixed 100-pixel height on the ejer3 icon, marking the third step as current.
        reps.getLayoutParams().height = 100; //Ajusta el tamaño

        ////////////////////////////////////////// --- D E S C R I P C I Ó N  Y  T U T O R I A  L ---- ///
        final String titulo2 =  ejercicioName;
        final String desc = ejercicioDesc;
        final String gif =  ejercicioGif;
        final String video =   ejercicioVideo;
        LinearLayout layoutDesc =   view.findViewById(R.id.info);
        // Opening details sets isPaused, which makes the running timer cancel on its next tick.
        // Counting resumes only through the continue button.
        layoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausa:
                gifImageView.stopAnimation();
                isPaused = true;

                //abrir descripcion
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Datos enviados:
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        ////////////////////////////////// // FIN DESCRIPCIÓN  Y  T U T O R I A  L ---- ///

        //Texto de preparación:
        TextView preparate  =  view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //Lógica de los circuitos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is read as text and parsed to whole seconds. The same value drives the
        // timer length and the progress scaling.
        duration = Integer.parseInt(Dia07.timePause);  //Duración del tiempo total de pausa
        //Círculo de progreso :
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains as progress drops toward 0.
        progressBar.setRotation(180);
        //Timer del progressbar
        textView = view.findViewById(R.id.timer);

        //Instancia para el sonido de voz del celular
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Declaro mi variable para poder utilizarla en el contador asincrono
        long temp = duration * 1000;

        //------------- ICONOS DE USUARIO ---------------------------//
        //PAUSA:
        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is not stopped directly here. It sees the flag on its next 100 ms tick and
        // cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el GIF y actualiza la variable de estado
                gifImageView.stopAnimation();
                isPaused = true;
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //SALTAR HACIA ATRÁS:
        ImageView saltarEje01 = view.findViewById(R.id.left);
        saltarEje01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps the abandoned timer from reaching onFinish and loading
                // M3 on top of M2.
                isPaused = true;
                isCanceled = true; //Parara el timer
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name; // saltar ejercicio y lee nombre del anterior
                    ttsManager.initQueue(mensaje);
                }
                // M2 is the previous exercise. The voice reads its name before the screen is
                // swapped.
                loadFragment(new M2());
            }
        });

        //SALTAR HACIA ADELANTE
        ImageView saltarEje03 = view.findViewById(R.id.right);
        saltarEje03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set first so that only this click navigates, not the old timer as
                // well.
                isPaused = true;
                isCanceled = true;
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName; //lee el nombre del ejercicio
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M3());
            }
        });

        //CONTINUAR:
        ImageView continuar = view.findViewById(R.id.continuar);
        // A fresh timer starts from the last saved timeRemaining, because the paused one has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Continua la reproducción del GIF y reanuda el contador regresivo
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo contador regresivo con el tiempo restante y lo inicia
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time is mapped from 100 down to 0. For example, with a
                            // 20 s pause and 5 000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // On resume the screen moves to M3 silently. Only the first timer whistles
                        // and speaks.
                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });

        //CONTADOR ASINCRONO
        CountDownTimer time = new CountDownTimer(temp, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualiza el contador regresivo si no está pausado
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // After a pause or skip this timer cancels itself for good. It is never
                    // restarted.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Both the whistle and the voice default to on when the preference is missing.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // This announces the exercise shown on M3, the one the pause leads into.
                    String mensaje2 = ejercicioName;
                    ttsManager.initQueue(mensaje2);
                }
                progressBar.setProgress(0);
                //Se va a la otra pantalla
                loadFragment(new M3());
            }
        };
        time.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia el GIF al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the count. It stays paused on return until continue is pressed,
     * since onStart restarts only the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        //Pausa gif y contador cuando el fragmento se detiene:
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * This replaces everything in content_main. No back stack entry is added, so back does not
     * reopen this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
