package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.pause.ExercisePause10Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P9;

/**
 * Exercise screen for the ninth step of the day: same flow as M8, but it advances to
 * ExercisePause10Fragment and goes
 * back to P9.
 */
public class M9 extends Fragment {
   /**
    * Started in onStart and by "continuar". It is stopped in onStop, in onPause and by the pause
    * and info buttons; the navigation buttons leave the stop to onStop when the fragment is
    * replaced.
    */
   private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * All are read once per inflation from the Dia19 entries numbered 09, plus ejercicio10 for
     * ejercicioNext. Later reassignments of those Dia19 fields are not seen here.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
/**
 * Seconds from Dia19.timeSerie. With "45", the first timer runs 45000 ms and the progress divisor
 * is 450.
 */
private int duration;
    /**
     * Any path that sets this only stops a timer on its next tick. "continuar" is the one place
     * that clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set it, and both then replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Written only by ticks that pass the flag check, so after a pause it keeps the last value
     * shown. "continuar" starts its new timer from here.
     */
    private long timeRemaining = 0;

    /**
     * Assigned further down in onCreateView, after the listeners that use it are registered; the
     * ticks and clicks only run after that point.
     */
    private ProgressBar progressBar;
    private TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The next exercise's name is read from Dia19.ejercicio10 only for the spoken rest
        // announcement.
        ejercicio = Dia19.ejercicio09;
        desc = Dia19.desc09;
        gif = Dia19.gif09;
        video = Dia19.video09;
        ejercicioNext =Dia19.ejercicio10;

        //Que aparesca el titulo
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        //GIF empieza
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Acceder al OnClickListener del LinearLayout en el Fragment
        //Poner OnClickListener para acceder al boton info y llevarlo al Activity para info
        String titu = ejercicio;
        // Locals captured by the info listener, so DetailActCls gets the values read at inflation.
        String des = desc ;
        String g = gif;
        String v = video;
        //poner ic en ejercicio
        ImageView imageView = view.findViewById(R.id.ejer9);
        // The drawable shared with M8 is applied to the ejer9 view, and its height is fixed at 100
        // px.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Altura en píxeles
        //fin poner ic en ejercicio
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The GIF restarts in onStart when the detail activity closes, but the timer waits
                // for "continuar".
                gifImageView.stopAnimation();
                // Pausing before opening the detail activity stops the countdown from finishing
                // while the details are shown.
                isPaused = true;
                // Abrir la nueva actividad aquí
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //titulo
                intent.putExtra("titulo", titu);
                //desc
                intent.putExtra("desc", des);
                //gif
                intent.putExtra("gif", g);
                //video
                intent.putExtra("video", v);
                //iniciar
                startActivity(intent);
            }});
        //finInfo
        //NOTIFICACION
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        //fin notificacio

        // Obtener el valor de "timeSerie" en segundos
        String timeString = Dia19.timeSerie;
        // Convertir el valor a un entero
        duration = Integer.parseInt(timeString) ;

        //INICIAR TIEMPO
        ImageView imageView2 = view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags first, so the new timer's ticks are not cancelled
                // straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If "continuar" is pressed before any live tick, this is still 0 and the new
                // timer is given zero length.
                long timeRemainingcont = timeRemaining;
                new CountDownTimer(timeRemainingcont, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //Si no está en pausa ni cancelado
                        if (!isPaused && !isCanceled){
                        // Actualiza el texto del TextView con la cuenta regresiva
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualiza el progreso de la ProgressBar
                        int progress = (int) (millisUntilFinished / (duration*10));
                        // Progress is milliseconds left / (duration * 10), so the bar goes from
                        // 100 to 0 across the full duration whatever the remaining time at resume.
                        progressBar.setProgress(progress);
                        //Guarda el tiempo restante
                            timeRemaining= millisUntilFinished;
                    }else {cancel(); }}
                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out advances to ExercisePause10Fragment, the
                        // same screen the next button loads.
                        onCountdownFinish();
                    }
                }.start();

                //NOTIFICACION: TEXTO
                //Si Voz == true TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    // Variable "Iniciar;
                    String Iniciar = getResources().getString(R.string.sn_weiter);
                    //notificacion
                    ttsManager.initQueue(Iniciar);}
                //fin Voz
            }
        });


        /////PAUSA

        ImageView imageView4 = view.findViewById(R.id.pausa);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. It notices isPaused on its next tick and stops
                // there.
                gifImageView.stopAnimation();
                //NOTIFICACION: TEXTO
                //Si Voz == true TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    String Pause = getResources().getString(R.string.sn_pause);
                    //notificacion
                    ttsManager.initQueue(Pause);}
                //fin Voz
                    isPaused = true;

            }
        });
        ///FIN PAUSA
        /// PAUSA//PREVIOUS

        ImageView imageView5 = view.findViewById(R.id.left);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so any running timer cancels itself instead of reaching
                // onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                //NOTIFICACION: TEXTO
                //Si Voz == true TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous button speaks this screen's own exercise name. The next button
                    // and the finish path speak ejercicioNext instead.
                    String Descanso = getResources().getString(R.string.pausa);
                    //notificacion
                    ttsManager.initQueue(Descanso + ejercicio );}
                //fin
                loadFragment(new P9());
            }
        });
        /// FIN PAUSA

        //DESCANSO//NEXT
        ImageView imageView6 = view.findViewById(R.id.right);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the fragment is replaced, so no running timer can later call
                // onCountdownFinish and load ExercisePause10Fragment again.
                isPaused = true;
                isCanceled = true;
                //NOTIFICACION: TEXTO
                //Si Voz == true TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    String Descanso = getResources().getString(R.string.pausa);
                    //notificacion
                    ttsManager.initQueue(Descanso + ejercicioNext);}
                //fin

                //cargar Fragment siguiente

                loadFragment(new ExercisePause10Fragment());
            }
        });
        /// FIN DESCANSO

        //INICIAR TIEMPO
        // Inicializa la ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down so its decreasing fill looks like time draining away.
        progressBar.setRotation(180); // Gira la ProgressBar 180 grados (en el sentido de las agujas del reloj)
        // The timer text is whole seconds, truncated: 4500 ms left shows "4".
        textView = view.findViewById(R.id.timer);
        //FIN INICIAL PROGRESSBAR Y TEMPORIZADOR

        // Inicializa el objeto TTSManager
        ttsManager = new TTSManager();
        // Must run before any announcement; every initQueue call depends on this instance.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long timeDuration = duration * 1000;

        // Configura el CountDownTimer con la duración correspondiente
        new CountDownTimer(timeDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Si no está en pausa ni cancelado
                if (!isPaused && !isCanceled){
                    // Actualiza el texto del TextView con la cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // With duration 45, 22500 ms left gives 22500 / 450 = 50, and the value falls
                    // to 0 over the last 450 ms.
                    progressBar.setProgress(progress);
                    //Guarda el tiempo restante
                    timeRemaining= millisUntilFinished;
                }else {cancel(); }}

            @Override
            public void onFinish() {
                // onFinish only runs when a timer completes without a pause or cancel, because
                // either flag cancels it on the next tick.
                onCountdownFinish();
            }
        }.start(); // AL FINALIZAR VA A REALIZAR LA FUNCION
        //ONCOUNTDOWNFINISH, FINALIZA EL CRONOMETRO, WHISTLE SUENA Y SE VA A AL SIGUIENTE FRAGMENT

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the GIF only animates while the fragment is started.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //PAUSA SI SE SALE DEL FRAGMENT EL GIF DEJE DE FUNCIONAR.
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF y pausar el temporizador
        gifImageView.stopAnimation();
        // Sets the same flag as the pause button, so a background trip cancels the timer and
        // leaves timeRemaining at its last value.
        isPaused = true;
    }
    // END PAUSA

    private void onCountdownFinish() {
        // Código a ejecutar cuando termina la cuenta regresiva
        progressBar.setProgress(0);
//SI SHARED ACTIVADO SONARÁ EL SILBATO
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays before the spoken announcement and before the rest screen loads.
            SoundPool.playWhistle(getContext());}
        //NOTIFICACION: TEXTO
        //Si Voz == true TextToSpeech
        if (sharedPref.getBoolean("voz", true)) {
            // ejercicioNext is Dia19.ejercicio10 as it was read at inflation.
            String Descanso = getResources().getString(R.string.pausa);
            //notificacion
            ttsManager.initQueue(Descanso + ejercicioNext);}
        //CARGAR SIGUIENTE FRAGMENT, DESCANSO
        loadFragment(new ExercisePause10Fragment());
    }
    //FIN AL FINALIZAR EL CRONOMETRO

    //LLAMAR Y ABRIR LAS VISTAS EN EL COMPONENTE DE EJERCICIOS
    public void loadFragment(Fragment fragment) {
        // crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazar  FrameLayout con el fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirme los cambios
        transaction.commit();

    }

}
