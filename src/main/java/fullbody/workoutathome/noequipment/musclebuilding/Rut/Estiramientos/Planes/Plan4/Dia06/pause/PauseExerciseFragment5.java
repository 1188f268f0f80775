/*
 * Builds the rest screen for the fifth Dia06 slot from static fields on Dia06 and highlights the
 * fifth icon in the progress row. It drives a countdown whose ticks write the seconds label, the
 * progress bar and timeRemaining. Pause, info and onPause only raise isPaused. Continue later
 * starts a second timer from the saved timeRemaining, and that timer's end loads M5 without the
 * whistle or spoken name that end the first timer. Every move to another exercise goes through
 * loadFragment, which replaces the content of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.Dia06Exercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M5;

/**
 * Pause screen shown before the fifth exercise of Dia06. It counts down Dia06.timePause seconds,
 * then opens M5. The left and right buttons jump to Dia06Exercise4Fragment or
 * M5. Timers never stop themselves from outside: each one polls isPaused and
 * isCanceled on every tick and cancels itself.
 */
public class PauseExerciseFragment5 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia06.timePause; the progress value is the milliseconds left
     * divided by ten times this.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any handler stops the current countdown by setting one of these flags; both are cleared
     * again only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a normal tick; it is 0 before the first tick and is the
     * starting length of the resumed timer.
     */
    private long timeRemaining = 0;

    /**
     * Fourth exercise's name, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public PauseExerciseFragment5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name shifts one slot back, to ejercicio04, because the left button leads to the
        // previous exercise; all other fields come from the 05 entries.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position five in the progress row with a red-tinted icon at 100 px height; the
        // height goes into the layout params before the first layout pass.
        ImageView progressEjer = view.findViewById(R.id.ejer5);
        progressEjer.setImageResource(R.drawable.ic_ejercicios);
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        progressEjer.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        progressEjer.getLayoutParams().height = 100;

        // Captured by the info listener so the detail activity receives the fifth exercise's texts
        // and media under the keys titulo, desc, gif and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoClik = view.findViewById(R.id.info);
        infoClik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity halts both the animation and the countdown; coming
                // back does not restart the timer, only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });


        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia06.timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Evaluates to 180, turning the progress bar half a revolution.
        progressBar.setRotation(360-180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 15 seconds gives 15000; the product is an int and
        // is then widened.
        long DurationTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With "voz" unset, the default of true makes the spoken pause cue play.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags before the fragment swap makes the live countdown cancel on
                // its next tick rather than keep running.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Dia06Exercise4Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment makes the running countdown
                // cancel on its next tick. Without them it could still reach onFinish and load
                // M5 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "sn_weiter" is spoken only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String siga = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siga);
                }
                // The flags are cleared before the new timer is built, since its first tick would
                // otherwise see them set and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inicia el nuevo CountDownTimer con el tiempo restante.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si se ha pausado o cancelado.
                        } else {
                            // Actualiza el texto en el TextView.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Pasa al ejercicio siguiente.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Inicializa el CountDownTimer.
        new CountDownTimer(DurationTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si se ha pausado o cancelado.
                } else {
                    // Actualiza el texto en el TextView.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true; the whistle is skipped only when it is stored as false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before handing off to M5.
                progressBar.setProgress(0);
                // Pasa al ejercicio siguiente.
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown halted by onPause waits for the continue button.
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
        // Makes the running countdown cancel on its next tick when the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It needs an attached fragment
     * for getActivity(), and the swap is scheduled by commit() rather than run at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int id = R.id.content_main;
        transaction.replace(id, fragment);
        transaction.commit();
    }
}
