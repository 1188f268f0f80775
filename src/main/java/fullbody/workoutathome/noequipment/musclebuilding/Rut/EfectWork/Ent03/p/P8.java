/*
 * Runs the rest countdown before the exercise stored in Ent03Act's ejercicio08, desc08, gif08 and
 * video08 fields, using the seconds parsed from Ent03Act.timePause. onCreateView fills the view,
 * wires the buttons and starts the first CountDownTimer. That timer, and any timer started by
 * continue, polls the shared isPaused and isCanceled flags on each tick and saves its progress in
 * timeRemaining, so a pause is simply a stopped timer plus a stored remainder. Finishing the
 * countdown or pressing next loads M8; back loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed once. It is also the divisor in the progress formula shared by both
     * timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Only the continue button resets this to false. Pause, info, back, next and onPause all set
     * it, and the running timer then cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused by back and next, so the abandoned timer stops instead of
     * reaching onFinish and replacing the new fragment with M8.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not stopped. It is still 0 if continue is pressed before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Copied from Ent03Act.ejercicio07 and spoken only by the back button before it shows M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are taken when the view is created, so Ent03Act must have filled these static
        // fields beforehand.
        ejercicio0Name = Ent03Act.ejercicio07;
        ejercicioName = Ent03Act.ejercicio08;
        ejercicioDesc = Ent03Act.desc08;
        ejercicioGif = Ent03Act.gif08;
        ejercicioVideo = Ent03Act.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 icon with the dark red tint and a 100 px height. The new height applies
        // at the view's first layout, since it has not been laid out yet.
        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Pasar el ejercicio a DetailActCls al hacer click en info
        String title = ejercicioName;
        // The click listener captures title, desc, gif and video, so they are kept as effectively
        // final locals.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the exercise details halts the countdown. Coming back does not resume
                // it; the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not a decimal integer makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress value drains from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 20 second rest gives 20 * 1000 = 20000 ms, multiplied as an int before being
        // widened to long.
        long millisInFuture = duration * 1000;

        // Controlar pausa CountDownTimer
        ImageView enPausa = view.findViewById(R.id.pausa);
        enPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Prompts are spoken unless "voz" has been stored as false, since the lookup
                // defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }
                // Back speaks the exercise name read from ejercicio07 and shows M7.
                loadFragment(new M7());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String vTitle = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vTitle);
                }

                // Clears both flags and resumes from the remainder saved by the last tick,
                // repeating the first timer's text and bar updates.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar el TextView con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar la barra de progreso según el tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 20 the divisor is 200: 20000 ms gives 100 and 10000 ms
                        // gives 50, so the bar tracks the time left linearly.
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante para futuras pausas
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer loads M8 directly, without the whistle, the spoken
                        // name or the bar reset that the first timer performs.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Crear un CountDownTimer que cuente hacia atrás desde un valor específico
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked before any view update, so a paused or abandoned timer
                // writes nothing on that tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar el TextView con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar la barra de progreso según el tiempo restante
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Integer division truncates the seconds shown above, so 19950 ms left reads 19
                // while the bar for a 20 second rest reads 19950 / 200 = 99.
                progressBar.setProgress(progress);

                // Guardar el tiempo restante para futuras pausas
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String countNext = ejercicioName;
                    ttsManager.initQueue(countNext);
                }

                // Reiniciar la barra de progreso cuando el temporizador llegue a cero
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused stays set after onPause, so the countdown waits for
        // continue.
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
        // Marks the countdown as paused so it does not run on in the background and switch
        // fragments while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in content_main without adding a back stack entry. commit queues the
        // transaction instead of executing it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
