/*
 * Runs a timed rest screen in a cool-down sequence, showing the upcoming exercise (slot 12 of
 * CoolEnt03) with its animated GIF while a countdown drains a progress bar. The countdown length
 * comes from CoolEnt03.timePause. The pause, info, back and next handlers stop the running timer
 * only by setting the shared isPaused and isCanceled flags, which each tick checks. The continue
 * handler starts a new timer from timeRemaining. Finishing the rest or pressing next replaces the
 * fragment with M12, and pressing back replaces it with M11. Spoken cues and the whistle depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M12;

public class P12 extends Fragment {

    /**
     * Holds the slot-11 exercise name, which is spoken only when the back button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, which is also the divisor that turns the milliseconds left
     * into a progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the most recent tick of whichever timer ran last; the continue
     * button restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are read from CoolEnt03's static fields each time the view is built, so
        // they reflect whatever those fields hold at that moment.
        ejercicio0Name = CoolEnt03.ejercicio11;
        ejercicioName = CoolEnt03.ejercicio12;
        ejercicioDesc = CoolEnt03.desc12;
        ejercicioGif = CoolEnt03.gif12;
        ejercicioVideo = CoolEnt03.video12;

        final TextView timerTextView = root.findViewById(R.id.titulo);
        timerTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer12 indicator is tinted and resized here; the height of 100 is a raw pixel
        // value, not dp.
        ImageView ejercicioCarga = root.findViewById(R.id.ejer12);
        ejercicioCarga.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCarga.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioCarga.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener capture the values for the detail intent.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar cuando se hace clic en el LinearLayout

                gifImageView.stopAnimation();
                // Setting the flag makes the countdown cancel itself on its next tick, so the rest
                // does not run out while the detail screen is open.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string, so the
        // view would never be returned.
        duration = Integer.parseInt(CoolEnt03.timePause); // Duración del temporizador en segundos

        // Obtener referencia al ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        //Rotar 180
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long millis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the running timer cancels itself within one 100 ms
                // tick and leaves timeRemaining at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String speechText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(speechText);
                }

            }
        });

        ImageView atras = root.findViewById(R.id.left);

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the old timer stops at its next tick
                // instead of continuing to update views that are being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String speechText = ejercicio0Name;

                    ttsManager.initQueue(speechText);
                }

                // The back button goes to M11, while the forward paths all go to M12.
                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        });

        ImageView next = root.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String speechText = ejercicioName;

                    ttsManager.initQueue(speechText);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);

            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String speechText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(speechText);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a stale flag would cancel
                // the new timer on its first tick.
                isPaused = false;
                isCanceled = false;

                // Duración del temporizador en ms
                long millis = timeRemaining;
                // Iniciar la cuenta regresiva
                new CountDownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar el TextView con la cantidad de tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calcular el progreso y actualizar el ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    // This resumed finish goes straight to M12, with no whistle, no speech and no
                    // progress reset, unlike the first timer's finish.
                    @Override
                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Iniciar la cuenta regresiva
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so pause, back, next and info take effect on
                // the next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualizar el TextView con la cantidad de tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcular el progreso y actualizar el ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // Both the "pito" and "voz" preferences count as enabled when they have never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String speechText = ejercicioName;

                    ttsManager.initQueue(speechText);
                }

                // The last tick may have left the bar above zero, so it is cleared before the
                // screen is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);

            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación
        // Establecer la variable de estado en pausa
        isPaused = true;
    }

    //método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
