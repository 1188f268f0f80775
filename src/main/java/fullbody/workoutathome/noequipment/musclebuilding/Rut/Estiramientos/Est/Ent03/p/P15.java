/*
 * Shows the rest countdown before exercise 15 of the WEnt03 set, with that exercise's title, GIF
 * and a tinted marker, and replaces itself with M15 when the time runs out. onCreateView reads
 * texts and pause length from static WEnt03 fields, wires the buttons, and starts a timer that
 * ticks every 100 ms. The timers are never stored, so handlers and lifecycle callbacks stop them
 * only by setting isPaused or isCanceled, which each tick checks before cancelling itself.
 * timeRemaining keeps the last shown time so continue can start a new timer from it. The left and
 * right buttons go to M14 or M15 and may speak the exercise name.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds from WEnt03.timePause. It is also the base of the progress divisor
     * below, so it must not be zero there.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause. Each running timer reads it on every tick
     * and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, and cleared by continue along with isPaused.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until a tick has run, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this pause, spoken by the left button. The rest
     * describe the exercise that comes after it.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif,ejercicioVideo,ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 precedes this pause and exercise 15 follows it. Texts, GIF and video all
        // come from the 15 fields.
        ejercicio0Name = WEnt03.ejercicio14;
        ejercicioName = WEnt03.ejercicio15;
        ejercicioDesc = WEnt03.desc15;
        ejercicioGif = WEnt03.gif15;
        ejercicioVideo = WEnt03.video15;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Carga el GIF con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer15 marker of the shared pause layout is tinted dark red and given a height
        // of 100 pixels.
        ImageView mImageEjercicio=rootView.findViewById(R.id.ejer15);
        // Establece la imagen
        mImageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color
        mImageEjercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia el tamaño
        mImageEjercicio.getLayoutParams().height = 100;

        // Effectively final copies for the info listener, fixed at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown. Returning restarts the GIF in onStart
                // but leaves the timer paused until continue is tapped.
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

        // Integer.parseInt throws NumberFormatException when timePause is not a plain whole
        // number.
        duration = Integer.parseInt(WEnt03.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Half a turn makes the bar draw reversed.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);


        // Inicialización del TTS
        ttsManager = new TTSManager();
        // Set up before any listener or timer can queue speech on it.
        ttsManager.init(getContext());



        // For example, 30 seconds of pause becomes 30000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView mImgPausa =rootView.findViewById(R.id.pausa);
        mImgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled directly. It notices isPaused on its next
                // tick, about 100 ms later, and stops with timeRemaining at the last shown value.
                isPaused= true;

                // "voz" defaults to true when the preference was never saved.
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
                // Raising both flags first stops the running timer at its next tick rather than
                // letting it update views of the replaced fragment.
                isPaused = true;
                isCanceled =true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Crear el fragmento
                Fragment nuevoFragmento = new M14();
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
                    // Skipping ahead announces exercise 15, as the end of the countdown would.
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Crear el fragmento
                Fragment nuevoFragmento = new M15();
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
                // With both flags cleared, the timer created below can update the views.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled=false;

                // Start a new countdown timer when the button is clicked
                // Use the remaining time to start a new timer
                long millisInFuture = timeRemaining;
                // Restarts from timeRemaining with the same 100 ms step. The bar still scales by
                // the full duration, so 12000 ms left of a 30-second pause shows 40.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se detiene el temporizador, no actualiza los datos
                            cancel();
                        }else{
                            // Truncating division, so 2900 ms left is shown as "2".
                            int remainingSeconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(remainingSeconds));
                            // Divides by duration*10. With duration 30 that is 300, so 30000 ms
                            // shows 100 and 15000 ms shows 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Save the remaining time so the timer can be resumed
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish skips the whistle and the spoken name that the first timer's
                    // finish plays.
                    public void onFinish() {
                        // Crear el fragmento
                        Fragment nuevoFragmento = new M15();
                        // Reemplazar el fragmento existente por el nuevo fragmento
                        loadFragment(nuevoFragmento);
                    }
                }.start();
            }
        });

        // Starts at once with the full pause. With no stored reference, only the flags can halt
        // it.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                // cancel is called from inside the tick, since no other code can reach this timer.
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
                // The whistle plays unless the "pito" preference, default true, was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    // Llama al método para reproducir el sonido del pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer= ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Empties the bar before switching to M15.
                progressBar.setProgress(0);
                // Crear el fragmento
                Fragment nuevoFragmento = new M15();
                // Reemplazar el fragmento existente por el nuevo fragmento
                loadFragment(nuevoFragmento);
            }
        }.start();


        return rootView;
    }



    @Override
    public void onStart() {
        // The GIF starts whenever the fragment becomes visible, regardless of isPaused.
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
        // Backgrounding the screen pauses the countdown. Only continue clears the flag again.
        isPaused= true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() must be non-null. The transaction
        // replaces what fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit is queued and the swap happens later on the main thread.
        transaction.commit();
    }
}
