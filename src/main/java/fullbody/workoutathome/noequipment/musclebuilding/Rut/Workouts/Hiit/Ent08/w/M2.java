/*
 * Runs the second timed exercise of the HIIT sequence, showing Hiit08Act's ejercicio02 data and
 * naming ejercicio03 as the next one. A countdown of timeSerie seconds updates the timer text, the
 * mirrored progress bar and timeRemaining on each 100 ms tick. It stops itself when a handler or
 * onPause sets isPaused or isCanceled, and continuar restarts it from timeRemaining. Left returns
 * to P2 and right skips to P3; reaching zero also loads P3, after an optional whistle and a spoken
 * announcement of the next exercise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for the series, used both for the initial countdown length and as the divisor
     * base in the progress formula, so it has to be positive.
     */
    private int duration;
    // ejercicio, descripción, gif, video, ejercio siguiente
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Each control except continuar sets it, as does onPause; the countdown reads it on its next
     * tick and cancels itself there.
     */
    private boolean isPaused = false;
    /**
     * Left and right set it just before replacing the fragment, so the countdown they leave behind
     * stops updating views.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs with both flags false, so continuar resumes from the last
     * recorded point.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These come from static fields that Hiit08Act has to fill before this fragment is built;
        // index 03 supplies the name spoken as the next exercise.
        ejercicio = Hiit08Act.ejercicio02;
        desc = Hiit08Act.desc02;
        gif = Hiit08Act.gif02;
        video = Hiit08Act.video02;
        ejercicioNext = Hiit08Act.ejercicio03;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot copies for the info listener, which can only capture effectively final locals.
        String titu = ejercicio;
        String desc2 = desc;
        String  gif2 = gif;
        String video2 = video;


        ImageView imageView = rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied when the view is first measured.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen leaves the countdown paused; continuar must be tapped to
                // continue it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Duración de la serie en segundos
        duration = Integer.parseInt(Hiit08Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reanudar la cuenta atrás desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // This is 0 if no tick has run yet, giving a zero-length countdown.
                long millisInFuture = timeRemaining;
                // A new timer is started for the remaining time; the one paused earlier cancelled
                // itself on the tick that saw the flag.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar si el temporizador ha sido pausado
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si ha sido pausado
                        } else {
                            // Actualizar los elementos de la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0–100: with duration 30 and 21000
                            // ms left, 21000 / 300 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar al método original de finalización
                    }
                }.start();


                // The resume cue is spoken only when "voz" is on, which is its default.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // This takes effect on the next tick, up to 100 ms later, and timeRemaining keeps
                // that tick's value.
                isPaused = true;


            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que se debe cancelar después de la pausa

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string followed by the current exercise's
                    // name, not the previous one.
                    String next = ejercicio;
                    ttsManager.initQueue(text + next);
                }

                // Left returns to P2, the fragment that leads into this exercise.
                loadFragment(new P2());


            }
        });

        ImageView nexImg = rootView.findViewById(R.id.right);
        nexImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the replacement so the running countdown stops on its
                // next tick.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que se debe cancelar después de la pausa

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(text + next);
                }

                // Skipping goes to P3, the same target as a countdown that reaches zero.
                loadFragment(new P3());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated, so as the value falls it empties toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This has to be initialized before the countdown starts, because onCountdownFinish speaks
        // through it.
        ttsManager.init(this.getContext());

        // Iniciar la cuenta atrás
        new CountDownTimer(duration*1000, 100) {
            // The initial run lasts duration * 1000 ms; for example, 25 seconds gives 25000 ms,
            // which the progress formula divides by 250.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador ha sido pausado
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si ha sido pausado
                } else {
                    // Actualizar los elementos de la vista
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método original de finalización
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // This restarts the GIF on each start, but a paused countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown on its next tick and keeps timeRemaining for
        // continuar.
        isPaused = true;
    }

    /**
     * Called when a countdown reaches zero: it clears the bar, may whistle and announce the next
     * exercise, then hands over to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(this.getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(text + next);
        }


        loadFragment(new P3());


    }

    /**
     * Swaps the fragment in content_main; getActivity must not be null, so this can run only while
     * the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
