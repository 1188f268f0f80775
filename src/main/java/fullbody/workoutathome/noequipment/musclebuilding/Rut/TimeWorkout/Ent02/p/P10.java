/*
 * Runs the rest countdown shown before exercise 10 of this workout. The exercise's name,
 * description, GIF and video come from static fields on Time02Act. The pause length,
 * Time02Act.timePause in seconds, is counted down in 100 ms ticks that update a seconds label and
 * a reversed progress bar. Pausing and navigation work only through the shared isPaused and
 * isCanceled flags: each running timer cancels itself on its next tick, timeRemaining keeps the
 * count, and continuar starts a fresh timer from it. The back and forward buttons replace this
 * fragment with M9 or M10. A countdown that runs out replaces it with M10, after an optional
 * whistle and spoken name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import java.util.concurrent.TimeUnit;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every running countdown reads both flags on each tick. Setting either one makes that timer
     * cancel itself, which is how pausing, navigation and leaving the screen stop the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continuar restarts from this value rather than from the
     * full pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when going back. All these values
        // are read from Time02Act statics, so they must already be set when this view is created.
        ejercicio0Name = Time02Act.ejercicio09;
        ejercicioName = Time02Act.ejercicio10;
        ejercicioDesc = Time02Act.desc10;
        ejercicioGif = Time02Act.gif10;
        ejercicioVideo = Time02Act.video10;

        TextView txtEntrenamiento = view.findViewById(R.id.titulo);
        txtEntrenamiento.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Marks this exercise's slot with a tint. The height of 100 is in pixels, not dp, and it
        // is set on the params before the first layout, so that pass uses it.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the info click listener capture the exercise details it passes to the
        // detail screen.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and flags a pause, so the countdown halts on
                // its next tick. Only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds. A non-numeric string throws NumberFormatException
        // here, before any timer starts.
        duration = Integer.parseInt(Time02Act.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        long durationInMillis = 1000*duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The running timer stops itself at its next tick,
                // within about 100 ms, and timeRemaining keeps the last value it recorded.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //Botón regresar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels itself rather than also
                // replacing the fragment later. Going back announces the previous exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M9());
            }
        });

        //Botón avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and moves on to M10 at once, announcing this
                // exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M10());
            }
        });

        //Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, so its first tick is not cancelled.
        // The new timer counts from timeRemaining, not from the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long millis = millisUntilFinished;
                            String hms = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
                            textView.setText(String.valueOf(hms));
                            // Gives the remaining share of the whole pause on a 0 to 100 scale.
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50. The
                            // label truncates to whole seconds, so 2900 ms shows 2.
                            int calculo = (int)(millis/(duration*10));
                            progressBar.setProgress(calculo);
                            timeRemaining = millis;
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that ends goes straight to M10, without the whistle,
                        // the voice or the progress reset of the first countdown.
                        loadFragment(new M10());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs over the full pause.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long millis = millisUntilFinished;
                    String hms = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
                    textView.setText(String.valueOf(hms));
                    int calculo = (int)(millis/(duration*10));
                    progressBar.setProgress(calculo);
                    timeRemaining = millis;
                }
            }

            public void onFinish() {

                // "pito" and "voz" default to true when never set, so the whistle and the spoken
                // name play unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back restarts only the GIF; the countdown stays stopped until continuar is
        // pressed.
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
        // Leaving the foreground flags a pause, so the timer cancels itself instead of counting on
        // in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the activity's content_main container. commit schedules the
        // change rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
