/*
 * Runs exercise 03 of Dia09 as a timed screen. It copies the name, description, GIF, video and
 * next exercise name from static Dia09 fields, shows the title and GIF, and starts a countdown of
 * Dia09.timeSerie seconds that updates a seconds label and a progress bar. Every countdown shares
 * isPaused, isCanceled and timeRemaining: handlers and onPause raise the flags, a running
 * countdown cancels itself on its next tick, and continuar starts a new one from timeRemaining. On
 * finish, or on right, P4 replaces this screen, while left loads P3. Speech and the whistle follow
 * the "voz" and "pito" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P4;

public class M3 extends Fragment {

    /**
     * Set length in seconds. It is multiplied by 1000 for the first countdown and also serves as
     * the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Read by every running countdown on each tick; when true, that countdown cancels itself, so
     * raising it is how each handler halts the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Bandera para saber si se canceló
    /**
     * Updated by each live tick with millisUntilFinished; continuar restarts from here, so it
     * holds 0 until the first tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio =  Dia09.ejercicio03;
        desc =  Dia09.desc03;
        gif =  Dia09.gif03;
        video =  Dia09.video03;
        ejercicioNext =  Dia09.ejercicio04;


        TextView number = view.findViewById(R.id.titulo);
        number.setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif) // Cargar el GIF
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imgImplement = view.findViewById(R.id.ejer3);
        imgImplement.setImageResource(R.drawable.ic_tool_8);
        imgImplement.getLayoutParams().height = 100;

        LinearLayout makeMen =  view.findViewById(R.id.info);
        // The info panel stops the GIF and sets isPaused before opening DetailActCls, so the
        // countdown halts on its next tick until continuar is pressed.
        makeMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia09.timeSerie is a base-10
        // integer, and then no view is returned.
        duration = Integer.parseInt(Dia09.timeSerie); // Obtener la duración de la serie

        ////BOTON ARRANCAR////
        ImageView btnArranca = view.findViewById(R.id.continuar);
        // Clearing both flags first keeps the new countdown's first tick from cancelling it; it
        // runs for timeRemaining with a 100 interval.
        btnArranca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Marcar que se reanudó
                isCanceled = false; // Restablecer la bandera de cancelación
                // Reiniciar el countdown con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Runs on the first tick after a flag is raised, so the stop trails
                            // the press by up to one tick interval; timeRemaining already holds
                            // the time left.
                            cancel(); // Detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //ttsManager initQueue
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    String newText = res.getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(newText);
                }
            }

        });

        ////BOTON PAUSA////
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks sn_pause if voice is on, and sets isPaused, leaving
        // timeRemaining for a later resume.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    String newText = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(newText);
                }

                isPaused = true; // Pausar el temporizador
            }
        });

        ////BOTON LEFT////
        ImageView btnLeft = view.findViewById(R.id.left);
        // Left stops the countdown through both flags, announces the current exercise, and loads
        // P3 in place of this screen.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    // The pausa text and the exercise name are concatenated directly, so any space
                    // must be part of the resource.
                    String newText = res.getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(newText);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ////BOTON RIGHT////
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación
                if(sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    String newText = res.getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(newText);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // CHRONOMETER
        progressBar =  view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the side from which the shrinking progress is drawn.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializa TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // progressBar, textView and ttsManager are set above since this countdown's ticks and
        // onCountdownFinish rely on them.
        new CountDownTimer(duration * 1000, 100) { // Convierte segundos a milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Aquí ajustamos para que el progreso vaya hacia abajo
                    int progress = (int) (millisUntilFinished / (duration * 10)); // 10 es el divisor para lograr el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    /**
     * Only the GIF restarts when the fragment becomes visible. The countdown stays paused after
     * the detail screen until continuar is pressed.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        // Leaving the screen pauses the GIF and the countdown; isPaused is cleared again only by
        // continuar.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Marcar que se ha pausado el fragmento
    }


    /**
     * Closes the set: empties the bar, whistles when "pito" is on, announces the next exercise
     * when "voz" is on, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            //SoundPool
            SoundPool.playWhistle(getContext());
        }
        //ttsManager initQueue
        if(sharedPref.getBoolean("voz",true)){
            Resources res = getResources();
            String newText = res.getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(newText);
        }

        Fragment fragment = new P4();
        loadFragment(fragment);
    }



    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento en el marco del contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without addToBackStack, pressing back does not bring this screen back.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
