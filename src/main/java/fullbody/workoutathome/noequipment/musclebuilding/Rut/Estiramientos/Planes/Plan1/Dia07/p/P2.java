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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M2;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause from
 * Dia07.timePause and then replaces itself with M2. The left arrow goes back to M1.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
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

        // The previous exercise's name is kept only so the back button can announce it.
        ejercicio0Name = Dia07.ejercicio01; //Nombre del ejercicio anterior
        ejercicioName = Dia07.ejercicio02; //Nombre del ejercicio
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;
        //Nombre del ejercicio:
        TextView titulo  =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Icono del ejercicio actual:
        ImageView reps = view.findViewById(R.id.ejer2);
        reps.setImageResource(R.drawable.ic_ejercicios);
        //Opcional, para darle color al icono.
        reps.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This sets a fixed height of 100 pixels on the icon for the current exercise in the
        // progress row.
        reps.getLayoutParams().height = 100; //Ajusta el tamaño

        ////////////////////////////////////////// --- D E S C R I P C I Ó N  Y  T U T O R I A  L ---- ///
        final String titulo2 =  ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video =   ejercicioVideo;
        LinearLayout layoutDesc =   view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the next tick cancels the countdown. The
        // user has to press continue to resume it.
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
        // The pause length is a whole number of seconds stored as text. It is parsed once here and
        // reused for both the timer length and the progress math.
        duration = Integer.parseInt(Dia07.timePause);  //Duración del tiempo total de pausa
        //Círculo de progreso :
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it visibly empties as the progress value falls.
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
        // Pausing only sets the flag. The running timer stops itself on its next tick, which comes
        // at most 100 ms later.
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
                // Both flags are set so that any running countdown cancels on its next tick and
                // cannot later call onFinish and load M2 over M1.
                isPaused = true;
                isCanceled = true; //Parara el timer
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name; // saltar ejercicio y lee nombre del anterior
                    ttsManager.initQueue(mensaje);
                }
                // M1 is the previous exercise screen. The voice line reads its name, not the name
                // of this one.
                loadFragment(new M1());
            }
        });

        //SALTAR HACIA ADELANTE
        ImageView saltarEje03 = view.findViewById(R.id.right);
        saltarEje03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before the replace so the abandoned timer does not also
                // navigate when it runs out.
                isPaused = true;
                isCanceled = true;
                //El sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName; //lee el nombre del ejercicio
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M2());
            }
        });

        //CONTINUAR:
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, the last value saved by a tick. It does
        // not restart the old timer, which has already cancelled itself.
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
                            // This scales the remaining milliseconds to a value between 100 and 0.
                            // For example, with a 30 s pause and 15 000 ms left, 15000 / 300 = 50.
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
                        // Unlike the first timer, this one goes to M2 with no whistle or voice
                        // line.
                        loadFragment(new M2());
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
                    // Once paused or cancelled, this timer ends for good. From then on, only the
                    // continue button can restart counting.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Both sound preferences default to on when they have never been set.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // This announces the exercise that is about to start, which is the one shown
                    // on M2.
                    String mensaje2 = ejercicioName;
                    ttsManager.initQueue(mensaje2);
                }
                progressBar.setProgress(0);
                //Se va a la otra pantalla
                loadFragment(new M2());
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
     * onPause only raises the flag. The countdown stays stopped after returning, because onStart
     * restarts the GIF but not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        //Pausa gif y contador cuando el fragmento se detiene:
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This replaces the whole content_main container without adding to the back stack, so the back
     * key does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
