/*
 * Shows a timed rest before the fourth exercise of this day. onCreateView fills the screen from
 * the static Dia15 fields, starts a countdown of Dia15.timePause seconds, and wires the info,
 * pause, continue, left and right buttons. All of them share isPaused, isCanceled and
 * timeRemaining: a tick that sees either flag set cancels its own timer, and continue starts a
 * fresh timer from timeRemaining. When a countdown ends or right is pressed, loadFragment puts
 * ExerciseFragment4 into the activity's content_main; left puts ExerciseFragment3 there instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.ExerciseFragment4;

/**
 * Rest screen shown before exercise 4 of this day. A countdown of Dia15.timePause seconds runs,
 * then ExerciseFragment4 replaces this fragment; left goes back to ExerciseFragment3, right skips
 * ahead to ExerciseFragment4.
 */
public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when left is pressed;
     * ejercicioName is spoken when the pause ends or right is pressed.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif,ejercicioVideo ;
    private int duration;

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, left, right and onPause; the running timer reads it on each tick and
     * stops itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running after navigation cancels itself instead
     * of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick; continue restarts the countdown from this
     * value, so a pause keeps the seconds already used.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause , container, false);
        // Inflate the layout for this fragment

        // Set exercise data

        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName  = Dia15.ejercicio04;
        // Final copies of the exercise data are captured by the info click listener and passed to
        // the detail screen.
        final String titu = Dia15.ejercicio04;
        ejercicioDesc  = Dia15.desc04;
        final String des = Dia15.desc04;
        ejercicioGif  = Dia15.gif04;
        final String g = Dia15.gif04;
        ejercicioVideo  = Dia15.video04;
        final String v = Dia15.video04;

        TextView ejercicioNameTextView = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlight the current exercise indicator
        ImageView item4ImageView = (ImageView) rootView.findViewById(R.id.ejer4);

        // Set the number 4 icon drawable
        item4ImageView.setImageResource(R.drawable.ic_ejercicios);
        // The layout params are changed in place before the view is first laid out, so the taller
        // indicator takes effect without calling setLayoutParams.
        ViewGroup.LayoutParams params6 = item4ImageView.getLayoutParams();
        params6.height= 100;

        // The red tint with SRC_IN replaces the icon's colours, marking exercise 4 as the current
        // one in the indicator row.
        item4ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        LinearLayout infoLayout = (LinearLayout) rootView.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle info button click
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // Opening the detail screen pauses the GIF and timer, and the countdown resumes
                // only when continue is pressed after returning.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPause = (TextView) rootView.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia15.timePause must hold a whole number of seconds as text; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar half a turn draws it flipped, so it empties toward the other side as
        // progress falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 second pause this is 30000 ms.
        final long millisInFuture = duration * 1000;

        // Configurar el Listener para el botón de pausa
        ImageView botonPausa = (ImageView) rootView.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless the user has switched voice
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Configurar el Listener para el botón de anterior
        ImageView btn_anterior1 = (ImageView) rootView.findViewById(R.id.left);
        btn_anterior1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cargar el ejercicio anterior cuando se presione el botón
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels on its next tick instead of continuing to update this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name as the user goes back to it.
                    String act = ejercicio0Name;
                    ttsManager.initQueue(act);
                }
                loadFragment(new ExerciseFragment3());
            }


        });

        // Configurar el Listener para el botón de siguente
        ImageView btn_siguente1 = (ImageView) rootView.findViewById(R.id.right);
        btn_siguente1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cargar el siguiente ejercicio cuando se presione el botón
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being skipped to.
                    String act1 = ejercicioName;
                    ttsManager.initQueue(act1);
                }
                loadFragment(new ExerciseFragment4());
            }
        });

        // Configurar el Listener para el botón de continuar
        ImageView btn_continuar = (ImageView) rootView.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The continue message is spoken first, then the GIF and countdown restart.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuation = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuation);
                }

                gifImageView.startAnimation();
                // Reanudar el temporizador desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // Continue builds a new timer over the time left, e.g. 7400 ms remaining resumes
                // at "7". Its onFinish only loads ExerciseFragment4, without the whistle or voice
                // cue of the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates: 7999 ms shows "7", so the display reads
                            // "0" during the final second.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is the remaining share in percent: with duration 10, 7500
                            // ms left gives 7500 / 100 = 75, and the full 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or navigation stops this timer; timeRemaining keeps the
                            // value from the last tick before the flag was set.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Avanza al siguiente ejercicio cuando termina el temporizador
                        loadFragment(new ExerciseFragment4());
                    }
                };
                countDownTimer.start();

            }
        });
        // Ticks every 100 ms, so the label and progress bar update ten times a second.
        final long interval = 100;

        // This first countdown starts as soon as the view is created, with no user action.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle sounds at the end of the rest
                // unless disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String act1 = ejercicioName;
                    ttsManager.initQueue(act1);
                }
                // Sets the bar to zero at the end, whatever value the last tick left on it.
                progressBar.setProgress(0);
                // Avanza al siguiente ejercicio cuando termina el temporizador
                loadFragment(new ExerciseFragment4());
            }
        };
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, such as on returning from the
        // detail screen; the countdown itself stays paused until continue.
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
        // Halting the timer here keeps it from ticking on and navigating while the fragment is not
        // in the foreground.
        isPaused = true;
    }

    // Método para cargar un fragmento en el contenedor principal
    public void loadFragment(Fragment fragment) {
        // The hosting activity's fragment manager swaps the new fragment into content_main,
        // replacing this one; commit schedules the change rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
