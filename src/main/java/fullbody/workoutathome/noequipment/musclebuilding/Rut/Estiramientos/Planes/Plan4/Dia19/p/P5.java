/*
 * Runs a rest countdown before exercise five of Dia19, showing that exercise's name and animated
 * gif, and then moves on to the M5 fragment. The first timer and any timer started by the continue
 * button share the isPaused, isCanceled and timeRemaining fields. A tick either records the
 * remaining milliseconds or, when a flag is set, cancels its own timer. Pause, the info screen and
 * onPause set only isPaused, so a later continue resumes from the saved time. The arrows set both
 * flags and load M4 or M5 through loadFragment. TTSManager speech and the whistle play only while
 * the "voz" and "pito" preferences are true, their default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M5;

public class P5 extends Fragment {

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Checked on every tick by whichever timer is running; when it becomes true, that timer
     * cancels itself at its next tick rather than immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest unpaused tick; the continue button builds its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04 supplies only the name spoken by the back arrow, while exercise 05 provides
        // everything shown or passed on by this screen.
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;


        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Obtén una referencia al GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        // Utiliza Glide para cargar la URL en el GifImageView
        Glide.with(this) // `this` se refiere a tu Fragment
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the ejer5 step indicator with the color_rojo_dark tint and a height of 100
        // pixels.
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The info listener captures these locals, so DetailActCls gets the values read when this
        // view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //info
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the gif and the countdown; on return, the
                // gif restarts in onStart, but the timer waits for continue.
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


        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia19.timePause;


        // Integer.parseInt throws NumberFormatException for a non-numeric Dia19.timePause, and a
        // zero value would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress drops.
        progressBar.setRotation(180);
        //timer text
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Pause length converted to milliseconds; for example, 20 seconds gives 20000.
        long calculation = duration * 1000; //in millis
        // Pausar
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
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


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running countdown on its next tick, so it does not keep
                // counting after M4 replaces this fragment.
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicio0Name;
                    ttsManager.initQueue(sonido_name);
                }

                //Back Day Exercise
                loadFragment(new M4());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Jumps past the remaining pause: the countdown stops on its next tick, and this
                // screen's exercise is announced before M5 is loaded.
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicioName;
                    ttsManager.initQueue(sonido_name);
                }

                //Next Exercise

                loadFragment(new M5());
            }
        });

        // Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continuar contador
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first matters: otherwise the new timer's first tick would
                // find them set and cancel itself.
                isCanceled = false;

                // A fresh timer from timeRemaining replaces the one that already cancelled itself;
                // on reaching zero it only loads M5, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // Converts the remaining time to a percentage of the full pause: with
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado.
                        }
                    }

                    public void onFinish() {


                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Begins counting down as soon as the view is built, refreshing the seconds text and the
        // bar every 100 ms.
        new CountDownTimer(calculation, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int calculation = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(calculation);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado.
                }
            }

            // When the count ends, the whistle and spoken exercise name play if enabled, the bar
            // is reset to 0 and M5 is loaded.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicioName;
                    ttsManager.initQueue(sonido_name);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }


        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // La animación se inicia cuando el fragment comienza a ser visible al usuario.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Asegúrate de detener la animación cuando el fragmento o la Activity se detiene.
        gifImageView.stopAnimation();

    }

    /**
     * Setting isPaused stops the countdown once the fragment goes to the background; only the
     * continue button restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container and commits without
     * adding a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
