package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause. A running timer reads it on every
     * 100 ms tick and cancels itself, so a pause takes effect at the next tick, not instantly.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, and continuar clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point for continuar. Until
     * that first tick it is still 0.
     */
    private long timeRemaining = 0;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia25.ejercicio04 is the name spoken by the left button, which loads M4.
        ejercicio0Name = Dia25.ejercicio04;
        ejercicioName = Dia25.ejercicio05;
        ejercicioDesc = Dia25.desc05;
        ejercicioGif = Dia25.gif05;
        ejercicioVideo = Dia25.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Unlike P4, this highlights the ejer5 icon.
        ImageView iconoEjercicio = view.findViewById(R.id.ejer5);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in the red colour.
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // This height is in pixels. It is set before the view is laid out, so the first layout
        // uses it.
        iconoEjercicio.getLayoutParams().height = 100;

        // These final locals let the info listener put the values read here into the Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing details counts as a pause. The timer halts at its next tick and only
                // continuar restarts it.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia25.timePause is not a whole-number
        // string, and the view is never returned.
        duration = Integer.parseInt(Dia25.timePause);

        // progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);

        //textview timer
        textView = view.findViewById(R.id.timer);

        // Every spoken cue in the listeners and timers is queued through this one TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, a timePause of 20 becomes 20000 ms here.
        long duracionTotalEnMiliSeg = duration * 1000;



        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default and stays on unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // reaching its own onFinish and loading M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicio0Name;

                    ttsManager.initQueue(ejercicioActual);
                }
                loadFragment(new M4());
            }
        });
        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The right button speaks the upcoming exercise 05 name before moving on to M5.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;

                    ttsManager.initQueue(ejercicioActual);
                }
                loadFragment(new M5());
            }
        });


        // Resumes after a pause by starting a new timer that runs for timeRemaining. The old timer
        // has already cancelled itself on a paused tick.
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duracionRestanteEnMiliseg = timeRemaining;

                // Uses the same tick logic as the first timer. When it finishes, it loads M5
                // directly, with no whistle or spoken name.
                new CountDownTimer(duracionRestanteEnMiliseg, 100) {
                    @Override
                    public void onTick(long duracionRestanteEnMiliseg) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(duracionRestanteEnMiliseg / 1000));
                            // Progress is the fraction of the full duration still left, in
                            // hundredths. With duration 20 and 7000 ms left, 7000 / 200 gives 35.
                            int progress = (int) (duracionRestanteEnMiliseg / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = duracionRestanteEnMiliseg;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Begins as soon as the view is built. The seconds shown are floored, so 19950 ms displays
        // 19.
        new CountDownTimer(duracionTotalEnMiliSeg, 100) {
            @Override
            public void onTick(long duracionRestanteEnMiliseg) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(duracionRestanteEnMiliseg / 1000));
                    int progress = (int) (duracionRestanteEnMiliseg / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = duracionRestanteEnMiliseg;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;

                    ttsManager.initQueue(ejercicioActual);
                }
                // The last tick may have left a small positive value, so the bar is zeroed before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible. isPaused is left as it was, so a
     * paused countdown stays paused.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Going into the background pauses the countdown, and only continuar resumes it.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main. FragmentTransaction.commit schedules the swap, so it
     * does not happen inside this call.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
