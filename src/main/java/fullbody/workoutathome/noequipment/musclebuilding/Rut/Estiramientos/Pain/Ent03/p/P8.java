/*
 * Shows a rest countdown before the exercise held in PainEnt03's 08 fields, then replaces itself
 * with fragment M8 in the host activity. onCreateView reads the exercise data from static fields
 * of PainEnt03, starts a timer of PainEnt03.timePause seconds, and wires buttons for pause,
 * resume, back, next and a detail screen. Every timer shares the isPaused, isCanceled and
 * timeRemaining fields: a tick that finds either flag set cancels its own timer, and resume starts
 * a fresh timer from the last recorded timeRemaining. Spoken announcements and the closing whistle
 * depend on the "voz" and "pito" preferences, both read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous entry's name (the 07 field), spoken when the back button
     * is used.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc,ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by resume; any running timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so a timer still running after navigation cancels itself on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a live tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds; it must be nonzero because each tick divides by duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is copied from PainEnt03 statics once, when the view is created, so
        // later changes to those fields do not reach this screen.
        ejercicio0Name = PainEnt03.ejercicio07;
        ejercicioName = PainEnt03.ejercicio08;
        ejercicioDesc = PainEnt03.desc08;
        ejercicioGif = PainEnt03.gif08;
        ejercicioVideo = PainEnt03.video08;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the ejercicioGif value into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 view with the exercise icon tinted red; layout-params height is in
        // pixels, so 100 is not density-scaled.
        ImageView vector = view.findViewById(R.id.ejer8);
        vector.setImageResource(R.drawable.ic_ejercicios);
        vector.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        vector.getLayoutParams().height = 100;

        //Abrir la pantalla con la informacion detallada del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The final copies above are captured by this listener; a click pauses the countdown and
        // animation and opens DetailActCls with extras under the keys titulo, desc, gif and video.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtener la referencia al TextView del layout del fragmento
        TextView textViewPause = view.findViewById(R.id.textPausa);

        // Texto de preparación antes del ejercicio
        textViewPause.setText(R.string.preparate);

        // Duración de la pausa en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string, and the
        // view is then never returned.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so its shrinking fill drains from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long milisegundos = duration * 1000;

        ImageView btnpause = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer sees it on its next tick and cancels,
        // leaving timeRemaining at the last value for resume.
        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_Weitermachen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_Weitermachen);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        // Back stops the countdown, announces the previous exercise name, and switches to M7.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String eje = ejercicio0Name;
                    ttsManager.initQueue(eje);
                }
                loadFragment(new M7());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        // Next skips the remaining rest, announces this screen's exercise name, and switches to
        // M8.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String eje = ejercicioName;
                    ttsManager.initQueue(eje);
                }
                loadFragment(new M8());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_Weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_Weitermachen);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // find them set and cancel it.
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador
                long remainingTime = timeRemaining;
                // A new timer is built on each resume, starting from timeRemaining; resuming
                // before any tick has run starts it from 0 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates the displayed seconds, so 15999 ms shows
                            // as 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int temporizador = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(temporizador);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer ends by going to M8 with no
                        // whistle, no announcement and no progress reset.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, over milisegundos with a second
        // argument of 100.
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 and 15000 ms left, 15000 / 200 = 75, so progress starts at
                    // 100 and falls toward 0 as the percent of rest remaining.
                    int temporizador = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(temporizador);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // When the rest ends, the whistle plays if pito is on, the next exercise is
                // announced if voz is on, and the bar is emptied before switching to M8.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String eje = ejercicioName;
                    ttsManager.initQueue(eje);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts here; if onPause set isPaused, the countdown stays
        // stopped until resume is pressed.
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
        // Raising isPaused when the fragment leaves the foreground makes any running timer cancel
        // on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the host activity's support fragment
     * manager; getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }
}
