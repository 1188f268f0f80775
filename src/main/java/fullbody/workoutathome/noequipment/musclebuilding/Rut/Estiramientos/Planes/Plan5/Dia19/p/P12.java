/*
 * Shows a countdown screen before the exercise held in Dia19's ejercicio12, desc12, gif12 and
 * video12 fields. It plays that exercise's GIF and counts Dia19.timePause seconds down on a label
 * and a progress bar. The countdown runs on a CountDownTimer that checks the shared isPaused and
 * isCanceled flags on each 100 ms tick and cancels itself once either is set. It stores the last
 * remaining time in timeRemaining so the continue button can start a fresh timer from there. When
 * the countdown ends, or the user skips forward, M12 replaces this fragment; stepping back loads
 * M11. Spoken cues depend on the "voz" preference and the closing whistle on "pito", both on by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M12;

public class P12 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia19.timePause; also the divisor that scales remaining
     * milliseconds to bar progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value, and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia19.ejercicio11, the name spoken when the user steps back to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia19.ejercicio11;
        ejercicioName = Dia19.ejercicio12;
        ejercicioDesc = Dia19.desc12;
        ejercicioGif = Dia19.gif12;
        ejercicioVideo = Dia19.video12;
        TextView nameClase = view.findViewById(R.id.titulo);
        nameClase.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF named by the ejercicioGif string asynchronously into the
        // GifImageView.
        Glide.with(this)
                .load(ejercicioGif) // URL del GIF
                .into(gifImageView);


        // Marks the ejer12 icon with a dark red tint and a height of 100 pixels; the height
        // applies when the view is next laid out.
        ImageView ejer1 = view.findViewById(R.id.ejer12);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        // Copies taken here are what the info listener sends to the detail screen.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before the detail screen opens makes the running timer cancel itself on
                // its next tick, so on return the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity = new Intent(getContext(), DetailActCls.class);
                activity.putExtra("titulo", titu);
                activity.putExtra("desc", des);
                activity.putExtra("gif", g);
                activity.putExtra("video", v);
                startActivity(activity);
            }
        });


        TextView namePause = view.findViewById(R.id.textPausa);
        namePause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown length: a duration of 20 gives 20000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer stops itself on its next tick, at most
                // about 100 ms later, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so that any timer still ticking cancels itself
                // instead of reaching onFinish and loading M12 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: announces this exercise and goes to M12 at
                // once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //resetear timer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full duration maps to 100. With 20 s and 12400 ms left, the
                            // divisor is 200 and progress is 62.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Cargar el siguiente fragmento
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // Starts counting as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds round down, so 12400 ms shows 12 and the final 999 ms show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // On a natural end the whistle plays, the upcoming exercise is announced, the bar
                // is emptied and M12 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown cancelled through onPause is not restarted here and
        // needs the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene el GIF cuando no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación
        // With isPaused set, a running timer cancels itself on its next tick and cannot switch
        // fragments while this one is paused.
        isPaused = true;
    }

    /**
     * Este método es el encargado de cambiar o remplazar un fragment por otro.
     *
     * @param fragment Fragment a cargar
     */
    public void loadFragment(Fragment fragment) {
        // Replaces whatever content_main of the host activity shows with the given fragment. This
        // fragment must still be attached, because getActivity() is used directly. The
        // FragmentManager commits the transaction asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
