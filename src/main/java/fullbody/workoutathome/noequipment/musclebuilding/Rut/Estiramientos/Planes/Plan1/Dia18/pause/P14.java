package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia18. It runs a countdown, offers pause and resume, and
 * opens M14 when the time is up or M13/M14 from the arrows.
 */
public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, read from Dia18.timePause. It also scales the progress bar
     * value.
     */
    private int duration;

    private GifImageView gifImageView;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    // Agrega una variable para rastrear si el Fragment está en pausa.
    private boolean isPaused = false;

    // Agrega una variable para rastrear si el evento ha sido cancelado.
    private boolean isCanceled = false;

    // Agrega una variable para almacenar el tiempo restante del CountDownTimer.
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewPause = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is spoken when the left arrow goes back to M13.
        ejercicio0Name = Dia18.ejercicio13; //nombre del ejercicio anterior
        ejercicioName = Dia18.ejercicio14;
        ejercicioDesc = Dia18.desc14;
        ejercicioGif = Dia18.gif14;
        ejercicioVideo = Dia18.video14;


        //Añado su nombre correspondiente en el xml
        TextView titulo =viewPause.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView =viewPause.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Cambio el icono en la id ejer14
        ImageView txi=viewPause.findViewById(R.id.ejer14);
        txi.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's opaque pixels red to mark exercise 14 in the row of exercise
        // icons.
        txi.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del ImageView
        int heightPx = 100; // Define aquí el nuevo tamaño en píxeles (px)
        ViewGroup.LayoutParams layoutParams = txi.getLayoutParams();
        // Changes the existing params object in place. The new height is in raw pixels, not dp, so
        // its size differs by screen density.
        layoutParams.height = heightPx;

        //Datos del ejercicio para la pantalla de detalle
        final String titu =ejercicioName;
        final String des =ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info=viewPause.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el gifImageView
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open. It does not restart by
                // itself on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        //Añado el texto preparate
        TextView preparate =viewPause.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //Preferencias para el tiempo del temporizador

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia18.timePause); // Obtener el tiempo
        progressBar = viewPause.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as the value falls.
        progressBar.setRotation(180);

        textView = viewPause.findViewById(R.id.timer);

        //Accedo a la clase que reproducirá la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long. Example: 30 s gives 30000
        // ms.
        final long millisInFuture=duration * 1000;

        //Boton de detener
        ImageView dtener=viewPause.findViewById(R.id.pausa);
        dtener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Detener el gifImageView
                gifImageView.stopAnimation();
                // Only flags the pause. The running timer cancels itself on its next tick, and
                // timeRemaining keeps the last value it saved.
                isPaused = true;

                //Se esta usando el sonido?
                boolean modo=sharedPref.getBoolean("voz",true);

                if (modo){
                    String text= P14.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botones para ejercicio anterior o posterior
        ImageView left=viewPause.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Also cancels, so the old timer cannot fire onFinish and replace the fragment a
                // second time.
                isCanceled=true;

                boolean modo=sharedPref.getBoolean("voz",true);
                if (modo){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        ImageView right=viewPause.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;

                boolean modo=sharedPref.getBoolean("voz",true);
                if (modo){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });


        ImageView continuar = viewPause.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean modo=sharedPref.getBoolean("voz",true);

                if (modo){
                    String text= P14.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                //Iniciar la animacion del gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Each resume makes a new timer from the saved time. Earlier timers end once they
                // see the flags set.
                CountDownTimer countDownTimer=new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress as a percentage of the full rest. Example: duration 30 with
                            // 15000 ms left gives 15000 / 300 = 50; at the start, 30000 / 300 =
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para continuar desde allí.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El evento ha sido pausado o cancelado, detén el CountDownTimer.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer only opens M14. The whistle and the spoken name belong
                        // to the first timer alone.
                        loadFragment(new M14());
                    }

                };
                countDownTimer.start();
            }
        });

        // Crear y iniciar el CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante para continuar desde allí.
                    timeRemaining = millisUntilFinished;
                } else {
                    // El evento ha sido pausado o cancelado, detén el CountDownTimer.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Temporizador completado
                boolean prende=sharedPref.getBoolean("pito",true);

                //Condición para sonar o no el Pito
                if(prende){
                    SoundPool.playWhistle(getContext());
                }
                //Se esta usando el sonido?
                boolean modo=sharedPref.getBoolean("voz",true);
                if (modo){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return viewPause;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GifImageView cuando el fragmento se hace visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detén la animación del GifImageView cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén la animación del GifImageView cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main. The transaction is not added to the back stack, so
     * Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
