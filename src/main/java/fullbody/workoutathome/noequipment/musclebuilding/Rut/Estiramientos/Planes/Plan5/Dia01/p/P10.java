/*
 * Shows a rest countdown before the tenth exercise of a routine day, with that exercise's title
 * and animated GIF, and then moves on to the next screen. The rest length, the names, the
 * description and the media all come from static fields of Dia01. The button listeners and the
 * countdown timers share three fields: isPaused, isCanceled and timeRemaining. A running timer
 * checks the two flags on every tick and cancels itself when either is set. Continue starts a
 * fresh timer from the saved timeRemaining. Every navigation goes through loadFragment, which
 * swaps M9 or M10 into the host activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M9;

public class P10 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia01.timePause. It is used both for the timer's total
     * and for scaling the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, previous and next buttons and by onPause. The next timer tick reads
     * them and stops the countdown.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left, updated on each live tick. Continue uses it to resume where the countdown
     * stopped instead of starting from the full length.
     */
    private long timeRemaining =0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The ninth exercise's name is kept only so the previous button can speak it.
        ejercicio0Name = Dia01.ejercicio09;
        ejercicioName = Dia01.ejercicio10;
        ejercicioDesc = Dia01.desc10;
        ejercicioGif = Dia01.gif10;
        ejercicioVideo = Dia01.video10;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, and the change is applied before the first layout pass.
        ejer10.getLayoutParams().height = 100;

        // Final copies are captured by the anonymous listener below and passed as Intent extras.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen freezes the GIF and pauses the countdown, so the rest
                // time is not used up while the user reads.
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

        TextView ejercicio = view.findViewById(R.id.textPausa);
        ejercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ////voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //start countdown timer
        long totalTimeInMillis = duration * 1000; // convertir a milisegundos


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The active timer cancels itself on its next tick,
                // which comes within about 100 ms, and timeRemaining keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioTTS);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops before this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise by speaking ejercicio0Name.
                    String ejercicioTTS = ejercicio0Name;
                    ttsManager.initQueue(ejercicioTTS);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward speaks the current exercise's name, then jumps straight to
                    // M10 without waiting for the countdown.
                    String ejercicioTTS = ejercicioName;
                    ttsManager.initQueue(ejercicioTTS);
                }
                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and builds a new timer. The old one has already
                // cancelled itself on a tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioTTS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // utilizamos el tiempo restante en vez de comenzar desde 0
                // This resumed timer only loads M10 when it finishes. Unlike the first timer, it
                // plays no whistle and speaks nothing.
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // si el contador está en pausa o cancelado, detenerlo
                            cancel();
                        } else { // si no, actualizar la interfaz de usuario y el tiempo restante
                            String textDuration = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(textDuration);
                            // The same percent scaling as the first timer. With a 30 s rest and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // si el contador está en pausa o cancelado, detenerlo
                    cancel();
                } else { // si no, actualizar la interfaz de usuario y el tiempo restante
                    String textDuration = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(textDuration);
                    // Dividing by duration*10 turns the remaining milliseconds into a percent of
                    // the full rest. For example, 30 s with 9000 ms left gives 9000 / 300 = 30. A
                    // duration of 0 makes this integer division throw ArithmeticException.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                }
            }

            public void onFinish() {
                // The whistle follows the "pito" preference, which also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioTTS = ejercicioName;
                    ttsManager.initQueue(ejercicioTTS);
                }

                // The bar is cleared explicitly because the last tick can fire with up to 100 ms
                // still left, so it may not show 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return view;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits right away.
     * getActivity() must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until Continue
        // is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer does not
        // navigate while the fragment is in the background.
        isPaused = true;
    }
}
