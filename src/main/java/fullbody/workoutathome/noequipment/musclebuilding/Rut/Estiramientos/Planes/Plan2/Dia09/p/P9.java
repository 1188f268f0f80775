/*
 * Shows the rest countdown before the upcoming exercise, using Dia09's 09 fields for its name,
 * GIF, description and video. After Dia09.timePause seconds on a text view and a reversed progress
 * bar, it swaps itself for a new M9 in content_main. No timer is ever suspended; buttons and
 * onPause only raise the isPaused or isCanceled flags, and the running timer cancels itself when
 * its next tick sees them. The last unpaused remaining time is kept in timeRemaining, and
 * continuar builds a new timer from it. Left goes to M8 and right to M9, each optionally announced
 * by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is Dia09.ejercicio08 and is spoken only on left; the rest hold the 09 entries
     * used for display and the details screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from Dia09.timePause; it sets the first timer's length and the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    /**
     * Built and initialised in onCreateView, then shared by every listener and onFinish for spoken
     * cues.
     */
    private TTSManager ttsManager = null;

    /**
     * Any running timer cancels itself at its next tick while this is true; only continuar resets
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only when left or right leaves the screen, so the timer stops touching these views.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds from the most recent unpaused tick, which continuar uses as the
     * new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields once, so Dia09 must already hold them when the fragment's view is
        // created.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon dark red; SRC_IN keeps the icon's alpha and replaces its colour.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A 100-pixel height set on the params before the first layout, so it applies without a
        // further request.
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener as final locals, fixed at creation time.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the GIF and the countdown; nothing restarts the timer
                // except continuar.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both "voz" and "pito" fall back to true when not yet stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before any view is returned.
        duration = Integer.parseInt(Dia09.timePause);

        // obtenemos referencia la ProgressBar para poder actualizar el progreso
        progressBar =  rootView.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar while its value counts down.
        progressBar.setRotation(180);

        // obtenemos referencia la View del contador para poder actualizar el contenido
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in ms, with the multiply done in int; for example, 45 seconds gives 45000.
        long milisegundos = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the timer's next tick, within 100 ms, cancels it and
                // leaves timeRemaining as it was.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first means the old timer cancels on its next tick rather
                // than updating views after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name held in ejercicio0Name before going back.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward early announces the upcoming name, matching what the countdown's
                // end says.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoReanudar);
                }
                // Clearing the flags must come before start(), or the new timer would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, a pause with 8300 ms left resumes as an 8300 ms timer; the progress
                // divisor still uses the full duration, so the bar carries on where it stopped.
                long newDuration = timeRemaining;
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        // Este método se llamará repetidamente durante la cuenta atrás

                        // verificamos si se debe pausar o reanudar la cuenta atrás
                        if (!isPaused && !isCanceled) {

                            // Seconds are truncated (1999 ms shows 1). Progress below is remaining
                            // ms / (duration*10): with 20 s and 10000 ms left, 10000 / 200 = 50,
                            // the percent still to go.
                            textView.setText(String.valueOf(tiempoRestante / 1000));

                            // calculamos el progreso actual en función del tiempo restante
                            int progreso = (int) (tiempoRestante / (duration * 10));

                            // actualizamos la ProgressBar
                            progressBar.setProgress(progreso);

                            // guardamos el tiempo restante
                            timeRemaining = tiempoRestante;
                        } else {
                            // si la pausa está activada, detenemos la cuenta atrás
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's end, this plays no whistle and speaks no name
                        // before moving on.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // creamos una instancia de CountDownTimer con la duración y el intervalo deseados
        new CountDownTimer(milisegundos, 100) {
            // The initial timer is started right after setup with a 100 ms interval and runs the
            // same flag check as the resumed timer.
            @Override
            public void onTick(long tiempoRestante) {
                // Este método se llamará repetidamente durante la cuenta atrás

                // verificamos si se debe pausar o reanudar la cuenta atrás
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(tiempoRestante / 1000));

                    // calculamos el progreso actual en función del tiempo restante
                    int progreso = (int) (tiempoRestante / (duration * 10));

                    // actualizamos la ProgressBar
                    progressBar.setProgress(progreso);

                    // guardamos el tiempo restante
                    timeRemaining = tiempoRestante;
                } else {
                    // si la pausa está activada, detenemos la cuenta atrás
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // la cuenta atrás ha terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" has been turned off.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // reiniciamos la barra de progreso a cero
                progressBar.setProgress(0);

                // Runs through loadFragment and getActivity(), so it needs the fragment still
                // attached.
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause waits for continuar.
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
        // Uses the same flag as the pause button, so the countdown cancels on its next tick once
        // the screen is left.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detachment; commit() queues the replace instead of running
        // it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazamos el fragmento antiguo por el nuevo
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
