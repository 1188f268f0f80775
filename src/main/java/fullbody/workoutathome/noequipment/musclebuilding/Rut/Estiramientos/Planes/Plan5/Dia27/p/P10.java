/*
 * Shows a timed rest screen before the tenth exercise of the day's routine. The screen shows that
 * exercise's title and animated GIF and runs a countdown whose length comes from the day's shared
 * pause setting. onCreateView starts the countdown and wires the buttons. All of them share the
 * isPaused, isCanceled and timeRemaining fields, so a running timer stops itself on its next tick
 * once a flag is set. The next tick after the countdown ends, or the forward button, replaces this
 * fragment with M10. The back button replaces it with M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Exercise data copied from static fields on Dia27: ejercicio0Name holds the previous
     * exercise's name, and the other fields hold the upcoming exercise's details.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia27.ejercicio09;
        ejercicioName = Dia27.ejercicio10;
        ejercicioDesc = Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string held in Dia27.gif10. onStart and onStop start and
        // stop its animation as the fragment becomes visible or hidden.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ImageView icono = (ImageView) view.findViewById(R.id.ejer10);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's slot icon dark red so the current position in the sequence stands
        // out. The height of 100 is in pixels, because it is set directly on the layout params.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marks the timer as paused before opening the detail screen. The countdown stops
                // on its next tick, and the user must press continue to resume it when they
                // return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored in seconds as a string, so a non-numeric value throws here.
        // It must be nonzero, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the value falls
        // toward zero.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long durationMillis = duration*1000;
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The CountDownTimer cancels itself on its next 100 ms
                // tick, leaving the last remaining time in timeRemaining.
                isPaused = true;
                // The "voz" preference controls every spoken cue on this screen and defaults to
                // enabled when it has never been stored.
                if (sharedPref.getBoolean("voz",true)){
                    String beep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(beep);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the timer that is still running stops
                // before the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    // Speaks the name of the exercise being returned to.
                    String beep = ejercicio0Name;
                    ttsManager.initQueue(beep);
                }
                loadFragment(new M9());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String beep = ejercicioName;
                    ttsManager.initQueue(beep);
                }
                loadFragment(new M10());
            }
        });

        final ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String beep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(beep);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value recorded by a tick rather than the full duration.
                // Pressing continue before any tick has run starts from 0.
                final long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining milliseconds to a percentage of the whole
                            // pause. For example, with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to the exercise when it ends. Unlike the
                        // first timer, it plays no whistle and speaks no name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built and ticks every 100 ms, so the
        // displayed seconds are updated about ten times per second.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" controls the whistle separately from voice, and it also defaults to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String Ejercicio = ejercicioName;
                    ttsManager.initQueue(Ejercicio);
                }
                // Clears the bar explicitly, because the last tick can leave a small nonzero value
                // before the timer finishes.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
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
        gifImageView.stopAnimation();
        // Sets isPaused on every pause of the fragment, which stops the countdown while the app is
        // in the background or another activity covers it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        FragmentManager fManager;
        // Requires the fragment to still be attached to an activity, because getActivity() is
        // dereferenced directly. The new fragment replaces whatever is currently in content_main.
        fManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
