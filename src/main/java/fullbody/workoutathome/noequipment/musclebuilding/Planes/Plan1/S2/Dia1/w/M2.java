/*
 * Runs one timed exercise of a workout day. onCreateView copies the second exercise's title,
 * description, GIF and video from static fields of Dia01ActTime, shows the title and animated GIF,
 * and starts a countdown of Dia01ActTime.timeSerie seconds that drives the timer text and progress
 * bar. The handlers and timers share isPaused, isCanceled and timeRemaining: pausing sets a flag,
 * a ticking timer that sees it stops itself, and Continuar clears the flags and starts a fresh
 * timer from timeRemaining. Finishing the countdown, or tapping an arrow, replaces this fragment
 * in R.id.content_main with a P screen, optionally announced by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches; both
     * count as on when the key is unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView. The click handlers use it, and they can only run
     * after that point.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of one countdown in seconds, parsed from Dia01ActTime.timeSerie; the progress formula
     * also divides by it.
     */
    private int duration;
    private TextView textView;

    //DATA por pantalla
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise (slot 03), spoken by the right arrow and when the countdown
     * ends.
     */
    String ejercicioNext;

    /**
     * Set by pause, the detail panel, the arrows and onPause; a running timer that sees it true
     * stops itself on its next tick instead of updating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons as they leave this screen; cleared again by Continuar.
     */
    private boolean isCanceled = false;  // Variable para manejar la cancelación
    /**
     * Milliseconds left, refreshed on every tick that passes the flag check. Continuar starts its
     * new timer from this value, so it would start from 0 if tapped before any tick ran.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Asignar valores desde Dia01ActTime
        ejercicio = Dia01ActTime.ejercicio02;
        desc= Dia01ActTime.desc02;
        gif= Dia01ActTime.gif02;
        video= Dia01ActTime.video02;
        // This fragment reads slot 02 for itself and slot 03 for the name it announces next; M3
        // and M4 shift both by one.
        ejercicioNext= Dia01ActTime.ejercicio03;

        //DATOS POR PANTALLA
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView= view.findViewById(R.id.gifImageView);

        // Glide binds the request to this fragment's lifecycle, so the load is dropped if the
        // fragment is destroyed first.
        Glide.with(this)  // Si usas un Fragment
                .load(gif)
                .into(gifImageView);

        //necesario para el onClick muestra detalles
        final String  titu = ejercicio;
        final String  des = desc;
        final String  g = gif;
        final String  v = video;

        //HERRAMIENTAS
        ImageView herramienta2 = view.findViewById(R.id.ejer2);
        herramienta2 .setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is written into the existing layout params before the view is
        // attached, so it takes effect at first layout.
        herramienta2 .getLayoutParams().height = 100;


        /////////////////////SI QUIERE INICIAR EL EJERCICIO POR MOSTRAR DESCRIPCION DEL EJERCICIO
        //DETAIL DE EJERCICIO
        LinearLayout layoutInformacion  = view.findViewById(R.id.info);
        layoutInformacion .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the timer. On return, onStart
                // restarts the GIF, but the countdown stays paused until Continuar is tapped.
                gifImageView .stopAnimation();
                isPaused = true;
                // The listener reads the final copies made above, which hold the values from when
                // the view was built.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        //////////////////////FIN DETAIL DE EJERCICIO/////////////////////////////////




         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

         // parseInt throws NumberFormatException if timeSerie is not a plain integer, failing view
         // creation. duration must also be non-zero, because every tick divides by duration * 10.
         duration = Integer.parseInt(Dia01ActTime.timeSerie);


        //CONTINUAR DEL EJERCICIO POR PAUSA O RETORNE SIGUIENTE EJERCICIO
        final ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume path: the flags are cleared before the new timer starts, so its first
                // tick is not cancelled.
                gifImageView .startAnimation();
                // Reanuda el temporizador o cualquier proceso que se haya pausado
                isPaused = false;
                isCanceled = false;  // Restablece también esta variable
                // The old timer stopped itself when it saw the flag, so this one carries on from
                // the last stored value. Example: duration 30, paused at 12400 ms, the new timer
                // starts at 12400, the display shows 12 and the progress is 41.
                long currentMillis = timeRemaining; // Aquí debe ser el tiempo restante del temporizador actual

                new CountDownTimer(currentMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Asegúrate de que no esté pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100, because millis / (duration*10)
                            // equals millis*100 / (duration*1000). With duration 30, 30000 gives
                            // 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When paused or canceled, the tick leaves the UI and timeRemaining
                            // untouched and stops this timer, so timeRemaining keeps the last live
                            // value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Lo mismo que en el onCreateView
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue comes after the timer has started; "voz" defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //PAUSAR TIMER Y PROGRESION DE GIF
        final ImageView pausabtn = view.findViewById(R.id.pausa);
        pausabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF and raises the flag; the running timer notices on its
                // next tick.
                gifImageView .stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        //PANTALLA DE PAUSA POR EJERCICIO ANTERIOR (IZQUIERDA)
        final ImageView izquierdabtn = view.findViewById(R.id.left);
        izquierdabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so any running timer stops before the fragment is
                // replaced.
                isCanceled = true;  // Usar esta variable para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow announces this screen's own exercise; the right arrow and the
                    // countdown end announce the next one.
                    String ejercicioSig = ejercicio;
                    ttsManager.initQueue(pausa + ejercicioSig);
                }

                P2 ejerPausa = new P2();
                // Goes to P2, while the right arrow and the countdown end go to P3.
                loadFragment(ejerPausa);
            }
        });


        //PANTALLA DE PAUSA POR SIGUIENTE EJERCICIO (DERECHA)
        final ImageView rightbtn = view.findViewById(R.id.right);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;  // Usar esta variable para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioSig = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioSig);
                }

                P3 ejerPausa = new P3();
                loadFragment(ejerPausa);
            }
        });


        // Inicializa el ProgressBar e invierte el progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar from the opposite end, so it shrinks toward that side
        // as time runs out.
        progressBar.setRotation(180f);

        // Inicializa el TextView
        textView = view.findViewById(R.id.timer);


        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // Created after every listener is registered. Handlers run only after onCreateView
        // returns, so ttsManager is set by the time they use it.
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int and then widened to long; 30 seconds becomes 30000
        // ms.
        long initialMillis = duration * 1000;
            // The first countdown starts while the view is still being created; its tick body
            // matches the one Continuar builds.
            new CountDownTimer(initialMillis, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {  // Asegúrate de que no esté pausado ni cancelado
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    // Lo mismo que en el botón "Continuar"
                    onCountdownFinish();
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, but leaves the timer alone.
        gifImageView .startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView .stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown; only Continuar resumes it.
        isPaused = true; // Pausa el temporizador o cualquier otro proceso
    }


    /**
     * Shared end of both countdown paths. It empties the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioSig = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioSig);
        }

        P3 ejerPausa = new P3();
        loadFragment(ejerPausa);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must run during
        // that time; replace removes this fragment from R.id.content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later rather than at once.
        fragmentTransaction.commit();
    }
}
