/*
 * Shows a rest countdown before the exercise described by the index-15 fields of M1_2Activity,
 * then replaces itself with M15. onCreateView reads those static fields, fills the layout and
 * starts a countdown whose length comes from M1_2Activity.timePause. The timer, the button
 * handlers and the lifecycle callbacks share the isPaused and isCanceled flags. A running timer
 * cancels itself on the first tick that sees either flag, and Continue clears both and starts a
 * new timer from timeRemaining. Speech and whistle each run only when their default shared
 * preference is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name and is spoken only by Left; the other four
     * fields describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Checked on every tick of the active timer; once it is true, that timer cancels itself, and
     * only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, which leave this screen; it stops the running timer just as
     * isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick with the milliseconds left, so Continue resumes from the last
     * displayed value, not from the full duration.
     */
    private long timeRemaining = 0; // Valor inicial del tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        /* Element from class context */
        ejercicio0Name = M1_2Activity.ejercicio14;
        // Index 15 is the exercise after this rest; index 14 above only supplies the spoken name
        // when going back.
        ejercicioName = M1_2Activity.ejercicio15;
        ejercicioDesc = M1_2Activity.desc15;
        ejercicioGif = M1_2Activity.gif15;
        ejercicioVideo = M1_2Activity.video15;

        // Set el nombre del ejercicio
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Get the GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Cambia el icono de musculo
        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is written in pixels straight into the view's existing LayoutParams object.
        params.height = 100;

        // Effectively final copies captured by the anonymous info listener, fixed at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Detener tu video */
                gifImageView.stopAnimation();
                // Returning from DetailActCls does not restart the countdown; only Continue does.
                isPaused = true;

                // Crear un intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos al nuevo activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Cambia el texto encima del Timer
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get the app's default shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* EXERCISE CONTENT */
        duration = Integer.parseInt(M1_2Activity.timePause);   // Duración inicial en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180.0f);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Integer.parseInt above throws NumberFormatException if timePause is null or not a whole
        // number; this int product is widened afterwards, so "20" gives 20000.
        long durationInMillis = duration * 1000;

        // Pause Button
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Detener tu video */
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, and timeRemaining keeps the
                // value from the last tick before the press.
                isPaused = true;

                // Chequear sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Left Button
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick rather than keep
                // updating the view once M14 is loaded.
                isPaused = true;
                isCanceled = true;

                // Chequear sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Load the previous fragment
                loadFragment(new M14());
            }
        });

        // Right Button
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M15, speaking the name of the exercise being
                // opened.
                isPaused = true;
                isCanceled = true;

                // Chequear sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Load the next fragment
                loadFragment(new M15());
            }
        });

        // Continue button
        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chequear sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                /* Reanudar tu video */
                gifImageView.startAnimation();
                // Clearing both flags first is required, or the new timer would cancel itself on
                // its first tick.
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante guardado
                long timeRemainingToResume = timeRemaining;

                // A new timer replaces the one that cancelled itself; it reads the same flags and
                // stops the same way.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds, so the
                            // value falls from 100 to 0; with a 20-second pause, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This onFinish skips the whistle, the speech and the progress reset that the
                    // first timer performs, and only loads M15.
                    @Override
                    public void onFinish() {
                        // Load the next fragment
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Started inside onCreateView, so counting begins as soon as the view exists.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Chequear sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" and "voz" each default to true when never stored.
                    SoundPool.playWhistle(getContext());
                }

                // Chequear sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reset the progress
                progressBar.setProgress(0);

                // Load the next fragment
                loadFragment(new M15());
            }
        };

        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays as onPause set it, so the countdown waits
        // for Continue.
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
        // Setting the flag stops the countdown on its next tick while the fragment is off screen.
        isPaused = true;
    }

    /**
     * Loads a fragment into the FragmentManager.
     */
    public void loadFragment(Fragment newFragment) {
        // getActivity() must return the host activity, so the fragment has to be attached when
        // this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps this fragment out of content_main, and commit schedules the change instead
        // of applying it at once.
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
