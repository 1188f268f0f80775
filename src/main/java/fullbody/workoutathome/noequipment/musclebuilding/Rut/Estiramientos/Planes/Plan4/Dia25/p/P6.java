/*
 * Runs the rest countdown that leads into the sixth exercise of day 25, showing that exercise's
 * name and animation while a timer counts down from Dia25.timePause seconds. onCreateView copies
 * the exercise strings from static fields of Dia25, wires the info, pause, back, skip and continue
 * buttons, and starts the first countdown. The fields isPaused and isCanceled are how buttons and
 * lifecycle callbacks stop a timer: each tick checks them and the timer cancels itself.
 * timeRemaining is written on every live tick, so continuar can start a fresh timer from where the
 * last one stopped. Finishing or skipping swaps in M6, and going back swaps in M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M6;

public class P6 extends Fragment {
    /**
     * Rest length in seconds, parsed from Dia25.timePause; also the divisor that turns remaining
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this rest, spoken when the user goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, back, skip and onPause; a running timer reads it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, which leave this screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, updated on each live tick; continuar restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);
        // Obtener los valores de las variables estáticas de Dia25
        ejercicio0Name = Dia25.ejercicio05;
        // The fields ending in 06 describe the exercise this rest leads into, while ejercicio05 is
        // the one before it.
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marcar el ejercicio actual en la barra de progreso
        ImageView info1 = v.findViewById(R.id.ejer6);
        // Highlights the sixth marker in the exercise strip by swapping its icon, tinting it with
        // SRC_IN and setting its layout height to 100 pixels.
        info1.setImageResource(R.drawable.ic_ejercicios);
        info1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ((ImageView) v.findViewById(R.id.ejer6)).getLayoutParams().height = 100;

        // Creamos variables dentro del método onCreateView para pasarlos dentro del setOnClickListener
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //intent con OncliclIconInfo
        LinearLayout OncliclIconInfo = v.findViewById(R.id.info);
        OncliclIconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest: the animation stops and the timer
                // cancels itself on its next tick, so only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                // These four extras carry the upcoming exercise's title, description, animation
                // and video to DetailActCls.
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);

                startActivity(i);

            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, and
        // onCreateView then fails.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain the other way as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as int and then widened to long; for example 30 seconds gives
        // 30000 ms.
        long tiempoMiliSegundos = duration * 1000;

        //Pausa
        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only stops the countdown; timeRemaining keeps its last value for continuar.
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless that preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //Atras
        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of counting on after this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                        // Going back speaks the previous exercise's name.
                        String text = ejercicio0Name;
                        ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });
        //Saltar
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks the name of the exercise that M6 shows.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Set isPaused to false
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer with the remaining time
                long timeRemaining = P6.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so the label shows 29 for anything from
                            // 29999 ms down to 29000 ms.
                            long segundo = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundo));
                            // Remaining ms divided by duration*10 gives a 0–100 scale: with
                            // duration 30, 30000 ms gives 100, 15000 gives 50 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M6 when it ends, without the
                        // whistle or spoken name that the first timer plays.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


                // First countdown, started as soon as the view is built and ticking every 100 ms.
                new CountDownTimer(tiempoMiliSegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long segundo = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundo));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    P6.this.timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }

            }
            @Override
            public void onFinish() {
                // "pito" also defaults to true; the whistle and then the spoken exercise name mark
                // the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to empty before M6 takes over.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();



        return v;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation; if onPause set isPaused, the countdown stays stopped until
        // continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen stops the animation and pauses the countdown, whose remaining time
        // stays in timeRemaining.
        gifImageView.stopAnimation();
        isPaused = true; // Cancela el CountDownTimer cuando la aplicación se pausa

    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity with the given fragment;
     * getActivity() is dereferenced, so this fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
