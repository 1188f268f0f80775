/*
 * Shows a timed rest screen before a cool-down entry, using static CoolEnt10 fields for entry 05
 * and the name of entry 04. onCreateView sets up the views and buttons and starts a countdown of
 * timePause seconds at once. Each 100 ms tick updates the seconds text and a percentage progress
 * bar, and records the milliseconds left in timeRemaining. Pausing, opening details, navigating or
 * the fragment being paused raise isPaused or isCanceled, and the active timer cancels itself when
 * it next sees them. Continue clears the flags and starts another timer from timeRemaining.
 * Finishing or forward loads M5 and back loads M4, with speech gated by "voz" and the whistle by
 * "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M5;

public class P5 extends Fragment {

    /**
     * Previous entry's name (CoolEnt10.ejercicio04), announced by the back button.
     */
    String ejercicio0Name;
    /**
     * Upcoming entry: ejercicioName titles the screen and is spoken on forward or finish, and the
     * four strings are handed to DetailActCls by the info panel.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest; also the base of the progress divisor duration * 10.
     */
    private int duration;

    /**
     * Every timer checks these on each tick and cancels itself once either is true, so handlers
     * stop the countdown by setting them.
     */
    private boolean isPaused = false; // Bandera para indicar si la cuenta regresiva está en pausa
    private boolean isCanceled = false; // Bandera para indicar si la cuenta regresiva está cancelada
    /**
     * Milliseconds left at the last unpaused tick and the starting point for continue; it is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is created, so later changes to CoolEnt10 do not reach this
        // screen.
        ejercicio0Name = CoolEnt10.ejercicio04;
        ejercicioName = CoolEnt10.ejercicio05;
        ejercicioDesc = CoolEnt10.desc05;
        ejercicioGif = CoolEnt10.gif05;
        ejercicioVideo = CoolEnt10.video05;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape in the red colour, highlighting the ejer5 indicator.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);


        // Ajustar la altura a 100
        imageView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Crear variables finales para poder usarlas en la clase anónima
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Pausing before starting DetailActCls keeps the rest time from running out while details
        // are open; continue must be pressed afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar la cuenta regresiva
                // Código a ejecutar cuando se hace clic en el LinearLayout
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Encuentra los elementos TextView en la vista
        TextView textPausaNow = rootView.findViewById(R.id.textPausa);
        textPausaNow.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a positive integer: parseInt throws on anything else, and zero
        // would make the tick divisor zero.
        duration = Integer.parseInt(CoolEnt10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotation by 180 degrees makes the bar shrink from the other side as its value falls.
        progressBar.setRotation(180.0f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int before widening to long: a 20-second pause gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView componentepausa = rootView.findViewById(R.id.pausa);
        // Only the flag is set; the timer cancels itself within one tick, so timeRemaining keeps
        // the last shown value.
        componentepausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtiene o genera el string deseado
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });
        //back
        ImageView componentebackone = rootView.findViewById(R.id.left);
        // Both flags stop the running timer so its onFinish cannot push M5 after this replacement;
        // the previous entry's name is spoken and M4 is loaded.
        componentebackone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M4());

            }
        });

        //fordward
        ImageView componentefordwardone = rootView.findViewById(R.id.right);
        // Stops the countdown via both flags, speaks this entry's name and loads M5 at once
        // instead of waiting out the rest.
        componentefordwardone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M5());

            }
        });


        // Configura el listener de clic para iniciar o reiniciar la cuenta regresiva
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining because the cancelled one is not kept; its
        // onFinish skips the whistle and voice and only loads M5.
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtiene o genera el string deseado
                    String snPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snPause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long restart = timeRemaining;

                new CountDownTimer(restart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor uses the full duration, so the bar continues from the
                            // paused percentage instead of starting full.
                            int pausaTiming = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pausaTiming);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel(); // Cancelar el countdown timer cuando isPaused o isCanceled sean verdaderas
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Initial countdown over the whole rest, running from view creation with 100 ms ticks.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest left: for duration 20 the divisor is 200, so 20000 ms gives
                    // 100 and 5000 ms gives 25.
                    int pausaTiming = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pausaTiming);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel(); // Cancelar el countdown timer cuando isPaused o isCanceled sean verdaderas
                }
            }

            // Only reached if this timer was never cancelled: it whistles, announces the entry,
            // empties the bar and opens M5.
            public void onFinish() {
                // Reproduce el sonido de silbato si la configuración lo permite
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown stays stopped after returning until continue is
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
        // Makes the running timer cancel itself on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; requires the fragment to still be
        // attached because getActivity() is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
