/*
 * Runs the rest countdown before exercise 13 of a stretching routine, with names, description,
 * gif, video and rest length read from static fields of FlexEnt02. onCreateView sets up the views
 * and buttons and starts a timer of timePause seconds that ticks every 100 ms. When the timer
 * finishes, it plays a whistle, speaks the next exercise and swaps in M13. Pause, info, navigation
 * and onPause stop a running timer only by setting the shared isPaused and isCanceled flags, which
 * every tick checks before cancelling its own timer. timeRemaining holds the last running value so
 * continuar can start a new timer from it, while back and next skip the rest to M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M13;

public class P13 extends Fragment {
    /**
     * Rest length in seconds from FlexEnt02.timePause; it is also the divisor base for the
     * progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the previous exercise (ejercicio12), spoken on going back; the other four
     * belong to the exercise after this rest.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause, and lowered only by continuar; a running
     * timer cancels itself at its next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, so a timer that outlives navigation stops instead of writing
     * to this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; paused ticks leave it unchanged, so continuar
     * restarts from that tick's value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = FlexEnt02.ejercicio12;
        ejercicioName = FlexEnt02.ejercicio13;
        ejercicioDesc = FlexEnt02.desc13;
        ejercicioGif = FlexEnt02.gif13;
        ejercicioVideo = FlexEnt02.video13;

        TextView textTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = (ImageView) rootView.findViewById(R.id.ejer13);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen
        // SRC_IN keeps the icon's outline and fills it with color_rojo_dark.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        // The height is set by changing the view's existing LayoutParams object during setup.
        layoutParams.height = 100; // Establecer la altura en píxeles
        // Final copies let the anonymous click listener capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoout = rootView.findViewById(R.id.info);
        linearLayoout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Showing the detail screen pauses the rest; after returning, the countdown stays
                // stopped until continuar is pressed.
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

        TextView textTitulo2 = (TextView) rootView.findViewById(R.id.textPausa);
        textTitulo2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; it is read as
        // seconds.
        duration = Integer.parseInt(FlexEnt02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn makes the falling progress drain from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds to count down; for example, a timePause of 15 gives 15000.
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Only raises the flag, and the running timer cancels itself on its next tick; the
                // spoken notice follows the "voz" preference, which defaults to on.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);
                }
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The flags are set before the replacement so the running timer cancels at its
                // next tick; the previous exercise is announced and M12 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicio0Name;
                    ttsManager.initQueue(msj);
                }
                loadFragment(new M12());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Ends the rest early: the flags stop the timer, the coming exercise is spoken and
                // M13 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msj);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The first timer has already cancelled itself, so a new one starts from
                // timeRemaining; its onFinish moves to M13 without the whistle or the spoken name
                // that the first timer gives.
                long resumedTimeMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(resumedTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la vista del temporizador
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualiza el progreso del ProgressBar
                            int progressBarValue = (int) (millisUntilFinished / ( duration * 10 ));
                            progressBar.setProgress(progressBarValue);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga el siguiente fragmento cuando el temporizador finaliza
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read on every tick, so a pause or navigation stops the timer
                // within 100 ms.
                if (!isPaused && !isCanceled) {
                    // Actualiza la vista del temporizador
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 4999 ms shows 4.
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualiza el progreso del ProgressBar
                    int progressBarValue = (int) (millisUntilFinished / ( duration * 10 ));
                    // millisUntilFinished / (duration * 10) gives the percent of the rest left:
                    // with duration 15, 9000 ms gives 9000 / 150 = 60, and 15000 ms gives 100.
                    progressBar.setProgress(progressBarValue);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences control the whistle and the speech separately,
                // and each defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = ejercicioName;
                    ttsManager.initQueue(msj);
                }
                // Clears the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                // Carga el siguiente fragmento cuando el temporizador finaliza
                loadFragment(new M13());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the gif when the fragment becomes visible; the timer is not restarted, so
        // after onPause the user must press continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag makes the running timer stop once the screen is left, whereas onStop only halts
        // the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main and commits; every navigation in this
        // fragment goes through here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
