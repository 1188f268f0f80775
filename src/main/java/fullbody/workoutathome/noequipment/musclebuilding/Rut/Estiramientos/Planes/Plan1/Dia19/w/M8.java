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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P9;

/**
 * Exercise screen for the eighth step of the day: shows the title, GIF and a countdown, then hands
 * off to P9 when the time runs out or on "next", and to P8 on "previous".
 */
public class M8 extends Fragment {
   /**
    * Animated only while the fragment is started. onStart and onStop pair up, and the pause, info
    * and onPause paths stop it before the timer is paused.
    */
   private GifImageView gifImageView;
    /**
     * Set in onCreateView before any click or tick can run. The "voz" and "pito" switches are read
     * from it each time an announcement or whistle is due, so a changed setting applies at once.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Filled from static fields on Dia19 in onCreateView, so this screen always shows whatever
     * Dia19 holds at inflation time.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
/**
 * Whole seconds parsed from Dia19.timeSerie. It sizes only the first timer, but both timers divide
 * by it for the progress bar, so the bar stays scaled to the full exercise after a resume.
 */
private int duration;
    /**
     * Set by the pause and info buttons, by onPause and by both navigation buttons, and cleared
     * only by "continuar". A running timer sees it on its next tick and cancels itself there, so
     * it can run up to 100 ms after the press.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which replace this screen. "continuar" clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the running countdown; "continuar" restarts a new timer from this
     * value, so it must be written on every live tick.
     */
    private long timeRemaining = 0;

    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered.
     * Clicks and ticks only run once onCreateView has returned.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds. millisUntilFinished / 1000 truncates, so 2999 ms left reads "2" and the
     * last second reads "0".
     */
    private TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is only used in spoken announcements, before P9 loads.
        ejercicio = Dia19.ejercicio08;
        desc = Dia19.desc08;
        gif = Dia19.gif08;
        video = Dia19.video08;
        ejercicioNext =Dia19.ejercicio09;

        //Que aparesca el titulo
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        //GIF empieza
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Acceder al OnClickListener del LinearLayout en el Fragment
        //Poner OnClickListener para acceder al boton info y llevarlo al Activity para info
        String titu = ejercicio;
        // The info listener captures these locals, so it always sends the values read at inflation
        // time.
        String des = desc ;
        String g = gif;
        String v = video;
        //poner ic en ejercicio
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set on the existing LayoutParams object without calling setLayoutParams.
        layoutParams.height = 100; // Altura en píxeles
        //fin poner ic en ejercicio
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the detail screen closes, onStart restarts the GIF, but the countdown stays
                // stopped until "continuar" is pressed.
                gifImageView.stopAnimation();
                // Setting isPaused makes the next tick of the running timer cancel it, so
                // returning from the detail screen needs "continuar" to resume.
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
                // Each press creates a fresh timer from timeRemaining, because a paused timer
                // cancels itself on its next tick and cannot be restarted.
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Taken at press time. If no tick has passed the flag check yet, timeRemaining is
                // still 0 and the new timer is given zero length.
                long timeRemainingcont = timeRemaining;
                // The 100 ms tick interval keeps timeRemaining within about a tenth of a second of
                // the true remaining time.
                new CountDownTimer(timeRemainingcont, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //Si no está en pausa ni cancelado
                        if (!isPaused && !isCanceled){
                        // Actualiza el texto del TextView con la cuenta regresiva
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualiza el progreso de la ProgressBar
                        int progress = (int) (millisUntilFinished / (duration*10));
                        // Progress runs 100 down to 0: with duration 30, 15000 ms left gives 15000
                        // / 300 = 50. A duration of 0 makes this divide by zero.
                        progressBar.setProgress(progress);
                        //Guarda el tiempo restante
                            timeRemaining= millisUntilFinished;
                    }else {cancel(); }}
                    // Reached only when no tick saw a flag set. It then moves on to P9 the same
                    // way "next" does, with the whistle added.
                    @Override
                    public void onFinish() {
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
                // The pause does not cancel the timer here. Setting isPaused below makes it cancel
                // on its next tick, and timeRemaining keeps the last live value.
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
                // isCanceled stops both the first timer and any resumed one on their next tick, so
                // onFinish cannot fire after leaving this screen.
                isPaused = true;
                isCanceled = true;
                //NOTIFICACION: TEXTO
                //Si Voz == true TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces this screen's own exercise name rather than
                    // ejercicioNext.
                    String Descanso = getResources().getString(R.string.pausa);
                    //notificacion
                    ttsManager.initQueue(Descanso + ejercicio );}
                //fin
                loadFragment(new P8());
            }
        });
        /// FIN PAUSA

        //DESCANSO//NEXT
        ImageView imageView6 = view.findViewById(R.id.right);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag pair as "previous", so a timer still running cannot later reach
                // onCountdownFinish and load P9 a second time.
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
                loadFragment(new P9());
            }
        });
        /// FIN DESCANSO

        //INICIAR TIEMPO
        // Inicializa la ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 makes the shrinking bar drain from the opposite side.
        progressBar.setRotation(180); // Gira la ProgressBar 180 grados (en el sentido de las agujas del reloj)
        textView = view.findViewById(R.id.timer);
        //FIN INICIAL PROGRESSBAR Y TEMPORIZADOR

        // Inicializa el objeto TTSManager
        ttsManager = new TTSManager();
        // ttsManager is only created here, after the click listeners are set up; the listeners run
        // later, so they see the initialised manager.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long timeDuration = duration * 1000;

        // Configura el CountDownTimer con la duración correspondiente
        new CountDownTimer(timeDuration, 100) {
            // The first timer starts at once with the full duration from Dia19.timeSerie, parsed
            // as whole seconds; a non-numeric value throws in parseInt before this point.
            @Override
            public void onTick(long millisUntilFinished) {
                //Si no está en pausa ni cancelado
                if (!isPaused && !isCanceled){
                    // Actualiza el texto del TextView con la cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // duration * 10 is milliseconds per percent point. With duration 30 that is
                    // 300 ms, so 30000 ms left gives 100 and 299 ms gives 0.
                    progressBar.setProgress(progress);
                    //Guarda el tiempo restante
                    timeRemaining= millisUntilFinished;
                }else {cancel(); }}

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start(); // AL FINALIZAR VA A REALIZAR LA FUNCION
        //ONCOUNTDOWNFINISH, FINALIZA EL CRONOMETRO, WHISTLE SUENA Y SE VA A AL SIGUIENTE FRAGMENT

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the GIF only animates while the fragment is visible.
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
        // Leaving the screen pauses the timer for good: the running timer cancels on its next tick
        // and the user must press "continuar" to resume.
        isPaused = true;
    }
    // END PAUSA

    private void onCountdownFinish() {
        // Código a ejecutar cuando termina la cuenta regresiva
        progressBar.setProgress(0);
//SI SHARED ACTIVADO SONARÁ EL SILBATO
        if (sharedPref.getBoolean("pito", true)) {
            // Both the "pito" and "voz" preferences default to true when never set.
            SoundPool.playWhistle(getContext());}
        //NOTIFICACION: TEXTO
        //Si Voz == true TextToSpeech
        if (sharedPref.getBoolean("voz", true)) {
            // ejercicioNext holds Dia19.ejercicio09 as it was read at inflation.
            String Descanso = getResources().getString(R.string.pausa);
            //notificacion
            ttsManager.initQueue(Descanso + ejercicioNext);}
        //CARGAR SIGUIENTE FRAGMENT, DESCANSO
        loadFragment(new P9());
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
