/*
 * Runs one timed exercise step, using values read from static fields of Hiit10Act: it shows the
 * title and GIF, counts down timeSerie seconds, then replaces itself in content_main with P4. The
 * pause, continue, info, left and right buttons and onPause work through the shared isPaused,
 * isCanceled and timeRemaining fields. A running countdown checks the two flags on each tick and
 * cancels itself; continue starts a new countdown from the last saved remainder. Spoken cues and
 * the end whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P4;

public class M3 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Whole seconds parsed from Hiit10Act.timeSerie; it sets the first countdown's length and is
     * the divisor base of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read only inside onTick, so pausing stops the countdown at its next tick, not at once;
     * continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new countdown from this
     * value, which is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Hiit10Act must already hold this step's values, since they are read once here when the
        // view is created.
        ejercicio = Hiit10Act.ejercicio03;
        desc = Hiit10Act.desc03;
        gif = Hiit10Act.gif03;
        video = Hiit10Act.video03;
        ejercicioNext = Hiit10Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar la imagen GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String descrip = desc;
        final String gif = this.gif;
        final String vie = video;

        // Buscar el ImageView por su ID y modificar la altura
        ImageView imageView = view.findViewById(R.id.ejer3);
        // LayoutParams height is in raw pixels, so the marked image's size on screen varies with
        // density.
        int newHeight = 100; // Establece la nueva altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);
        //// Esta parte cambia el tamaño de la imagen desde el código
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and the countdown before opening the detail screen; on return only
                // continue restarts the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vie);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on a non-numeric timeSerie, and 0 would
        // make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Hiit10Act.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar); // Id del ImageView en tu layout
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: if the last unpaused tick saw 12400 ms, the new countdown starts from
                // 12400 ms and shows 12.
                long millisUntilFinished = timeRemaining;

                // Reiniciar el CountDownTimer
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                        } else {
                            // Progress is remaining time as a percentage: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0; shown seconds are truncated.
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Guardar el valor restante del temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is created further down in onCreateView, before it returns, so it
                // exists by the time any click is handled.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa); // Id del ImageView en tu layout
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Only the flag is set here; timeRemaining keeps the last tick's value for
                // continue to resume from.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                // Pausar el temporizador
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running countdown cancel itself at its next tick
                // instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(text + name);
                }

                // Goes to P3; the finish and the right button go to P4, which is also what M4's
                // left button loads.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P4());
            }
        });

        // Assigned before the first countdown starts below, because its onTick writes to textView
        // and progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisUntilFinished = duration * 1000;

        // Cuenta regresiva
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                    // Guardar el valor restante del temporizador
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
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
        // Pauses the countdown like the pause button, minus the spoken cue; onStart later restarts
        // only the GIF, not the timer.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Sets the bar to 0, since the last tick may have left it above zero, then whistles, announces
     * the next exercise and moves to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P4());

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached so getActivity() is non-null; commit schedules the
        // replacement of content_main rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento en el contenedor
        transaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        transaction.commit();

    }

}
