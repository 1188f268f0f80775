/*
 * Runs the rest countdown shown before exercise 13 of Dia21's list. It takes the exercise data
 * from static fields of Dia21 and shows the title, the GIF loaded by Glide, and a tinted step
 * icon. It then counts down Dia21.timePause seconds in 100 ms ticks, updating a seconds label and
 * a progress bar. Pause, the arrows, the info panel and onPause only set the shared isPaused and
 * isCanceled flags; each running timer checks them per tick and cancels itself. Continue starts a
 * new timer from timeRemaining. All navigation goes through loadFragment: to M12 from the left
 * arrow, and to M13 from the right arrow or when the countdown ends.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M13;

public class P13 extends Fragment {

    /**
     * Started in onStart and stopped in onStop, onPause, the pause button and the info panel.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Read by every tick of whichever timer is running. Once it is true, that timer cancels itself
     * rather than finishing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, and the starting point for the timer created by
     * continue. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    //Ejercicio Before Datos
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Integer.parseInt throws NumberFormatException unless Dia21.timePause holds a decimal
     * integer, so the Dia21 fields must be set before this fragment is created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener datos
        ejercicio0Name = Dia21.ejercicio12;
        // ejercicio0Name, read just above from index 12, is spoken only by the left arrow. The
        // values from here on describe the exercise after the pause.
        ejercicioName = Dia21.ejercicio13;
        ejercicioDesc = Dia21.desc13;
        ejercicioGif = Dia21.gif13;
        ejercicioVideo = Dia21.video13;
        // Locals captured by the info click handler, which forwards them to DetailActCls as the
        // titulo, desc, gif and video extras.
        String titu = ejercicioName, des= ejercicioDesc, g=ejercicioGif, v1=ejercicioVideo;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //Imagen del progreso
        ImageView img = (ImageView) v.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //tamaño imagen
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's size depends on screen density.
        params.height = 100;
        LinearLayout tv = (LinearLayout) v.findViewById(R.id.info);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stopping the countdown keeps it from running out while DetailActCls is open.
                // Continue resumes it.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);

                startActivity(i);
            }
        });


        TextView pausa =  (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Iniciar la cuenta atrás y setear los tiempos.
        duration=Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // inicializar text to speech engine
        ttsManager = new TTSManager();
        // Started before any handler or timer can queue speech through initQueue.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms, with a tick every 100 ms.
        long startTime = duration * 1000;
        long interval = 100;

        ImageView boton = (ImageView) v.findViewById(R.id.pausa);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true when never set.
                if (sharedPref.getBoolean("voz", true)){
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
            }

        });

        ImageView izquierda = (ImageView) v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ligar = ejercicio0Name;
                    ttsManager.initQueue(ligar);
                }
                // Returns to M12 after speaking the preceding exercise's name.
                loadFragment(new M12());
            }
        });


        ImageView derecha= (ImageView) v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ligar = ejercicioName;
                    ttsManager.initQueue(ligar);
                }
                loadFragment(new M13());
            }
        });

        ImageView siguiente = (ImageView) v.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String siguiente =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;

                // A new timer from timeRemaining replaces the cancelled one. Its onFinish goes to
                // M13 without the whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent left, since millis / (duration * 10) equals millis /
                            // (duration * 1000) * 100. For example, 7500 ms of a 30 s pause gives
                            // 7500 / 300 = 25.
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
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 9900 ms shows "9".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancelling on a flag is the only way pause, the arrows and onPause stop
                    // this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The pito preference, true by default, gates the whistle that marks the end of
                // the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String iniciarTexto =  ejercicioName;
                    ttsManager.initQueue(iniciarTexto);
                }
                progressBar.setProgress(0);

                // The countdown ended without being cancelled, so move on to M13.
                loadFragment(new M13());
            }
        }.start();

        // Devuelve la vista que se infló
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Detener la animación cuando el fragment se detiene
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener la animación cuando el fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen therefore halts the rest timer. It stays halted until continue is
        // pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run asynchronously on the main thread rather than
        // applying it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
