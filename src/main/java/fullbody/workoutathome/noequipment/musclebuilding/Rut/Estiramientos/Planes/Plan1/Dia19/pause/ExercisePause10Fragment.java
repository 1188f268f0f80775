/*
 * Runs the rest countdown before exercise 10 of the Dia19 plan. It reads the exercise's name,
 * description, gif and video, plus the shared pause length, from static fields on Dia19 and shows
 * them. It then starts a timer that updates a seconds label and a progress bar. The button
 * handlers and lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields: they
 * stop that timer, and on continue they start a fresh timer from where the old one stopped. When
 * time runs out, or next is pressed, this screen is replaced by M10; previous replaces it with M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M10;

public class ExercisePause10Fragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia19.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The pause, info, previous and next handlers and onPause set this; a running timer checks it
     * on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving with previous or next, so a timer from this screen stops instead of
     * updating views after the swap.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continue restarts counting from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //ejercicio anterior
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Name of the preceding exercise, spoken only when the previous button is used.
        ejercicio0Name = Dia19.ejercicio09;

        ejercicioName  = Dia19.ejercicio10;
        ejercicioDesc  = Dia19.desc10;
        ejercicioGif   = Dia19.gif10;
        ejercicioVideo = Dia19.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer10);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Writes a raw pixel height straight into the layout params of this exercise's marker
        // image.
        ejercicioImage.getLayoutParams().height = 100;

        // Local copies that the info listener captures and passes as intent extras.
        String titu =  ejercicioName;
        String des  =  ejercicioDesc ;
        String g    =  ejercicioGif  ;
        String v    =  ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the gif and flags a pause, so the countdown
                // stops on its next tick; the user must press continue to resume it.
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
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so it drains the other way as the value falls.
        progressBar.setRotation(180.0F);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration
        long durationMs = duration  * 1000;

        //pausar ejercicio
        ImageView detenerMusica = view.findViewById(R.id.pausa);
        // Pause only raises the flag; timeRemaining keeps the last tick's value so continue can
        // pick up from it.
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
                // Both flags go up so the running timer cancels itself on its next tick rather
                // than driving views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M9());

            }
        });

        //Ejercicio Siguiente
        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());

            }
        });

        ImageView resumirTiempo = view.findViewById(R.id.continuar);
        resumirTiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved remaining time. For example, if the 30 s
                // pause was stopped at 12400 ms, it counts down from 12400 and the bar resumes at
                // 12400/300 = 41.
                long duration =  timeRemaining;

                new CountDownTimer(duration, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long sec = millisUntilFinished / 1000 ;
                            textView.setText(String.valueOf(sec));
                            // Progress is measured against the full pause length, not the resumed
                            // span, so the bar continues from its old position; the qualified name
                            // picks the field over the local duration.
                            int progress = (int) (millisUntilFinished/(ExercisePause10Fragment.this.duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    // This resumed run goes straight to M10, without the whistle or spoken name
                    // that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });



        new CountDownTimer(durationMs, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000 ;
                    textView.setText(String.valueOf(sec));
                    // With a 30 s pause the divisor is 300: 30000 ms gives 100, 15000 ms gives 50,
                    // and anything under 300 ms gives 0.
                    int progress = (int) (millisUntilFinished/(duration *10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {

                // Whistle and voice each depend on their own preference, and both count as on when
                // the preference is unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Empties the bar before the swap, since integer division can leave it above zero
                // at the last tick.
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible again; the countdown stays
        // halted until continue is pressed, because onPause left isPaused set.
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
        // Raising isPaused here stops the timer whenever the fragment leaves the foreground, for
        // example while the detail activity is open.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. Because it goes through
     * getActivity(), the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
