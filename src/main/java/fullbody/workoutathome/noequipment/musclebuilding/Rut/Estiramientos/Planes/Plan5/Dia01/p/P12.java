/*
 * Shows the rest countdown before the exercise stored under index 12 in Dia01's static fields,
 * which supply its title, text, animation and video; the rest length in seconds comes from
 * Dia01.timePause. A CountDownTimer ticking every 100 ms writes the seconds left and a 0–100
 * progress value on each tick. Pause, info, navigation and onPause all stop it through the shared
 * isPaused or isCanceled flags, which the timer checks on every tick before cancelling itself. The
 * last running value is kept in timeRemaining so that continuar can restart the count from there.
 * Leaving by any route replaces this fragment in content_main, with M11 as previous and M12 as
 * next.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; the progress divisor is duration times 10, so full time maps to 100.
     */
    private int duration;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Every tick reads this flag, and any true value makes the current timer cancel itself while
     * keeping timeRemaining as it was.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons, always alongside isPaused; continuar lowers
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run unpaused; it is 0 until the first such tick and gives the
     * length of the timer that continuar starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The earlier exercise's name, spoken only by the previous button.
        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;
        TextView tituloTV = view.findViewById(R.id.titulo);
        tituloTV.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's slot in the layout's icon strip; the height of 100 is in
        // pixels.
        ImageView imageViewEjer = view.findViewById(R.id.ejer12);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewEjer.getLayoutParams().height = 100;

        // Captured by the info listener as they stand when the view is created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the countdown like the pause button does, so the time
                // left survives the trip.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as the value drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Calcula la duración total en milisegundos
        long totalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer cancels itself on its next tick, about 100
                // ms later at most.
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when never saved and controls every spoken cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakPause);
                }

            }
        });

        ImageView previousButton = view.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating, so the old timer stops on its next tick
                // rather than finishing and loading M12 over the chosen fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName0 = ejercicio0Name;
                    ttsManager.initQueue(speakName0);
                }
                loadFragment(new M11());

            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ends the rest early. The next exercise's name is spoken, but, unlike a
                // natural finish, no whistle plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName = ejercicioName;
                    ttsManager.initQueue(speakName);
                }
                loadFragment(new M12());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speakResume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakResume);
                }

                // Both flags are lowered first so the new timer's ticks are not treated as paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved time. For example, with duration 20 and a pause at 8600
                // ms, this counts from 8600, showing 8 with a progress of 8600 / 200 = 43.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso al rango inverso de 0 a 100
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante cuando el temporizador está en funcionamiento
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Si está pausado o cancelado, cancela el temporizador, pero conserva el tiempo restante
                            cancel();

                        }
                    }

                    // A resumed rest moves on silently, with no whistle or spoken name, unlike the
                    // first timer.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown runs from the moment the view is built.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 gives 50 and
                // anything under 200 ms gives 0; the text drops the fractional seconds.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso al rango inverso de 0 a 100
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante cuando el temporizador está en funcionamiento
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está pausado o cancelado, cancela el temporizador, pero conserva el tiempo restante
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speakName = ejercicioName;
                    ttsManager.initQueue(speakName);
                }

                // Reset here since the final tick may have left a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back restarts the animation only; the countdown stays stopped until continuar,
        // because isPaused from onPause is still true.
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
        // Going to the background, such as into DetailActCls, stops the timer on its next tick
        // while timeRemaining holds the time left.
        isPaused = true;

    }

    //Cargar fragment
    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment for getActivity(), and the replacement runs when the
        // committed transaction is executed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
