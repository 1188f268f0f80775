/*
 * Shows the rest screen that comes before the day's second exercise. It reads that exercise's
 * title, description, GIF and video from static fields of Dia25, then counts down Dia25.timePause
 * seconds before replacing itself with M2. Every CountDownTimer here shares the isPaused,
 * isCanceled and timeRemaining fields. On each tick a timer cancels itself if either flag is set;
 * otherwise it updates the seconds label and the progress bar and stores the time left. Pause,
 * info and onPause set only isPaused, continue starts a new timer from timeRemaining, and back and
 * forward set both flags and swap in M1 or M2 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia25.timePause. It is also the divisor that scales the
     * progress bar to a 0–100 range.
     */
    private int duration;
    /**
     * The pause, info and navigation buttons and onPause set this flag; only the continue button
     * clears it. A running timer stops on its next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. It stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;


    public P2() {
        // Required empty public constructor
    }
    /**
     * ejercicio0Name is the name of the previous exercise and is spoken only when going back. The
     * other fields describe the exercise this rest leads into.
     */
    String ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The first exercise of the day, used only by the back button.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from whatever ejercicioGif names. Playback is then started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second marker in the layout's exercise row dark red.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // The height is set in raw pixels on the existing LayoutParams, before the first layout
        // pass reads them.
        ejer.getLayoutParams().height = 100;


        // Final copies that the info click listener captures and passes on as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also halts the countdown. It stays halted after
                // returning until continue is tapped.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(timePause);

        // progressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn from the opposite end.
        progressBar.setRotation(180);

        // Tiempo
        textView = (TextView) view.findViewById(R.id.timer);


        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest time in milliseconds; for example, 20 seconds gives 20000.
        long milisec = duration * 1000;

        // Boton Pausa -------------------
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The timer is not cancelled here directly. It sees this flag and cancels itself
                // on its next tick.
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcion);
                }


            }
        });


        // Boton Back ejercicio 01----------------------
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well ensures the running timer stops and never reaches
                // onFinish's navigation after this fragment is replaced.
                isCanceled = true;

                // TTS Ejercicio 01
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    // Speaks the previous exercise's name, because this button goes back to M1.
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M1());

            }
        });

        // Button Fordward ejercicio 02 ---------------------------------
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // TTS Ejercicio 02
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name before skipping the rest of the pause.
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M2());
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
                // Clearing both flags lets the new timer run. The old timer has already cancelled
                // itself on a tick after they were set.
                isPaused = false;
                isCanceled = false;

                // Continua el tiempo
                long milisec = timeRemaining;
                // Resumes from the last stored time with the same 100 ms interval and label logic.
                // For example, a pause with 12400 ms left restarts the count at 12400.
                new CountDownTimer(milisec, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //Time Left
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to the 0–100 range. With a duration of 30,
                            // 15000 / 300 gives 50, which is half the bar. The label shows 15000 /
                            // 1000 = 15.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // de 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown resumed this way moves to M2 without the whistle, the spoken
                        // name or the progress reset that the first timer's onFinish performs.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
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
                // The whistle plays unless the "pito" preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Empties the bar, since the last tick leaves it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF. A countdown halted by onPause stays halted until continue is
        // used.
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
        // Leaving the screen, for example by opening another activity or sending the app to the
        // background, stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one. getActivity() is
     * dereferenced, so this fragment must still be attached when any caller runs it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
