/*
 * Shows a timed rest screen before the exercise described by WaEnt02's 08 fields (name,
 * description, GIF and video), then replaces itself with M8 when the rest runs out. A countdown of
 * WaEnt02.timePause seconds updates the timer text and the progress bar. Two flags control it:
 * pause, info and onPause set isPaused, while back and next set isCanceled, and either flag makes
 * the running timer cancel itself on its next tick. The last unpaused tick is stored in
 * timeRemaining, and continue starts a fresh timer from that value. Back goes to M7 and next goes
 * to M8, each with an optional spoken name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Every running countdown checks this on each tick and cancels itself once it is true;
     * continue is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which also navigate away, so a timer still ticking stops before
     * it can touch the views or call loadFragment again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value
     * rather than from the full duration.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds; it also sets the scale of the progress percentage.
     */
    private int duration ;

    /**
     * ejercicio0Name is only spoken when going back; the other four describe the exercise that
     * follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Back announces the 07 name, while the title, GIF and detail screen all use the 08
        // fields.
        ejercicio0Name = WaEnt02.ejercicio07;
        ejercicioName = WaEnt02.ejercicio08;
        ejercicioDesc = WaEnt02.desc08;
        ejercicioGif = WaEnt02.gif08;
        ejercicioVideo = WaEnt02.video08;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        //CARGAR EL GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //CANT DE EJERCICIOS
        ImageView separador = view.findViewById(R.id.ejer8);
        separador.setImageResource(R.drawable.ic_ejercicios);
        separador.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp, and is set on the inflated view's layout params before it
        // is first laid out.
        separador.getLayoutParams().height = 100;

        //VARIABLES FINALES PARA OnClickListener
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //INFO BUTTON LISTENER
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and the countdown, so the rest cannot run out
                // while the detail screen is shown; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Obtener las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(WaEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms.
        final long totalMillis = duration * 1000;

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Speech plays unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sndPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sndPause); }
            }
        });

        //BACK
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up before the fragment is replaced, so the live timer cancels on
                // its next tick instead of finishing and loading M8 as well.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sBack = ejercicio0Name;
                    ttsManager.initQueue(sBack); }
                loadFragment(new M7());
            }
        });

        //NEXT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = ejercicioName;
                    ttsManager.initQueue(sNext); }
                loadFragment(new M8());
            }
        });

        //PLAY BUTTON LISTENER
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sndTrabajo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sndTrabajo); }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This holds the last recorded tick; if no tick has run yet, it is still 0.
                long remainingTime = timeRemaining;

                // A new timer is needed because the old one cancelled itself; it reads the same
                // flags, so pausing again stops it in the same way.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the rest still left, since millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000). With
                            // duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only moves on to M8; unlike the first timer, it
                        // plays no whistle and makes no announcement.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        //ENTER PAUSE MODE
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the announcement each depend on their own preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String sExercise = ejercicioName;
                    ttsManager.initQueue(sExercise); }
                // The last tick can leave the bar above zero, so it is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }}.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again; the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the foreground counts as a pause, so the timer stops at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; the fragment must
     * still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        //load fragment
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
