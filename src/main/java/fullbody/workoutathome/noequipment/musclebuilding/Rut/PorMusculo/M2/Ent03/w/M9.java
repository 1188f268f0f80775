/*
 * Runs the timed set for exercise 09 of the M2_3Activity routine. onCreateView reads the exercise
 * data and the set length timeSerie, sets up the controls and starts a countdown that ticks every
 * 100 ms. Each tick updates the timer text, the progress bar and timeRemaining, or cancels itself
 * once isPaused or isCanceled is set. continuar clears both flags and starts a fresh timer from
 * timeRemaining. Left loads P9 and right loads P10, and a finished countdown runs
 * onCountdownFinish. Every navigation goes through loadFragment, which replaces the content of
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P9;

/**
 * One timed exercise step: counts down the series time, then moves on to the preview of the next
 * exercise. Navigation targets are P9 (back) and P10 (forward and on finish).
 */
public class M9 extends Fragment {

    /**
     * Rotated 180 degrees in onCreateView; its value is the percent of the set left.
     */
    private ProgressBar progressBar;

    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;  // Declarar el objeto GifImageView
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds. It divides in the progress formula, so it must not be 0.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick. It is set by info, pause, both arrows and onPause, and only continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of M2_3Activity, which must be filled before
        // this fragment is created. Index 09 is this step and 10 is the next one.
        ejercicio = M2_3Activity.ejercicio09;
        desc = M2_3Activity.desc09;
        gif = M2_3Activity.gif09;
        video = M2_3Activity.video09;
        ejercicioNext = M2_3Activity.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView eje = (ImageView) view.findViewById(R.id.ejer9);
        eje.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set through the layout params before the view is laid out.
        eje.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. onStart restarts only the
                // GIF, so continuar is needed afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(M2_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before start(), or the first tick of the new timer
                // would cancel it.
                isCanceled = false;
                // This local shadows the field, so the tick handler below must write
                // M9.this.timeRemaining. An unqualified name there would mean this effectively
                // final local, which cannot be assigned. If continuar is tapped before any tick,
                // the value is 0.
                long timeRemaining = M9.this.timeRemaining; // Obtener el tiempo restante
                new CountDownTimer(timeRemaining, 100) { // Iniciar el contador desde el tiempo restante
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set left. With duration 30 and 12000 ms left, this
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M9.this.timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The same finish path as the first timer, so a resumed set ends
                        // identically.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechText);
                }
            }

        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
                // The running timer cancels itself on its next tick once this flag is set;
                // timeRemaining keeps the last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the countdown before the replacement, so no later tick writes to these
                // views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cambio = getResources().getString(R.string.pausa);
                    String Next = ejercicio;
                    // Speaks the current exercise name, because P9 is the preview of this same
                    // exercise.
                    String speechText = cambio + Next;
                    ttsManager.initQueue(speechText);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cambio = getResources().getString(R.string.pausa);
                    String Next = ejercicioNext;
                    String speechText = cambio + Next;
                    // The pausa string is joined directly to ejercicioNext, the same announcement
                    // onCountdownFinish makes.
                    ttsManager.initQueue(speechText);
                }
                // Goes to the same fragment that a finished countdown loads.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar drains from 100 toward 0, and the rotation flips its direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are registered. They read the field only when clicked, and
        // the countdown starts after this line.
        ttsManager.init(getContext());

        // Calcular la duración del temporizador en milisegundos
        int durationInMillis = duration * 1000;

        // Iniciar el temporizador
        new CountDownTimer(durationInMillis, 100) {
            // Whole seconds shown are rounded down: 12999 ms shows as 12.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resumed timer. The first tick gives about 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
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
        // Restarts only the GIF. The countdown stays stopped until continuar, since isPaused is
        // not cleared here.
        super.onStart();
        // Activar la animación de la imagen GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Desactivar la animación de la imagen GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Desactivar la animación de la imagen GIF
        gifImageView.stopAnimation();

        // Pausing the fragment, for example when the detail activity opens, also stops the
        // countdown and freezes timeRemaining.
        isPaused = true;

    }

    /**
     * Runs when a timer reaches zero without being paused or canceled. It whistles, announces the
     * next exercise, and opens its preview P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Both "pito" and "voz" count as on when they have never been saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String cambio = getResources().getString(R.string.pausa);
            String Next = ejercicioNext;
            String speechText = cambio + Next;
            ttsManager.initQueue(speechText);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
