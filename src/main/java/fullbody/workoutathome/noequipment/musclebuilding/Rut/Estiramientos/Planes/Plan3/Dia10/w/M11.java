/*
 * Runs the next timed exercise step of the same day. It loads slot-11 data from Dia10, counts down
 * Dia10.timeSerie seconds with an animated GIF, and then replaces itself with P12. An unreferenced
 * CountDownTimer records timeRemaining on each unpaused tick and cancels itself when isPaused or
 * isCanceled turns true. Continue builds a replacement timer from that value. The left arrow
 * returns to P11, the right arrow and the timer's end both go to P12, and every swap passes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise from Dia10.timeSerie. It sets the timer length (duration * 1000 ms) and
     * the progress divisor (duration * 10).
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;

    // Preferencias
    private SharedPreferences sharedPref;

    // Text-to-Speech
    private TTSManager ttsManager = null;

    /**
     * Raised by Pause, the info panel, onPause and the arrows. Each tick of the running timer
     * checks it and cancels, since no field keeps the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds remaining at the most recent unpaused tick, starting at 0. Continue resumes
     * from this value, ignoring paused time.
     */
    private long timeRemaining = 0;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        // DATA------------------------------------------------------------
        //ejercicio
        ejercicio = Dia10.ejercicio11;
        // Slot-11 statics of Dia10 supply this step, and ejercicio12 supplies the name announced
        // when moving on. All are read once per view creation.
        desc = Dia10.desc11;
        gif = Dia10.gif11;
        video = Dia10.video11;
        ejercicioNext = Dia10.ejercicio12;
        //tituloLayout
        final TextView tvTitulo = rootView.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif).into(gifImageView);
        // Final snapshots used by the info listener's Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //equipment
        ImageView equipment = (ImageView)rootView.findViewById(R.id.ejer11);
        equipment.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are pixels, so the icon is forced to 100 px.
        equipment.getLayoutParams().height = 100;
        //info
        LinearLayout ejercicioInfo = rootView.findViewById(R.id.info);
        // Viewing details pauses the countdown at its next tick. Returning does not resume it;
        // Continue is needed.
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //-----------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TimeSerie
        duration = Integer.parseInt(Dia10.timeSerie);

        // Button Continuar
        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        // Resets both flags and starts a new timer for timeRemaining ms, since the paused one
        // already cancelled itself. Example: with 8300 ms saved and duration 20, progress resumes
        // near 8300 / 200 = 41.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda el contador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Обновляем оставшееся время
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech plays unless "voz" is stored false. ttsManager is assigned later in
                // onCreateView, before any click arrives.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Button Pausa
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        // The timer stops at its next tick, leaving timeRemaining at the previous tick's value.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Button Left
        ImageView buttonLeft = rootView.findViewById(R.id.left);
        // Back announces the pausa string plus this step's own name, then loads P11. isCanceled
        // makes the old timer cancel rather than keep updating views.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        // Button Right
        ImageView buttonRight = rootView.findViewById(R.id.right);
        // Forward announces ejercicioNext and loads P12, as onCountdownFinish does but without the
        // whistle.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        // Progress bar and timer
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation reverses the fill direction of the draining bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el objeto TTSManager
        ttsManager = new TTSManager();
        // Set up after the listeners that use it and before the countdown, whose onFinish also
        // speaks.
        ttsManager.init(getContext());

        // Inicia el contador; se cancela en cuanto está en pausa o cancelado.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The countdown runs duration * 1000 ms in 100 ms ticks, so a timeSerie of 20
                // gives 20000 ms. Either flag turns the tick into a cancel.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of time left in percent. With duration 20, 5000 ms gives 5000 / 200 =
                    // 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown through the same flag as Pause. onStart later
        // restarts only the GIF.
        isPaused = true;
    }

    /**
     * End of the countdown: clears the bar and whistles unless "pito" is false. It then speaks the
     * pausa string and ejercicioNext unless "voz" is false, and loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity, with no back-stack entry. It
     * needs getActivity() non-null, so it only works while attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
