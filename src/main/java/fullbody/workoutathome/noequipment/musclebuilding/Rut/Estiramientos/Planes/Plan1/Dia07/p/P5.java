/*
 * Shows a rest countdown before the exercise held in Dia07's ejercicio05 fields, with its title
 * and animated gif. After Dia07.timePause seconds it whistles, speaks that exercise's name and
 * replaces itself with M5. A timer ticking every 100 ms drives a seconds label and a progress bar.
 * It stops itself whenever the isPaused or isCanceled flag, set by the pause, info, skip buttons
 * and onPause, is true. Continue starts a new timer from the remaining time saved in
 * timeRemaining, while the back and forward buttons jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M5;

public class P5 extends Fragment {

    /**
     * Read at every prompt rather than cached, so voice and whistle settings apply immediately.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in seconds from Dia07.timePause, where a non-numeric value makes parseInt throw
     * while the view is built; reused to scale milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; whichever timer is active cancels on its next
     * tick once it is true.
     */
    private boolean isPaused = false;

    private GifImageView gifImageView;
    /**
     * Raised only when navigating to M4 or M5, so no timer keeps running after the swap; reset by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured on each active tick; continue starts its timer from here, so
     * it is 0 if nothing has ticked yet.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken when stepping back to the preceding exercise.
     */
    String ejercicioName , ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Uses the ejercicio04/ejercicio05 pair; keep these in step with the M4 and M5 fragments
        // loaded below.
        ejercicio0Name = Dia07.ejercicio04;
        ejercicioName = Dia07.ejercicio05;
        ejercicioDesc = Dia07.desc05;
        ejercicioGif = Dia07.gif05;
        ejercicioVideo = Dia07.video05;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Llamar al GifImageView para realizar la animación
        gifImageView = v.findViewById(R.id.gifImageView);
        // The gif is loaded asynchronously by Glide; animation is then started and stopped by the
        // lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage= v.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in raw pixels, not density-independent units, applied to the existing layout
        // params.
        ejerImage.getLayoutParams().height = 100;

        //Detalle Ejercicio
        String titu;
        String des;
        String g;
        String v1;

        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v1 = ejercicioVideo;

        // Final copies so the anonymous listener can capture them for the detail intent.
        final String titulo1 = titu;
        final String desc1 = des;
        final String gif1 = g;
        final String video1 = v1;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details freezes both the gif and the countdown; coming back needs the
                // continue button.
                gifImageView.stopAnimation();
                isPaused =true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc",desc1);
                i.putExtra("gif",gif1);
                i.putExtra("video",video1);
                startActivity(i);
            }
        });

        TextView textView2 = v.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa
        duration =  Integer.parseInt(Dia07.timePause);
        // Rotation by 180 degrees reverses the direction the bar fills.
        progressBar =  v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView =  v.findViewById(R.id.timer);

        // A single TTS helper serves every spoken prompt of this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "15" gives 15000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused =true;
                // The pause prompt is spoken only when "voz" is on, which is also the default.
                if(sharedPref.getBoolean("voz", true)) {
                    String comenzar2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comenzar2);
                }
            }
        });
        ImageView anterior = v.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                // Setting both flags before loading M4 makes the running timer cancel itself on
                // its next tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the preceding exercise, matching the fragment this button opens.
                    String ejer_audio = ejercicio0Name;
                    ttsManager.initQueue(ejer_audio);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and moves to M5 at once, skipping the rest
                    // of the pause.
                    String ejer_audio = ejercicioName;
                    ttsManager.initQueue(ejer_audio);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comenzar);
                }

                gifImageView.startAnimation();
                isPaused =false;
                isCanceled = false;
                // A fresh timer from timeRemaining, since the earlier one has cancelled itself;
                // its finish loads M5 without the whistle or spoken name that the initial timer
                // gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 15 with 4500 ms left gives 4500 / 150 = 30 on a
                            // 100-to-0 scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view exists, without waiting for any button.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Identical scaling to the resume timer, so progress continues smoothly after
                    // continue.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // At the end it whistles if "pito" is on, speaks the next name if "voz" is on, clears
            // the bar and loads M5.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer_audio = ejercicioName;
                    ttsManager.initQueue(ejer_audio);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts on becoming visible; the countdown stays paused until continue.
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
        // Any trip to the background or to another activity pauses the countdown here.
        isPaused =true;
    }

    /**
     * Swaps content_main in the host activity for the given fragment; it needs an attached
     * fragment, and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        // Cargue el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // confirmar
    }
}
