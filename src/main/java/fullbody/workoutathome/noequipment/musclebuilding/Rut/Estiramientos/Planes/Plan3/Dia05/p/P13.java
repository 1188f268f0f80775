/*
 * Runs a timed rest screen ahead of an upcoming exercise, showing its name, GIF and a shrinking
 * progress bar, with controls to pause, resume, see details or step to the previous or next
 * screen. onCreateView pulls entries 12 and 13 and the rest length from static fields on Dia05,
 * attaches listeners and starts a 100 ms countdown. Listeners and timers coordinate only through
 * the isPaused, isCanceled and timeRemaining fields. A raised flag makes the current timer call
 * cancel() on its next tick, and continue creates another timer from the saved remainder. When the
 * countdown completes, M13 is swapped into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M13;

/**
 * Rest screen that reads entries 12 and 13 from Dia05; all its state lives in the instance fields
 * at the bottom of the class.
 */
public class P13 extends Fragment {


    public P13() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // ejercicio0Name is entry 12, which the back button announces; name, description, GIF and
        // video come from entry 13.
        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded here but animated only from onStart; pause, info, onStop and onPause
        // stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives ejer13 the exercise icon in the red-dark colour, with SRC_IN keeping only the
        // icon's shape, and a height of 100 pixels.
        ImageView imageContainer = view.findViewById(R.id.ejer13);
        imageContainer.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageContainer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
        params.height = 100;

        // Snapshot of the entry 13 values for the info listener, fixed when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening DetailActCls, so the countdown cancels
        // itself. After returning, the user resumes it with continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches. A missing key reads as true, so both are on by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. A value that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0F);

        textView = view.findViewById(R.id.timer);

        // Single TTS instance that all announcements on this screen are queued through.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // A rest of 20 gives 20000 ms; the multiplication happens as an int before it is widened
        // to long.
        long millisFuture = duration * 1000;  // Tiempo en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused only. The timer notices on its next 100 ms tick and
        // cancels, and timeRemaining keeps the last ticked value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                // Si está habilitada, anuncia por voz
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back to M12, speaking entry 12. Both flags are raised so the running timer takes its
        // cancel branch.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                // Si está habilitada, anuncia por voz
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M12 timerFragment = new M12();
                loadFragment(timerFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward to M13 without waiting, speaking entry 13, with both flags raised.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                // Si está habilitada, anuncia por voz
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M13 timerFragment = new M13();
                loadFragment(timerFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining. On completion it loads M13
        // directly, with no whistle or name announcement, unlike the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                boolean voz = sharedPref.getBoolean("voz", true);
                // Si está habilitada, anuncia por voz
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Still 0 if pause came before the first live tick, since only ticks update
                // timeRemaining.
                long millisFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            // Se ejecuta cada intervalo de tiempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar los segundos restantes
                            // Scaled by the full duration, so the bar stays continuous across a
                            // pause and resume.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Se ejecuta al terminar el temporizador
                        M13 timerFragment = new M13();
                        loadFragment(timerFragment);
                    }
                };

                countDownTimer.start();
            }
        });


        // Initial countdown over the whole rest, ticking every 100 ms from view creation.
        new CountDownTimer(millisFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Se ejecuta cada intervalo de tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar los segundos restantes
                    // Remaining time as a percentage. With duration 20 and 5000 ms left, 5000 /
                    // 200 = 25, while the label shows 5000 / 1000 = 5 seconds with the fraction
                    // dropped.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    // Remembered on each live tick so that continue can pick up from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            // Completion: whistle if "pito" is on, entry 13 spoken if "voz" is on, progress reset
            // to 0, then M13 replaces this screen.
            @Override
            public void onFinish() {
                // Se ejecuta al terminar el temporizador

                boolean pito = sharedPref.getBoolean("pito", true);
                // Si está habilitada, reproduce pitido
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                // Si está habilitada, anuncia por voz
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);


                M13 timerFragment = new M13();
                loadFragment(timerFragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment starts, including on return from DetailActCls; the
     * countdown is left as it is.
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
     * Leaving the foreground raises isPaused, so a running timer takes its cancel branch on its
     * next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Commits a replace of R.id.content_main with the given fragment. The fragment must be
     * attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, reused for both the initial millisecond total and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * isPaused is raised by pause, info, navigation and onPause, and isCanceled only by
     * navigation. Continue is the only place that lowers them, and either flag alone stops a tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest live tick, starting at 0.
     */
    private long timeRemaining = 0;

}
