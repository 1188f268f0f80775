/*
 * Shows a rest countdown before the next exercise and then replaces itself in content_main with
 * M10. The exercise's name, description, gif and video come from static fields of WaEnt02.
 * onCreateView builds the screen and starts a timer of WaEnt02.timePause seconds; each tick
 * updates a seconds label and a progress bar and stores the time left in timeRemaining. The
 * buttons and onPause only set the isPaused and isCanceled flags, which a running timer checks on
 * its next tick before cancelling itself, so pausing takes effect one tick late. Continue starts a
 * fresh timer from timeRemaining, and the arrows jump straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Checked by every timer tick; once true, the timer cancels itself on its next tick, and only
     * the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; continue restarts from this value, and it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name and is spoken by the left arrow; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here, so later changes to the WaEnt02 fields do not reach this screen.
        ejercicio0Name = WaEnt02.ejercicio09;
        ejercicioName = WaEnt02.ejercicio10;
        ejercicioDesc = WaEnt02.desc10;
        ejercicioGif = WaEnt02.gif10;
        ejercicioVideo = WaEnt02.video10;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageEjercicio = view.findViewById(R.id.ejer10);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is laid out.
        imageEjercicio.getLayoutParams().height = 100;

        // Local copies captured by the anonymous listener below; they keep the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout intent = view.findViewById(R.id.info);
        intent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Pausing before opening DetailActCls means the countdown stays stopped after
                // returning, until continue is tapped.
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

        TextView txt = view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar so it drains toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a timePause of 30 gives 30000.
        int totalDuration = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on until the preference is stored as
                // false.
                boolean check = sharedPref.getBoolean("voz", true);
                if (check) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView imgIzq = view.findViewById(R.id.left);
        imgIzq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags makes the running timer stop on its next tick, so it does not
                // keep running after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                boolean check = sharedPref.getBoolean("voz", true);
                if (check) {
                    // The left arrow announces the previous exercise before showing M9.
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M9());
            }
        });

        ImageView imgDer = view.findViewById(R.id.right);
        imgDer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean check = sharedPref.getBoolean("voz", true);
                if (check) {
                    // The right arrow skips the rest of the countdown and announces the upcoming
                    // exercise.
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M10());
            }
        });

        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean check = sharedPref.getBoolean("voz", true);
                if (check) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total milliseconds, so progress
                            // runs from 100 down to 0: with duration 30 and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                timer.start(); // Iniciar la cuenta regresiva ajustada
            }
        });

        // First countdown, started as soon as the view is built, with a requested tick interval of
        // 100 ms.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it has been turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                boolean check = sharedPref.getBoolean("voz", true);
                if (check) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                // Clears the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here and still waits for continue.
        // This depends on onCreateView having already set gifImageView.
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
        // Leaving the screen pauses the countdown through the shared flag, and the running timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this fragment has to be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
