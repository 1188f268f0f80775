/*
 * Shows a rest countdown before an exercise, with its name, animated GIF and info button, all
 * taken from static fields of Ent07Activity, and opens M11 when time runs out. The countdown runs
 * on a timer that checks the shared isPaused and isCanceled flags on every tick and saves the time
 * left in timeRemaining, so the continue button can start a new timer from there. The previous and
 * next buttons set both flags and switch to M10 or M11 at once. The "voz" preference turns spoken
 * cues on or off, and "pito" turns the closing whistle on or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M11;

public class P11 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every countdown tick checks both flags, so setting either one stops the running timer at its
     * next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that ran, and the continue button starts its
     * timer from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioGif, ejercicioName, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 10 is the previous exercise, whose name is spoken on the back button, and entry 11
        // is the exercise this rest leads into.
        ejercicio0Name= Ent07Activity.ejercicio10;
        ejercicioName= Ent07Activity.ejercicio11;
        ejercicioDesc= Ent07Activity.desc11;
        ejercicioGif= Ent07Activity.gif11;
        ejercicioVideo= Ent07Activity.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Buscar el ImageView utilizando su ID
        ImageView imageView = v.findViewById(R.id.ejer11);
        // Establecer el ícono en el ImageView
        int iconResource = R.drawable.ic_ejercicios;
        imageView.setImageResource(iconResource);
        // Establecer el color en el ImageView
        int colorResource = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResource);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Obtener los parámetros de diseño del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establecer la altura deseada (en píxeles)
        int height = 100;
        // The height is set before the view is returned and laid out, so the first layout pass
        // uses 100 px without a requestLayout call.
        layoutParams.height = height;

        // The info click listener reads these effectively final locals.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v2= ejercicioVideo;

        final LinearLayout infoEjercicio = v.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open, so the
                // rest does not run out behind it. Only the continue button starts it again.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });

        TextView texto = v.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Ent07Activity.timePause is a number of seconds stored as text; parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Ent07Activity.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Integração TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long millisInTotal = duration * 1000; //Milisegundos

        // Configurar la acción del botón de pausa
        ImageView pausarBtn = v.findViewById(R.id.pausa);
        pausarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                isPaused = true;
                // The default is true, so speech stays on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String string= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        // Configurar la acción del botón de ejercicio anterior
        ImageView ejercicioAnteior = v.findViewById(R.id.left);
        ejercicioAnteior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // isCanceled is set as well as isPaused, so the running timer stops before this
                // fragment is replaced and cannot later fire its own onFinish navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Goes back to the previous exercise's workout screen and skips the rest of this
                // pause.
                loadFragment(new M10());
            }
        });
        // Configurar la acción del botón de ejercicio siguiente
        ImageView ejercicioSiguiente = v.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Skips the rest of the pause and opens this exercise straight away.
                loadFragment(new M11());
            }
        });

        ImageView continuarBtn = v.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String string= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the saved remaining time because a cancelled one is
                // not resumed. If this is pressed before any tick has run, timeRemaining is 0 and
                // the timer starts with no time left.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left. With duration 30 the
                            // divisor is 300, so 15000 ms left gives progress 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // The main countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(millisInTotal, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    // Integer division drops the fraction, so 2900 ms shows as "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // The bar is cleared so it always ends empty, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF is restarted here. A countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground stops the countdown through the shared flag, so the rest does not
        // run out while the screen is hidden.
        isPaused = true;
    }

    /**
     * getActivity() returns null once the fragment is detached, so this only works while the
     * fragment is attached. The replace swaps whatever fragment fills content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
