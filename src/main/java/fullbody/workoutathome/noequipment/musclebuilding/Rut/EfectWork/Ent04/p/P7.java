/*
 * Runs the rest countdown shown before exercise 07 of the Ent04 routine, reading that exercise's
 * name, description, GIF and video, plus the previous exercise's name, from static fields of
 * Ent04Act. onCreateView builds the screen and starts a CountDownTimer of Ent04Act.timePause
 * seconds that ticks every 100 ms, draws the seconds left and a progress bar, and saves the
 * remaining milliseconds in timeRemaining. Pause, info, left, right and onPause never stop a timer
 * directly: they set isPaused or isCanceled, and the next tick sees the flag and cancels itself.
 * The continue button clears both flags and starts a fresh timer from timeRemaining. When a timer
 * ends, or left or right is pressed, loadFragment puts M6 or M7 into the host activity's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M7;

public class P7 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (ejercicio06), spoken when the user steps back with the left
     * button.
     */
    String ejercicio0Name;


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; used both for the timer total and as the divisor of the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The timers are anonymous and not kept in fields, so these flags are the only way to stop
     * one; only the continue button sets both back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Tiempo restante del contador, para poder continuar tras una pausa
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ent04Act's static fields must already hold the data for exercises 06 and 07 when this
        // view is built, because they are copied into this fragment once, here.
        ejercicio0Name = Ent04Act.ejercicio06;
        ejercicioName = Ent04Act.ejercicio07;
        ejercicioDesc = Ent04Act.desc07;
        ejercicioGif = Ent04Act.gif07;
        ejercicioVideo = Ent04Act.video07;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView txtejercicioName = view.findViewById(R.id.titulo);
        txtejercicioName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // Marks the seventh position in the shared pause layout with the red exercise icon at a
        // height of 100 pixels.
        ImageView icon7body = view.findViewById(R.id.ejer7);
        icon7body.setImageResource(R.drawable.ic_ejercicios);
        icon7body.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon7body.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; when the user comes back, continue
        // must be pressed to resume it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Setting text value
        TextView txtNext = view.findViewById(R.id.textPausa);
        txtNext.setText(R.string.preparate);

        // Get the default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number, and
        // the tick divides by duration * 10, so it must be above zero.
        duration = Integer.parseInt(Ent04Act.timePause);


        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks from the opposite end as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The text to speech engine initialized
        ttsManager = new TTSManager();
        // One TTS instance per created view; every spoken cue in this fragment goes through it.
        ttsManager.init(getContext());

        // Calculate the total duration in milliseconds
        long totalDuration = duration * 1000;

        ImageView textPausa = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and raises the flag; the running timer cancels itself on its
        // next tick, and timeRemaining keeps the last saved value for continue.
        textPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    // Spoken only while the "voz" preference is on, which defaults to true when
                    // unset.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // Goes back to the previous exercise. Both flags stop the timer before M6 replaces this
        // fragment, and the previous exercise's name is spoken when voice is on.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // marcar el proceso como cancelado

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        // Skips the rest. The flags stop the timer, this exercise's name is spoken, and M7 is
        // loaded at once.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // marcar el proceso como cancelado

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        // Setting click event
        ImageView siguiente = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and building a new timer from
        // timeRemaining, so the bar continues from the last tick instead of the full duration.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long time = timeRemaining;

                // Uses the same tick logic as the first timer. Its onFinish only loads M7, with no
                // whistle or spoken exercise name.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled
                        if (isPaused || isCanceled) {
                            // para el proceso asi no continua el tick
                            cancel();
                        } else {
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Update the progress and the timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress = millisUntilFinished / (duration * 10) is the percentage
                            // still left. With duration 30 the divisor is 300, so 30000 ms gives
                            // 100, 15000 ms gives 50 and 299 ms gives 0.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El timer terminado con éxito, continuar con el siguiente fragmento
                        loadFragment(new M7());

                    }
                }.start();
            }
        });

        // Create a countdown timer
        new CountDownTimer(totalDuration, 100) {
            // Runs for duration * 1000 ms (30 s gives 30000 ms) and ticks every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled
                if (isPaused || isCanceled) {
                    // para el proceso asi no continua el tick
                    cancel();
                } else {

                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress and the timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value saved just after this is where the continue button's timer starts.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {

                // ¿Hay que tocar el pito?
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken name of the coming exercise each depend on their
                    // own preference, and both default to on.
                    SoundPool.playWhistle(getContext());
                }

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reiniciar la barra de progreso a cero
                progressBar.setProgress(0);
                // The rest is over, so the exercise itself (M7) takes this fragment's place.
                loadFragment(new M7());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not; the user must press continue.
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
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Leaving the screen, for example when DetailActCls opens, raises the flag so the
        // countdown stops at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main with the given fragment.
     * getActivity() is dereferenced directly, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenedor de fragmentos por el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Commit la transacción
        transaction.commit();
    }
}
