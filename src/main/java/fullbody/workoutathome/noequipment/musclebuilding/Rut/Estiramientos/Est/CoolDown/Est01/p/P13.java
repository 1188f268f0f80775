package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M13;

/**
 * Rest countdown shown before exercise 13 of the cool-down. When the timer runs out it replaces
 * itself with M13; the left and right buttons jump to M12 or M13 straight away.
 */
public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Set by pause, the info button, the arrows and onPause. A running timer only checks it on its
     * next tick, so it stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrow buttons. It stops the timer the same way isPaused does, so the timer
     * never loads a fragment of its own after navigation.
     */
    private boolean isCanceled = false;

    // Variable para almacenar el tiempo restante
    private long timeRemaining = 0;

    String ejercicioName ;
    /**
     * Name of the previous exercise (12). It is spoken when the left arrow is pressed.
     */
    String ejercicio0Name ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerForStrecthTimerFragment, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, containerForStrecthTimerFragment, false);

        // DetailsAcyCls,*************************/
        ejercicio0Name = CoolEnt01.ejercicio12;
        // These are static fields read once per view creation. A change in CoolEnt01 shows up only
        // the next time this fragment is created.
        ejercicioName = CoolEnt01.ejercicio13;
        ejercicioDesc = CoolEnt01.desc13;
        ejercicioGif = CoolEnt01.gif13;
        ejercicioVideo = CoolEnt01.video13;

        // 1. TITULO Y GIF DEL EJERCICIO
        TextView ejercicio123 = view.findViewById(R.id.titulo);
        ejercicio123.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icono:
        ImageView ejercicioRepe = view.findViewById(R.id.ejer13);
        ejercicioRepe.setImageResource(R.drawable.ic_ejercicios);
        ejercicioRepe.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener el layoutParams actual y cambiar la altura
        ViewGroup.LayoutParams layoutParams13 = ejercicioRepe.getLayoutParams();
        // Height is in pixels, because LayoutParams take raw pixels, so the size varies with
        // screen density.
        layoutParams13.height = 100; // Ajusta la altura según tus necesidades


        // FINAL DetailsAcyCls,*******************************/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //*********************************************************/

        // 2. INFO CLI BOTON
        LinearLayout infoLin = view.findViewById(R.id.info);
        // Opening the detail screen marks the timer paused. The countdown stays stopped after
        // returning until the user presses continue.
        infoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true; // Marca el temporizador como pausado
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //enviando datos de la actividad:
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //Inicando actividad con su layout de info cliclada:
                startActivity(intent);
            }
        });


        //******************************
        // LAYOUT PAUSA CUENTA ATRAS
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Importante asegurar el context
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // asginar duracion del temporizador
        duration = Integer.parseInt(CoolEnt01.timePause);
        // temporazidador circular
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the ring drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180); // Inverti el drenado
        // numero temporizador
        textView = view.findViewById(R.id.timer);

        // Manejando ttsManager e init
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Temporizador
        long millisInFuture = duration * 1000;


        //BOTONES INFERIORES:
        // pausar:
        ImageView onpause = view.findViewById(R.id.pausa);
        // Only raises the flag. The timer cancels itself on its next tick, and timeRemaining keeps
        // the last value shown so continue can resume from it.
        onpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Marca el temporizador como pausado
                // Spoken cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // No detener el temporizador, simplemente ignorar las actualizaciones
            }
        });
        //izquierda ejercicioname
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before navigating, so the old timer cancels on its next tick instead
        // of later calling loadFragment(new M13()).
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar que el temporizador ha sido cancelado
                // Lógica personalizada cuando se hace clic en el botón izquierdo
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name ;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M12()); // Cargar el fragmento del ejercicio anterior
            }
        });
        //derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar que el temporizador ha sido cancelado
                // Lógica personalizada cuando se hace clic en el botón derecho
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName ;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M13()); // Cargar el fragmento del ejercicio
            }
        });
        //continuar
        ImageView conti = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining; the cancelled one cannot be restarted. If no tick
        // has run yet, timeRemaining is still 0 and the new timer starts from zero. Pressing
        // continue while a timer is already running starts a second one alongside it.
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false; // Marca el temporizador como reanudado
                isCanceled = false; // Marca el temporizador como no cancelado
                // Reiniciar el temporizador con el tiempo restante
                long remainingDuration = timeRemaining; // 'timeRemaining' debe estar almacenado
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Solo actualizar visualmente si no está pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 percentage of the full rest time. For example, with
                            // duration 20 the divisor is 200, and 5000 ms left gives 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o marcado como cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer moves on to M13 without the whistle or the spoken name
                        // that the first timer plays.
                        loadFragment(new M13());

                    }
                }.start();

            }
        });

        //*************************************/

        // TEMPORIZADOR COUNTTDOWNTER
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Solo actualizar visualmente si no está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante cada vez que el temporizador se actualiza
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o marcado como cancelado
                }
            }
            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName ;
                    ttsManager.initQueue(message);
                }
                // Establecer el progreso del ProgressBar en 0 cuando el temporizador haya terminado
                progressBar.setProgress(0);

                loadFragment(new M13());

            }
        };
        countDownTimer.start(); //FIN del temporizador.

        return view; 
    }




    // Agregar estos métodos para pausar y reanudar la animación en función del ciclo de vida del fragmento
    @Override
    public void onStart() {
        super.onStart();
        // This runs after onCreateView, so gifImageView is already assigned.
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento ya no es visible
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown for good. It does not resume by itself in
        // onResume; only continue restarts it.
        isPaused = true; // Marca el temporizador como pausado
    }


    // Método para cargar el fragmento del temporizador
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached. getActivity() returns null once it is detached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in content_main, so this fragment and its views are removed.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
