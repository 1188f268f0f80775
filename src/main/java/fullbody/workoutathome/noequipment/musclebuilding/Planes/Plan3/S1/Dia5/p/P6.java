/*
 * Runs the rest countdown before the exercise held in Dia05ActTime's sixth slots, showing its
 * name, its GIF and an info link to DetailActCls. onCreateView parses timePause as seconds and
 * starts a timer ticking every 100 ms, which updates the seconds label and the progress bar. When
 * that timer finishes it can whistle and queue the name with TTSManager, then swaps in M6. The
 * pause button, the info link and onPause only set isPaused, which makes the running timer cancel
 * itself, and continue starts a new timer from timeRemaining. The arrows set isCanceled and swap
 * in M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    /**
     * Started in onStart and by continue; stopped in onStop, onPause, the pause button and the
     * info link.
     */
    private GifImageView gifImageView;

    private TextView textView;


    private SharedPreferences sharedPref;

    private ProgressBar progressBar;

    /**
     * Rest length in whole seconds, parsed from Dia05ActTime.timePause; it sizes the first timer
     * and scales every progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Both timers check this on each tick and cancel themselves once it is true, so a pause takes
     * hold within about one 100 ms interval. Only continue sets it back to false.
     */
    private boolean isPaused = false;

    /**
     * Set by the arrows before leaving; like isPaused it stops a running timer at its next tick,
     * and only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, where continue resumes from; it stays 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name the left arrow announces; the other four describe this screen's
     * exercise and are passed to DetailActCls.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio05;
        ejercicioName = Dia05ActTime.ejercicio06;
        ejercicioDesc = Dia05ActTime.desc06;
        ejercicioGif = Dia05ActTime.gif06;
        ejercicioVideo = Dia05ActTime.video06;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // SRC_IN keeps the icon's shape but replaces its colours with color_rojo_dark.
        final ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar tamaño
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        // The view has just been inflated and not laid out yet, so editing the params object in
        // place is picked up by the first layout pass; the 100 is in pixels.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Creamos un valor final de tipo String que es el nombre del ejercicio
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Opening the details sets isPaused, so the countdown stops and stays stopped on return
        // until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // A 180 degree rotation flips the bar, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        final long intervalo = 100;
        final long total = duration * 1000;
        long next = total;

        ImageView pause = view.findViewById(R.id.pausa);
        // Only flags the pause, and announces sn_pause when voz is on (default true); the time
        // left stays in timeRemaining.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        // Prev ejercicio
        ImageView izquierda = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops, queues the previous exercise's name if voz
        // is on, and swaps in M5.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelar el temporizador actual
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_start = ejercicio0Name;
                    // Inicializar la cola
                    ttsManager.initQueue(sn_start);

                }

                // Crear una instancia del nuevo fragment y cargarlo en la vista
                loadFragment(new M5());
            }
        });

        // Next ejercicio
        ImageView derecha = view.findViewById(R.id.right);
        // Like the left arrow, but it queues this screen's exercise name and swaps in M6.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_next = ejercicioName;
                    // Inicializar la cola
                    ttsManager.initQueue(sn_next);

                }

                // Crear una instancia del nuevo fragment y cargarlo en la vista
                loadFragment(new M6());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining; on finish that timer only
        // loads M6, without the whistle, the spoken name or the progress reset of the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemaining2 = timeRemaining;

                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining2, intervalo) {

                    public void onTick(long mili) {

                        if (!isPaused  && !isCanceled ) {

                            textView.setText(String.valueOf(mili / 1000));
                            // Still scaled by the full duration, so the bar carries on from where
                            // the pause left it.
                            int progress = (int) (mili / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = mili;
                        } else {
                            // Si el fragment está en pausa, cancelar el temporizador
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Cambiar al siguiente fragmento cuando el temporizador termine
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(next, intervalo) {

            public void onTick(long mili) {

                if (!isPaused  && !isCanceled ) {

                    textView.setText(String.valueOf(mili / 1000));
                    // With duration 30 and 15000 ms left, 15000 / 300 = 50; at the start 30000 /
                    // 300 = 100, so the value is the share of the rest still left, in hundredths.
                    int progress = (int) (mili / (duration * 10));
                    progressBar.setProgress(progress);

                    // Written only while running, so after a pause it keeps the last unpaused
                    // value.
                    timeRemaining = mili;
                } else {
                    // Si el fragment está en pausa, cancelar el temporizador
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Both sounds follow preferences that count as on when never stored: pito for the
                // whistle, voz for the spoken name.
                if (sharedPref.getBoolean("pito", true)) {
                    // Hacer sonar la SoundPool
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_start = ejercicioName;
                    // Inicializar la cola
                    ttsManager.initQueue(sn_start);

                }

                // The last tick may leave the bar above zero, so it is emptied here before
                // switching.
                progressBar.setProgress(0);

                // Cambiar al siguiente fragmento cuando el temporizador termine
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    // Gifs
    @Override
    public void onStart() {
        // Restarts only the GIF; isPaused is left as it is, so a countdown stopped by onPause does
        // not resume by itself.
        super.onStart();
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
        // Leaving the foreground stops the countdown at its next tick; the user resumes it with
        // continue.
        isPaused = true;
    }


    // Metodo para cargar el Fragment en el contenedor (R.id.content_main)
    public void loadFragment(Fragment fragment) {
        // Método para obtener el fragment y cargarlo dentro de la actividad con sus transacciones
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever sits in content_main, this fragment included, and commit
        // schedules the change rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
