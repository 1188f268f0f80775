/*
 * Shows the fourteenth exercise of the Dia15 stretching plan: its title and GIF come from static
 * fields of Dia15, and a countdown of Dia15.timeSerie seconds drives a text timer and a progress
 * bar. The countdown and the click handlers share the isPaused, isCanceled and timeRemaining
 * fields. Each tick cancels the timer once a flag is set, or else records the time left, and
 * continuar starts a new timer from that recorded time. The previous and next buttons cancel and
 * swap in P14 or P15 via loadFragment. A finished countdown goes through onCountdownFinish, which
 * whistles, announces ejercicio15 and shows P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed from Dia15.timeSerie. The timers use it for both the total
     * length and the percentage divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running; once true, that tick calls cancel()
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last uncancelled tick. A continue tapped before any tick
     * has run passes 0.
     */
    private long timeRemaining = 0;
    String ejercicio, ejercicioNext;

    String gif;
    String desc;
    String video;


    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate
                (R.layout.fragment_clase_ejercicio, container, false);

        // Index 14 supplies this screen's content, and index 15 names the exercise announced next.
        ejercicio = Dia15.ejercicio14;
        desc = Dia15.desc14;
        gif = Dia15.gif14;
        video = Dia15.video14;
        ejercicioNext = Dia15.ejercicio15;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Cargar el GIF en segundo plano (usuario no necesita esperar)
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this). // Usamos Glide para cargarlo
                load(gif).
                into(gifImageView);

        // Final copies for the anonymous info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer14 = (ImageView) view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);

        // Cambiar tamaño ejercicio
        int newHeight = (100);
        // The pixel height is applied before layout, and only to the ejer14 view.
        ejer14.getLayoutParams().height = newHeight;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown but does not cancel it, so continuar
                // resumes from timeRemaining afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie is not an integer string.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                // The flags must be false before start(), because each tick checks them first. The
                // new timer covers only timeRemaining: a pause at 8700 ms resumes with 8 shown.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    // 100 ms quiere decir que irá tickeado de 100 en 100:
                    // 60000, 59900, 59800...
                    // EN MILISEGUNDOS
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows seconds truncated, so 8700 ms shows 8. The percentage is
                            // millis / (duration * 10): with duration 20 the divisor is 200, so
                            // 20000 ms gives 100, 5000 ms gives 25, and anything under 200 ms
                            // gives 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el tanto por ciento
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Cambiale el progreso a la progressBar:
                            progressBar.setProgress(progress);
                            // Only ticks that were not cancelled update it.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() { onCountdownFinish(); }
                }.start();
                // Spoken only when "voz" is on; the default when the key is absent is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String mStringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mStringText);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The flag takes effect on the timer's next tick, which cancels it.
                isPaused = true;
            }
        });

        ImageView eLeft = (ImageView) view.findViewById(R.id.left);
        eLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string joined to this exercise's name, then shows P14.
                    String atras = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(atras);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView eRight = (ImageView) view.findViewById(R.id.right);
        eRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string joined to ejercicio15, then shows P15, as the end of
                    // the countdown does.
                    String siguiente = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(siguiente);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Assigned before the main timer starts, because its ticks write to these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation, so the fill is drawn mirrored as the percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Iniciamos voz
        ttsManager = new TTSManager();
        // Assigned here, after the listeners that use it, because they read it only on click.
        ttsManager.init(getContext());

        // Duración total en milisegundos
        long millisFuture = duration * 1000;

        // This first timer covers the full duration and starts as soon as the view is built: 20
        // seconds gives 20000 ms.
        new CountDownTimer(millisFuture, 100) {
            // 100 ms quiere decir que irá tickeado de 100 en 100:
            // 60000, 59900, 59800...
            // EN MILISEGUNDOS
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el tanto por ciento
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Cambiale el progreso a la progressBar:
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the animation; a countdown paused by onPause waits for continuar.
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
        // isCanceled stays false, so returning to this screen allows a resume through continuar.
        isPaused = true;
    }

    /**
     * Called by a timer that reached its end without being cancelled. It zeroes the bar, whistles
     * when "pito" is on, announces the next exercise when "voz" is on, and shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String atras = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(atras);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main in the host activity, without a back stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
