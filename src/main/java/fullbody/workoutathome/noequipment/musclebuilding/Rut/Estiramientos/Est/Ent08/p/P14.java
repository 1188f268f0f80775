/*
 * Runs the rest interval between exercises 13 and 14 of the WEnt08 routine. onCreateView reads the
 * texts and media paths from static fields of WEnt08, fills the shared pause layout and starts a
 * countdown of WEnt08.timePause seconds. The countdown and the button listeners share
 * timeRemaining, isPaused and isCanceled. Pausing only sets a flag; the running timer sees it on
 * its next 100 ms tick and cancels itself, and Continue later builds a new timer from the saved
 * timeRemaining. When a countdown ends, or Previous or Next is pressed, loadFragment puts M13 or
 * M14 into R.id.content_main in place of this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M14;

/******************************
 *   FRAGMENT DE PAUSA
 *     entre 13 y 14
 ******************************/

public class P14 extends Fragment {

    // ProgressBar
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, written by whichever countdown is running.
     */
    private TextView textView;

    // GifImageView
    private GifImageView gifImageView;

    /**
     * Milliseconds left at the last tick that ran unflagged; Continue restarts from this value. It
     * stays 0 until the main timer's first tick.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds, parsed from WEnt08.timePause; it also sets the divisor for the
     * progress value.
     */
    private int duration;

    /**
     * Created in onCreateView, before any timer or listener can queue a message through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by both timers on every tick; once it is true the timer cancels itself. Pause, Info,
     * Previous, Next and onPause set it, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through Previous or Next, so a running timer stops
     * before this fragment is replaced; Continue clears it.
     */
    private boolean isCanceled = false;

    // Shared Preferences
    private SharedPreferences sharedPref;

    // Ejercicios, gifs y videos
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * The main countdown starts here, so the pause begins counting as soon as the view is built,
     * with no extra call needed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // CARGAR LOS EJERCICIOS DE UNO EN UNO
        ejercicio0Name = WEnt08.ejercicio13;                     // 13
        // These four fields describe exercise 14, the one after this pause, for the header, the
        // Info screen and the spoken cue; ejercicio0Name holds exercise 13 for Previous.
        ejercicioName = WEnt08.ejercicio14;                      // 14
        ejercicioDesc = WEnt08.desc14;                           // 14
        ejercicioGif = WEnt08.gif14;                             // 14
        ejercicioVideo = WEnt08.video14;                         // 14

        // HEADER: Nombre del Ejrcicio
        TextView txtEjer = root.findViewById(R.id.titulo);
        txtEjer.setText(ejercicioName);

        // ****** CARGAR VIDEO O GIF ******
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads the gif here; the lifecycle methods and the buttons start and stop the
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // LOGO
        ImageView ejerLogo = root.findViewById(R.id.ejer14);
        ejerLogo.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints every opaque pixel of the icon in the dark red colour, keeping its shape.
        ejerLogo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerLogo.getLayoutParams();
        // LayoutParams height is in pixels, so the icon gets 100 px whatever the screen density.
        params.height = 100;

        // Parte del layout de "Info"
        final String titu = ejercicioName;
        // The final copies let the anonymous listener read the values as they were when the view
        // was built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the detail screen stops the gif and sets isPaused, so the countdown cancels
        // itself on its next tick; counting resumes only through Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR GIF
                gifImageView.stopAnimation();
                // PAUSAR TODO
                isPaused = true;
                // Empezar nueva actividad
                Intent detalles = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the title, description, gif and video under these four
                // keys.
                detalles.putExtra("titulo", titu);
                detalles.putExtra("desc", des);
                detalles.putExtra("gif", g);
                detalles.putExtra("video", v);
                startActivity(detalles);
            }
        });

        // Title Pause
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ******************************************* CONFIGURAR TIMER *********************************
        // Duracion de la pausa en segundos
        duration = Integer.parseInt(WEnt08.timePause);

        // Initialize progress bar
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses its direction, so it empties from the other side as
        // the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initialize TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo
        long timeInMillis = duration * 1000;   // Convert duration to milliseconds

        // *************** VERIFICAR STATUS *******************
        // Boton PAUSAR
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pause stops the gif and sets isPaused, leaving timeRemaining at the last unflagged tick.
        // The spoken cue is queued only when the "voz" preference is on, which counts as true when
        // unset.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR GIF
                gifImageView.stopAnimation();
                // PAUSAR TODO
                isPaused = true;
                // ***************** MENSAJE DE AUDIO ******************
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Boton PREVIO
        ImageView left = root.findViewById(R.id.left);
        // Previous sets both flags so the current timer stops, speaks the name of exercise 13 when
        // voice is on, and puts M13 in place of this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR TODO
                isPaused = true;
                // CANCELAR TIEMPO (ir al anterior)
                isCanceled = true;
                // ***************** MENSAJE DE AUDIO ******************
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener nombre del ejercicio anterior
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Ir al fragmento anterior
                loadFragment(new M13());
            }
        });

        // Boton SIGUIENTE
        ImageView right = root.findViewById(R.id.right);
        // Next ends the pause early the same way, speaking the name of exercise 14 and loading
        // M14.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR TODO
                isPaused = true;
                // CANCELAR TIEMPO (ir al sgte.)
                isCanceled = true;
                // ***************** MENSAJE DE AUDIO ******************
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener nombre del ejercicio sgte.
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Ir al sgte. fragmento
                loadFragment(new M14());
            }
        });

        // Boton CONTINUAR
        ImageView continuar = root.findViewById(R.id.continuar);
        // Continue speaks a resume cue, restarts the gif, clears both flags and starts a new timer
        // from timeRemaining. Example: paused with 12400 ms left, the new timer counts down 12400
        // ms, so the text reads 12 and the bar carries on from where it stopped.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ***************** MENSAJE DE AUDIO ******************
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // CONTINUAR GIF
                gifImageView.startAnimation();
                // CONTINUAR TODO
                isPaused = false;   // Continuar la cuenta
                isCanceled = false;    // Para no cancelar
                // *********************************************
                // PROCESO DE CUENTA ATRAS INICIADA NUEVAMENTE
                // *********************************************
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same display as the main countdown, but its onFinish only loads M14, without
                    // the whistle or the spoken name.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) maps the time left from 100 at
                            // the start to 0 at the end. With a 30 s pause the divisor is 300, so
                            // 15000 ms left gives 50.
                            progressBar.setProgress(progress);

                            // Update time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how a flag set elsewhere ends this
                            // timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Al Finalizar ir al proximo Fragment
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        // ************************************
        // PROCESO DE CUENTA ATRAS PRINCIPAL
        // ************************************
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            // The main countdown runs duration * 1000 ms, computed in int arithmetic, and ticks
            // every 100 ms; a timePause of "30" gives 30000 ms. Integer.parseInt throws
            // NumberFormatException if timePause is not a whole number.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled here, the main timer never restarts; only Continue counts
                    // again, from timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the natural end of the pause, the whistle plays when "pito" is on and the
                // next exercise's name is spoken when "voz" is on. Both count as true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                // ***************** MENSAJE DE AUDIO ******************
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the exercise name
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Reset progress bar
                progressBar.setProgress(0);

                // Al Finalizar ir al proximo Fragment
                loadFragment(new M14());
            }
        };
        // The timer starts before the view is returned, so counting begins while the fragment is
        // still being created.
        timer.start();
        return root;
    }

    // Muestra y reproduce el gif cuando se inicia
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible. The countdown does not resume
        // here, because isPaused stays set until Continue.
        gifImageView.startAnimation();
    }

    // Para el gif cuando se detiene
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Para el gif si se porduce una pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused when the fragment leaves the foreground makes the running timer cancel
        // itself, so the pause does not run out in the background.
        isPaused = true;
    }

    // FUNCION PARA CAMBIAR ENTRE FRAGMENTS
    public void loadFragment(Fragment fragment){
        // Puts the given fragment into R.id.content_main in place of the current one, without
        // adding to the back stack. getActivity() must return the host, so this works only while
        // the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
