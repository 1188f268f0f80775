/*
 * Runs a timed pause screen before the exercise stored in M4_4Activity's "02" fields. It shows
 * that exercise's title and GIF, counts down timePause seconds on a progress bar and a text timer,
 * and then replaces itself with M2. The flags isPaused and isCanceled are shared by the click
 * handlers, the lifecycle callbacks and every timer: each tick checks them and cancels its own
 * timer once either is set. timeRemaining holds the last ticked value so that the continue button
 * can start a new timer from where the countdown stopped. Voice prompts and the whistle depend on
 * the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M2;

public class P2 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Title of the previous exercise; it is spoken when the user goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the continue button, so a
     * stopped countdown stays stopped until that button is pressed.
     */
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación

    /**
     * Stays 0 until the first tick has run, so pressing continue before then starts a timer of
     * zero length.
     */
    private long timeRemaining = 0; // Tiempo restante del contador

    /**
     * Reads the exercise data from static fields of M4_4Activity, wires the buttons, and starts
     * the first countdown before returning the view, so the timer runs as soon as the view is
     * created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_4Activity.ejercicio01;
        ejercicioName = M4_4Activity.ejercicio02;
        ejercicioDesc = M4_4Activity.desc02;
        ejercicioGif = M4_4Activity.gif02;
        ejercicioVideo = M4_4Activity.video02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from whatever path or URL gif02 holds; onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color del recurso
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Aplicar el color como filtro
        // Marks the ejer2 indicator in red with a fixed height of 100; layout params heights are
        // in pixels.
        ejerImage.getLayoutParams().height = 100;

        // These final copies are captured by the info listener and go into the detail intent.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen stops the animation and pauses the countdown by setting the
        // flag; it does not start again on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                // Agregar información adicional al intent
                detailIntent.putExtra("titulo", title); // Título del ejercicio
                detailIntent.putExtra("desc", desc); // Descripción del ejercicio
                detailIntent.putExtra("gif", gif); // GIF del ejercicio
                detailIntent.putExtra("video", video); // Video del ejercicio
                startActivity(detailIntent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a value that is not an integer makes parseInt
        // throw NumberFormatException here.
        duration = Integer.parseInt(M4_4Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite side as the progress goes
        // down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before it is widened to long. For example, a timePause of
        // "10" gives 10000 ms.
        long totalMillis = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer calls cancel() at its next tick, within
        // about 100 ms, and timeRemaining keeps that last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Going back speaks the previous exercise's title and shows M1; setting both flags makes
        // the running timer cancel itself instead of later loading M2 over M1.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón
                isCanceled = true; // Establecer el estado en cancelado al hacer clic en el botón
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping goes straight to M2 without the whistle, and cancels the countdown in the same
        // way as going back.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Establecer el estado en pausa al hacer clic en el botón
                isCanceled = true; // Establecer el estado en cancelado al hacer clic en el botón

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining, not by restarting the old one.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false; // Quitar el estado de pausa al continuar
                isCanceled = false; // Quitar el estado de cancelado al continuar

                final long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled ) {
                            cancel(); // Cancelar el temporizador si se activa el estado de pausa
                        } else {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in ms, so the progress
                            // runs from 100 down to 0. For example, with duration 10 and 7350 ms
                            // left, the text shows 7 and the progress is 7350 / 100 = 73.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante del contador
                        }
                    }

                    // A resumed countdown ends by showing M2 without the whistle or the spoken
                    // title that the first timer's onFinish gives.
                    public void onFinish() {


                        loadFragment(new M2());

                    }
                };

                timer.start();
            }
        });

        // First countdown, ticking every 100 ms over the whole duration; it updates the same views
        // and timeRemaining as the resumed timer.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se activa el estado de pausa
                } else {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante del contador
                }
            }

            public void onFinish() {
                // At the end it plays the whistle and speaks the title of the coming exercise,
                // each if its preference is on, then clears the bar.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);


                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here because isPaused is still set.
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
        // Leaving the screen pauses the countdown, so the timer does not move on to M2 while the
        // fragment is in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The fragment must still be
     * attached, because getActivity() is called here.
     */
    public void loadFragment(Fragment fragment
    ) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el contenido del contenedor con el fragmento seleccionado
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
