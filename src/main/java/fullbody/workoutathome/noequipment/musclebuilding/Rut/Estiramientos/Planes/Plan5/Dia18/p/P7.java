/*
 * Runs the countdown screen for the exercise held in Dia18's 07 fields. It shows that exercise's
 * name and GIF, counts down Dia18.timePause seconds, then plays a whistle, speaks the name and
 * replaces itself with M7. The first timer and any timer started by continue share isPaused,
 * isCanceled and timeRemaining. Each tick either updates the label, bar and timeRemaining, or
 * cancels its own timer when a flag is up, so resuming means starting a fresh timer from the saved
 * milliseconds. Previous goes to M6 and next goes to M7, and both stop the countdown first. Voice
 * prompts and the whistle follow default shared preferences that are on unless set otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;

    /**
     * Name of the preceding exercise (the 06 entry), spoken by the previous button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Once true, the next tick of any running timer cancels it; the continue button is the only
     * place it is cleared.
     */
    private boolean isPaused = false;
    /**
     * Set by navigation so a timer left running stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen while running unpaused; it stays 0 until the first such
     * tick, so continuing before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /**
         * Datos del ejercicio actual y del anterior
         */
        ejercicio0Name = Dia18.ejercicio06;
        // The values come from static fields of Dia18 and must be set before this view is created.
        ejercicioName = Dia18.ejercicio07;
        ejercicioDesc = Dia18.desc07;
        ejercicioGif = Dia18.gif07;
        ejercicioVideo = Dia18.video07;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        // Cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks ejer7 with a red tint and a height of 100 pixels, because layout params are in raw
        // pixels.
        ImageView imageEjercicio  = view.findViewById(R.id.ejer7);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // These finals hold the exercise data as it was at view creation for the detail-screen
        // listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout alt = view.findViewById(R.id.info);
        alt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // detiene la reproduccion del GIF
                gifImageView.stopAnimation();
                // The countdown stays stopped after coming back from the detail screen until
                // continue is tapped.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        /**
         * Obteniendo valores de las Shared Preferences
         */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown length in seconds; a non-integer timePause makes Integer.parseInt throw
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        /**
         * INICIAR EL MANAGER DE LA VOZ
         */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationInMillis = duration * 1000;

        // Configuración del botón de pausa
        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detiene la reproduccion del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Configuración del botón de anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navegar hacia el fragmento anterior
                isPaused = true;
                // Both flags are raised so the running timer cancels on its next tick rather than
                // keep touching this fragment's views after the replace.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The name of the 06 exercise is queued, then M6 takes this fragment's place.
                loadFragment(new M6());
            }
        });

        // Configuración del botón de siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navegar hacia el fragmento siguiente
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        // Configuración del botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining because the earlier one cancelled itself when a
        // flag was raised.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // inicia la reproduccion del GIF
                gifImageView.startAnimation();
                // The flags must be false before start, otherwise the new timer's first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                long DurationInMillis = timeRemaining;

                // The 100 passed here is the tick interval, the same as in the first timer.
                new CountDownTimer(DurationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percent of the full time left: with duration 30 and 12000 ms
                            // remaining, 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            // After this cancel, timeRemaining still holds the last unpaused
                            // tick's value for the next continue.
                            this.cancel();
                        }
                    }

                    // A resumed countdown ends by loading M7 directly, with no whistle or spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // Starts right away in onCreateView, before the fragment is on screen.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
                else{
                    this.cancel();
                }
            }

            public void onFinish() {
                // Sonar el pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Runs only when the "pito" preference is true or missing.
                    SoundPool.playWhistle(getContext());
                }

                // Decir el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise shown on this screen before M7 takes over.
                    ttsManager.initQueue(ejercicioName);
                }

                // reinicia la barra y carga el siguiente fragment
                progressBar.setProgress(0);

                // The finished countdown hands over to M7.
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes each time the fragment becomes visible, even if the countdown is still
        // paused.
        gifImageView.startAnimation();
    }

    // Llamar al método stopAnimation cuando la animación no sea visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando se pausa
        // Leaving the foreground pauses the countdown; the continue button is needed to restart
        // it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() must not be null, so call this
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
