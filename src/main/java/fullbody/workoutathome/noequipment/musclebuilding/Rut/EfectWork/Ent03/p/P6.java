/*
 * Runs the same countdown flow as its sibling screen, but for the exercise in Ent03Act's
 * ejercicio06, desc06, gif06 and video06 fields, handing R.id.content_main to M6 when time runs
 * out. onCreateView loads the static exercise data, shows its title and GIF, and starts a
 * CountDownTimer sized by Ent03Act.timePause. It also wires info, pause, resume, left (M5) and
 * right (M6). Timers are stopped only indirectly: handlers and onPause set the shared isPaused or
 * isCanceled flags, and the live timer calls cancel() on its next tick once it sees one.
 * timeRemaining records the last unpaused tick so resume can continue from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M6;

public class P6 extends Fragment {
    /**
     * Holds Ent03Act.ejercicio05 and is spoken only when the left button loads M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Seconds taken from Ent03Act.timePause. It sizes the first timer and sets the divisor of the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Becomes true through info, pause, left, right or onPause, and becomes false again only in
     * resume. Each timer tick tests it.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right handlers set this and only resume clears it. While it is true, any
     * live timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on the last unpaused tick. Resume builds its new timer from
     * this value, which is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout defined in XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Recuperar informacion del Ejercicio Anterior, el proximo y su Descripcion.
        ejercicio0Name = Ent03Act.ejercicio05;
        ejercicioName = Ent03Act.ejercicio06;
        ejercicioDesc = Ent03Act.desc06;
        ejercicioGif = Ent03Act.gif06;
        ejercicioVideo = Ent03Act.video06;

        // Recuperar y configurar nombre del proximo ejercicio
        TextView tituloPrinc = (TextView) view.findViewById(R.id.titulo);
        tituloPrinc.setText(ejercicioName);

        // Recuperar y configurar la imagen gif del proximo ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This assigns 100 raw pixels, not density-independent units.
        imageView.getLayoutParams().height = 100;

        // These locals are final so the anonymous click listener can use the values read above.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Listener info
        LinearLayout infolayout = (LinearLayout) view.findViewById(R.id.info);
        infolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details halts the countdown through the flag, so coming back needs a tap
                // on resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The receiving activity can only look these values up under these four exact
                // keys.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //tts - pito - rot Layout - progressBar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw, and 0 would leave the later division by
        // duration * 10 with a zero divisor.
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is flipped so it empties toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // A TTSManager is created for each view, and the handlers below queue speech through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

// Tiempo total del cronómetro en milisegundos
        long totalTime = duration * 1000;

// Listeners

        // entra al estado de Pause
        ImageView pauseImage = (ImageView) view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz is read with default true, so speech plays unless the preference was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido_texto);
                }
            }
        });

        // Cuando queremos ver ejercicio0Name
        ImageView leftImageView = (ImageView) view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer cancel itself rather than keep ticking after
                // M5 takes the container.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M5());
            }
        });

        // Cuando queremos ver el ejercicio siguiente
        ImageView rightImageView = (ImageView) view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the live timer from reaching its own onFinish and
                // loading M6 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M6());
                }
        });

        // para cuando se resume entrenamiento
        ImageView resumeImageView = (ImageView) view.findViewById(R.id.continuar);
        resumeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido_texto);
                }
                gifImageView.startAnimation();
                // The flags are cleared first so the new timer's first tick does not cancel it.
                isPaused = false;
                isCanceled = false;

                // Built from timeRemaining, so a pause at 8000 ms resumes with 8000 ms. This
                // timer's onFinish goes straight to M6 without the whistle or voice.
                CountDownTimer  timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration. With duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // This timer starts immediately with totalTime when the view is created.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds only, so 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String star = ejercicioName;
                    ttsManager.initQueue(star);
                }
                // Clears the bar, since the final tick may leave a small non-zero value.
                progressBar.setProgress(0);
                // tienes que hacer esto, para que comience el próximo ejercicio
                loadFragment(new M6());
            }
        };
        timer.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start. The countdown waits for the resume button.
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
        // Marking the screen paused here lets the live timer stop itself when the fragment loses
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(). The commit is scheduled, so this
        // fragment's code keeps running after the call returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
