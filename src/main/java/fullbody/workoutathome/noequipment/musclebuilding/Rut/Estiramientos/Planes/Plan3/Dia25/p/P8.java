/*
 * Shows the rest countdown before exercise 8 of this day's stretching routine. The exercise name,
 * description, GIF and video come from static fields on Dia25, and the rest length comes from
 * Dia25.timePause. A CountDownTimer ticking every 100 ms updates the number and the progress bar
 * and records the time left. The pause, info, back and forward controls raise isPaused or
 * isCanceled, which the timer checks on its next tick. Continue starts a fresh timer from
 * timeRemaining. When a timer runs out, or the user skips, loadFragment swaps M8 (or M7 when going
 * back) into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed once in onCreateView and used by both timers to scale the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Shared stop flag: each timer reads it on every tick and cancels itself when it is set, so a
     * pause takes hold within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared by continue; the timers treat it the
     * same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue resumes from this value, so it can lag
     * the real time left by up to one tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo ;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 07 is the exercise before this rest and 08 is the one after it.
        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the GifImageView; playback starts in onStart and stops on pause,
        // stop, info and the pause button.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks slot 8 in the layout's exercise row with a red icon; SRC_IN keeps the drawable's
        // shape and replaces its colours with the tint.
        ImageView eje = root.findViewById(R.id.ejer8);

        eje.setImageResource(R.drawable.ic_ejercicios);

        //color de img
        eje.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        int px = 100; // alto de la img en pixeles
        ViewGroup.LayoutParams params = eje.getLayoutParams();
        // The height is in raw pixels, not dp.
        params.height = px;

        // Datos del ejercicio para la pantalla de detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Raising isPaused cancels the running countdown, so the rest does not run out
                // while the detail screen is open; the user resumes with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Enviar datos a la otra actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView tituloPausa = root.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia25.timePause);

        progressBar  = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end, so it shrinks back
        // toward that side as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // init has to run before any initQueue call from the click handlers or the timer.
        ttsManager.init(getContext());
        // duration comes from Integer.parseInt, which throws NumberFormatException on a
        // non-numeric timePause; "30" gives 30 s and 30000 ms here.
        long millisInFuture = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación

                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels on its next tick and leaves
                // timeRemaining at its last value for continue.
                isPaused = true;

                // The voz preference defaults to true, so speech is on until it is turned off.
                if(sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make the old countdown cancel on its next tick instead of reaching
                // onFinish, where it would load M8 over M7.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name, not this one's.
                    String sonido = ejercicio0Name;
                    ttsManager.initQueue(sonido);
                }

                // Cargar el fragmento del ejercicio anterior
                loadFragment(new M7());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces the upcoming exercise, the same as onFinish does
                    // when the rest ends on its own.
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                // Cargar el fragmento del ejercicio siguiente
                loadFragment(new M8());
            }
        });

        // Reproducir o continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }

                // Continuar la animación
                gifImageView.startAnimation();
                // Clear both flags before the new timer starts, or its first tick would cancel it
                // at once.
                isPaused = false;
                isCanceled = false;

                // Continuar el temporizador desde el tiempo restante
                long timeToCount = timeRemaining;
                // Resumes from the last recorded tick: with 12340 ms left and a 30 s rest, it
                // shows 12 and sets progress to 12340 / 300 = 41.
                new CountDownTimer(timeToCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el timer
                        // Verificar en método onTick si isPaused es verdadero
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // The share of the full rest still left, as a percentage: ms /
                            // (duration*10) equals ms*100 / (duration*1000). With a 30 s rest,
                            // 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only moves on to M8; it plays no whistle, says
                        // nothing and does not zero the bar.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Contador (cuenta regresiva del descaso)
        new CountDownTimer(millisInFuture, 100) {
            // The first countdown starts as soon as the view is built and runs for millisInFuture.
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualiza el timer
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    // Seconds are truncated, so 29999 ms shows 29 and the last 999 ms show 0.
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {

                // The whistle plays unless the pito preference is false; it defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                // Cargar el siguiente fragmento
                progressBar.setProgress(0);
                // The last tick can leave the bar above zero, so it is zeroed before the switch.
                loadFragment(new M8());
            }
        }.start();
        // Return the root view
        return root;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown cancelled by onPause stays cancelled until continue
        // is pressed.
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground; timeRemaining keeps its
        // value for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null after detach; replace puts the
        // new fragment in content_main without adding a back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
