/*
 * Runs a timed rest screen before exercise 13 of this day's plan. onCreateView reads the
 * exercise's name, description, GIF and video from static fields of Dia01, fills the layout, and
 * starts a countdown of Dia01.timePause seconds. All timers and buttons share isPaused, isCanceled
 * and timeRemaining: pause and lifecycle callbacks set the flags, a running timer cancels itself
 * on its next tick, and the continue button starts a fresh timer from the saved remainder. When a
 * countdown ends, or the user skips forward, loadFragment swaps in M13; the back button swaps in
 * M12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M13;

public class P13 extends Fragment {
    String ejercicioDesc;
    String ejercicioName,ejercicio0Name;
    String ejercicioGif,ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Both flags are read by every onTick here; when either is true the timer calls cancel on
     * itself, so setting them is how the handlers halt the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished recorded by a running tick, in milliseconds; continuar
     * resumes from this value.
     */
    private long timeRemaining = 0; // Tiempo restante de la cuenta regresiva actual
    private SharedPreferences sharedPref;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken by the back button before it returns to M12.
        ejercicio0Name = Dia01.ejercicio12;

        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo=Dia01.video13;

        TextView ejercicioNameLabel = view.findViewById(R.id.titulo);
        ejercicioNameLabel.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; the animation is started in onStart and stopped on pause,
        // stop and the info click.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer=view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), (R.color.color_rojo_dark)),
                PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is in pixels and is set on the params object before the view is first laid
        // out.
        layoutParams.height = 100;

        // Final copies let the info listener send the values as they were when the view was built.
        final String  title = ejercicioName;
        final String  desc = ejercicioDesc;
        final String  gif = ejercicioGif;
        final String  video = ejercicioVideo;

        LinearLayout linearInfo=view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is paused before the detail screen opens and only resumes through
                // continuar.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number of seconds.
        duration = Integer.parseInt(Dia01.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first timer.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees the flag on its next tick and cancels, leaving
                // timeRemaining at the last value it saved.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of continuing after this fragment is replaced.
                isCanceled = true; // Detener el CountDownTimer

                boolean voz = sharedPref.getBoolean("voz", true);
                String data=ejercicio0Name;
                if (voz) {
                    ttsManager.initQueue(data);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView succ = view.findViewById(R.id.right);
        succ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Detener el CountDownTimer

                boolean voz = sharedPref.getBoolean("voz", true);

                // Skipping the rest announces the upcoming exercise and shows M13 straight away.
                String data=ejercicioName;
                if (voz) {
                    ttsManager.initQueue(data);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera
                // Resumes from the saved remainder; for example, if pause was pressed with 12400
                // ms left, this timer counts down from 12400.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remainder in hundredths of the full duration: with
                            // duration 30, 30000 ms gives 100 and 15000 ms gives 15000 / 300 = 50.
                            int progress=(int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el CountDownTimer
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This initial countdown starts as soon as the view is built, ticks every 100 ms and
        // stores its remainder so a later resume can pick it up.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress=(int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el CountDownTimer
                }
            }

            @Override
            public void onFinish() {
                // When the rest ends, the whistle and the spoken exercise name signal the start of
                // M13, each behind its own preference, which defaults to on.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);


                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // restarted here and waits for continuar.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, so the rest does
        // not run out while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main; getActivity() is dereferenced, so this
        // fragment must still be attached to its activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
