/*
 * Shows the rest countdown before exercise 15 of the WEnt03 set, with that exercise's title,
 * animated GIF and a tinted marker, and replaces itself with M14 when time runs out. onCreateView
 * reads the exercise texts and the pause length from static fields of WEnt03, wires the buttons,
 * and starts a timer that ticks every 100 ms. Neither timer is stored, so click handlers and
 * lifecycle callbacks stop one only through the shared isPaused and isCanceled flags, which each
 * tick checks before cancelling itself. timeRemaining carries the last shown time so the continue
 * button can start a new timer from there. The left and right buttons jump to M13 or M14 through
 * loadFragment and may announce the exercise name by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from WEnt03.timePause. It is also the base of the progress
     * divisor, so the progress formula depends on it being nonzero.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen. Continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts its new timer from this value,
     * which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back. The other four describe the
     * exercise that follows this pause.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif,ejercicioVideo,ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13 is the one before this pause and is used only by the left button. Exercise
        // 14 is the upcoming one shown on this screen.
        ejercicio0Name = WEnt03.ejercicio13;
        ejercicioName = WEnt03.ejercicio14;
        ejercicioDesc = WEnt03.desc14;
        ejercicioGif = WEnt03.gif14;
        ejercicioVideo = WEnt03.video14;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Carga el GIF con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer14 marker of the shared pause layout is tinted dark red and set to a height
        // of 100 pixels. The other markers keep their layout values.
        ImageView mImageEjercicio=rootView.findViewById(R.id.ejer14);
        // Establece la imagen
        mImageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color
        mImageEjercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia el tamaño
        mImageEjercicio.getLayoutParams().height = 100;

        // Local copies captured by the info listener below. They hold the values read when the
        // view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown. It resumes only through continue,
                // because coming back runs onStart, which restarts the GIF but not the timer.
                gifImageView.stopAnimation();
                isPaused= true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Establecer el valor en el TextView
        TextView txtP = (TextView) rootView.findViewById(R.id.textPausa);
        txtP.setText(R.string.preparate);

        // get our shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number such as "30".
        duration = Integer.parseInt(WEnt03.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turns the bar half a turn so it is drawn reversed.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Inicialización del TTS
        ttsManager = new TTSManager();
        // The engine is set up here, before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());



        // For example, a 30-second pause gives the first timer 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView mImgPausa =rootView.findViewById(R.id.pausa);
        mImgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick, within about 100 ms, sees the
                // flag and cancels itself, leaving timeRemaining at the last value shown.
                isPaused= true;

                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView mImgLeft =rootView.findViewById(R.id.left);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer stops at its next
                // tick instead of updating the views being replaced.
                isPaused = true;
                isCanceled =true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Crear el fragmento
                Fragment nuevoFragmento = new M13();
                // Reemplazar el fragmento existente por el nuevo fragmento
                loadFragment(nuevoFragmento);
            }
        });

        ImageView mImgRight =rootView.findViewById(R.id.right);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the upcoming exercise name, the same one the countdown
                    // announces when it ends.
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Crear el fragmento
                Fragment nuevoFragmento = new M14();
                // Reemplazar el fragmento existente por el nuevo fragmento
                loadFragment(nuevoFragmento);

            }
        });

        ImageView mImgContinuar =rootView.findViewById(R.id.continuar);
        mImgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clearing both flags lets the new timer below update the views. If no earlier
                // timer has cancelled itself, it also keeps running.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled=false;

                // Start a new countdown timer when the button is clicked
                // Use the remaining time to start a new timer
                long millisInFuture = timeRemaining;
                // The new timer keeps the 100 ms step. Progress still divides by the full
                // duration, so resuming at 12000 ms of a 30-second pause puts the bar at 40.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se detiene el temporizador, no actualiza los datos
                            cancel();
                        }else{
                            // Integer division truncates, so 2900 ms left shows "2".
                            int remainingSeconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(remainingSeconds));
                            // The progress value runs from duration*100 down to 0. With a duration
                            // of 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives
                            // 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Save the remaining time so the timer can be resumed
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before loading M14.
                    public void onFinish() {
                        // Crear el fragmento
                        Fragment nuevoFragmento = new M14();
                        // Reemplazar el fragmento existente por el nuevo fragmento
                        loadFragment(nuevoFragmento);
                    }
                }.start();
            }
        });


        // The first countdown starts at once with the full pause. Since it is never stored, only
        // the flags can stop it.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                // cancel is called from inside the tick because nothing outside holds this timer.
                if (isPaused || isCanceled) {
                    // Si se detiene el temporizador, no actualiza los datos
                    cancel();
                }else{
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(remainingSeconds));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                    // Save the remaining time so the timer can be resumed
                    timeRemaining = millisUntilFinished;
                }


            }

            public void onFinish() {
                // The "pito" preference, which defaults to true, decides whether the whistle plays
                // when the pause ends.
                if (sharedPref.getBoolean("pito", true)) {
                    // Llama al método para reproducir el sonido del pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer= ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);
                // Crear el fragmento
                Fragment nuevoFragmento = new M14();
                // Reemplazar el fragmento existente por el nuevo fragmento
                loadFragment(nuevoFragmento);
            }
        }.start();


        return rootView;
    }



    @Override
    public void onStart() {
        // The GIF restarts each time the fragment becomes visible, even while the countdown stays
        // paused.
        super.onStart();
        // Inicia la animación del GIF cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento se detiene (para ahorrar recursos)
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el fragmento se pausa (puede estar en segundo plano)
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown. The user must tap continue to resume it,
        // since nothing else clears isPaused.
        isPaused= true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // Whatever fragment fills content_main is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the swap on the main thread rather than running it immediately.
        transaction.commit();
    }
}
