package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P14;

/**
 * Timed screen for exercise 13 of FlexEnt03. It counts down timeSerie seconds, then moves on to
 * P14. Back reopens P13 and forward opens P14.
 */
public class M13 extends Fragment {
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //********************* Insercion de informacion **********************

        ejercicio = FlexEnt03.ejercicio13;
        desc = FlexEnt03.desc13;
        gif = FlexEnt03.gif13;
        video = FlexEnt03.video13;
        ejercicioNext = FlexEnt03.ejercicio14;

        //-------- Titulo -----------
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //-------- Cargar gif en el elemento -----------
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //-------- Boton de info para desplegar informacion del ejercicio -----------
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img = (ImageView) v.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // This is a raw pixel value, not dp, so the icon's size varies with screen density.
        params.height = 100; // establecer altura en pixeles


        LinearLayout texto = (LinearLayout) v.findViewById(R.id.info);
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pausar y abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick. When the
                // detail screen returns, the user must press continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // Obtener la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //********************* TEMPORIZADOR **********************
        //-------- Obtener duracion del ejercicio -----------
        duration = Integer.parseInt(FlexEnt03.timeSerie);

        //-------- Boton para continuar (siguiente serie del ejercicio) -----------
        ImageView img_continuar = (ImageView) v.findViewById(R.id.continuar);
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reanudar cronometro con el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared, or the new timer cancels itself on its first tick.
                isCanceled = false; // restablecer el valor de isCanceled

                // This resumes from the last value saved by onTick, not from the full duration. If
                // no tick has run yet, it is 0.
                long millisInFuture = timeRemaining; // duracion del contador en milisegundos
                long countDownInterval = 100; // intervalo de disminucion del contador en milisegundos

                // Each press creates a new timer, and the old one is not referenced. The old one
                // stops only because it sees isPaused on its next tick.
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        // actualizar la vista del temporizador y barra de progreso
                        if (isPaused || isCanceled) { // detener el contador si esta pausado o ha sido cancelado
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. With duration 30, 30000 / 300 = 100 at the start
                            // and 15000 / 300 = 50 halfway.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el contador de tiempo
                timer.start();

                if(sharedPref.getBoolean("voz" ,  true)){
                    String texto_comenzar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks can only happen
                    // after that, so it is set by then.
                    ttsManager.initQueue(texto_comenzar);
                }
            }
        });

        //-------- Boton de pausa para terminar instantaneamente el contador -----------
        ImageView img_pausa = (ImageView) v.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //Text to speach - Texto a vos
                if(sharedPref.getBoolean("voz" ,  true)){
                    String textoToSpeach = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoToSpeach);
                }

                // The flag is set rather than calling cancel directly. The timer stops within one
                // 100 ms tick.
                isPaused = true;
            }
        });

        //-------- Boton de ir al fragment atras -----------
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops this screen's timer before the fragment is replaced, so it
                // cannot call onCountdownFinish afterwards.
                isCanceled = true; // detener el contador

                //Text to speach - Texto a vos
                if(sharedPref.getBoolean("voz" ,  true)){
                    String textoToSpeach = getResources().getString(R.string.pausa);
                    String textoToSpeach_second_part = ejercicio;

                    ttsManager.initQueue(textoToSpeach + textoToSpeach_second_part);
                }
                // Back goes to P13, the preview of this same exercise, not to the previous
                // exercise.
                loadFragment(new P13());
            }
        });

        //-------- Boton de ir al proximo fragment -----------
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // detener el contador

                //Text to speach - Texto a vos
                if(sharedPref.getBoolean("voz" ,  true)){
                    String textoToSpeach = getResources().getString(R.string.pausa);
                    String textoToSpeach_second_part = ejercicioNext;

                    ttsManager.initQueue(textoToSpeach + textoToSpeach_second_part);
                }
                loadFragment(new P14());
            }
        });


        // Obtener las vistas de la barra de progreso y el contador de tiempo
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated so it drains from the opposite side as progress falls from 100 to 0.
        progressBar.setRotation(180); // establecer la rotacion a 180 grados.
        // progressBar and textView must be assigned before timer.start(), because onTick writes to
        // both.
        textView = v.findViewById(R.id.timer);
        // Inicializar el servicio Text-to-Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador de tiempo
        long millisInFuture = duration * 1000; // duracion del contador en milisegundos
        long countDownInterval = 100; // intervalo de disminucion del contador en milisegundos

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // actualizar la vista del temporizador y barra de progreso
                if (isPaused || isCanceled) { // detener el contador si esta pausado o ha sido cancelado
                    // This cancel runs inside onTick, so a paused or cancelled timer never reaches
                    // onFinish.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // This is the value the continue button resumes from.
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // iniciar la animacion del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // detener la animacion del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // detener la animacion del GIF cuando la aplicacion no esta en primer plano
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. It restarts only when the user presses
        // continue, not in onStart.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled. It plays the whistle
     * and speech according to the "pito" and "voz" preferences, which both default to on, then
     * opens P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Whistle - Pito
        if(sharedPref.getBoolean("pito" ,  true)) {
            SoundPool.playWhistle(getContext());
        }

        //Text to speach - Texto a vos
        if(sharedPref.getBoolean("voz" ,  true)){
            String textoToSpeach = getResources().getString(R.string.pausa);
            String textoToSpeach_second_part = ejercicioNext;

            ttsManager.initQueue(textoToSpeach + textoToSpeach_second_part);
        }

        loadFragment(new P14());
    }


    //Metodo para cargar el Fragment
    public void loadFragment( Fragment mFragment ) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, mFragment);
        fragmentTransaction.commit(); // save the changes
    }
}
