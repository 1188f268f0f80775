/*
 * Runs the pause countdown that comes before the exercise stored in WaEnt03's fields ending in 13,
 * building the screen in onCreateView and starting a timer of WaEnt03.timePause seconds. Each 100
 * ms tick writes the whole seconds left and a percentage to the label and bar. On completion it
 * can whistle, can speak the exercise name and then opens M13. Buttons can pause, resume, go back
 * to M12, skip to M13 or show details. All of them coordinate only through the shared isPaused and
 * isCanceled flags and the timeRemaining value that resume starts from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M13;

public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both navigation buttons and onPause. Only the resume button lowers it
     * again.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when the user navigates away, so the timer stops before the
     * fragment is swapped.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Updated only by ticks that run while unpaused. Until the first one it is 0, and a resume
     * then starts a timer of zero length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the name of entry 12, announced when the user goes back. The remaining
     * fields describe entry 13.
     */
    String ejercicioDesc, ejercicioVideo, ejercicioName, ejercicioGif, ejercicio0Name;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from WaEnt03's static fields on every view creation, so those fields must already
        // hold the values for this routine.
        ejercicio0Name = WaEnt03.ejercicio12;

        ejercicioName = WaEnt03.ejercicio13;
        ejercicioDesc = WaEnt03.desc13;
        ejercicioGif = WaEnt03.gif13;
        ejercicioVideo = WaEnt03.video13;


        TextView titu = (TextView) v.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The GIF source is whatever string WaEnt03.gif13 holds. Using with(this) ties the load to
        // this fragment.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the ejer13 icon with a red SRC_IN tint and forces its height to 100 pixels.
        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        //VARIABLES PARA VENTANA INFORMACION
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Pauses before launching DetailActCls, so the countdown halts at its next tick while
        // details are shown. It passes titulo, desc, gif and video as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                //VARABLES DE VENTANA INFO
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" flags default to true, so speech and the whistle play until the
        // user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws here. A value of zero would later be used as a divisor in
        // the progress computation.
        duration = Integer.parseInt(WaEnt03.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so as progress drops its filled part recedes from the
        // other end.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // Created before any listener or timer can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int countDownInterval = 100;
        // For example, a timePause of "15" gives 15000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Raising isPaused is enough to stop the count. The next tick cancels its timer, and
        // timeRemaining keeps the last displayed value for resuming.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }

            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Going back stops the timer through both flags, speaks the previous exercise's name and
        // replaces this fragment with M12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;

                //ACA TENGO QUE VOLVER A ANTERIOR
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M12());
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Going forward stops the timer the same way, speaks the upcoming exercise and replaces
        // this fragment with M13 without waiting.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M13());
            }
        });
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Resuming starts a brand-new timer from timeRemaining after clearing both flags, because
        // a timer that cancelled itself is never restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration × 10 turns milliseconds left into a percentage
                            // of the whole pause. With duration 15, a tick at 6000 ms gives 6000 /
                            // 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Temporizador pausado o cancelado en onTick, detener el contador regresivo
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Completing a resumed count only opens M13, with no whistle or
                        // announcement.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Started immediately from onCreateView with the full pause length.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as above, starting near 100 and dropping toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Temporizador pausado o cancelado en onTick, detener el contador regresivo
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both cues depend on their own preference and run before the fragment is swapped.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // Empties the bar whatever value the last tick set.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return v;
    }

    /**
     * Each return to the foreground restarts only the GIF animation. The countdown stays paused
     * until the user presses resume.
     */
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

    /**
     * Losing the foreground pauses the GIF and raises isPaused, so any running timer cancels on
     * its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main through the host activity. This requires the
     * fragment to be attached, because getActivity supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
