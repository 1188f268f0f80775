/*
 * Shows the rest screen that comes before the day's third exercise. It loads exercise three's
 * title, description, GIF and video from static Dia25 fields and counts down Dia25.timePause
 * seconds before handing over to M3. The timers and buttons coordinate through the shared
 * isPaused, isCanceled and timeRemaining fields. A tick either cancels the timer when a flag is
 * set, or refreshes the label and progress bar and saves the remaining milliseconds. Pausing keeps
 * timeRemaining so continue can start a fresh timer from it, while back and forward set both flags
 * and switch to M2 or M3.
 */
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, taken from Dia25.timePause. It also scales the progress value so a
     * full rest maps to 100.
     */
    private int duration;
    /**
     * When true, the active timer cancels itself at its next tick. Only the continue button resets
     * it to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds recorded by the most recent tick that was not paused.
     */
    private long timeRemaining = 0;


    public P3() {
        // Required empty public constructor
    }
    /**
     * ejercicio0Name names exercise two, which is spoken on the back button. The rest describe
     * exercise three.
     */
    String ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise two's name, needed because back returns to M2.
        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF source named by ejercicioGif. onStart, onStop, onPause and the buttons
        // control its animation afterwards.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the third marker of the exercise row with the dark red color.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Pixel height written straight into the LayoutParams before layout uses them.
        ejer.getLayoutParams().height = 100;

        // Fixed copies used by the info listener as extras for DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details screen pauses the rest countdown as well. After returning,
                // the user must tap continue to resume it.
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


        TextView tituloPause = (TextView) view.findViewById(R.id.textPausa);
        tituloPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de pausa
        String timePause = Dia25.timePause;
        // A timePause value that is not a decimal integer makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(timePause);

        // progressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite side.
        progressBar.setRotation(180);

        // Tiempo
        textView = (TextView) view.findViewById(R.id.timer);


        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, 15 seconds becomes 15000.
        long milisec = duration * 1000;

        // Boton Pausa ---------------------------------
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown reacts only at its next tick, when it sees this flag and cancels.
                isPaused = true;

                // Spoken prompts are on by default and off only when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcion);
                }
            }
        });

        // Boton Back ejercicio 02----------------------
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the old timer is cancelled and does not also navigate to
                // M3 later.
                isCanceled = true;

                // TTS Ejercicio 02
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    // Announces exercise two, since this button returns to M2.
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M2());
            }
        });

        // Button Fordward ejercicio 03 ---------------------------------
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // TTS Ejercicio 03
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    // Announces exercise three when skipping ahead.
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M3());
            }
        });

        // Continuar ---------------------------------
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TTS Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descripcion);
                }

                // Gif
                gifImageView.startAnimation();
                // Resetting the flags lets the fresh timer run; the previous one stopped itself
                // once it saw them.
                isPaused = false;
                isCanceled = false;

                // Continua el tiempo
                long milisec = timeRemaining;
                // A new timer continues from timeRemaining. For example, pausing at 8300 ms
                // restarts the count from 8300 ms, showing 8 at first.
                new CountDownTimer(milisec, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //Time Left
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a progress value from 0 to 100. With a duration of 20, 10000 /
                            // 200 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // de 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to M3, skipping the whistle, the
                        // name announcement and the bar reset.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // The first countdown begins right after the view is created, using 100 ms ticks.
        new CountDownTimer(milisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //Time Left
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // de 100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Clears what the final tick left on the bar before switching.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes here. The countdown remains stopped until continue is tapped.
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
        // Sharing the pause button's flag means leaving the screen freezes the countdown at
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main and commits. It depends on getActivity() being
     * non-null, so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
