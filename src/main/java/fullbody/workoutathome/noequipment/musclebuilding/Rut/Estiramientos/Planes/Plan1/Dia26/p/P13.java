/*
 * Runs the timed preparation break for the entry Dia26 keeps in its ejercicio13, desc13, gif13 and
 * video13 fields: it shows that title and GIF, counts down Dia26.timePause seconds, then swaps in
 * M13 through loadFragment. The buttons and the timers share three fields, isPaused, isCanceled
 * and timeRemaining. Pause, info, the arrows and onPause set a flag, and the running timer notices
 * it on its next tick and cancels itself. Continue clears the flags and starts a new timer from
 * the saved remaining time. The left arrow returns to M12 and the right arrow skips to M13, each
 * speaking a name when "voz" allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause, and polled on every timer tick. Only
     * continue resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, together with isPaused, and reset by continue. Either flag stops
     * a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. This is the starting point of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;


    /**
     * ejercicio0Name holds Dia26.ejercicio12, spoken when the left arrow returns to M12.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Initialised in onCreateView. All spoken prompts are queued through it.
     */
    private TTSManager ttsManager = null;



    /**
     * Inflates the screen, wires every button and starts the first countdown here, so the break is
     * already running when the view appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copies the entry data from static Dia26 fields once. Values changed there afterwards are
        // not picked up.
        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
// Obtiene la referencia de la imagen
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer13);

        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in the dark red colour, highlighting ejer13.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp.
        ejercicioImageView.getLayoutParams().height = 100;

        // Captured by the info listener below, so the detail activity receives the values as they
        // stood at creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and sets isPaused, so the countdown stops on its next tick while
                // the detail activity is shown. Continue is needed afterwards to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds seconds as text. A value that is not a plain integer makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill drain from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of "20" gives 20000 ms.
        long milis = duration * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice output is on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text); // Agregar mensaje a la cola
                }
            }
        });
        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel on its next tick, so its onFinish
                // cannot load M13 on top of M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text); // Agregar mensaje a la cola
                }
                // Returns to M12 immediately, ending this break early.
                loadFragment(new M12()); // Asegúrate de que el contenedor sea correcto
            }
        });

// Configurar clic en el ImageView rightImageView
        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text); // Agregar mensaje a la cola
                }
                loadFragment(new M13()); // Asegúrate de que el contenedor sea correcto
            }
        });

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the resume prompt, restarts the GIF and clears the flags, then builds a
                // new timer, because the old one has already cancelled itself.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text); // Agregar mensaje a la cola
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // When this resumed timer ends, it only loads M13. There is no whistle, no spoken
                // name and no reset of the bar, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {//Countdown is counting down
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows seconds rounded down: 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the break left. With duration 20, the divisor is 200, so
                            // 10000 ms gives 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante cuando se pausa
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {//Countdown is finished
                        loadFragment(new M13());
                    }

                }.start();

            }
        });
        // The initial countdown covers the whole break in 100 ms ticks and starts as soon as the
        // view is built.
        new CountDownTimer(milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {//Countdown is counting down
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {//Countdown is finished
                // The whistle plays unless "pito" is saved as false. Then the name of the upcoming
                // entry is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text); // Agregar mensaje a la cola
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();



        return rootView;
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

    /**
     * Marks the break paused when the fragment leaves the foreground, so the timer cancels on its
     * next tick rather than advancing to M13 unseen.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main of the host activity. commit queues the change
     * instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
