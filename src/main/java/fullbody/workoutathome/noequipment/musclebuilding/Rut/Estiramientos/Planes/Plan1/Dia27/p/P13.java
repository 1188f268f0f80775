/*
 * Shows the rest countdown that comes before exercise 13 of the Dia27 plan, then replaces itself
 * with M13. onCreateView takes the exercise texts and the rest seconds from static fields of
 * Dia27, loads the GIF, and starts a timer that drives a seconds label and a progress bar. Pausing
 * through the pause button, the info panel or onPause only sets isPaused; the running timer then
 * cancels itself on its next tick, and timeRemaining holds where it stopped. Continue starts a new
 * timer from that value, while the side buttons also set isCanceled and jump to M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is exercise 12's name, which is spoken only by the left button; the remaining
     * four describe exercise 13 for the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by both timers on every tick; when true, the running timer cancels itself, and only
     * continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the side buttons right before the fragment is replaced; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisUntilFinished, the starting point for continue; it is 0 if no tick has
     * run yet.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.fragment_clase_ejercicio_pause,container, false );


        // Name of exercise 12, used only when going back.
        ejercicio0Name = Dia27.ejercicio12;
        ejercicioName = Dia27.ejercicio13;
        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo= Dia27.video13;


        //******* Titulo y GIF *******
        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Utiliza Glide para cargar y reproducir el GIF en el GifImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights exercise 13's slot in the layout with the exercise icon, painted
        // color_rojo_dark through SRC_IN so that only its shape remains.
        ImageView imgFin = view.findViewById(R.id.ejer13);
        imgFin.setImageResource(R.drawable.ic_ejercicios);
        imgFin.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgFin.getLayoutParams();
        params.height = 100; // Cambia el alto a 100 píxeles


        // Copies for the info listener, which as an anonymous class can only capture effectively
        // final locals.
        String as = ejercicioName;
        String as2 = ejercicioDesc;
        String as3= ejercicioGif;
        String as4= ejercicioVideo;


        LinearLayout infocl = view.findViewById(R.id.info);
        infocl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Viewing the details halts the GIF and the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos adicionales usando el intent
                intent.putExtra("titulo", as);
                intent.putExtra("desc",as2);
                intent.putExtra("gif",as3);
                intent.putExtra("video",as4);
                // Iniciar la actividad de detalles
                startActivity(intent);
            }
        });


        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // iniciar SharedPrefence para leer opciones seleccionadas
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener el tiempo de descanso
        duration = Integer.parseInt(Dia27.timePause);

//******************************** Progressbar cuenta atras ********************************//

        //Progressbar crear
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);


        //crear TextView cuenta atras
        textView = view.findViewById(R.id.timer);

        // start voz
        ttsManager = new TTSManager();
        // Initialized here so that later timer and button callbacks can queue speech.
        ttsManager.init(getContext());

        // Convertir a milisegundos
        long millisInFuture = duration * 1000;

//boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(buttonClickListenerPause);

//boton izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(buttonClickListenerPrev);


//boton derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(buttonClickListenerNext);

//boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(buttonClickListenerContinue);




        // Full-length rest countdown: with duration 20 it starts at 20000 ms and asks for a tick
        // every 100 ms.
        new CountDownTimer(millisInFuture,100) {
            public void onTick(long millisUntilFinished) {

                // Every stop request ends up here, where a flagged tick cancels the timer.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //  progreso de 100 a 0 segun el tiempo restante
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    // progressValue = millis / (duration * 10); with duration 20, 10000 ms gives
                    // 10000 / 200 = 50, which is halfway down from 100.
                    progressBar.setProgress(progressValue);
                    // Kept on each unpaused tick so that continue restarts from the last displayed
                    // time.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both the whistle and the voice default to on when the "pito" or "voz" key is
                // missing.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }


                if(sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    // Says the name of the exercise that follows.
                    ttsManager.initQueue(str);
                }

                // Sets the bar to 0 explicitly, because the final tick may leave a small value.
                progressBar.setProgress(0);

                //cargar el proximo ejercicio
                loadFragment(new M13());

            }
        }.start();

        return view;
    }



    /**
     * Only flags the pause and stops the GIF; the timer stops itself on its next tick.
     */
    private View.OnClickListener buttonClickListenerPause = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;
            if(sharedPref.getBoolean("voz", true)){
                String str = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(str);
            }
        }
    };

    /**
     * Stops this screen's timer through both flags, speaks exercise 12's name, and loads M12.
     */
    private View.OnClickListener buttonClickListenerPrev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String str = ejercicio0Name;
                ttsManager.initQueue(str);
            }
            loadFragment(new M12());
        }
    };

    /**
     * Ends the rest early by loading M13, the same fragment the countdown would load.
     */
    private View.OnClickListener buttonClickListenerNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String str = ejercicioName;
                ttsManager.initQueue(str);
            }
            loadFragment(new M13());
        }
    };


    /**
     * Resumes with a new timer from timeRemaining; the earlier timer cancelled itself on a tick
     * after the pause.
     */
    private View.OnClickListener buttonClickListenerContinue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(sharedPref.getBoolean("voz", true)){
                String str = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(str);
            }

            gifImageView.startAnimation();
            // Both flags are cleared before start, or the new timer would cancel itself on its
            // first tick.
            isPaused = false;
            isCanceled = false;


            long millisInFuture = timeRemaining;
            // The tick logic matches the first timer; duration is still the full rest, so the
            // progress continues on the same 100-to-0 scale.
            new CountDownTimer(millisInFuture,100) {
                public void onTick(long millisUntilFinished) {

                    if(!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        //  progreso de 100 a 0 segun el tiempo restante
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                // This finish goes straight to M13 with no whistle or spoken name.
                public void onFinish() {

                    loadFragment(new M13());

                }
            }.start();

        }
    };


//ciclos de vida
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is visible again, but the countdown waits for
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any trip away from the screen pauses the countdown, and no lifecycle method clears the
        // flag again.
        isPaused = true;

    }



    /**
     * Replaces the fragment in content_main of the host activity; getActivity() needs the fragment
     * to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the replacement for the main thread instead of applying it at once.
        fragmentTransaction.commit();
    }


}
