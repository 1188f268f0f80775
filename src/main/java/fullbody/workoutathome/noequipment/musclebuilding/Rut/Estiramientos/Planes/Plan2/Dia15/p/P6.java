/*
 * Runs the rest countdown shown before the exercise that Dia15 stores under the 06 fields, and
 * shows that exercise's name, GIF and details. onCreateView builds the screen and starts a timer
 * that ticks every 100 ms. Each tick updates the seconds label and the progress bar. When the
 * timer finishes it can whistle and speak the exercise name, then it replaces this screen with M6.
 * The pause button, the info panel, both arrows and onPause all stop the countdown through the
 * shared isPaused and isCanceled flags. The continue button clears those flags and starts a new
 * timer from the time saved in timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia15.timePause; it also scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Each running timer checks this on every tick and cancels itself when it is true. Only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons, which leave this screen, so that the countdown stops even if
     * something else clears isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick taken while running; the continue button starts its timer
     * from this value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static fields of Dia15, so they must already hold values
        // when this view is created.
        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        //Reproducir GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step (ejer6) in the shared layout with a red tint and a height of 100 raw
        // pixels.
        ImageView ejer = (ImageView) v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout gifImageViewLayout = v.findViewById(R.id.info);
        gifImageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown, and it stays stopped on return until
                // the continue button is pressed.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);

                // Iniciar la nueva actividad
                startActivity(detailIntent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, 30 seconds gives 30000.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer sees this flag on its next tick, about 100 ms later, and cancels
                // itself; timeRemaining keeps the last running value.
                isPaused = true;

                // The "voz" preference turns spoken cues on or off, and it is treated as on when
                // it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    //Text to Speech
                    ttsManager.initQueue(text1);
                }
            }
        });

        ImageView izqui = (ImageView) v.findViewById(R.id.left);
        izqui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cambiar al fragmento de ejercicios
                isPaused = true;
                // Setting the flags makes the old countdown cancel on its next tick, instead of
                // reaching onFinish and loading M6 over M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M5());
            }
        });

        ImageView deri = (ImageView) v.findViewById(R.id.right);
        deri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cambiar al fragmento de ejercicios
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's exercise and loads M6 at once, without waiting for
                    // the rest to end.
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuarButton = (ImageView) v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text1;
                if (sharedPref.getBoolean("voz", true)) {
                    text1 = getResources().getString(R.string.sn_weiter);
                    //Text to Speech
                    ttsManager.initQueue(text1);
                }
                // Obtener el tiempo restante y reanudar el CountDownTimer
                gifImageView.startAnimation();
                isPaused = false;
                // Clears both flags, then starts a new timer from timeRemaining, because the first
                // timer has already cancelled itself.
                isCanceled = false;
                long timeLeftInMillis2 = timeRemaining;
                new CountDownTimer(timeLeftInMillis2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before loading M6.
                    @Override
                    public void onFinish() {
                        // Después de completar la cuenta regresiva, pasa al siguiente fragmento o vista.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        //Timer REST
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // se actualiza el progress con el valor de la cuenta regresiva:
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                //Text to Speech
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // Sets the bar to zero, because the last tick may have left it slightly above
                // zero.
                progressBar.setProgress(0);
                // Carga el siguiente ejercicio
                loadFragment(new M6());
            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        //Reproducir GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Detener GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Detener GIF
        gifImageView.stopAnimation();
        // Leaving the screen also stops the countdown, and onResume is not overridden, so the user
        // must press continue to resume it.
        isPaused = true;
    }

    //Carga Fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this call needs an attached
        // fragment. The replace puts the new fragment in content_main, removing this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
