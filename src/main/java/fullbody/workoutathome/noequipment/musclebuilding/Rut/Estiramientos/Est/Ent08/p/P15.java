/*
 * Runs the rest interval between exercises 14 and 15 of the WEnt08 routine. onCreateView takes the
 * texts and media paths from static fields of WEnt08, fills the shared pause layout and starts a
 * countdown of WEnt08.timePause seconds. The timers and the button listeners share timeRemaining,
 * isPaused and isCanceled. Setting a flag makes the running timer cancel itself on its next 100 ms
 * tick, and Continue builds a new timer from the saved timeRemaining. When a countdown ends, or
 * Previous or Next is pressed, loadFragment puts M14 or M15 into R.id.content_main in place of
 * this fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M15;

/******************************
 *   FRAGMENT DE PAUSA
 *     entre 14 y 15
 ******************************/

public class P15 extends Fragment {

    // ProgressBar
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, updated by whichever countdown is running.
     */
    private TextView textView;

    // GifImageView
    private GifImageView gifImageView;

    /**
     * Milliseconds left at the last tick that ran with both flags clear; Continue starts its timer
     * from here. It is 0 before the main timer's first tick.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds from WEnt08.timePause; also the basis of the progress divisor.
     */
    private int duration;

    /**
     * Initialised in onCreateView before any message is queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by both timers on each tick; when it is true the timer cancels itself. Pause, Info,
     * Previous, Next and onPause set it, and only Continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by Previous and Next, so a running timer halts before the fragment is
     * swapped out; Continue resets it.
     */
    private boolean isCanceled = false;

    // Shared Preferences
    private SharedPreferences sharedPref;

    // Ejercicios, gifs y videos
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Starts the main countdown itself, so counting begins as soon as the view is built; every
     * listener closes over this instance's fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // CARGAR LOS EJERCICIOS DE UNO EN UNO
        ejercicio0Name = WEnt08.ejercicio14;                     // 14
        // These four fields describe exercise 15, which follows this pause, for the header, the
        // Info screen and speech; ejercicio0Name keeps exercise 14 for Previous.
        ejercicioName = WEnt08.ejercicio15;                      // 15
        ejercicioDesc = WEnt08.desc15;                           // 15
        ejercicioGif = WEnt08.gif15;                             // 15
        ejercicioVideo = WEnt08.video15;                         // 15

        // HEADER: Nombre del Ejrcicio
        TextView txtEjer = root.findViewById(R.id.titulo);
        txtEjer.setText(ejercicioName);

        // ****** CARGAR VIDEO O GIF ******
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads the gif here; the lifecycle methods and the buttons control its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // LOGO
        ImageView ejerLogo = root.findViewById(R.id.ejer15);
        ejerLogo.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours every opaque pixel of the icon dark red while keeping its outline.
        ejerLogo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerLogo.getLayoutParams();
        // The height in LayoutParams is in pixels, so the icon is 100 px on any density.
        params.height = 100;

        // Parte del layout de "Info"
        final String titu = ejercicioName;
        // The final locals let the anonymous listener use the values captured when the view was
        // built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the details stops the gif and sets isPaused, so the countdown cancels itself on
        // its next tick and waits for Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR GIF
                gifImageView.stopAnimation();
                // PAUSAR TODO
                isPaused = true;
                // Empezar nueva actividad
                Intent detalles = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads the title, description, gif and video from these four keys.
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
        // The 180 degree rotation makes the bar drain from the opposite side as the value falls.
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
        // Pause stops the gif and sets isPaused; timeRemaining keeps the last unflagged tick. The
        // cue is spoken only when "voz" is on, which is the default when unset.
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
        // Previous sets both flags to halt the timer, speaks the name of exercise 14 when voice is
        // on, and loads M14.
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
                loadFragment(new M14());
            }
        });

        // Boton SIGUIENTE
        ImageView right = root.findViewById(R.id.right);
        // Next ends the pause early in the same way, speaking the name of exercise 15 and loading
        // M15.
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
                loadFragment(new M15());
            }
        });

        // Boton CONTINUAR
        ImageView continuar = root.findViewById(R.id.continuar);
        // Continue speaks a resume cue, restarts the gif, clears both flags and starts a new timer
        // from timeRemaining. Example: stopped at 8700 ms, the new timer runs 8700 ms, so the text
        // shows 8 and the bar resumes at the same point.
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
                    // Shows the same countdown as the main timer, but its onFinish only loads M15,
                    // with no whistle or spoken name.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is millisUntilFinished / (duration * 10), going from 100
                            // at the start to 0 at the end. For a 20 s pause the divisor is 200,
                            // so 5000 ms left gives 25.
                            progressBar.setProgress(progress);

                            // Update time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag set elsewhere ends this timer only through this cancel inside
                            // onTick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Al Finalizar ir al proximo Fragment
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });

        // ************************************
        // PROCESO DE CUENTA ATRAS PRINCIPAL
        // ************************************
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            // The main countdown lasts duration * 1000 ms, computed as an int, with a tick every
            // 100 ms; "20" gives 20000 ms. Integer.parseInt throws NumberFormatException if
            // timePause is not a whole number.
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
                    // After this cancel the main timer does not run again; only Continue resumes
                    // counting, from timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the natural end of the pause, the whistle plays if "pito" is on and the next
                // exercise name is spoken if "voz" is on. Each counts as true when unset.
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
                loadFragment(new M15());
            }
        };
        // Starting the timer before returning the view means counting begins during fragment
        // creation.
        timer.start();
        return root;
    }

    // Muestra y reproduce el gif cuando se inicia
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown does not,
        // since isPaused stays set until Continue.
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
        // Setting isPaused here makes the running timer cancel itself when the fragment leaves the
        // foreground, so the pause cannot end unseen.
        isPaused = true;
    }

    // FUNCION PARA CAMBIAR ENTRE FRAGMENTS
    public void loadFragment(Fragment fragment){
        // Puts the given fragment into R.id.content_main in place of the current one, with no back
        // stack entry. getActivity() must return the host, so call this only while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
