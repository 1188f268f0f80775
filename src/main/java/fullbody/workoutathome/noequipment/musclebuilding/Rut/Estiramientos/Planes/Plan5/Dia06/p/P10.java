/*
 * Shows the rest countdown before exercise 10 of Dia06, taking the exercise name, description,
 * GIF, video and rest length from static fields of Dia06. onCreateView builds the screen, wires
 * the buttons and starts a CountDownTimer that ticks every 100 ms; when it runs out it whistles,
 * speaks the exercise name and swaps in M10. The isPaused and isCanceled flags are the shared stop
 * signal: the click handlers and onPause set them, and each timer cancels itself on its next tick
 * once either is true. Continue builds a fresh timer from timeRemaining, the last value a tick
 * recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView ;
    private ProgressBar progressBar;
    /**
     * Checked by every tick, so setting it stops the running timer within about 100 ms rather than
     * at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave this screen; continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the most recent tick; it stays 0 until the first tick runs, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the back button
     * returns to it.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are the previous exercise (9) and this one (10); the indexes must match the M9 and
        // M10 fragments loaded below.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;

        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;

        //Nombre de ejercicio
        TextView edName = root.findViewById(R.id.titulo);
        edName.setText(ejercicioName);

        ImageView edImage = root.findViewById(R.id.ejer10);
        edImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the resource color.
        edImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Change the color as per requiremen

        ViewGroup.LayoutParams params = edImage.getLayoutParams();
        // This height is in pixels. It is set on the params before the view is first laid out, so
        // no extra layout request is needed.
        params.height = 100;

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

//Detail Act
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown and the GIF; nothing restarts them on
        // return, so the user has to press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        //ESREITURA
        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //SONI
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String arrayDatos = Dia06.timePause;

        String buffer = arrayDatos;
        // The rest length is whole seconds stored as text; Integer.parseInt throws
        // NumberFormatException if Dia06.timePause is not a plain integer.
        duration = Integer.parseInt(buffer);

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long durationInMillis = duration*1000;

        // Inicializar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detener el contador
                    this.cancel();
                } else {
                    // Actualizar el contador
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Dividing by duration*10 turns the remaining milliseconds into a percentage.
                    // With a duration of 10, 7500 ms left gives 7500 / 100 = 75, and the value
                    // falls to 0 as the timer ends.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                //SONI
                if (sharedPref.getBoolean("pito",true)){
                    // Both preferences default to true when unset, so the whistle and the voice
                    // stay on unless the user turns them off.
                    SoundPool.playWhistle(getContext());
                }

                //VOZ
                if (sharedPref.getBoolean("voz",true)){
                    // P10.this reads the fragment's field from inside the anonymous timer, so the
                    // exercise about to start is announced.
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                // Cuando el tiempo se agota, comenzar el ejercicio
                progressBar.setProgress(0);
                // Replacing this fragment ends the rest and begins exercise 10.
                loadFragment(new M10());
            }
        };

        // Controles de pausa y continuar
        ImageView pausarImageView = root.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer notices on its next tick and cancels, which leaves
        // timeRemaining at the last recorded value.
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    String sonAtras = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonAtras);
                }
            }
        });

        //Back Ejercicio
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself on its next tick once
                // this screen is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio0Name = P10.this.ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name);
                }

                // This returns to the previous exercise's screen.
                loadFragment(new M9());
            }
        });

        //Forward Ejercicio
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This skips what is left of the countdown and starts exercise 10 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuarBtn = root.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String son = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(son);
                }

                gifImageView.startAnimation();
                // Clearing both flags before the new timer is built lets its ticks run; the
                // earlier timer cancelled itself when it saw a flag.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con la duración restante
                long remainingTime = timeRemaining;
                // The new timer resumes from the last recorded tick, so up to 100 ms of rest can
                // repeat. Progress still divides by the full duration, so the bar carries on from
                // where it stopped.
                new CountDownTimer(remainingTime,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detener el contador
                            this.cancel();
                        } else {
                            // Actualizar el contador
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    // This resumed timer only swaps in M10; unlike the first timer, it plays no
                    // whistle and speaks no name.
                    @Override
                    public void onFinish() {
                        // Cuando el tiempo se agota, avanzar al siguiente ejercicio
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; if onPause raised the
        // flag, the countdown stays stopped until continue is pressed.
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
        // Leaving the screen stops the countdown at its next tick, and the time left is kept in
        // timeRemaining.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Replaces whatever fragment sits in the host activity's content_main container; getActivity()
     * must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
