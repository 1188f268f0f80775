/*
 * Runs the rest countdown shown between two exercises of this day's stretch plan. onCreateView
 * reads the upcoming exercise's name, description, GIF and video, plus the pause length, from
 * static fields of Dia10, fills the layout and starts a countdown of that many seconds. The timer
 * callbacks and the buttons share the isPaused, isCanceled and timeRemaining fields: a set flag
 * makes a running timer cancel itself on its next tick, and the continue button starts a fresh
 * timer from timeRemaining. When a countdown ends, or next is pressed, loadFragment swaps in M12;
 * the previous button swaps in M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause; it also sets the divisor used
     * for the progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, both arrows and onPause; every tick of a running timer
     * checks it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * so before the first tick it is still 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName,  ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P12() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is entry 11 and the upcoming one is entry 12, matching the M11 and
        // M12 fragments that the arrows open.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        // Set the text value
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif; the start and stop animation calls elsewhere act
        // on the GifImageView itself.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape but paints all of it in the dark red color, tinting the
        // ejer12 icon.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing params object in place before the first layout pass, so the icon is
        // laid out 100 pixels tall.
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu =ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown while the detail screen is open; coming back does
                // not restart it, so the user must press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPreparate = rootView.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        // Obtener el valor de shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar so it drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, 30 seconds gives 30000 ms.
        long durationMillis = duration * 1000;

        // Boton de Pausar
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees this flag on its next tick, about 100
                // ms later at most, and cancels itself, leaving timeRemaining at its last value.
                isPaused = true;

                // Anunciar por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaRegresiva = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cuentaRegresiva);
                }
            }
        });

        // Boton de ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting cancel as well as pause makes the running timer stop itself on its next
                // tick once this screen has been replaced.
                isCanceled = true;

                // Anunciar por voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name because that is where this button leads.
                    String cuentaRegresiva = ejercicio0Name;
                    ttsManager.initQueue(cuentaRegresiva);
                }
                loadFragment(new M11());
            }
        });

        // Boton de siguiente ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Anunciar por voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, then jumps to it without waiting for the
                    // countdown.
                    String cuentaRegresiva = ejercicioName;
                    ttsManager.initQueue(cuentaRegresiva);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaRegresiva = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cuentaRegresiva);
                }

                // Both flags are cleared before the new timer starts, so its ticks pass the check.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar con el temporizador de cuenta regresiva desde donde se detuvo
                long remainingTime = timeRemaining;
                // A new timer starts from timeRemaining; for example, paused with 12400 ms left,
                // it resumes at 12400. The earlier timer stopped itself when it saw the pause
                // flag.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no whistle and speaks nothing
                        // before moving on.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Initial countdown over the full pause length, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 12400 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Converts the remaining milliseconds to a percentage: with duration 30 the
                    // divisor is 300, so 15000 ms left gives 50 and a full 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Tocar efecto de sonido de fin de conteo
                if (sharedPref.getBoolean("pito", true)) {
                    // The end whistle has its own preference, "pito", which also defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String cuentaRegresiva = ejercicioName;
                    ttsManager.initQueue(cuentaRegresiva);
                }

                // The last tick can leave the bar above zero, so it is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();
        // Leaving the screen, for instance to open the detail activity, pauses the countdown as
        // well as the GIF.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment;
     * getActivity() requires this fragment to be attached, and commit schedules the change rather
     * than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
