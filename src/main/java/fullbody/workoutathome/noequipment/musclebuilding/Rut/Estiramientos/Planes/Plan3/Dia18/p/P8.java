/*
 * Runs the timed rest screen shown before the ninth... no: Runs the timed rest screen shown before
 * the eighth exercise of this day. It copies that exercise's name, description, GIF and video from
 * static fields of Dia18, displays them, and counts down Dia18.timePause seconds before replacing
 * itself with M8. The first countdown and any countdown restarted by the continue button share the
 * isPaused, isCanceled and timeRemaining fields, and every button works by setting those flags so
 * the running timer cancels itself on its next tick. Spoken prompts and the final whistle follow
 * the "voz" and "pito" preferences, while the left and right buttons jump at once to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.exercise.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, left, right and onPause; each timer checks it on every 100 ms tick
     * and cancels itself, so a pause takes effect at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before navigating away, and cleared again by
     * continue together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue restarts the countdown
     * from this value, and it stays 0 until a first tick stores something.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the previous exercise (Dia18.ejercicio07), spoken when the left button goes back to
     * M7.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from Dia18 statics each time the view is created, so Dia18 must have
        // filled them before this fragment is shown.
        ejercicio0Name = Dia18.ejercicio07;
        ejercicioName = Dia18.ejercicio08;
        ejercicioDesc = Dia18.desc08;
        ejercicioGif = Dia18.gif08;
        ejercicioVideo = Dia18.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtener la referencia del GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Cargar la URL del GIF en el GifImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer8 is the only icon this screen tints red, marking the eighth exercise as the current
        // one.
        ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); //Cambiar color del icono
        ejer8.getLayoutParams().height = 100; //Establecer el alto del ImageView en píxeles
        // Final copies so the anonymous info listener below can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the details pauses the countdown; on return onStart restarts the GIF,
                // but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Variable y su valor
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duration is in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not a whole number.
        duration = Integer.parseInt(Dia18.timePause);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int before widening to long, e.g. a 30 s pause gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and raises the flag; the running timer cancels itself
                // at its next tick, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView atrasPausa = (ImageView) view.findViewById(R.id.left);
        atrasPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading M8 after this screen has already been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M7());
            }
        });

        ImageView adelantarPausa  = (ImageView) view.findViewById(R.id.right);
        adelantarPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue builds a new timer from timeRemaining, because the old one has already
                // cancelled itself and cannot be restarted.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields a percentage of the full pause: with duration 20, 15000 ms
                            // gives 15000 / 200 = 75; a duration of 0 would make this divide by
                            // zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown only swaps in M8, without the whistle,
                        // announcement or progress reset done by the first timer.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, from the full duration in 100
        // ms steps.
        new CountDownTimer(millisInFuture, 100) {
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
                // Both preferences default to true, so the whistle and the spoken exercise name
                // play when the user has never changed them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    // Función llamada cuando el fragmento inicia
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown itself resumes only through the continue
        // button.
        gifImageView.startAnimation();
    }

    // Función llamada cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    // Función llamada cuando el fragmento se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising the flag makes the next tick cancel the countdown, so the rest timer does not
        // keep running while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached; the replace swaps this
        // fragment out of content_main for the given one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
