/*
 * Runs the rest countdown before exercise 04 of Dia06, using the same pause layout and flow as the
 * other pause screens. It reads the current and previous exercise data from Dia06, counts down
 * Dia06.timePause seconds, and replaces itself with M4 when the count ends or on the right arrow;
 * the left arrow goes to M3. The buttons and timer callbacks coordinate through isPaused,
 * isCanceled and timeRemaining: buttons only set flags, ticks cancel the timer when a flag is set,
 * and Continuar starts a new timer from the last stored remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M4;

public class ExercisePauseFourFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; used both for the total time and as the base of the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * True while the count should be stopped; each tick of whichever timer is running checks it
     * and cancels when set.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen so a running timer stops touching the views; Continuar
     * resets it.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time, in milliseconds, written by an unpaused tick and used as the start of a
     * resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the exercise announced on going back; index 04 is the one shown and started
        // after this pause.
        ejercicio0Name = Dia06.ejercicio03;
        ejercicioName = Dia06.ejercicio04;
        ejercicioDesc = Dia06.desc04;
        ejercicioGif = Dia06.gif04;
        ejercicioVideo = Dia06.video04;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //num ejercicio y color
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, written straight into the inflated view's layout params.
        imageView.getLayoutParams().height = 100;

        //info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v12) {
                // Going to the details screen stops the GIF and the countdown; neither resumes on
                // return until Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent infoAct = new Intent(getContext(), DetailActCls.class);
                infoAct.putExtra("titulo", titu);
                infoAct.putExtra("desc", des);
                infoAct.putExtra("gif", g);
                infoAct.putExtra("video", v);
                startActivity(infoAct);
            }
        });

        // Pause
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length comes as text; non-numeric text makes parseInt throw
        // NumberFormatException. A value of 30 gives a totalTime of 30000 ms below.
        duration = Integer.parseInt(Dia06.timePause);

        // Obtener el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Ajustar la figura del ProgressBar
        progressBar.setRotation(180);

        // Obtener el TextView
        textView = view.findViewById(R.id.timer);

        //FOR TTS
        ttsManager = new TTSManager();
        // Spoken cues go through this manager and only when the voz preference, which defaults to
        // true, is enabled.
        ttsManager.init(getContext());

        // Tiempo total del temporizador en milisegundos
        long totalTime = duration * 1000;

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Agrega el listener al botón
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag, cancels,
                // and leaves timeRemaining at the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel itself on its next tick rather
                // than keep running after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicio0Name;
                    // Speaks the previous exercise name, Dia06.ejercicio03, as the screen moves
                    // back.
                    ttsManager.initQueue(str);
                }

                // Replaces this fragment with a new M3 in content_main.
                loadFragment(new M3());
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicioName;
                    // Speaks the name of the exercise being skipped to, matching the cue at the
                    // normal end of the pause.
                    ttsManager.initQueue(str);
                }

                // Replaces this fragment with a new M4 without waiting for the count.
                loadFragment(new M4());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                // The flags must be false before the new timer's first tick, or it would cancel
                // itself immediately.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                long customTimeRemaining = timeRemaining;

                // The cancelled timer is replaced with a new one starting from timeRemaining; with
                // 12800 ms stored, the first ticks show 12 again.
                new CountDownTimer(customTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y texto del temporizador
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Progress is a percentage of the full pause, not of the resumed part:
                            // duration 30 and 12000 ms left give 12000 / 300 = 40.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para futuros usos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está pausado o cancelado, cancelar el temporizador actual
                            cancel();
                        }
                    }

                    // A resumed count ends by loading M4 directly, without the whistle or the
                    // spoken name that the first timer plays.
                    @Override
                    public void onFinish() {
                        // Pasar al ejercicio cuando el temporizador termine
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Crear el temporizador
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {

            // Handles both display updates and pause detection; the flags are read here, so a
            // click takes effect by the next tick.
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y texto del temporizador
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // The integer divide truncates: duration 10 and 4999 ms left give 49. The bar
                    // is rotated 180 degrees, so it is drawn flipped.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para futuros usos
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si el temporizador está pausado o cancelado, cancelar el temporizador actual
                    cancel();
                }
            }

            // At the end of an uninterrupted pause the whistle plays if pito (default true) is on,
            // and the exercise name is spoken if voz is on.
            @Override
            public void onFinish() {
                // Silbato y voz cuando el temporizador termine, luego pasar al ejercicio
                if (sharedPref.getBoolean("pito" , true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz" , true)) {
                    // String speek
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Forces the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        };

        // Iniciar el temporizador
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the fragment becomes visible; the countdown stays as it was.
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
        // Pausing here keeps the countdown from finishing and replacing the fragment while the
        // screen is in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the activity's content_main container; it needs getActivity(),
     * so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is scheduled by commit() and carried out later by the fragment manager.
        fragmentTransaction.commit(); // save the changes
    }
}
