/*
 * Counts down the rest before exercise 11 of the Dia19 plan. onCreateView pulls the exercise's
 * texts, gif and video, plus the pause length, from static Dia19 fields, fills the layout and
 * starts a countdown that drives a seconds label and a progress bar. The isPaused and isCanceled
 * flags are shared by every handler and by onPause. A running timer polls them on each tick and
 * cancels itself. timeRemaining carries the last live value into the timer that continue creates.
 * Every route away from this screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M10;

/**
 * Countdown shown before exercise 11; on finish or "next" it opens M11, while
 * "previous" returns to exercise 10's workout screen.
 */
public class ExercisePause11Fragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia19.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; pause, info, previous, next and onPause raise it, and only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by previous and next so that a timer started here stops instead of touching views
     * after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value from a live tick, which continue uses as its new start.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Name of exercise 10, spoken only when stepping back.
        ejercicio0Name = Dia19.ejercicio10;

        ejercicioName  = Dia19.ejercicio11;
        ejercicioDesc  = Dia19.desc11;
        ejercicioGif   = Dia19.gif11;
        ejercicioVideo = Dia19.video11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer11);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels directly on the marker image's layout params.
        ejercicioImage.getLayoutParams().height = 100;

        // Locals captured by the info listener and sent as intent extras to DetailActCls.
        String titu =  ejercicioName;
        String des  =  ejercicioDesc ;
        String g    =  ejercicioGif  ;
        String v    =  ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details halts the gif and flags a pause, so the countdown stops on its
                // next tick; resuming needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here when timePause is not a plain integer string.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it empties in the opposite direction as progress
        // drops.
        progressBar.setRotation(180.0F);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration
        long durationMs = duration  * 1000;

        //Pausar Ejercicio
        ImageView detenerMusica = view.findViewById(R.id.pausa);
        // Pausing just raises the flag; the timer then cancels itself, and timeRemaining holds
        // where it stopped.
        detenerMusica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //Ejercicio Anterior
        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick instead of
                // updating this replaced screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());

            }
        });

        //Ejercicio Siguiente
        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The voice announces the upcoming exercise, not the one being left.
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M11());

            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The fresh timer counts from the saved time. For example, stopped at 7900 ms of a
                // 20 s pause, it starts at 7900 and the bar shows 7900/200 = 39.
                long duration =  timeRemaining;

                new CountDownTimer(duration, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long sec = millisUntilFinished / 1000 ;
                            textView.setText(String.valueOf(sec));
                            // The divisor uses the full pause length, so the bar picks up where it
                            // stopped; the qualified name selects the field instead of the
                            // shadowing local.
                            int progress = (int) (millisUntilFinished/(ExercisePause11Fragment.this.duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks no name before opening M11.
                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        new CountDownTimer(durationMs, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000 ;
                    textView.setText(String.valueOf(sec));
                    // With a 20 s pause the divisor is 200, so 20000 ms maps to 100, 10000 ms to
                    // 50, and anything below 200 ms to 0.
                    int progress = (int) (millisUntilFinished/(duration *10));
                    progressBar.setProgress(progress);

                    // Only live ticks update this value, so a paused or canceled timer leaves the
                    // last shown time in place.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {

                // The "pito" and "voz" preferences control whistle and speech separately, and each
                // defaults to on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Clears the bar before switching screens, since the last tick can leave it above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M11());

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; because onPause left isPaused set, the countdown waits
        // for continue.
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
        // Raising isPaused stops the countdown whenever the fragment is no longer in the
        // foreground, such as while DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Places the given fragment into content_main of the host activity. It depends on
     * getActivity(), so it needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
