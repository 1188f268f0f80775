/*
 * Runs the timed get-ready pause shown before the exercise stored in Dia12's 09 fields, then
 * replaces itself with M9. onCreateView reads that exercise's data, wires the buttons and starts a
 * countdown of Dia12.timePause seconds that drives a seconds label and a progress bar. The click
 * handlers and the countdowns share the isPaused and isCanceled flags and timeRemaining. A pause
 * only raises a flag, which the running countdown checks on each tick before cancelling itself.
 * Continue starts a new countdown from the recorded remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.M9;

public class P9 extends Fragment{

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia12.ejercicio08) for the left arrow to
     * speak; the other four fields describe the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;

    /**
     * Checked on each tick; while true the countdown cancels itself, which is how every handler
     * and onPause stop the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused before leaving the screen; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, used as the length of the countdown that
     * continue creates; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio08;
        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string; the animation is later started and
        // stopped by onStart and the handlers.
        Glide.with(this)
                .load(ejercicioGif) // pass the link without any additional null check or anything
                .into(gifImageView);

        ImageView infoImageView = view.findViewById(R.id.ejer9);
        infoImageView.setImageResource(R.drawable.ic_ejercicios);
        infoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not dp, so its physical size depends on the device.
        infoImageView.getLayoutParams().height = 100;

        // Captured once, here, for the details intent below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info_layout = view.findViewById(R.id.info);
        // Showing the details stops the GIF and raises isPaused, so the countdown stays halted
        // until continue is pressed.
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent activity2Intent = new Intent(getContext(), DetailActCls.class);

                activity2Intent.putExtra("titulo", titu);
                activity2Intent.putExtra("desc", des);
                activity2Intent.putExtra("gif", gif);
                activity2Intent.putExtra("video", video);

                startActivity(activity2Intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value must parse as a positive whole number of seconds, since parseInt throws
        // otherwise and duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; a timePause of 15 gives 15000.
        long ms = (duration * 1000);

        ImageView imageView = view.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused. timeRemaining keeps the value from the last tick that
        // ran, which is what continue resumes from.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView imageleft = view.findViewById(R.id.left);
        // The flags are raised first so the running countdown stops at its next tick instead of
        // later loading M9 over M8; then the previous exercise's name is spoken and M8 is loaded.
        imageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);

                }
                loadFragment(new M8());

            }
        });

        ImageView imagerright = view.findViewById(R.id.right);
        // Ends the pause early: it stops the countdown, speaks the upcoming exercise's name and
        // loads M9.
        imagerright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M9());

            }
        });

        ImageView imageView2 = view.findViewById(R.id.continuar);
        // Clears both flags, restarts the GIF and starts a new 100 ms countdown of timeRemaining
        // milliseconds to replace the one that cancelled itself on pause.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false; // Establecer el valor de isPaused en false para continuar el temporizador
                isCanceled = false; // Establecer el valor de isCanceled en false para reiniciar el temporizador

                // Crear el cronómetro con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el temporizador con el tiempo restante
                            int counter2 = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(counter2));
                            // Same scaling as the first countdown, so the bar continues from its
                            // paused level.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se ha pausado o se ha cancelado
                            cancel();
                        }
                    }

                    // This resumed countdown ends by loading M9 without the whistle or the spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // First countdown, started right after the view is built, with a tick every 100 ms.
        new CountDownTimer(ms, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el temporizador con el tiempo restante
                    int counter = (int)(millisUntilFinished / 1000);
                    // Whole seconds left, truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(counter));
                    // Progress in hundredths of the total: with duration 30, 12000 ms left gives
                    // 12000 / 300 = 40.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado o se cancelado
                    cancel();
                }
            }
            // When the full pause elapses, the whistle ("pito") and the next exercise's name
            // ("voz") play if enabled, the bar is set to 0 and M9 takes over.
            public void onFinish() {

                // reproducir el pito al finalizar el tiempo.
                if (sharedPref.getBoolean("pito", true)){
                    fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the animation; a countdown halted by onPause is resumed only by the continue
     * button.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // pause the GIF animation
    }

    /**
     * Going to the background also stops the countdown by raising isPaused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills R.id.content_main. Because the
     * transaction is not added to the back stack, Back will not reopen this pause.
     */
    public void loadFragment(Fragment fragment){
        //Cerrar fragmento actual
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        //Ejecuta la acción
        ft.commit();
    }
}
