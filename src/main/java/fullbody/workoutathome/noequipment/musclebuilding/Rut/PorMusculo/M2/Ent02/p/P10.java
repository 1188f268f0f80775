/*
 * Runs the get-ready countdown shown before the tenth exercise of this routine, with the exercise
 * gif, a seconds counter and a progress bar. All its data comes from static fields of
 * M2_2Activity, which must already hold the names, description, gif, video and pause length when
 * the view is created. A timer started in onCreateView updates the views on each tick until it
 * reaches zero, then whistles, speaks the exercise name and replaces this fragment with M10.
 * Pause, the arrows and leaving the foreground set flags that make the running timer cancel itself
 * on its next tick; continue starts a new timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc,ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Every timer tick reads isPaused and isCanceled and writes timeRemaining, so these three
     * fields are the only link between a running timer and the buttons and lifecycle methods.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M2_2Activity.ejercicio09;
        ejercicioName = M2_2Activity.ejercicio10;
        ejercicioDesc = M2_2Activity.desc10;
        ejercicioGif = M2_2Activity.gif10;
        ejercicioVideo = M2_2Activity.video10;

        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView  = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicios List
        final ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This exercise's icon in the exercise list is tinted red and given a height of 100 pixels
        // so the current position stands out.
        ejer.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        //Params Texto Descanso
        TextView textDescanso = (TextView)view.findViewById(R.id.textPausa);
        textDescanso.setText(R.string.preparate);

        //Params Duracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; Integer.parseInt throws NumberFormatException if it
        // is not a plain integer.
        duration = Integer.parseInt(M2_2Activity.timePause);

        //Params Progressbar
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        //Params Texto
        textView = (TextView)view.findViewById(R.id.timer);

        //Params TTS Engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Params CountDownTimer
        long seconds = duration*1000;

        //Button Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag does not stop the timer at once; its next tick sees the flag
                // and cancels, leaving timeRemaining at the last value it stored.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });
        //Button Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before going back to M9 so the old timer cancels on its next
                // tick instead of updating views of a fragment being replaced; the previous
                // exercise's name is spoken.
                isPaused = true;
                isCanceled = true; // Configurar el indicador de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
                return;
            }
        });
        //Button Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward opens the same M10 that the countdown's end loads, but without
                // the whistle.
                isPaused = true;
                isCanceled = true; // Configurar el indicador de cancelación
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
                return;
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer counts down from the value the last tick saved, so pausing at
                // 12400 ms shows 12 and resumes from 12400 ms. Both flags are cleared first;
                // otherwise the new timer's first tick would cancel it straight away.
                long timeRemainingValue = timeRemaining;
                new CountDownTimer(timeRemainingValue, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // The divisor uses the full duration, not the resumed length, so the bar
                        // continues from where it stopped rather than refilling.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //CountDownTimer
        new CountDownTimer(seconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                textView.setText(String.valueOf(millisUntilFinished/1000));
                // Progress is the remaining share of the whole pause in percent: with duration 20
                // the divisor is 200, so 20000 ms left gives 100 and 10000 ms gives 50.
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }  else {
                    cancel(); // Cancelar el CountDownTimer si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // The whistle and the spoken name each depend on their own default preference, and
                // both count as on when the key is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused set by onPause stays true, so the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown the same way the pause button does, through
        // the flag the next tick reads.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; it goes through
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
