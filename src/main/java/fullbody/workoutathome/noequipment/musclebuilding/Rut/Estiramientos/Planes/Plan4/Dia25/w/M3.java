/*
 * Runs the exercise step stored in the Dia25 fields ending in 03 as a fragment. It shows the title
 * and GIF and counts down Dia25.timeSerie seconds on a label and a rotated progress bar, then
 * whistles, announces the 04 exercise and loads a new P4. Click handlers, lifecycle callbacks and
 * the timers share isPaused, isCanceled and timeRemaining. Raising a flag makes the running timer
 * cancel on its next 100 ms tick, and play starts a replacement timer from timeRemaining. The left
 * arrow returns to a new P3, the right arrow skips to P4, and the info panel pauses before opening
 * DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P4;

public class M3 extends Fragment {

    // Ejercicio
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;



    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Whole seconds parsed from Dia25.timeSerie. A non-numeric value makes parseInt throw, and
     * zero would make the progress divisor zero.
     */
    private int duration;


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Checked on each tick of whichever timer is running. Set by pause, info, arrows and onPause,
     * and cleared only by play.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows, which leave this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a live tick saw, in milliseconds. It is the starting length of the next
     * play-button timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static Dia25 fields supply this step (03) and the name of the one after it (04).
        ejercicio = Dia25.ejercicio03;
        desc = Dia25.desc03;
        gif = Dia25.gif03;
        video = Dia25.video03;
        ejercicioNext = Dia25.ejercicio04;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Cargar imagen
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // The info listener sends these local copies as the Intent extras titulo, desc, gif and
        // video.
        final String mtitulo = ejercicio;
        final String mdesc = desc;
        final String mgif = gif;
        final String video = this.video;

        ImageView ejer = rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Sets the height in pixels, not dp, for the ejer3 marker.
        ejer.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here lets the user read the details without the count running. Coming
                // back needs play.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mtitulo);
                intent.putExtra("desc", mdesc);
                intent.putExtra("gif", mgif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Configuración de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia25.timeSerie);

        //Configurar el botón de "Play"
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la reproducción
                isCanceled = false; // Reactivar el timer
                // A fresh timer is created on every play press. Because of this, timeRemaining
                // must be kept up to date by each tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200. At 5000 ms left the bar shows
                            // 25, and the label shows 5000 / 1000 = 5.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume phrase is spoken only when "voz" is true, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase01 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase01);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves isCanceled false, so pause and play stay within this step.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String frase01 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase01);
                }
                isPaused = true; // mantener la reproducción en pausa
            }
        });

        // Pausa - izquierda
        ImageView leftIcon = rootView.findViewById(R.id.left);

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the flags before replacing the fragment keeps the old timer from running
                // on to onCountdownFinish and loading P4.
                isPaused = true; // mantener la reproducción en pausa
                isCanceled = true; // cancelar el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String frase01 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(frase01 + ejercicio);
                }
                // Back to a new P3, announcing the current exercise name.
                loadFragment(new P3());
            }
        });

        // Pausa - derecha
        ImageView rightIcon = rootView.findViewById(R.id.right);

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // mantener la reproducción en pausa
                isCanceled = true; // cancelar el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String frase01 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(frase01 + ejercicioNext);
                }
                // Skips forward exactly like a finished count, minus the whistle.
                loadFragment(new P4());
            }
        });

        // Assigned before the first timer starts because the timer's callbacks write to these
        // views and onCountdownFinish uses ttsManager.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva por primera vez
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on start, but the timer only restarts through play.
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
        // A paused fragment stops counting, for example while DetailActCls is in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Order: empty the bar, optionally whistle ("pito"), optionally speak the pausa text plus
        // the next name ("voz"), then replace the fragment with P4.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String frase01 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(frase01 + ejercicioNext);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content of content_main in the host activity. getActivity must return the
        // attached activity, and the commit runs asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
